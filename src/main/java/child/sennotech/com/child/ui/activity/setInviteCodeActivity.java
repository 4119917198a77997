/*
 * Invite-code step of sign-up, where every exit except the back arrow leads to the main screen.
 * The back arrow returns to login, while the header skip, the in-page skip and complete each start
 * MainActivity_ and finish this page.
 */
package child.sennotech.com.child.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_invite_code)
public class setInviteCodeActivity extends BaseActivity {

    @ViewById(R.id.et_inviteCode)
    protected EditText et_inviteCode;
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
        initData();
    }

    /**
     * Shows both header slots: the left one for the back arrow and the right one relabelled as
     * skip.
     */
    private void initData() {
        viewLeft.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
    }

    @Click({R.id.iv_left, R.id.tv_right, R.id.tv_skip, R.id.tv_complete})
    protected void click(View view) {
        switch (view.getId()) {

            case R.id.iv_left:
                // Finishing after starting login takes this page off the back stack, so Back from
                // login does not return here.
                LoginActivity_.intent(setInviteCodeActivity.this).start();
                finish();
                break;
            case R.id.tv_right:
                // The header skip and the in-page skip behave identically.
                MainActivity_.intent(setInviteCodeActivity.this).start();
                finish();
                break;
            case R.id.tv_skip:
                MainActivity_.intent(setInviteCodeActivity.this).start();
                finish();
                break;
            case R.id.tv_complete:
                String inviteCode = et_inviteCode.getText().toString().trim();
                MainActivity_.intent(setInviteCodeActivity.this).start();
                finish();
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
