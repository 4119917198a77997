/*
 * Shows the nickname, role and head image of the user held in MyApplication.userinfo, and sends
 * taps on its menu rows to other activities. Views are injected before initView runs; initView
 * fills the texts and opens the default Realm, which onDestroy closes. onResume checks two flags
 * in Constant. One flag only redraws from the cached user. The other fetches the user through
 * OkGo, parses the reply with Gson and redraws. Each flag is cleared once it has been handled.
 * btn_getStatus asks MainActivity for record status, and receiveStatus stores three ids and shows
 * three times.
 */
package child.sennotech.com.child.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.ui.activity.FeedBackActivity_;
import child.sennotech.com.child.ui.activity.MainActivity;
import child.sennotech.com.child.ui.activity.MemberManagerActivity_;
import child.sennotech.com.child.ui.activity.Setting2Activity_;
import child.sennotech.com.child.ui.activity.UserInfoActivity_;
import child.sennotech.com.child.utils.TimeStampUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is the one the subclass inflates when onCreateView supplies no view.
 */
@EFragment(R.layout.fragment_my)
public class MyFragment extends BaseFragment{

    @ViewById(R.id.iv_headImage)
    ImageView iv_headImage;
    @ViewById(R.id.tv_nickName)
    TextView tv_nickName;//昵称
    @ViewById(R.id.tv_role)
    TextView tv_role;//关系
    @ViewById(R.id.btn_getStatus)
    Button btn_getStatus;

    @ViewById(R.id.btn_one)
    Button btn_one;
    @ViewById(R.id.btn_two)
    Button btn_two;

    @ViewById(R.id.btn_three)
    Button btn_three;
    @ViewById(R.id.tv_one)
    TextView tv_one;

    @ViewById(R.id.tv_two)
    TextView tv_two;

    @ViewById(R.id.tv_three)
    TextView tv_three;

    private static final String TAG = "myFragment";
    private Realm mRealm;

    private MainActivity mMainActivity;
    private Context mContext;

    /**
     * Ids from the last receiveStatus call; each stays 0 until the first call.
     */
    int endId0 = 0;
    int endId1 = 0;
    int endId2 = 0;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException when the host is any other activity. onclick and
        // receiveStatus both use mMainActivity.
        mMainActivity = (MainActivity) mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after view injection, so the view fields are usable here; the Realm is opened here, once
     * however often the view is made again, and closed in onDestroy.
     */
    @AfterViews
    protected void initView(){
        initData();
        if (mRealm == null) {
            mRealm=Realm.getDefaultInstance();
        }
    }

    private void initData() {
        // Reads the shared MyApplication.userinfo on every call, so calling this again after that
        // object is replaced redraws the new values.
        tv_nickName.setText(MyApplication.userinfo.getNickname() == null ? "" : MyApplication.userinfo.getNickname());
        tv_role.setText(MyApplication.userinfo.getRole() == null ? "" : MyApplication.userinfo.getRole());
        // With no gender, the image view is left untouched. Any value other than exactly "male",
        // including another letter case, is passed ic_default_woman instead of ic_default_man.
        if (MyApplication.userinfo.getGender() != null) {
            if (MyApplication.userinfo.getGender().equals("male")) {
                ImageLoaderUtil.displayCicleImageNoCache(MyApplication.userinfo.getUserImg(), iv_headImage, R.mipmap.ic_default_man);
            } else {
                ImageLoaderUtil.displayCicleImageNoCache(MyApplication.userinfo.getUserImg(), iv_headImage, R.mipmap.ic_default_woman);
            }
        }
    }

    private void getUserinfo() {

        // The request path ends in the current user's id. Tagging with this fragment lets OkGo
        // cancel it by tag.
        OkGo.<String>get("https://m.api.example/api/smarchkid/v1/users/"+MyApplication.userinfo.getUserId())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        UserBean userBean = gson.fromJson(response.body(), UserBean.class);
                        // Only code 200 replaces the shared user and redraws. Another code leaves
                        // both as they were, and a failed request does nothing because only
                        // onSuccess is overridden.
                        if (userBean.getCode() == 200) {
                            MyApplication.userinfo = userBean.getData();
                            initData();
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        mRealm.close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This flag only asks for a redraw from the cached user; resetting it makes the redraw
        // happen once per change.
        if (Constant.USER_INFO_CHANGED) {
            Log.e(TAG, "调用了");
            initData();
            Constant.USER_INFO_CHANGED = false;

        }
        // This flag asks for a fresh fetch. It is cleared at once, before any reply, so a fetch
        // that fails is not repeated on the next resume.
        if(Constant.USER_INFO_CHANGED2){
            getUserinfo();
            Constant.USER_INFO_CHANGED2 = false;
        }

    }

    private void submitMobilePhoneInfo() {
        Toast.makeText(mContext, "已经上报", Toast.LENGTH_SHORT).show();
    }

    @Click({R.id.ll_userInfo, R.id.ll_memberManage, R.id.ll_setting, R.id.ll_feedback, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_getStatus})
    protected void onclick(View view) {
        // Each screen is started from mMainActivity, the activity this fragment was attached to.
        switch (view.getId()) {
            case R.id.ll_userInfo:// 用户信息
                UserInfoActivity_.intent(mMainActivity).start();
                break;
            case R.id.ll_memberManage://成员管理
                MemberManagerActivity_.intent(mMainActivity).start();
                break;

            case R.id.ll_feedback://意见反馈
                FeedBackActivity_.intent(mMainActivity).start();
                break;
            case R.id.ll_setting://设置
                Setting2Activity_.intent(mMainActivity).start();
                break;
            case R.id.btn_getStatus:
                mMainActivity.getRecordStatus();
                break;

        }
    }



    /**
     * The ids are stored on the calling thread, while the text views are only touched inside
     * runOnUiThread, so callers on any thread can use this. Each time is turned into a string and
     * formatted as yyyy-MM-dd HH:mm:ss by TimeStampUtil. time0 goes to tv_one, time1 to tv_two and
     * time2 to tv_three.
     */
    public void receiveStatus(int time0, int endId0, int time1, int endId1, int time2, int endId2) {
        this.endId0 = endId0;
        this.endId1 = endId1;
        this.endId2 = endId2;
        mMainActivity.runOnUiThread(() -> {
            tv_one.setText(TimeStampUtil.unixTimeStamp2Date(String.valueOf(time0), "yyyy-MM-dd HH:mm:ss"));
            tv_two.setText(TimeStampUtil.unixTimeStamp2Date(String.valueOf(time1), "yyyy-MM-dd HH:mm:ss"));
            tv_three.setText(TimeStampUtil.unixTimeStamp2Date(String.valueOf(time2), "yyyy-MM-dd HH:mm:ss"));
        });

    }
}
