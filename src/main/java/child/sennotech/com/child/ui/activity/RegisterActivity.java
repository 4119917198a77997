/*
 * Registration screen that collects a phone number, a password and an SMS code. The send-code
 * button checks the number and posts it to the SMS service. On success it locks the button and
 * starts a once-per-second countdown through mHandler using message 11. The register button checks
 * the fields and posts them. On success it stores the returned profile in MyApplication.userinfo,
 * saves the credentials to SharedPreferences and moves on to sex selection. onDestroy drops the
 * pending countdown tick and cancels every request tagged with this activity.
 */
package child.sennotech.com.child.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.ResultModel;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.utils.CommonUtil;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_register)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegisterActivity extends BaseActivity {
    private final String TAG = RegisterActivity.class.getSimpleName();

    @ViewById(R.id.send_validate)
    protected TextView send_validate;

    @ViewById(R.id.btn_register)
    protected Button btn_register;

    @ViewById(R.id.iv_show_pwd)
    protected ImageView iv_show_pwd;
    @ViewById(R.id.et_username)
    protected EditText et_username;
    @ViewById(R.id.et_password)
    protected EditText et_password;
    @ViewById(R.id.et_verificationCode)
    protected EditText et_verificationCode;
    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;

    /**
     * Holds the trimmed number last submitted through the send-code button; being static, it is
     * shared by every instance of this screen.
     */
    private static String phoneNum = "";//输入的手机号
    private final int ONE_MINITE = 60;//60秒
    /**
     * Seconds left before another code may be requested; the handler lowers it on each tick and
     * puts it back to ONE_MINITE once it drops below zero.
     */
    private int countdown = ONE_MINITE;//重获验证码倒计时
    String username;
    String password;
    /**
     * Copied from the code field on each register tap, before any validation runs.
     */
    public String validateCode = "";
    Handler valideHanler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {

        tvTitle.setText("注册账号");
        tvTitle.setTextSize(22);
    }

    /**
     * Passing true gives the button the pressed colour and disables it for the countdown; passing
     * false restores white text and enables it again.
     */
    public void setBtnPhoneView(TextView tView, boolean isClick) {
        if (isClick) {
            tView.setTextColor(getResources().getColor(R.color.validateCode_press));
            tView.setEnabled(false);

        } else {
            tView.setTextColor(getResources().getColor(R.color.white));
            tView.setEnabled(true);
        }
    }

    @Click({R.id.iv_left, R.id.iv_show_pwd, R.id.send_validate, R.id.btn_register})
    protected void onclick(View v) {
        switch (v.getId()) {
            case R.id.send_validate:
                // Drops any queued countdown tick before the number is checked and a new code is
                // requested.
                mHandler.removeMessages(11);
                phoneNum = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    CommonUtil.showToastCenter(this, "手机号不能为空!");
                    return;
                } else if (!CommonUtil.checkPhoneNum(phoneNum)) {
                    CommonUtil.showToastCenter(this, "手机号无效!");
                    return;
                } else {
                    //请求验证码
                    getPhoneValidate(phoneNum);
                }
                break;
            case R.id.iv_show_pwd:
                // Compares against the exact combined flag value, so any other input type,
                // including the initial password type, counts as hidden and the tap reveals the
                // text.
                if (et_password.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    //设置为密码可见
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.pass_show);
                } else {
                    //设置为密码不可见
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    iv_show_pwd.setImageResource(R.mipmap.pass_gone);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character; this is skipped when the field is empty.
                String pwd = et_password.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    et_password.setSelection(pwd.length());
                }
                break;

            case R.id.btn_register:
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                validateCode = et_verificationCode.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: empty phone, invalid
                // phone, empty code, empty password (which also focuses that field), then length.
                if (TextUtils.isEmpty(username)) {
                    CommonUtil.showToastCenter(this, "手机号不能为空!");
                    return;
                } else if (!CommonUtil.checkPhoneNum(username)) {
                    CommonUtil.showToastCenter(this, "手机号无效!");
                    return;
                } else if (TextUtils.isEmpty(validateCode)) {
                    CommonUtil.showToastCenter(this, "验证码不能为空!");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    et_password.requestFocus();
                    return;
                } else if (password.length() < 6) {
                    CommonUtil.showToastCenter(this, "密码太短，请输入大于6位");
                } else {
                    register(username, password, validateCode);
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * 处理获取验证码
     * 更新 UI
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    // The count is lowered before it is shown, so starting from 60 the label reads
                    // 59s down to 0s, one step per second. The next tick takes it to -1, which
                    // resets it to 60, restores the label and re-enables the button without
                    // scheduling another tick.
                    countdown--;
                    if (countdown >= 0) {
                        send_validate.setText("剩余" + countdown + "s");
                        mHandler.sendEmptyMessageDelayed(11, 1000);
                    } else {
                        countdown = ONE_MINITE;
                        send_validate.setText("获取验证码");
                        send_validate.setTextColor(getResources().getColor(R.color.white));
                        setBtnPhoneView(send_validate, false);
                        mHandler.removeMessages(11);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 注册
     *
     * @param username
     * @param password
     * @param validateCode 验证码
     */
    private void register(final String username, final String password, String validateCode) {
        //http请求
        OkGo.<String>post("https://service.example/api/smarchkid/v1/users")
                .params("username", username)
                .params("password", password)
                .params("captcha", validateCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed as a UserBean, and only a JSON code of 200 counts as
                        // success; any other code shows the server's message and keeps the user on
                        // this screen.
                        UserBean userBean = new Gson().fromJson(response.body(), UserBean.class);
                        if (userBean.getCode() == 200) {
                            // The returned user data becomes the shared profile that the later
                            // setup screens fill in. The username and password go under the keys
                            // that the birthday screen's skip path reads back to log in.
                            MyApplication.userinfo = userBean.getData();
                            SharedPreferencesUtil.edit().putString("username", username).putString("password",password).apply();

                            // Registration continues at sex selection, and finish takes this
                            // screen off the back stack.
                            SetSexActivity_.intent(RegisterActivity.this).start();
                            finish();
                        } else {
                            ToastUtils.showToast(userBean.getMessage());

                        }
                    }
                });
    }

    /**
     * 获取手机验证码
     */
    private void getPhoneValidate(String phoneNum) {
        //http请求
        OkGo.<String>post("https://service.example/api/smarchkid/v1/sms")
                .params("phone", phoneNum)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResultModel resultModel = new Gson().fromJson(response.body(), ResultModel.class);
                        // Only a parsed JSON code of 200 means the SMS was sent; the button is
                        // then locked and the first tick is sent at once, which starts the
                        // countdown.
                        if (resultModel.getCode() == 200) {
                            //发送成功
                            setBtnPhoneView(send_validate, true);
                            mHandler.sendEmptyMessage(11);
                        } else {
                            ToastUtils.showToast(resultModel.getMessage());

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //////移除handler
        mHandler.removeMessages(11);
        // Cancels outstanding requests tagged with this activity, so their callbacks do not run
        // against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
