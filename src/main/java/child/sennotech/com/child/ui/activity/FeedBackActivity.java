/*
 * Collects a feedback message and a phone number and posts them to the server. A trimmed message
 * shorter than five characters is rejected with a toast before any request. Otherwise the request
 * is sent tagged with this activity. The reply counts as success only when its body is exactly
 * "true". onDestroy cancels any request still pending under that tag.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
    private final String TAG = FeedBackActivity.class.getSimpleName();

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;

    @ViewById(R.id.et_feedback)
    protected TextView et_feedback;
    @ViewById(R.id.et_feedbackPhone)
    protected TextView et_feedbackPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("意见反馈");
    }

    @Click({R.id.iv_left, R.id.btn_ok})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_ok:
                String message = et_feedback.getText().toString().trim();
                String phone = et_feedbackPhone.getText().toString().trim();
                // Length is counted after the trim, so "  ok  " is 2 characters and is rejected;
                // the phone field is not checked and may be sent empty.
                if (message.length() < 5) {
                    ToastUtils.showToast("至少输入5个字");
                } else {
                    OkGo.<String>post("https://m.kidcare.example/api/smarchkid/v1/opinions") // 请求方式和请求url
                            .params("message", message)
                            .params("phone", phone).tag(this) // 请求的 tag, 主要用于取消对应的请求
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // The body is compared literally, so "true" with extra
                                    // whitespace or wrapped in JSON shows the failure toast. Only
                                    // onSuccess is overridden, so this is the only place either
                                    // toast can appear.
                                    if (response.body().equals("true")) {
                                        ToastUtils.showToast("提交成功");
                                    } else {
                                        ToastUtils.showToast("提交失败");
                                    }

                                }
                            });
                }

                break;
            default:
                break;
        }
    }

    // 在onDestroy 方法中 停止请求
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this activity, so its callback does not run after the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
