package child.sennotech.com.child.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.OtherMember;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 成员信息: shows the family member given under Constant.OTHER_MEMBER_DATA. Nickname and role are
 * edited in EditTextOtherinfoActivity, which changes MyApplication.otherMember; a changed value is
 * then saved to the server and the member list reloads.
 */
@EActivity(R.layout.activity_user_info)
public class OtherUserInfoActivity extends BaseActivity {

    @Extra(Constant.OTHER_MEMBER_DATA)
    protected OtherMember member;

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
    @ViewById(R.id.ll_birthday)
    protected View ll_birthday;

    /** The value shown before the edit screen opened, to tell whether it was changed. */
    private String before;

    @AfterViews
    protected void initViews() {
        MyApplication.otherMember = member;
        tvTitle.setText("成员信息");
        ll_birthday.setVisibility(View.GONE);
        show();
    }

    private void show() {
        tv_nickName.setText(member.getNickname() == null ? "" : member.getNickname());
        tv_role.setText(member.getRole() == null ? "" : member.getRole());
        tv_gender.setText(UserInfoActivity.genderText(member.getGender()));
        ImageLoaderUtil.displayCicleImage(member.getUserImg(), iv_headImage,
                "male".equals(member.getGender()) ? R.mipmap.ic_default_man : R.mipmap.ic_default_woman);
    }

    @Click({R.id.iv_left, R.id.ll_nickName, R.id.ll_role})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_nickName:
                before = member.getNickname();
                EditTextOtherinfoActivity_.intent(this).extra("title", "昵称").startForResult(UserInfoActivity.EDIT_NICKNAME);
                break;
            case R.id.ll_role:
                before = member.getRole();
                EditTextOtherinfoActivity_.intent(this).extra("title", "角色").startForResult(UserInfoActivity.EDIT_ROLE);
                break;
        }
    }

    @OnActivityResult(UserInfoActivity.EDIT_NICKNAME)
    protected void onNicknameEdited() {
        save("nickName", member.getNickname());
    }

    @OnActivityResult(UserInfoActivity.EDIT_ROLE)
    protected void onRoleEdited() {
        save("role", member.getRole());
    }

    /**
     * Shows the edited member and sends the field to the server when it was changed. The request
     * is not cancelled when the screen closes, so leaving at once still saves.
     */
    private void save(String field, String value) {
        show();
        if (value == null || value.equals(before)) {
            return;
        }
        OkGo.<String>post("https://m.kidapi.example/api/smarchkid/v1/users/message")
                .tag(this)
                .params("userId", member.getUserId())
                .params(field, value)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            toast("修改成功");
                            // The member list reloads once the server has the change.
                            Constant.OTHER_MEMBER_INFO_CHANGED = true;
                        } else {
                            toast("修改失败");
                        }
                    }
                });
    }
}
