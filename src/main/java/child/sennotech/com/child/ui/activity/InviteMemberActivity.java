package child.sennotech.com.child.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.CodeBean;
import child.sennotech.com.child.utils.CommonUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 邀请成员: sends the invitee's phone to the family's invite endpoint (INVITE_MEMBER + familyId);
 * the invitee is then asked to accept on the member management screen.
 */
@EActivity(R.layout.activity_invite_member)
public class InviteMemberActivity extends BaseActivity {

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.et_phone)
    protected EditText et_phone;

    @AfterViews
    protected void initViews() {
        tvTitle.setText("邀请成员");
    }

    @Click({R.id.iv_left, R.id.tv_invite})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_invite:
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtil.showToastCenter(this, "手机号不能为空!");
                    break;
                } else if (!CommonUtil.checkPhoneNum(phone)) {
                    CommonUtil.showToastCenter(this, "手机号无效!");
                    break;
                }
                OkGo.<String>post(Constant.INVITE_MEMBER + MyApplication.userinfo.getFamilyId())
                        .tag(this)
                        .params("phone", phone)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                CodeBean codeBean = new Gson().fromJson(response.body(), CodeBean.class);
                                if (codeBean.getCode() == 200) {
                                    toast("邀请已发送");
                                    finish();
                                } else {
                                    toast("" + codeBean.getMessage());
                                }
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
