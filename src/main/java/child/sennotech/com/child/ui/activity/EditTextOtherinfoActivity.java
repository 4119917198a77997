/*
 * Edits the nickname or role, whichever the "title" extra names, of the shared
 * MyApplication.otherMember object. initViews prefills the field from that object and attaches a
 * watcher for the remaining-character label and the clear button. Confirm trims the input, rejects
 * empty text, writes the value into otherMember, sets Constant.OTHER_MEMBER_INFO_CHANGED and
 * closes. Nothing is sent to a server; the edit lives only on the shared object and flag.
 */
package child.sennotech.com.child.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_edit_text)
public class EditTextOtherinfoActivity extends BaseActivity {
    private final String TAG = EditTextOtherinfoActivity.class.getSimpleName();

    private String title;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;

    @ViewById(R.id.et_content)
    protected EditText et_content;
    @ViewById(R.id.clean_content)
    protected ImageView clean_content;
    @ViewById(R.id.tv_show)
    protected TextView tv_show;


    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_right)
    protected TextView tv_right;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.view_right)
    protected LinearLayout view_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        // 初始化修改顶部状态栏为白色
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        // 设置上面状态栏 左右布局均可见
        viewLeft.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        // 获取传值过来的 标题值
        Intent intent = getIntent();
        // title must be non-null, since equals is called on it. Any value other than the two keys
        // leaves the field blank, and confirm then only sets the flag.
        title = intent.getStringExtra("title");
        // 修改顶部标题
        tvTitle.setText("修改" + title);
        tv_right.setText("确定");

        // A null nickname or role on otherMember is shown as an empty field.
        if (title.equals("昵称")) {
            // 设置或恢复 昵称
            et_content.setText(MyApplication.otherMember.getNickname() == null ? "" : MyApplication.otherMember.getNickname());
        } else if (title.equals("角色")) {
            et_content.setText(MyApplication.otherMember.getRole() == null ? "" : MyApplication.otherMember.getRole());
        }

        // 让输入框获得焦点
        et_content.requestFocus();


        // 查看当前字数并进行实时更新
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows 20 minus the length, so 5 characters gives 15 and 25 gives -5;
                // the input is not capped here. The prefill happens before this watcher exists, so
                // it does not update the label.
                tv_show.setText("还可以输入" + (20 - s.length()) + "个字");
                // The clear button appears when text goes from empty to non-empty and hides when
                // the text is emptied again.
                if (!TextUtils.isEmpty(s) && clean_content.getVisibility() == View.GONE) {
                    clean_content.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clean_content.setVisibility(View.GONE);
                }
            }
        });


    }


    /**
     * 处理点击事件
     */
    @Click({R.id.clean_content, R.id.iv_left, R.id.view_right, R.id.tv_right})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.clean_content:
                // Setting empty text runs the watcher, which hides the clear button and shows 20.
                et_content.setText("");
                break;

            case R.id.iv_left:
                finish(); // 取消按钮 直接关闭
                break;
            // Either the confirm text or its container triggers saving.
            case R.id.tv_right:
            case R.id.view_right:
                // 确认修改按钮
                String name = et_content.getText().toString().trim();
                // Trimming means spaces alone are rejected as empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast("输入不能为空");

                } else {
                    // 判断是 修改昵称 还是 修改角色
                    if (title.equals("昵称")) {
                        MyApplication.otherMember.setNickname(name);
                    } else if (title.equals("角色")) {
                        MyApplication.otherMember.setRole(name);
                    }

                    // Raised for any non-empty input, even when title matched neither key.
                    Constant.OTHER_MEMBER_INFO_CHANGED = true;
                    et_content.setText("");

                    // 将修改后的数据 返回给用户信息界面
                    finish();
                }


                break;
            default:
                break;
        }
    }


}
