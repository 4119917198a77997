package child.sennotech.com.child.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.UserBean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 个人信息: shows the user's avatar, nickname, role, gender and birthday. Nickname and role are
 * edited in EditTextActivity, which changes MyApplication.userinfo; a changed value is then saved
 * to the server.
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    static final int EDIT_NICKNAME = 1;
    static final int EDIT_ROLE = 2;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.iv_headImage)
    protected ImageView iv_headImage;
    @ViewById(R.id.tv_nickName)
    protected TextView tv_nickName;
    @ViewById(R.id.tv_role)
    protected TextView tv_role;
    @ViewById(R.id.tv_gender)
    protected TextView tv_gender;
    @ViewById(R.id.tv_birthday)
    protected TextView tv_birthday;

    /** The value shown before the edit screen opened, to tell whether it was changed. */
    private String before;

    @AfterViews
    protected void initViews() {
        tvTitle.setText("个人信息");
        show();
    }

    private void show() {
        UserBean.DataBean user = MyApplication.userinfo;
        tv_nickName.setText(user.getNickname() == null ? "" : user.getNickname());
        tv_role.setText(user.getRole() == null ? "" : user.getRole());
        tv_gender.setText(genderText(user.getGender()));
        tv_birthday.setText(user.getBirthday() == null ? "" : user.getBirthday());
        ImageLoaderUtil.displayCicleImageNoCache(user.getUserImg(), iv_headImage,
                "male".equals(user.getGender()) ? R.mipmap.ic_default_man : R.mipmap.ic_default_woman);
    }

    static String genderText(String gender) {
        return "male".equals(gender) ? "男" : "female".equals(gender) ? "女" : "";
    }

    @Click({R.id.iv_left, R.id.ll_nickName, R.id.ll_role})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_nickName:
                before = MyApplication.userinfo.getNickname();
                EditTextActivity_.intent(this).extra("title", "昵称").startForResult(EDIT_NICKNAME);
                break;
            case R.id.ll_role:
                before = MyApplication.userinfo.getRole();
                EditTextActivity_.intent(this).extra("title", "角色").startForResult(EDIT_ROLE);
                break;
        }
    }

    @OnActivityResult(EDIT_NICKNAME)
    protected void onNicknameEdited() {
        save("nickName", MyApplication.userinfo.getNickname());
    }

    @OnActivityResult(EDIT_ROLE)
    protected void onRoleEdited() {
        save("role", MyApplication.userinfo.getRole());
    }

    /**
     * Shows the edited profile and sends the field to the server when it was changed. The request
     * is not cancelled when the screen closes, so leaving at once still saves.
     */
    private void save(String field, String value) {
        show();
        if (value == null || value.equals(before)) {
            return;
        }
        OkGo.<String>post("https://m.kidapi.example/api/smarchkid/v1/users/message")
                .tag(this)
                .params("userId", MyApplication.userinfo.getUserId())
                .params(field, value)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        toast(response.code() == 200 ? "修改成功" : "修改失败");
                    }
                });
    }
}
