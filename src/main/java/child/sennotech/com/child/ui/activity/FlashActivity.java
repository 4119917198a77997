/*
 * Shows a splash screen that asks for camera, storage and coarse location permissions, then picks
 * the next screen about a second later. The stored username and password from
 * SharedPreferencesUtil decide the route. Missing credentials open the login screen. Otherwise
 * LoginAndLogoutUtils.login is tried, and its callback opens the main screen on success or the
 * login screen on failure. Every route finishes this activity, so going back does not return to
 * the splash.
 */
package child.sennotech.com.child.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.LoginAndLogoutUtils;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_flash)
public class FlashActivity extends Activity {
    private final String TAG = FlashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        requestPermissions();
    }

    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        // With several permissions, RxPermissions emits one combined boolean that is true only
        // when every requested permission is granted. The countdown starts whatever the answer, so
        // a denial only adds a warning toast.
        rxPermission
                .request(
                        Manifest.permission.CAMERA, // 打开摄像头
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION   // 地址位置
                )
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showToast("App未能获取全部需要的相关权限，部分功能可能不能正常使用.");
                    }
                    initCountDown();
                });
    }

    private void initCountDown() {
        // The no-argument Handler posts to the looper of the calling thread, and navigateNext runs
        // after a 1000 ms delay.
        new Handler().postDelayed(() -> navigateNext(), 1000);
    }

    final void navigateNext() {
        String username = SharedPreferencesUtil.getString("username");
        String password = SharedPreferencesUtil.getString("password");

        // Goes to login when the username is empty, or when the password is empty and
        // MyApplication.isLogined is false. For example, a saved username with an empty password
        // and isLogined true skips this branch and tries the automatic login with an empty
        // password.
        if (TextUtils.isEmpty(username)
                || (TextUtils.isEmpty(password) && !MyApplication.isLogined)) {
            LoginActivity_.intent(FlashActivity.this).start();
            finish();
        } else {
            LoginAndLogoutUtils.login(FlashActivity.this, username, password, new LoginAndLogoutUtils.OnRequestServiceListener() {
                @Override
                public void onResponseSuccess() {
                    MainActivity_.intent(FlashActivity.this).start();
                    finish();

                }

                @Override
                public void onResponseFail() {
                    LoginActivity_.intent(FlashActivity.this).start();
                    finish();
                }
            });

        }
    }

}
