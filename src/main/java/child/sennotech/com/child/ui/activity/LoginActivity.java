/*
 * Logs a user in with a phone number and password and pre-fills both fields from
 * SharedPreferencesUtil. A valid form is posted to the token endpoint. The user id is read from
 * the middle, base64url-encoded part of the returned token and used to fetch the user record. Only
 * when that fetch reports code 200 are the user data stored in MyApplication, the credentials
 * saved, the logged-in flags set and the main screen opened. The back key must be pressed twice
 * within one second to exit.
 */
package child.sennotech.com.child.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.LoginBean;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.utils.CommonUtil;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private final String TAG = LoginActivity.class.getSimpleName();
    @ViewById(R.id.ic_logo)
    protected ImageView ic_logo;
    @ViewById(R.id.iv_show_pwd)
    protected ImageView iv_show_pwd;
    @ViewById(R.id.et_username)
    protected EditText et_username;
    @ViewById(R.id.et_password)
    protected EditText et_password;
    @ViewById(R.id.btn_login)
    protected Button btn_login;
    /**
     * Starts at 0, so the first back press always shows the hint, since now minus 0 is far above
     * 1000 ms.
     */
    private long mLatestBackTimestamp = 0;
    /**
     * Set from the token's id claim in startLogin and read by getUserInfo to build the user path,
     * so it must be assigned before getUserInfo runs.
     */
    String userId = null;
    /**
     * Kept in fields so getUserInfo can save the exact values that were used to log in.
     */
    private String currentUsername;
    private String currentPassword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        initData();
    }

    private void initData() {
        String username = SharedPreferencesUtil.getString("username");
        String password = SharedPreferencesUtil.getString("password");
        if (!TextUtils.isEmpty(username)) {
            et_username.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            et_password.setText(password);
        }
    }

    /**
     * Register and forgot-password open new screens without finishing this one, so returning from
     * them lands back here.
     */
    @Click({R.id.iv_show_pwd, R.id.btn_login, R.id.tv_register, R.id.tv_forgetPassword, R.id.ic_logo})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_show_pwd:
                if (et_password.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {//显示密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.pass_show);
                } else {//隐藏密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.pass_gone);
                }
                String pwd = et_password.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    et_password.setSelection(pwd.length());
                }
                break;
            case R.id.btn_login:
                //连接服务器登录
                startLogin();
                break;
            case R.id.tv_register:
                RegisterActivity_.intent(LoginActivity.this).start();
                break;
            case R.id.tv_forgetPassword:
                ForgotPasswordActivity_.intent(LoginActivity.this).start();
                break;
            case R.id.ic_logo:
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.click_imagescan);
                ic_logo.startAnimation(animation);
                break;
            default:
                break;
        }
    }


    private void startLogin() {
        currentUsername = et_username.getText().toString().trim();
        currentPassword = et_password.getText().toString().trim();

        // Check prompt user to enter user name
        if (TextUtils.isEmpty(currentUsername)) {
            CommonUtil.showToastCenter(LoginActivity.this, "手机号不能为空!");
        } else if (!CommonUtil.checkPhoneNum(currentUsername)) {
            CommonUtil.showToastCenter(LoginActivity.this, "手机号无效!");
        } else if (TextUtils.isEmpty(currentPassword)) {
            CommonUtil.showToastCenter(LoginActivity.this, "密码不能为空!");
        } else if (currentPassword.length() < 6) {
            CommonUtil.showToastCenter(LoginActivity.this, "密码不符合长度");
        } else {
            //登录逻辑
            PostRequest<String> request = OkGo.<String>post("https://api.example/api/v1/token")
                    .params("username", currentUsername)
                    .params("password", currentPassword);
            request.tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LoginBean loginBean = new Gson().fromJson(response.body(), LoginBean.class);
                            // The 200 check reads the body's code field; other codes show the
                            // server message and stay on this screen.
                            if (loginBean.getCode() == 200) {
                                String token = loginBean.getData().getToken();
                                // Takes the text between the first and last dots of a
                                // dot-separated token. For example "aaa.bbb.ccc" yields "bbb",
                                // which is then base64url-decoded into the JSON claims.
                                String payload = token.substring(token.indexOf(".") + 1, token.lastIndexOf("."));
                                Log.e("TAG","登录成功  "+payload);
                                String payloadJson = new String(Base64.decode(payload.getBytes(), Base64.URL_SAFE));
                                try {
                                    JSONObject claims = new JSONObject(payloadJson);
                                    // A missing id claim or undecodable JSON throws JSONException,
                                    // which is only printed, so the user stays on this screen with
                                    // no message.
                                    userId = claims.getString("id");
                                    getUserInfo();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(loginBean.getMessage());
                            }

                        }
                    });
        }
    }

    private void getUserInfo() {
        Log.e(TAG, "url  =https://api.example/api/v1/users/" + userId);
        GetRequest<String> getInfoRequest = OkGo.<String>get("https://api.example/api/v1/users/" + userId);
        getInfoRequest.tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, response.code()+"");
                        UserBean userBean = new Gson().fromJson(response.body(), UserBean.class);
                        if (userBean.getCode() == 200) {
                            //将用户信息保存
                            MyApplication.userinfo = userBean.getData();
                            Log.e(TAG, "familyId =" + MyApplication.userinfo.getFamilyId());
                            // Credentials are saved only after the user record loads, so a failed
                            // fetch leaves the previously stored values in place.
                            SharedPreferencesUtil.edit().putString("username", currentUsername)
                                    .putString("password", currentPassword).apply();
                            // The flags are set before the main screen starts, so any code reading
                            // them there already sees the logged-in state.
                            MyApplication.isLogined = true;
                            Constant.USER_INFO_CHANGED=true;
                            MainActivity_.intent(LoginActivity.this).start();
                            finish();
                        } else {
                            ToastUtils.showToast(userBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onBackPressed() {
        /* 退出 */
        long now = System.currentTimeMillis();
        // A press more than 1000 ms after the last recorded one resets the timer and shows the
        // hint. For example, presses at t and t+800 ms call exitApp, while a press at t+1500 ms
        // shows the hint again.
        if ((now - mLatestBackTimestamp) > 1000) { //距上次按返回超过1秒
            mLatestBackTimestamp = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            exitApp();
        }
    }
}
