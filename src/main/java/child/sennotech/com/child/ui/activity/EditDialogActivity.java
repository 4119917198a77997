package child.sennotech.com.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.Child;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 编辑宝宝: the add-child form filled from the Child given under Constant.CHILD_DATA; then
 * EditHeightActivity saves it with height and weight. Its result 300 (saved) closes this screen too.
 */
@EActivity(R.layout.activity_dialog)
public class EditDialogActivity extends BaseActivity {

    @Extra(Constant.CHILD_DATA)
    protected Child child;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.iv_child_head)
    protected ImageView iv_child_head;
    @ViewById(R.id.et_nickName)
    protected EditText et_nickName;
    @ViewById(R.id.rg_sex)
    protected RadioGroup rg_sex;
    @ViewById(R.id.tv_birthday)
    protected TextView tv_birthday;

    /** A newly chosen photo, copied to a file; null keeps the child's photo. */
    private String kidImg;

    @AfterViews
    protected void initViews() {
        tvTitle.setText("编辑宝宝");
        et_nickName.setText(child.getNickname());
        if ("male".equals(child.getGender())) {
            rg_sex.check(R.id.rb_boy);
        } else if ("female".equals(child.getGender())) {
            rg_sex.check(R.id.rb_girl);
        }
        // The birthday is kept in milliseconds; 0 means none.
        if (child.getBirthday() != 0) {
            tv_birthday.setText(new SimpleDateFormat(DialogActivity.DATE_FORMAT, Locale.US).format(new Date(child.getBirthday())));
        }
        DialogActivity.showHead(iv_child_head, child.getKidImg(), rg_sex);
        rg_sex.setOnCheckedChangeListener((group, checkedId) ->
                DialogActivity.showHead(iv_child_head, kidImg != null ? kidImg : child.getKidImg(), rg_sex));
    }

    @Click({R.id.iv_left, R.id.iv_child_head, R.id.tv_birthday, R.id.tv_nextStep})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_child_head:
                DialogActivity.pickPhoto(this);
                break;
            case R.id.tv_birthday:
                DialogActivity.pickBirthday(this, tv_birthday);
                break;
            case R.id.tv_nextStep:
                String nickName = et_nickName.getText().toString().trim();
                if (DialogActivity.checkForm(this, nickName, rg_sex, tv_birthday)) {
                    EditHeightActivity_.intent(this)
                            .extra("kidId", String.valueOf(child.getKidId()))
                            .extra("nickName", nickName)
                            .extra("childSex", DialogActivity.sex(rg_sex))
                            .extra("birthday", tv_birthday.getText().toString())
                            .extra("kidImg", kidImg)
                            .extra("height", String.valueOf(child.getHeight()))
                            .extra("weight", String.valueOf(child.getWeight()))
                            .startForResult(DialogActivity.REQUEST_HEIGHT);
                }
                break;
        }
    }

    @OnActivityResult(DialogActivity.REQUEST_PHOTO)
    protected void onPhotoPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            kidImg = DialogActivity.copyPhoto(this, data.getData());
            DialogActivity.showHead(iv_child_head, kidImg != null ? kidImg : child.getKidImg(), rg_sex);
        }
    }

    @OnActivityResult(DialogActivity.REQUEST_HEIGHT)
    protected void onHeightSaved(int resultCode) {
        if (resultCode == DialogActivity.RESULT_SAVED) {
            finish();
        }
    }
}
