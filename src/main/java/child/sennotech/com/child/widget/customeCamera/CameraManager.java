package child.sennotech.com.child.widget.customeCamera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.util.Log;
import android.view.SurfaceHolder;

import child.sennotech.com.child.Constant;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The camera of the photo screens (android.hardware.Camera): one camera open at a time, the back
 * one unless Constant.isBackCamera is false, previewing into the screen's SurfaceHolder. Every
 * call is a no-op while no camera is open, so screens may release it more than once.
 */
public class CameraManager {

    private static final String TAG = "CameraManager";
    /** Longest side of the preview and picture sizes chosen, to keep the photo bitmaps small. */
    private static final int MAX_SIDE = 1920;

    private static CameraManager instance;

    private Camera camera;
    private boolean previewing;
    private int previewDegree;
    private int screenWidth;
    private int screenHeight;
    /**
     * The shutter click, played by this class where the platform lets its own be turned off;
     * closeShutterSound frees it.
     */
    private MediaActionSound shutterSound;

    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (shutterSound != null) {
                shutterSound.play(MediaActionSound.SHUTTER_CLICK);
            }
        }
    };

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void openCamera(SurfaceHolder holder, Activity activity, int previewDegree) {
        destroyCamera();
        try {
            camera = Camera.open(findCameraId());
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(previewDegree);
            this.previewDegree = previewDegree;
            if (camera.enableShutterSound(false) && shutterSound == null) {
                shutterSound = new MediaActionSound();
            }
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            destroyCamera();
        }
    }

    private int findCameraId() {
        int facing = Constant.isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Chooses preview and picture sizes of the screen's shape (at most 16:9, so that the screens'
     * 9:16 crop fits in the picture), JPEG pictures and auto focus where the camera has it.
     */
    public void setCameraParameters(int screenWidth, int screenHeight) {
        if (camera == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        float ratio = Math.min((float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight), 16f / 9);
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestSize(parameters.getSupportedPreviewSizes(), ratio);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            size = bestSize(parameters.getSupportedPictureSizes(), ratio);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The preview size may change only while the preview is stopped.
            stopPreview();
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot set the camera parameters", e);
        }
        startPreview();
    }

    /** The size whose long side to short side is nearest ratio, the larger of near equals. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float ratio) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = 0;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            if (longSide > MAX_SIDE) {
                continue;
            }
            float diff = Math.abs((float) longSide / Math.min(size.width, size.height) - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (diff <= bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Sets the focus (and metering) area around a point of the screen. False when the camera has
     * no focus areas or is not set up yet; the caller then starts no focus.
     */
    public boolean setCameraFocusAreas(Point point) {
        if (camera == null || screenWidth == 0 || screenHeight == 0) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return false;
            }
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(focusRect(point), 1000));
            camera.cancelAutoFocus();
            parameters.setFocusAreas(areas);
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot set the focus area", e);
            return false;
        }
    }

    /**
     * A 200 x 200 area of the camera's coordinates (-1000..1000, in the sensor's orientation)
     * around the screen point.
     */
    private Rect focusRect(Point point) {
        Matrix matrix = new Matrix();
        matrix.postRotate(previewDegree);
        matrix.postScale(screenWidth / 2000f, screenHeight / 2000f);
        matrix.postTranslate(screenWidth / 2f, screenHeight / 2f);
        matrix.invert(matrix);
        float[] xy = {point.x, point.y};
        matrix.mapPoints(xy);
        int x = Math.max(-900, Math.min(900, (int) xy[0]));
        int y = Math.max(-900, Math.min(900, (int) xy[1]));
        return new Rect(x - 100, y - 100, x + 100, y + 100);
    }

    public void setCameraAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "auto focus failed", e);
        }
    }

    /** Changes the zoom by steps, within the camera's range. */
    public void setCameraZoom(int steps) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + steps)));
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot zoom", e);
        }
    }

    /**
     * Focuses, tells focusCallback the focus result, then takes the picture; the JPEG goes to
     * pictureCallback and the preview stops on the taken frame.
     */
    public void takePicture(final Camera.AutoFocusCallback focusCallback, final Camera.PictureCallback pictureCallback) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                    focusCallback.onAutoFocus(success, focused);
                    shoot(pictureCallback);
                }
            });
        } catch (RuntimeException e) {
            shoot(pictureCallback);
        }
    }

    private void shoot(Camera.PictureCallback pictureCallback) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            previewing = false;
            camera.takePicture(shutterCallback, null, pictureCallback);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot take the picture", e);
            previewing = true;
        }
    }

    public void closeShutterSound() {
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Switches between the back and the front camera. */
    public void turnCamera(SurfaceHolder holder, Activity activity, int previewDegree, int screenWidth, int screenHeight) {
        Constant.isBackCamera = !Constant.isBackCamera;
        openCamera(holder, activity, previewDegree);
        setCameraParameters(screenWidth, screenHeight);
    }

    public void destroyCamera() {
        if (camera == null) {
            return;
        }
        try {
            stopPreview();
            camera.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot release the camera", e);
        } finally {
            camera = null;
            previewing = false;
        }
    }
}
