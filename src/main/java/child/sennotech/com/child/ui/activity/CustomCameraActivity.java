/*
 * Full-screen portrait camera that takes a face photo only while the phone is held level. A
 * gravity sensor sets the tilt shown on MyClock and enables the shutter only when the tilt is
 * under one degree. Taps set a focus area and pinches change the zoom through the CameraManager
 * singleton, and SensorManger drives automatic refocusing. A taken JPEG is kept in
 * Constant.tempImageFaceData, rotated, cropped to 9:16, saved and then compressed with Luban. The
 * user can retake or confirm, and confirming opens CustomCameraSideActivity_. The SurfaceHolder
 * callback opens and releases the camera as the surface appears and disappears.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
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
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.ImageUtils;
import child.sennotech.com.child.view.MyClock;
import child.sennotech.com.child.widget.customeCamera.CameraManager;
import child.sennotech.com.child.widget.customeCamera.FocusView;
import child.sennotech.com.child.widget.customeCamera.SensorManger;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_custom_camera)
public class CustomCameraActivity extends Activity implements View.OnClickListener,
        Camera.AutoFocusCallback, Camera.PictureCallback, SensorManger.OnAccelSensorListener, SensorEventListener {

    @ViewById(R.id.root_layout)
    protected RelativeLayout rootLayout;
    @ViewById(R.id.surfaceView)
    protected SurfaceView surfaceView;
    @ViewById(R.id.tv_takeSide)
    protected TextView tv_takeSide;
    @ViewById(R.id.iv_takePhotoMan)
    protected ImageView iv_takePhotoMan;
    @ViewById(R.id.tv_balance)
    protected TextView tv_balance;
    @ViewById(R.id.backBtn)
    protected ImageView backBtn;
    @ViewById(R.id.surePhoto)
    protected ImageView surePhotoBtn;
    @ViewById(R.id.reTakePhoto)
    protected ImageView reTakeBtn;
    @ViewById(R.id.takePhoto)
    protected ImageView takePhotoBtn;
    @ViewById(R.id.mClock)
    protected MyClock mClock;
    /**
     * The preview surface holder; it is handed to CameraManager and released in destroyCamera.
     */
    private SurfaceHolder holder;
    private FocusView focusView;
    private Handler mHandler = new Handler();
    private String screenRate;
    private OrientationEventListener orientationEventListener;
    /**
     * point and isTouch are set by a tap in onTouchEvent and read in onAutoFocus to decide where
     * to draw the focus ring.
     */
    private Point point;
    private boolean isTouch;
    private int screenWidth, screenHeight;

    private static final int MODE_INIT = 0;
    private static final int MODE_ZOOM = 1;
    /**
     * Gesture state: MODE_INIT means a single tap may focus, MODE_ZOOM means a second finger is
     * down; startDis is the finger spacing measured at the last zoom step.
     */
    private int mode = MODE_INIT;
    private float startDis;
    private int mCameraId = 0;
    private SensorManager mSensorManager;
    private GoogleApiClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This client is connected in onStart and disconnected in onStop, where the app-index
        // action is started and ended.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @AfterViews
    protected void initView() {
        // 传感器初始化
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏


        // The focus ring is 160 x 160 px; it is added to rootLayout only after a successful focus.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(160, 160);
        focusView = new FocusView(this);
        focusView.setLayoutParams(params);
        holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // The camera is opened only when this callback sees the surface being created, not
        // directly in initView.
        holder.addCallback(new SurfaceCallBack());


        takePhotoBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        surePhotoBtn.setOnClickListener(this);
        reTakeBtn.setOnClickListener(this);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获取手机屏幕的宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // MyClock gets the full screen width and height to place its dial.
        mClock.setCircleCenter(screenWidth, screenHeight);

        // Registers this activity with the SensorManger singleton so its onAccelSensor callback
        // can trigger autofocus.
        SensorManger.getIntance().initSensorManager(this);
        SensorManger.getIntance().setAccelSensorListener(this);
        // Picks the preview height from the screen ratio. For example, 1080 x 1920 gives 0.5625,
        // which is 0.77 away from 1.33, so it gets "16:9". 1440 x 1080 gives 1.333, so it gets
        // "4:3".
        screenRate = getSurfaceViewSize(screenWidth, screenHeight);
        setSurfaceViewSize(screenRate);

        // 手机旋转方向相关
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN (for example, the phone lying
                // flat), so Constant.degree keeps its last value.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                } else {
                    // Angles from 0 to 9 and from 351 to 359 count as upright and give 90. Inside
                    // 10 to 350, only the open ranges 80 to 100, 170 to 190 and 260 to 280 map to
                    // 0, 270 and 180, and any other angle falls back to 0.
                    if (orientation <= 350 && orientation >= 10) {
                        //手机朝左
                        if (orientation > 80 && orientation < 100) {
                            Constant.degree = 0;
                        }
                        //手机朝右
                        else if (orientation > 170 && orientation < 190) {
                            Constant.degree = 270;
                        }
                        //横屏翻转
                        else if (orientation > 260 && orientation < 280) {
                            Constant.degree = 180;
                        } else {
                            Constant.degree = 0;
                        }
                    } else {
                        //手机朝向正常
                        Constant.degree = 90;
                    }
                }
            }
        };
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is a down then an up with no second pointer in between. A second pointer switches
        // the gesture to zoom, and the tap on release is then skipped.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_INIT;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_INIT) {
                    point = new Point((int) event.getX(), (int) event.getY());
                    // Stops sensor-driven autofocus from replacing the tapped focus area;
                    // onAutoFocus and onPictureTaken unlock it again.
                    SensorManger.getIntance().lockFocus();  // 防止自动对焦抢占焦点
                    // CameraManager decides whether the area could be set; focusing starts, and
                    // isTouch stays true, only when it returns true, else focus is unlocked.
                    isTouch = CameraManager.getInstance().setCameraFocusAreas(point);
                    if (isTouch) {
                        CameraManager.getInstance().setCameraAutoFocus(this);
                    } else {
                        SensorManger.getIntance().unLockFocus();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() < 2) {
                    return super.onTouchEvent(event);
                }
                else {
                    mode = MODE_ZOOM;
                    startDis = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM) {
                    if (event.getPointerCount() < 2) {
                        return super.onTouchEvent(event);
                    }
                    else {
                        float endDis = spacing(event);
                        // Each 10 px change in finger spacing is one zoom step, truncated toward
                        // zero. For example, spacing growing from 200 to 235 gives 3.5, which
                        // becomes 3; growing to 205 gives 0, so startDis is kept and small moves
                        // add up until they reach 10 px.
                        int scale = (int) ((endDis - startDis) / 10f);
                        if (scale >= 1 || scale <= -1) {
                            CameraManager.getInstance().setCameraZoom(scale);
                            // The baseline moves only after a zoom step is applied, so the next
                            // step is measured from this spacing.
                            startDis = endDis;
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Euclidean distance between pointer 0 and pointer 1. Callers reach it only after checking
     * there are at least two pointers.
     */
    private float spacing(MotionEvent event) {
        if (event == null) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取正确的预览角度
     */
    private int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            // Maps the display rotation to the preview rotation for a back camera mounted at 90
            // degrees: ROTATION_0 gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270 and
            // ROTATION_270 gives 180.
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

    public String getSurfaceViewSize(int screenWidth, int screenHeight) {
        String rate = "";
        if (equalRate(screenWidth, screenHeight, 1.33f)) {
            rate = "4:3";
        }
        else {
            rate = "16:9";
        }
        return rate;
    }

    public boolean equalRate(int screenWidth, int screenHeight, float rate) {
        // Width is divided by height as floats, so the result does not depend on integer division.
        float r = (float) screenWidth / screenHeight;
        // Any ratio within 0.20 of the target counts as equal, so 1.13 through 1.53 match 1.33.
        if (Math.abs(r - rate) <= 0.20) {
            return true;
        }
        return false;
    }

    private void setSurfaceViewSize(String surfaceRate) {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // "16:9" lets the preview fill the parent's height. "4:3" sets the height to width times
        // 4/3, so a 1080 px width gives 1440. Any other string leaves the layout height unchanged.
        if (surfaceRate.equals("16:9")) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else if (surfaceRate.equals("4:3")) {
            params.height = screenWidth * 4 / 3;
        }
        surfaceView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化传感器，
        mSensorManager.registerListener(CustomCameraActivity.this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_GAME);
        // Devices without an orientation sensor skip enabling it, so Constant.degree then keeps
        // whatever value it already had.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        SensorManger.getIntance().registerListener();

        // 进入相机时 提示信息
        tv_takeSide.setVisibility(View.VISIBLE);
        // The shooting hint is shown each time the screen resumes and hidden again after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tv_takeSide.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the registrations from onResume so no sensor callbacks arrive while the activity
        // is paused.
        mSensorManager.unregisterListener(this);
        orientationEventListener.disable();
        SensorManger.getIntance().unRegisterListener();
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        mSensorManager.unregisterListener(this);
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 摄像头切换
            case R.id.cameraSwap:
                CameraManager.getInstance().turnCamera(holder, this, getPreviewDegree(this), screenWidth, screenHeight);
                break;
            // 拍照
            case R.id.takePhoto:
                SensorManger.getIntance().lockFocus();
                // This activity is both the shutter and the picture callback, so the captured JPEG
                // arrives in onPictureTaken.
                CameraManager.getInstance().takePicture(this, this);
                break;
            //确定
            case R.id.surePhoto:
                // The camera is released before CustomCameraSideActivity_ starts, so that screen
                // can open the camera itself.
                destroyCamera();
                setResult(RESULT_OK);
                CameraManager.getInstance().closeShutterSound();
                CustomCameraSideActivity_.intent(this).start();
                finish();
                break;
            // 重拍
            case R.id.reTakePhoto:
                // Restarts the preview and brings back the capture controls that onPictureTaken
                // hid. It also unlocks focus so sensor-driven autofocus can run again.
                CameraManager.getInstance().startPreview();
                takePhotoBtn.setVisibility(View.VISIBLE);
                surePhotoBtn.setVisibility(View.GONE);
                tv_balance.setVisibility(View.VISIBLE);
                tv_takeSide.setVisibility(View.VISIBLE);
                iv_takePhotoMan.setVisibility(View.VISIBLE);
                mClock.setVisibility(View.VISIBLE);
                reTakeBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.VISIBLE);
                SensorManger.getIntance().unLockFocus();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tv_takeSide.setVisibility(View.GONE);
                    }
                }, 3000);
                break;
            case R.id.backBtn:
                destroyCamera();
                finish();
                break;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only a successful focus draws the ring; a failure changes nothing on screen and only
        // unlocks focus.
        if (success) {
            SensorManger.getIntance().unLockFocus();
            // The ring is removed before being added again, because a view that already has a
            // parent cannot be added a second time.
            rootLayout.removeView(focusView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
            if (!isTouch) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);//相对于父类布局 居中
            }
            else {
                isTouch = false;
                if (point != null) {
                    // The ring's top-left corner is placed 30 px up and left of the tap point,
                    // without the centring of an earlier focus. isTouch is cleared here, so the
                    // next sensor-driven focus centres the ring again.
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    params.leftMargin = point.x - 30;
                    params.topMargin = point.y - 30;
                } else {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);//相对于父类布局 居中
                }
            }
            rootLayout.addView(focusView, params);
            // The ring stays on screen for 1000 ms after each successful focus.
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
        // Preview stops so the captured frame stays on screen for review. The JPEG bytes stay in
        // Constant.tempImageFaceData for later screens.
        CameraManager.getInstance().stopPreview();
        Constant.tempImageFaceData = data;
        Bitmap bm0 = BitmapFactory.decodeByteArray(Constant.tempImageFaceData, 0, Constant.tempImageFaceData.length);
        hanndleBimap(bm0);
        Log.e("TAG", "width-=" + bm0.getWidth() + ", heght=" + bm0.getHeight());
        Log.e("TAG w", "width-=" + screenWidth + ", heght=" + screenHeight);
        iv_takePhotoMan.setVisibility(View.GONE);
        mClock.setVisibility(View.GONE);
        takePhotoBtn.setVisibility(View.GONE);
        // Switches to review mode: only the confirm and retake buttons remain visible.
        surePhotoBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        reTakeBtn.setVisibility(View.VISIBLE);
        tv_balance.setVisibility(View.GONE);
        tv_takeSide.setVisibility(View.GONE);
        SensorManger.getIntance().unLockFocus();
    }

    private void hanndleBimap(Bitmap bm0) {
        // ImageUtils rotates the bitmap, and a region from its top-left corner is then cut out
        // with a 9:16 width-to-height ratio. For example, a rotated height of 1920 gives a width
        // of 1080. createBitmap throws if the rotated width is smaller than height times 9/16.
        Bitmap bitmapShow = ImageUtils.RotateImage(bm0);
        String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Child"+File.separator + "face.jpeg";
        Bitmap bitmapSave = Bitmap.createBitmap(bitmapShow, 0, 0, bitmapShow.getHeight()*9/16,bitmapShow.getHeight());
        // Writes the cropped bitmap at JPEG quality 100 to Child/face.jpeg under external storage,
        // the file that Luban then loads; the compressed file, written in the same folder, then
        // takes its path.
        ImageUtils.saveJPGE_After(this, bitmapSave, photoPath, 100);
        Luban.with(this)
                .load(new File(photoPath))                     //传人要压缩的图片
                .ignoreBy(1024)                                  //不压缩的阈值，单位为K
                .setTargetDir(new File(photoPath).getParent())  //缓存压缩图片路径
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("TAG","压缩成功");
                        // 压缩成功后调用，返回压缩后的图片文件
                        file.renameTo(new File(photoPath));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG","压缩失败");
                        // 当压缩过程出现问题时调用
                    }
                }).launch();    //启动压缩
    }

    @Override
    public void onAccelSensor() {
        // Each time SensorManger calls this listener, a new autofocus starts with this activity as
        // the callback. Because isTouch is false then, the ring is centred.
        CameraManager.getInstance().setCameraAutoFocus(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        final float[] values = event.values;
        final int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_GRAVITY:
                // 3种内容都在 values 参数中，直接输出
                float ax = values[0];
                float ay = values[1];
                float az = values[2];
                mClock.setacc(ax, ay, az);
                // Tilt is atan(ax / ay) in degrees. For example, ax = 0.17 and ay = 9.8 give about
                // 0.99°, which becomes 0 as an int and counts as level; ax = 0.2 gives about
                // 1.17°, which is not level. If both values are 0 the result is NaN, which casts
                // to 0 and also counts as level.
                float degree = (float) Math.toDegrees(Math.atan(ax / ay));
                mClock.setDegress(degree);

                if ((int)Math.abs(degree) == 0) {
                    iv_takePhotoMan.setBackgroundResource(R.mipmap.takephoto_man1);
                    // The shutter can be clicked only while the phone reads as level, so a photo
                    // can only be taken in that state.
                    takePhotoBtn.setClickable(true);
                    tv_balance.setTextColor(getResources().getColor(R.color.zhuColor));
                    tv_balance.setText("手机平衡");
                } else {
                    iv_takePhotoMan.setBackgroundResource(R.mipmap.takephoto_man0);
                    takePhotoBtn.setClickable(false);
                    tv_balance.setTextColor(getResources().getColor(R.color.white));
                    tv_balance.setText("手机不平衡");
                }
                // Asks MyClock to redraw with the new acceleration and tilt; postInvalidate also
                // works from a thread other than the UI thread.
                mClock.postInvalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

    /**
     * Builds the completed VIEW action that onStart starts and onStop ends on the app-index API.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CustomCamera Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }


    /**
     * Ties the camera's lifetime to the preview surface: the camera opens when the surface is
     * created, its parameters are set from the screen size when the surface changes, and it is
     * released when the surface is destroyed.
     */
    private final class SurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            CameraManager.getInstance().openCamera(holder, CustomCameraActivity.this, getPreviewDegree(CustomCameraActivity.this));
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
     * Releases the camera through CameraManager and then the preview surface. After this the
     * surfaceView field is null, so nothing that reads it, such as setSurfaceViewSize, may run
     * afterwards.
     */
    private void destroyCamera() {
        CameraManager.getInstance().destroyCamera();
        holder.getSurface().release();
        surfaceView = null;
    }
}
