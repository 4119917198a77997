/*
 * Resets a password through a phone number and an SMS code. The send link checks the phone number
 * and posts it to the SMS endpoint. A response code of 200 disables the link and starts a
 * once-per-second countdown driven by message 11 on mHandler, which re-enables the link when it
 * runs out. The submit button checks the phone, the code and a password of at least six
 * characters, then sends them in a PUT. On success the saved credentials are cleared and the login
 * screen opens. Requests are tagged with this activity, and both they and pending countdown ticks
 * are dropped in onDestroy. An app-indexing client is connected in onStart and disconnected in
 * onStop.
 */
package child.sennotech.com.child.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.ResultModel;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.utils.CommonUtil;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActivity {

    private static String phoneNum = "";
    @ViewById(R.id.iv_left)
    ImageView ivLeft;
    @ViewById(R.id.view_left)
    LinearLayout viewLeft;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.et_username)
    protected EditText et_username;
    @ViewById(R.id.et_password)
    protected EditText et_password;
    @ViewById(R.id.send_validate)//获取验证码
            protected TextView send_validate;
    @ViewById(R.id.btn_enter)
    protected Button btn_enter;
    @ViewById(R.id.iv_show_pwd)
    protected ImageView iv_show_pwd;
    @ViewById(R.id.rl_sendValidate)
    protected RelativeLayout rl_sendValidate;
    @ViewById(R.id.et_verificationCode)
    protected EditText et_verificationCode;
    String username;
    String password;
    Handler valideHanler;
    public String validateCode = "";
    /**
     * Length of the countdown in seconds; countdown is reset to this value each time a countdown
     * ends.
     */
    private final int ONE_MINITE = 60;
    private int countdown = ONE_MINITE;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @AfterViews
    protected void initViews() {
        initData();
    }

    private void initData() {
        tvTitle.setText("找回密码");

    }

    @Click({R.id.send_validate, R.id.iv_show_pwd, R.id.btn_enter, R.id.iv_left})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.send_validate:
                // Clears any queued countdown tick before a new request, so a successful response
                // starts at most one tick chain.
                mHandler.removeMessages(11);
                phoneNum = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    CommonUtil.showToastCenter(ForgotPasswordActivity.this, "手机号不能为空!");
                    break;
                }
                if (!CommonUtil.checkPhoneNum(phoneNum)) {
                    CommonUtil.showToastCenter(ForgotPasswordActivity.this, "手机号无效!");
                    break;
                }
                getPhoneValidate(phoneNum);
                break;
            case R.id.iv_show_pwd:
                // Any input type other than the exact visible-password combination, including the
                // hidden password type, switches the field to visible, so the icon toggles between
                // the two states.
                if (et_password.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {//显示密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.pass_show);
                } else {//隐藏密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.pass_gone);
                }
                // Puts the cursor back at the end of the text after the input type changes; an
                // empty field needs no selection.
                String pwd = et_password.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    et_password.setSelection(pwd.length());
                }
                break;
            case R.id.btn_enter:
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                validateCode = et_verificationCode.getText().toString().trim();
                // With an empty phone number none of these checks run and nothing is sent or
                // shown. The length check rejects five characters and accepts six.
                if (!TextUtils.isEmpty(username)) {
                    if (!CommonUtil.checkPhoneNum(username)) {
                        CommonUtil.showToastCenter(ForgotPasswordActivity.this, "手机号无效!");
                        break;
                    } else if (TextUtils.isEmpty(validateCode)) {
                        CommonUtil.showToastCenter(ForgotPasswordActivity.this, "验证码不能为空!");
                        break;
                    } else if (TextUtils.isEmpty(password)) {
                        Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        et_password.requestFocus();
                        break;
                    } else if (password.length() < 6) {
                        CommonUtil.showToastCenter(ForgotPasswordActivity.this, "密码太短，请输入大于6位");
                        break;
                    } else {
                        updatePassword(username, password, validateCode);
                    }
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }


    private void getPhoneValidate(String phoneNum) {
        PostRequest<String> request = OkGo.<String>post("https://api.example/api/v1/sms/password")
                .params("phone", phoneNum);
        request.tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResultModel resultModel = new Gson().fromJson(response.body(), ResultModel.class);
                        // The 200 check reads the code field of the JSON body, not the HTTP
                        // status. Any other code shows the body's message and leaves the link
                        // enabled.
                        if (resultModel.getCode() == 200) {
                            setBtnPhoneView(send_validate, true);
                            mHandler.sendEmptyMessage(11);

                        } else {
                            ToastUtils.showToast(resultModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Created during field initialisation on the main thread, so ticks run on the UI thread and
     * may touch views. Trace: countdown starts at 60, the first tick shows 59s at once, and 0s
     * shows after 59 seconds. The next tick takes it to -1, restores 60 and the original label and
     * colour, and stops the chain.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    countdown--;
                    if (countdown >= 0) {
                        send_validate.setText("剩余" + countdown + "s");
                        mHandler.sendEmptyMessageDelayed(11, 1000);
                    } else {
                        countdown = ONE_MINITE;
                        send_validate.setText("获取验证码");
                        send_validate.setTextColor(getResources().getColor(R.color.validateCode));
                        setBtnPhoneView(send_validate, false);
                        mHandler.removeMessages(11);
                    }
                    break;
            }
        }
    };

    /**
     * True means a countdown is running: pressed colour and disabled, so no second code can be
     * requested until the countdown ends and calls this with false.
     */
    public void setBtnPhoneView(TextView tv, boolean countingDown) {
        if (countingDown) {
            tv.setTextColor(getResources().getColor(R.color.validateCode_press));
            tv.setEnabled(false);
        } else {
            tv.setTextColor(getResources().getColor(R.color.validateCode));
            tv.setEnabled(true);
        }
    }

    private void updatePassword(String username, String password, String validateCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("captcha", validateCode);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The username, captcha and password go out as request parameters of the PUT; the response
        // body is parsed as a UserBean and its code field decides success.
        PutRequest<String> putRequest = OkGo.<String>put("https://api.example/api/v1/users/password")
                .params("username", username)
                .params("captcha", validateCode)
                .params("password", password);
        putRequest.tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        UserBean userBean = new Gson().fromJson(response.body(), UserBean.class);
                        if (userBean.getCode() == 200) {
                            ToastUtils.showToast("密码重置成功");
                            // Saving empty strings makes FlashActivity treat the user as having no
                            // stored credentials, so the next launch goes to the login screen
                            // instead of logging in automatically.
                            SharedPreferencesUtil.edit().putString("username", "").putString("password", "").apply();
                            LoginActivity_.intent(ForgotPasswordActivity.this).start();
                        } else {
                            ToastUtils.showToast(userBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain so no tick touches send_validate after the activity is
        // destroyed.
        mHandler.removeMessages(11);
        // Cancels every OkGo request tagged with this activity, so their callbacks do not run
        // against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Builds the view action shared by onStart and onStop; both must pass an equivalent action so
     * the start and end calls match.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ForgotPassword Page")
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
        // The client is connected before starting the indexing action, and onStop ends the action
        // before disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
