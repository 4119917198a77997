/*
 * Shows a camera preview on a SurfaceView and takes one photo on a button press. The surface
 * callbacks drive the shared CameraManager: creation opens the camera with a computed rotation, a
 * change applies the screen size as parameters, and destruction releases it. The shot arrives in
 * onPictureTaken, which decodes, rotates and saves it, then either finishes with the result or
 * restarts the preview for another try.
 */
package child.sennotech.com.child.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.ImageUtils;
import child.sennotech.com.child.widget.customeCamera.CameraManager;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Takes one photo: ShowFrontActivity opens it for the side photo (extra "which_side"). The photo
 * is saved upright to Child/photo_{which_side}.jpeg on external storage, and the screen returns
 * RESULT_OK with the file's path (IMG_PATH) and the photo's size in pixels (PIC_WIDTH,
 * PIC_HEIGHT).
 */
@EActivity(R.layout.activity_camera)
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PictureCallback {

    @ViewById(R.id.surfaceView)
    protected SurfaceView surfaceView;
    @ViewById(R.id.btn_takePhoto)
    protected Button btnTakePhoto;

    /**
     * Full display size read once in initView; surfaceChanged hands these, not the surface's own
     * width and height, to the camera.
     */
    private int screenWidth;
    private int screenHeight;

    @AfterViews
    protected void initView() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Registering the callback is what starts the camera, since openCamera runs only in
        // surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Click(R.id.btn_takePhoto)
    protected void takePhoto() {
        // Stays disabled until onPictureTaken ends, so a second tap can't start another capture;
        // it is re-enabled only on failure, as success finishes the screen.
        btnTakePhoto.setEnabled(false);
        // This activity is passed as both the autofocus and the picture callback.
        CameraManager.getInstance().takePicture(this, this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The photo is turned upright (ImageUtils.RotateImage) by the degree the preview is.
        Constant.degree = (450 - 90 * getWindowManager().getDefaultDisplay().getRotation()) % 360;
        // The degree just computed: display rotation 0 gives (450 - 0) % 360 = 90, rotation 1
        // gives 360 % 360 = 0, rotation 2 gives 270 and rotation 3 gives 180; it is stored before
        // the camera opens so the preview and the later rotation use the same angle.
        CameraManager.getInstance().openCamera(holder, this, Constant.degree);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Uses the screen size taken in initView, ignoring the width and height passed in.
        CameraManager.getInstance().setCameraParameters(screenWidth, screenHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes, such as when the screen is left or
        // finishes.
        CameraManager.getInstance().destroyCamera();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The photo is taken whether or not the focus succeeded.
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Null when the bytes are not a decodable image; that case falls into the failure branch
        // below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            bitmap = ImageUtils.RotateImage(bitmap);
        }
        // A fixed name per side, so a later photo of the same side overwrites the earlier file; a
        // missing which_side extra gives photo_null.jpeg.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Child" + File.separator
                + "photo_" + getIntent().getStringExtra(Constant.KEY.WHICH_SIDE) + ".jpeg";
        // The null check comes first, so saveJPGE_After never gets a null bitmap; 100 is the
        // quality passed.
        if (bitmap == null || !ImageUtils.saveJPGE_After(this, bitmap, path, 100)) {
            toast("拍照失败,请重新拍摄");
            // The preview restarts so the user can shoot again without leaving the screen.
            CameraManager.getInstance().startPreview();
            btnTakePhoto.setEnabled(true);
            return;
        }
        // The width and height are read after rotation, so they describe the bitmap as saved.
        setResult(RESULT_OK, new Intent()
                .putExtra(Constant.KEY.IMG_PATH, path)
                .putExtra(Constant.KEY.PIC_WIDTH, bitmap.getWidth())
                .putExtra(Constant.KEY.PIC_HEIGHT, bitmap.getHeight()));
        finish();
    }
}
