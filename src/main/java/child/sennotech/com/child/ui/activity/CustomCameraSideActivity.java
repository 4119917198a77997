/*
 * Runs a full-screen camera screen that takes a side-view body photo, saves it, and uploads it
 * together with a stored face photo for posture analysis. A SurfaceView callback opens and
 * configures the shared CameraManager, and touch gestures drive tap-to-focus and pinch zoom.
 * Gravity readings feed a level indicator and make the shutter button clickable only while the
 * phone is held level, while an orientation listener keeps Constant.degree current. After a
 * capture the image is rotated, cropped, saved and compressed; confirming uploads it and then
 * polls for the report every two seconds until it is ready or rejected, or a request fails.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.ImageUtils;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.view.MyClock;
import child.sennotech.com.child.widget.customeCamera.CameraManager;
import child.sennotech.com.child.widget.customeCamera.FocusView;
import child.sennotech.com.child.widget.customeCamera.SensorManger;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_custom_camera_side)
public class CustomCameraSideActivity extends Activity implements View.OnClickListener, Camera.AutoFocusCallback, Camera.PictureCallback, SensorManger.OnAccelSensorListener, SensorEventListener {

    @ViewById(R.id.surfaceView)
    protected SurfaceView surfaceView;
    @ViewById(R.id.root_layout)
    protected RelativeLayout rootLayout;
    @ViewById(R.id.takePhoto)
    protected ImageView takePhotoBtn;
    @ViewById(R.id.surePhoto)
    protected ImageView surePhotoBtn;
    @ViewById(R.id.reTakePhoto)
    protected ImageView reTakeBtn;
    private SurfaceHolder holder;
    private FocusView focusView;
    private Handler mHandler = new Handler();
    /**
     * Set by a tap in onTouchEvent when focus areas were applied; onAutoFocus reads it to place
     * the focus marker at the tap point and then clears it.
     */
    private boolean isTouch;
    /**
     * Last tap position in view pixels, used both for the focus area and for the focus marker's
     * margins.
     */
    private Point point;
    private static final int MODE_INIT = 0;
    private static final int MODE_ZOOM = 1;
    /**
     * MODE_INIT means a single-finger gesture, which is treated as a tap on release; MODE_ZOOM is
     * set once a second finger lands and makes moves change the zoom.
     */
    private int mode = MODE_INIT;
    private int mCameraId = 0;
    /**
     * Finger distance at the last applied zoom step, which is the baseline for the next step.
     */
    private float startDis;
    @ViewById(R.id.mClock)
    protected MyClock mClock;
    @ViewById(R.id.iv_takePhotoMan)
    protected ImageView iv_takePhotoMan;
    @ViewById(R.id.tv_balance)
    protected TextView tv_balance;
    @ViewById(R.id.tv_takeSide)
    protected TextView tv_takeSide;
    private int screenWidth;
    private int screenHeight;
    private SensorManager mSensorManager;
    private OrientationEventListener orientationEventListener;
    private String screenRate;
    private String mySide;

    /**
     * Path of the cropped side image written by hanndleBimap and sent as sideImg by upImage; it
     * stays null until a picture has been taken.
     */
    String side;
    /**
     * Report id taken from the upload response's data field and used to poll the report.
     */
    String uuid;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    protected void initView() {
        mySide = getIntent().getStringExtra("side");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Hides the status bar so the preview and overlays cover the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The focus marker is a 160 by 160 pixel view that is added to and removed from rootLayout
        // each time focusing succeeds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(160, 160);
        focusView = new FocusView(this);
        focusView.setLayoutParams(layoutParams);

        holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // The camera is opened only once the surface exists, through SurfaceCallBack, so nothing
        // here touches the camera directly.
        holder.addCallback(new SurfaceCallBack());

        takePhotoBtn.setOnClickListener(this);
        surePhotoBtn.setOnClickListener(this);
        reTakeBtn.setOnClickListener(this);
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The screen size is measured once here and reused for the clock centre, the surface
        // height and the camera parameters.
        mClock.setCircleCenter(screenWidth, screenHeight);

        SensorManger.getIntance().initSensorManager(this);
        SensorManger.getIntance().setAccelSensorListener(this);
        // Returns "4:3" only when width divided by height is within 0.2 of 1.33; for example 1080
        // by 1920 gives 0.56 and falls back to "16:9".
        screenRate = getSurfaceViewSize(screenWidth, screenHeight); //4:3 16:9
        setSurfaceViewSize(screenRate);
        // This listener only takes effect once onResume enables it; each reading is bucketed into
        // a window of plus or minus 10 degrees around the four upright positions.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {

                //监听方向
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (orientation > 350 || orientation < 10) {
                    //0度：手机默认竖屏状态（home键在正下方）
                    Constant.degree = 90;
                } else if (orientation > 80 && orientation < 100) {
                    //90度：手机顺时针旋转90度横屏（home建在左侧）
                    Constant.degree = 0;
                } else if (orientation > 170 && orientation < 190) {
                    //180度：手机顺时针旋转180度竖屏（home键在正上方）
                    Constant.degree = 270;
                } else if (orientation > 260 && orientation < 280) {
                    //270度：手机顺时针旋转270度横屏，（home键在右侧）
                    Constant.degree = 180;
                } else {
                    // Readings between the buckets, such as 45, also reset the degree to 0 rather
                    // than keeping the last value.
                    Constant.degree = 0;
                    return;
                }

            }
        };


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a possible tap, so a release without a second finger
                // counts as a focus tap.
                mode = MODE_INIT;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Guards against a pointer-down event that arrives with fewer than two pointers,
                // since spacing needs pointer index 1.
                if (event.getPointerCount() < 2) {
                    return super.onTouchEvent(event);
                }
                mode = MODE_ZOOM;
                startDis = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM) {
                    if (event.getPointerCount() < 2) {
                        return super.onTouchEvent(event);
                    }
                    float endDis = spacing(event);// 结束距离
                    // Each 10 pixels of spread change is one zoom step, truncated toward zero; for
                    // example spreading from 200 to 225 gives 2 steps, and 200 to 209 gives 0.
                    int scale = (int) ((endDis - startDis) / 10f);// 放大因子
                    if (scale >= 1 || scale <= -1) {
                        CameraManager.getInstance().setCameraZoom(scale);
                        // The baseline moves only when a step is applied, so small moves keep
                        // adding up until they reach 10 pixels.
                        startDis = endDis;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a pinch, mode stays MODE_ZOOM until the next ACTION_DOWN, so lifting the
                // fingers does not trigger a focus tap.
                if (mode == MODE_INIT) {
                    point = new Point((int) event.getX(), (int) event.getY());
                    // Focus is locked before focusing; onAutoFocus unlocks it once focusing
                    // ends, and a tap whose focus area cannot be set unlocks it at once.
                    SensorManger.getIntance().lockFocus();
                    isTouch = CameraManager.getInstance().setCameraFocusAreas(point);
                    if (isTouch) {
                        CameraManager.getInstance().setCameraAutoFocus(this);
                    } else {
                        SensorManger.getIntance().unLockFocus();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 双指的距离
     */
    private float spacing(MotionEvent event) {
        if (event == null) {
            return 0;
        }
        // Straight-line distance between the first two pointers; for example points at (0,0) and
        // (30,40) are 50 pixels apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps the display rotation to the angle passed to the camera for its preview; for example the
     * natural portrait rotation ROTATION_0 gives 90.
     */
    private int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    public String getSurfaceViewSize(int width, int height) {
        String rata = "null";
        if (equalRate(width, height, 1.33f)) {
            rata = "4:3";
        } else {
            rata = "16:9";
        }
        return rata;
    }

    public boolean equalRate(int width, int height, float rate) {
        boolean appr = false;
        float r = (float) width / height;
        // Allows a 0.2 tolerance, so a ratio of 1.5 still matches 1.33 while 1.78 does not.
        if (Math.abs(r - rate) <= 0.2) {
            appr = true;
        }
        return appr;
    }

    private void setSurfaceViewSize(String screenRate) {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (screenRate.equals("16:9")) {
            // -1 is MATCH_PARENT, so in the 16:9 case the preview fills the parent's height.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (screenRate.equals("4:3")) {
            // In the 4:3 case the height is derived from the width, for example 1536 wide gives
            // 2048 high.
            params.height = screenWidth * 4 / 3;
        }
        surfaceView.setLayoutParams(params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册重力传感器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        SensorManger.getIntance().registerListener();
        tv_takeSide.setVisibility(View.VISIBLE);
        // The side hint is shown for three seconds each time the screen resumes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_takeSide.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        orientationEventListener.disable();
        SensorManger.getIntance().unRegisterListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every upload and poll request tagged with this activity, and the poll waiting
        // to be sent, so their callbacks do not run after it is gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraSwap:
                CameraManager.getInstance().turnCamera(holder, this, getPreviewDegree(this), screenWidth, screenHeight);
                break;
            case R.id.takePhoto:
                // The focus lock taken here is released in onPictureTaken.
                SensorManger.getIntance().lockFocus();
                // The activity is both the picture callback and the focus callback, so the result
                // arrives in onPictureTaken.
                CameraManager.getInstance().takePicture(this, this);
                break;
            case R.id.surePhoto:
                // The camera is released before the upload starts; destroyCamera also clears
                // surfaceView, so the preview cannot be restarted from this screen afterwards.
                destroyCamera();
                setResult(RESULT_OK);
                CameraManager.getInstance().closeShutterSound();
                progressDialog = new ProgressDialog(this);
                // Shown for the whole upload and poll, and dismissed when the report answers or
                // the upload or poll fails.
                progressDialog.setMessage("正在上传图片分析中...");
                progressDialog.show();
                upImage();
                break;
            case R.id.reTakePhoto:
                // Restores the pre-capture state that onPictureTaken hid and restarts the preview
                // that it stopped.
                CameraManager.getInstance().startPreview();
                takePhotoBtn.setVisibility(View.VISIBLE);
                surePhotoBtn.setVisibility(View.GONE);
                iv_takePhotoMan.setVisibility(View.VISIBLE);
                mClock.setVisibility(View.VISIBLE);
                tv_balance.setVisibility(View.VISIBLE);
                tv_takeSide.setVisibility(View.VISIBLE);
                reTakeBtn.setVisibility(View.GONE);
                SensorManger.getIntance().unLockFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_takeSide.setVisibility(View.GONE);
                    }
                }, 3000);
                break;
        }
    }


    //上传图片
    private void upImage() {
        // The face image is expected as face.jpeg in the same Child folder as the side image, and
        // both are sent as multipart files.
        String face = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Child" + File.separator + "face.jpeg";
        OkGo.<String>post("https://m.api.example/api/smarchkid/v1/postureReports")
                .params("kidId", MyApplication.childinfo.getKidId())
                .params("faceImg", new File(face))
                .params("sideImg", new File(side))
                .tag(this)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("TAG", "code = " + response.code());
                        // Only an HTTP 200 starts polling; any other status, or a reply without
                        // the report id, closes the dialog and tells that the upload failed.
                        if (response.code() == 200) {
                            Log.e("TAG", "成功");
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // The data field can be any JSON value and is turned into a string
                                // to serve as the report id.
                                uuid = String.valueOf(json.get("data"));
                                Log.e("TAG", "uuid= " + uuid);
                                getPoseReport(uuid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadFailed();
                            }
                        } else {
                            uploadFailed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        uploadFailed();
                    }
                });
    }

    // Ends a failed upload or poll: the dialog closes and the user is told, and can confirm again.
    private void uploadFailed() {
        progressDialog.dismiss();
        ToastUtils.showToast("图片上传失败");
    }

    //获取到身体数据
    private void getPoseReport(final String uuid) {
        // Polls the report with the id from the upload; the JSON code field in the body decides
        // whether it is finished, still pending or rejected.
        OkGo.<String>post("https://m.api.example/api/smarchkid/v1/postureReports/" + uuid)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String message = null;
                        // If parsing fails, code stays 0, which like any other unknown code ends
                        // the poll and closes the dialog with the failure.
                        int code = 0;
                        try {
                            JSONObject json = new JSONObject(response.body());
                            message = (String) json.get("message");
                            code = (int) json.get("code");
                            Log.e("TAG", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 200) {
                            Log.e("TAG", "uuid= " + uuid);
                            progressDialog.dismiss();
                            ToastUtils.showToast("图片上传成功");
                            // Flags the body report as changed so that other screens reading this
                            // shared flag can reload it.
                            Constant.CHILD_BODY_REPORT_CHANGED = true;
                            MainActivity_.intent(CustomCameraSideActivity.this).start();
                            finish();
                        } else if (code == 404) {
                            // Code 404 means the report is not ready yet; the same id is queried
                            // again every two seconds with no limit.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPoseReport(uuid);
                                }
                            }, 2000);
                        } else if (code == -1) {
                            ToastUtils.showToast("照片无效,拍摄的不是人体,请重新拍摄");
                            progressDialog.dismiss();
                            // Waits one second so the rejection toast can be seen before returning
                            // to the main screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity_.intent(CustomCameraSideActivity.this).start();
                                    finish();
                                }
                            }, 1000);
                        } else {
                            uploadFailed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        uploadFailed();
                    }

                });
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            SensorManger.getIntance().unLockFocus();
            rootLayout.removeView(focusView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
            // A focus triggered by the sensor or by a capture centres the marker; a focus
            // triggered by a tap places it near the tap point.
            if (!isTouch) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                isTouch = false;
                if (point != null) {
                    // Shifts the marker 30 pixels up and to the left of the tap; for example a tap
                    // at (500,800) gives margins of 470 and 770. The centring of an earlier
                    // focus is dropped first.
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.leftMargin = point.x - 30;
                    layoutParams.topMargin = point.y - 30;
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }
            rootLayout.addView(focusView, layoutParams);
            // The marker is removed again after one second.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootLayout.removeView(focusView);
                }
            }, 1000);
        } else {
            SensorManger.getIntance().unLockFocus();
        }

    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The preview stays frozen on the captured frame until the user retakes the photo or
        // confirms it.
        CameraManager.getInstance().stopPreview();
        // The raw JPEG bytes are also kept in the shared Constant field so other code can read
        // them.
        Constant.tempImageSideData = data;
        Bitmap bm0 =BitmapFactory.decodeByteArray(Constant.tempImageSideData, 0, Constant.tempImageSideData.length);
        // Writes the processed image and sets the side path before the user can press confirm.
        hanndleBimap(bm0);
        Log.e("TAG","width-="+bm0.getWidth()+", heght="+bm0.getHeight());
        Log.e("TAG w","width-="+screenWidth+", heght="+screenHeight);
        iv_takePhotoMan.setVisibility(View.GONE);
        mClock.setVisibility(View.GONE);
        takePhotoBtn.setVisibility(View.GONE);
        surePhotoBtn.setVisibility(View.VISIBLE);
        reTakeBtn.setVisibility(View.VISIBLE);
        tv_balance.setVisibility(View.GONE);
        tv_takeSide.setVisibility(View.GONE);
        SensorManger.getIntance().unLockFocus();

    }

    private void hanndleBimap(Bitmap bm0){
        side = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Child" + File.separator + "side.jpeg";
        Bitmap bitmap = ImageUtils.RotateImage(bm0);
        // Keeps a left-aligned strip whose width is 9/16 of the height; for example a height of
        // 1920 keeps a width of 1080, which requires the rotated image to be at least that wide.
        Bitmap saveBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getHeight()*9/16, bitmap.getHeight());
        // Saves at quality 100 to the side path, overwriting any earlier capture.
        ImageUtils.saveJPGE_After(this,saveBitmap, side, 100);
        // Luban compresses the saved file in the background into its folder, using a 1024
        // threshold for ignoreBy; the compressed file then takes the side path that upImage reads.
        Luban.with(this)
                .load(new File(side))
                .ignoreBy(1024)
                .setTargetDir(new File(side).getParent())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("TAG", "压缩成功");
                        file.renameTo(new File(side));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "压缩失败");
                    }
                }).launch();
    }
    @Override
    public void onAccelSensor() {
        // Called by the shared SensorManger on its acceleration event, and triggers a new
        // autofocus whose result is handled in onAutoFocus.
        CameraManager.getInstance().setCameraAutoFocus(this);
    }


    /**
     * Ties the camera lifetime to the preview surface: open on create, apply the screen size on
     * change, and release on destroy.
     */
    private final class SurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            CameraManager.getInstance().openCamera(holder, CustomCameraSideActivity.this, getPreviewDegree(CustomCameraSideActivity.this));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CameraManager.getInstance().setCameraParameters(screenWidth, screenHeight);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroyCamera();
        }

    }

    /**
     * 释放摄像头
     */
    private void destroyCamera() {
        CameraManager.getInstance().destroyCamera();
        // Releases the surface after the camera so that the camera no longer draws into it.
        holder.getSurface().release();
        surfaceView = null;
    }

    //重力传感器
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        switch (sensorType) {
            case Sensor.TYPE_GRAVITY:
                //传感器信息改变时执行该方法
                float ax = values[0];
                float ay = values[1];
                float az = values[2];// 这三个参数就是各轴方向上的加速度（x,y,z）
                mClock.setacc(ax, ay, az);//更改view的值
                // The angle of gravity from the device's y axis in the screen plane; for example
                // ax 0.1 and ay 9.8 give about 0.58 degrees.
                double radian = Math.atan(ax / ay);
                float degress = (float) Math.toDegrees(radian); //换成角度
                mClock.setDegress(degress);
                // The cast truncates, so only tilts under one degree count as level; 0.58 counts
                // as level, and 1.17 from ax 0.2 does not.
                if ((int) Math.abs(degress) == 0) {
                    iv_takePhotoMan.setBackgroundResource(R.mipmap.takephoto_sideman1);
                    // The shutter can only be pressed while level, and each new reading updates
                    // this, so tilting disables it again.
                    takePhotoBtn.setClickable(true);
                    tv_balance.setTextColor(getResources().getColor(R.color.zhuColor));
                    tv_balance.setText("手机平衡");
                } else {
                    iv_takePhotoMan.setBackgroundResource(R.mipmap.takephoto_sideman0);
                    takePhotoBtn.setClickable(false);
                    tv_balance.setTextColor(getResources().getColor(R.color.white));
                    tv_balance.setText("手机不平衡");
                }
                // postInvalidate asks the clock view to redraw with the new readings.
                mClock.postInvalidate();
                break;
            default:
                break;
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}
