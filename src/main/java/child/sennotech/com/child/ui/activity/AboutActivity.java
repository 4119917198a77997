/*
 * Shows the app version on an about screen and posts user feedback to a server. Views are bound
 * from activity_about, and initViews fills the title bar and version once they exist. One click
 * handler serves both the back arrow and the submit button. Feedback is sent with OkGo and tagged
 * with this activity, so onDestroy can cancel any request still in flight.
 */
package child.sennotech.com.child.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.utils.VersionUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_about)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AboutActivity extends BaseActivity {
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.tv_version)
    protected TextView tv_version;
    @ViewById(R.id.et_feedback)
    protected TextView et_feedback;
    @ViewById(R.id.et_feedbackPhone)
    protected TextView et_feedbackPhone;
    private final String TAG = AboutActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        // Shows the left title-bar area so that the iv_left back arrow, handled in onclick, can be
        // tapped.
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("关于");
        String versionName = VersionUtils.getVersionName(this);
        // Prefixes the version name with V, so a version name of 1.2.0 is shown as V1.2.0.
        tv_version.setText("V" + versionName);
    }

    @Click({R.id.iv_left, R.id.btn_ok})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_ok:
                String feedback = et_feedback.getText().toString().trim();
                String feedbackPhone = et_feedbackPhone.getText().toString().trim();
                // Length is measured after trim, so leading and trailing spaces do not count, and
                // four characters plus spaces is still rejected with nothing sent. The phone field
                // is not checked and may be empty.
                if (feedback.length() < 5) {
                    ToastUtils.showToast("至少输入5个字");
                    return;
                }
                // Message and phone go as form parameters. The tag ties the call to this activity
                // so onDestroy can cancel it.
                OkGo.<String>post("https://m.api.example/api/smarchkid/v1/opinions")
                        .params("message", feedback)
                        .params("phone", feedbackPhone)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Only a body of exactly the text true counts as success. Any
                                // other body, including true with surrounding whitespace or in
                                // another case, shows the failure toast. Only onSuccess is
                                // overridden, so a failed request shows no toast from this code.
                                if (response.body().equals("true")) {
                                    ToastUtils.showToast("提交成功");
                                } else {
                                    ToastUtils.showToast("提交失败");
                                }
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so a late response does not toast after the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
