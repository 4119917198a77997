/*
 * Lets the user pick a gender during sign-up, with the same skip-by-login path as the nickname
 * screen. Tapping the woman or man image posts "female" or "male" with the user id as a multipart
 * form, and on HTTP 200 the birthday screen opens while this activity stays on the back stack. The
 * left arrow returns to login and closes this page, and the header's skip action logs in with the
 * stored credentials before opening the main screen. Pending requests tagged with this activity
 * are cancelled in onDestroy.
 */
package child.sennotech.com.child.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.LoginAndLogoutUtils;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_sex)
public class SetSexActivity extends BaseActivity {

    @ViewById(R.id.tv_right)
    protected TextView tv_right;
    @ViewById(R.id.view_right)
    protected LinearLayout view_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        initData();
    }

    private void initData() {
        view_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
    }

    /**
     * Each image maps to a fixed gender string, e.g. tapping iv_woman sends gender=female and
     * iv_man sends gender=male.
     */
    @Click({R.id.iv_woman, R.id.tv_right, R.id.iv_man, R.id.iv_left})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_woman:
                requestHttp("female");
                break;
            case R.id.iv_man:
                requestHttp("male");
                break;
        case R.id.iv_left:
            LoginActivity_.intent(this).start();
            finish();
            break;
        case R.id.tv_right:
            toMainActivity();
            break;

        }
    }

    /**
     * Reads username and password from shared preferences; the main screen opens only after login
     * succeeds, and a failed login leaves this page open.
     */
    private void toMainActivity() {

        LoginAndLogoutUtils.login(this, SharedPreferencesUtil.getString("username"), SharedPreferencesUtil.getString("password"), new LoginAndLogoutUtils.OnRequestServiceListener() {
            @Override
            public void onResponseSuccess() {
                MainActivity_.intent(SetSexActivity.this).start();
                finish();
            }

            @Override
            public void onResponseFail() {
            }
        });

    }
    private void requestHttp(String sex) {
        OkGo.<String>post("https://m.kidapp.example/api/kid/v1/users/message")
                .tag(this)
                .params("userId", MyApplication.userinfo.getUserId())
                .params("gender", sex)
                .isMultipart(true)          //强制multipart模式
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // finish() is not called here, so Back from the birthday screen returns to
                        // this one.
                        if (response.code() == 200) {
                            SetBirthdayActivity_.intent(SetSexActivity.this).start();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any gender request still pending so its callback cannot open the birthday screen
        // after this page is gone.
        OkGo.getInstance().cancelTag(this);
    }

}
