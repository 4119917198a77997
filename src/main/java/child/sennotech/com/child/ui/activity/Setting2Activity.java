/*
 * Settings screen with a titled header and rows for checking updates, opening About, and logging
 * out. It extends plain Activity rather than BaseActivity and hides the window title through the
 * annotation. Logging out clears the app-wide login flag and blanks the saved credentials before
 * sending the user to the login screen and closing this page.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.common.UpgradeAuto;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.StatusBarUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 设置页面
 */
@EActivity(R.layout.activity_setting2)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class Setting2Activity extends Activity {

    private final String TAG = Setting2Activity.class.getSimpleName();


    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;


    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        // Passes white as the colour to StatusBarUtils; this must run after the views are bound.
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");

    }



    @Click({R.id.iv_left, R.id.ll_checkUpdate, R.id.ll_about, R.id.ll_login_out})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_checkUpdate:
                // The new UpgradeAuto is not stored; only its construction, with this activity and
                // true, is used here.
                new UpgradeAuto(Setting2Activity.this, true);
                break;
            case R.id.ll_about:
                AboutActivity_.intent(Setting2Activity.this).start();
                break;
            case R.id.ll_login_out:
                MyApplication.isLogined = false;
                // Credentials are overwritten with empty strings instead of removed; apply()
                // updates the in-memory preferences at once and writes to disk in the background,
                // so any read after this line sees the blanks.
                SharedPreferencesUtil.edit().putString("username", "").putString("password", "").apply();

                // 跳转登陆界面
                LoginActivity_.intent(Setting2Activity.this).start();
                Setting2Activity.this.finish();
                break;
            case R.id.iv_left:
                this.finish();

                break;


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
