/*
 * Exercises the posture photo test end to end: report tab, front camera, side camera, then upload
 * and analysis, with the new report listed on the tab. Other tests cover the refusal of a photo
 * with no person, a failed upload followed by a resend, the camera permission dialogs, and the
 * camera screen's level meter, tap focus, pinch zoom and retake. One more test covers the
 * show-front screen with its follow-on camera. HostCamera.scene sets the image the host camera
 * returns, and photo(person) picks one with or without a person. takePhoto waits for the preview,
 * presses the shutter and waits for the confirm button. Saved photos go under the external-storage
 * folder held in the child field.
 */
package child.sennotech.com.child.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.R;
import child.sennotech.com.child.host.HostCamera;
import child.sennotech.com.child.ui.activity.CameraActivity_;
import child.sennotech.com.child.ui.activity.CustomCameraActivity_;
import child.sennotech.com.child.ui.activity.CustomCameraSideActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.activity.ShowFrontActivity_;
import child.sennotech.com.child.widget.customeCamera.FocusView;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class PhotoTestTest extends ReportAppTest {
    /**
     * Folder under external storage where the camera screens save face.jpeg and side.jpeg; the
     * show-front test also writes its own input file here.
     */
    private final File child = new File(Environment.getExternalStorageDirectory(), "Child");

    /**
     * The phone's orientation as the camera screens keep it: one that needs no turn of the photo,
     * as Robolectric's legacy graphics (the only ones on every host) leave a turned bitmap empty.
     */
    @Before
    public void holdThePhoneSoThePhotoNeedsNoTurn() {
        Constant.degree = 0;
    }

    @Test
    public void bothPhotosAreTakenUploadedAndAnalysedAndTheNewReportShows() throws Exception {
        familyWithChild();
        MainActivity_ main = openReportTab();
        HostCamera.scene = photo(true);
        click(main, R.id.ll_bodyTest);
        CustomCameraActivity_ front = takePhoto(CustomCameraActivity_.class);
        // The saved front photo must keep a 9:16 width-to-height shape; see assertNinthsOfSixteen.
        assertNinthsOfSixteen(new File(child, "face.jpeg"));
        // Confirming the front photo opens the side camera and finishes the front screen.
        click(front, R.id.surePhoto);
        CustomCameraSideActivity_ side = takePhoto(CustomCameraSideActivity_.class);
        assertTrue(front.isFinishing());
        assertNinthsOfSixteen(new File(child, "side.jpeg"));
        click(side, R.id.surePhoto);
        // Confirming the side photo starts the upload behind a progress dialog with this message.
        assertEquals("正在上传图片分析中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        MainActivity_ back = host.waitForScreen(MainActivity_.class);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(side.isFinishing());
        // The server now holds exactly one posture report for the child. The report tab's posture
        // list is then expected to show as many groups as the server's recent endpoint returns.
        assertEquals(1, list("/api/kid/v1/postureReports/" + kidId).size());
        click(back, R.id.rl_report);
        host.step();
        int groups = list("/api/smarchkid/v1/postureReports/recent/" + kidId).size();
        assertTrue(host.waitFor(() -> ((ViewGroup) back.findViewById(R.id.lv_bodyTest)).getChildCount() == groups));
    }

    @Test
    public void aPhotoWithNoOneIsRefusedAndTheAppGoesBack() throws Exception {
        // With a photo showing no person, the analysis rejects it: the progress dialog closes, a
        // toast asks for a retake, and after a second the app goes back to the main screen without
        // storing a report.
        CustomCameraSideActivity_ side = sideCameraAfterTheFront(false);
        click(side, R.id.surePhoto);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitToast("照片无效,拍摄的不是人体,请重新拍摄");
        assertFalse(progress.isShowing());
        idle(1000);
        host.waitForScreen(MainActivity_.class);
        assertTrue(side.isFinishing());
        assertEquals(0, list("/api/kid/v1/postureReports/" + kidId).size());
    }

    @Test
    public void anUploadWithNoNetworkSaysItFailedAndCanBeSentAgain() throws Exception {
        CustomCameraSideActivity_ side = sideCameraAfterTheFront(true);
        // The original client is kept so it can be restored. The interceptor throws on every
        // request, so the upload fails without touching the server.
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        click(side, R.id.surePhoto);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitToast("图片上传失败");
        assertFalse(progress.isShowing());

        // With the real client back, a second confirm on the same side screen uploads
        // successfully, so the taken photos survive the failed attempt.
        OkGo.getInstance().setOkHttpClient(online);
        click(side, R.id.surePhoto);
        host.waitForScreen(MainActivity_.class);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraPermissionDeniedForGoodOrDeniedThenAllowedOnAskingAgain() throws Exception {
        familyWithChild();
        MainActivity_ main = openReportTab();
        View photoTest = main.findViewById(R.id.ll_bodyTest);
        // The permission is denied and no rationale is set, so the request ends in a failure toast
        // and a dialog that points to the settings.
        shadowOf(host.app()).denyPermissions(Manifest.permission.CAMERA);
        host.grantPermissions = false;
        photoTest.performClick();
        host.step();
        assertEquals("获取相机权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals("需要相机权限才能使用该功能，请在设置中打开相机权限", message(ShadowDialog.getLatestDialog()));

        // With a rationale wanted, the app first shows an explanation dialog, and its positive
        // button asks again; this time the request is granted and the front camera opens.
        shadowOf(host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        photoTest.performClick();
        host.step();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我们需要相机权限才能正常使用该功能", message(ask));
        host.grantPermissions = true;
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitForScreen(CustomCameraActivity_.class);
    }

    @Test
    public void theShutterWorksWhenLevelATapFocusesThereAPinchZoomsAndRetakeGoesBack() throws Exception {
        familyWithChild();
        MainActivity_ main = openReportTab();
        SensorManager sensors = (SensorManager) host.app().getSystemService(Context.SENSOR_SERVICE);
        // A gravity sensor is registered so the camera screen receives readings for its level
        // meter.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        HostCamera.scene = photo(true);
        click(main, R.id.ll_bodyTest);
        CustomCameraActivity_ camera = host.waitForScreen(CustomCameraActivity_.class);
        assertTrue(host.waitFor(() -> shadowOf(HostCamera.opened).isPreviewing()));
        TextView balance = camera.findViewById(R.id.tv_balance);
        View shutter = camera.findViewById(R.id.takePhoto);
        View sure = camera.findViewById(R.id.surePhoto);

        // An x component of 0.5 reads as not level, and a shutter tap then leaves the confirm
        // button hidden, so no photo is taken.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{0.5f, 9.8f, 0f}).build());
        assertEquals("手机不平衡", balance.getText().toString());
        tap(shutter, 5, 5);
        idle(1000);
        assertEquals(View.GONE, sure.getVisibility());

        // An x component of 0.1 reads as level, which enables the shutter.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{0.1f, 9.8f, 0f}).build());
        assertEquals("手机平衡", balance.getText().toString());

        // A tap at (300, 500) adds a FocusView as the root layout's last child, with margins 30
        // less than the tap on each axis: 300 - 30 = 270 and 500 - 30 = 470.
        tap(camera.getWindow().getDecorView(), 300, 500);
        ViewGroup root = camera.findViewById(R.id.root_layout);
        View focus = root.getChildAt(root.getChildCount() - 1);
        assertTrue(focus instanceof FocusView);
        RelativeLayout.LayoutParams ring = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        assertEquals(270, ring.leftMargin);
        assertEquals(470, ring.topMargin);

        // Two fingers start 100 px apart, then spread to 180 px; that 80-px spread leaves the
        // opened camera at zoom level 8.
        camera.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100));
        camera.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        camera.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 180));
        assertEquals(8, HostCamera.opened.getParameters().getZoom());

        // Now that the phone is level, the shutter shows the confirm button and hides itself.
        // Retake reverses both and restarts the preview.
        tap(shutter, 5, 5);
        assertTrue(host.waitFor(() -> sure.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, shutter.getVisibility());
        click(camera, R.id.reTakePhoto);
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertEquals(View.GONE, sure.getVisibility());
        assertTrue(shadowOf(HostCamera.opened).isPreviewing());
    }

    @Test
    public void showFrontShowsItsPhotoAndNextTakesTheSidePhoto() throws Exception {
        // The show-front screen gets its photo path and size through extras; the image view takes
        // the 640 × 480 size from them.
        File face = new File(child, "front.jpeg");
        child.mkdirs();
        Files.write(face.toPath(), photo(true));
        ShowFrontActivity_ show = (ShowFrontActivity_) host.open(ShowFrontActivity_.intent(host.app())
                .extra("PIC_WIDTH", 640).extra("PIC_HEIGHT", 480).extra("IMG_PATH", face.getPath()).get());
        ImageView image = show.findViewById(R.id.img);
        assertEquals(640, image.getLayoutParams().width);
        assertEquals(480, image.getLayoutParams().height);
        assertTrue(image.getDrawable() != null);

        HostCamera.scene = photo(true);
        click(show, R.id.btn_entry);
        CameraActivity_ camera = host.waitForScreen(CameraActivity_.class);
        // Next opens the older camera screen for the side photo. Taking one finishes it with
        // RESULT_OK and a path, plus a width and height that match the decoded bitmap, 960 wide.
        assertEquals("side", camera.getIntent().getStringExtra("which_side"));
        assertTrue(host.waitFor(() -> shadowOf(HostCamera.opened).isPreviewing()));
        click(camera, R.id.btn_takePhoto);
        assertTrue(host.waitFor(camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        Bitmap taken = BitmapFactory.decodeFile(result.getStringExtra("IMG_PATH"));
        assertEquals(taken.getWidth(), result.getIntExtra("PIC_WIDTH", 0));
        assertEquals(taken.getHeight(), result.getIntExtra("PIC_HEIGHT", 0));
        assertEquals(960, taken.getWidth());
    }

    /** Waits for the camera screen's preview, presses the shutter and waits for the photo to be shown. */
    /** The side camera, reached as the user does: the report tab, then the front photo taken and confirmed. */
    private CustomCameraSideActivity_ sideCameraAfterTheFront(boolean person) {
        familyWithChild();
        MainActivity_ main = openReportTab();
        HostCamera.scene = photo(person);
        click(main, R.id.ll_bodyTest);
        takePhoto(CustomCameraActivity_.class).findViewById(R.id.surePhoto).performClick();
        return takePhoto(CustomCameraSideActivity_.class);
    }

    /**
     * Hands back the camera screen still open, with the confirm button showing, so the caller can
     * confirm or retake.
     */
    private <T extends Activity> T takePhoto(Class<T> screen) {
        T camera = host.waitForScreen(screen);
        assertTrue(host.waitFor(() -> shadowOf(HostCamera.opened).isPreviewing()));
        click(camera, R.id.takePhoto);
        assertTrue(host.waitFor(() -> camera.findViewById(R.id.surePhoto).getVisibility() == View.VISIBLE));
        return camera;
    }

    /**
     * Integer arithmetic: a photo 1280 high must be 1280 * 9 / 16 = 720 wide.
     */
    private static void assertNinthsOfSixteen(File jpeg) {
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(saved.getHeight() * 9 / 16, saved.getWidth());
    }

    /**
     * android.R.id.message is the view in which a platform or support AlertDialog shows its
     * message text.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger's tap, through the touch events (a view that is not clickable ignores it). */
    private void tap(View view, int x, int y) {
        // Both events share the down time t, and the up comes 50 ms after it. host.step then runs
        // whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    /** Two fingers at the given distance, the first at (100, 400). */
    private static MotionEvent pinch(int action, int distance) {
        // The first finger has pointer id 0 by default and the second gets id 1. Both sit at y
        // 400, so the distance is the gap along x: for 100, the fingers are at x 100 and 200.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        at[0].x = 100;
        at[0].y = at[1].y = 400;
        at[1].x = 100 + distance;
        // ACTION_DOWN carries only the first pointer; POINTER_DOWN, with pointer index 1 shifted
        // into the action, and MOVE carry both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // After the coordinates come meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags, all zero.
        return MotionEvent.obtain(t, t, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
