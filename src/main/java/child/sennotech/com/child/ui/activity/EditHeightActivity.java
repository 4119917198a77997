/*
 * Lets the user set a child's height and weight on two ruler widgets, then posts the whole child
 * record to the server. initViews reads the child's id, nickname, sex, birthday, image path and
 * starting height and weight from the launching intent. It seeds both rulers, whose listeners keep
 * mHeight and mWeight and their labels in step. The save click sends a multipart POST and attaches
 * the image file only when an image path was passed. On HTTP 200 it sets
 * Constant.CHILD_INFO_CHANGED, returns DialogActivity.RESULT_SAVED and closes. Requests are tagged
 * with this activity so onDestroy can cancel any still pending.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.view.ScaleRulerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 编辑身高
 */
@EActivity(R.layout.activity_add_height)
public class EditHeightActivity extends Activity {
    private final String TAG = EditHeightActivity.class.getSimpleName();

    @ViewById(R.id.scaleWheelView_height)
    protected ScaleRulerView mHeightWheelView;

    @ViewById(R.id.tv_user_height_value)
    protected TextView mHeightValue;
    @ViewById(R.id.scaleWheelView_weight)
    protected ScaleRulerView mWeightWheelView;
    @ViewById(R.id.tv_user_weight_value)
    protected TextView mWeightValue;

    @ViewById(R.id.tv_previousStep)
    protected TextView tv_previousStep;
    @ViewById(R.id.tv_save)
    protected TextView tv_save;

    /**
     * Starting height, used when no "height" extra arrives; the ruler listener overwrites it, and
     * this int is what save sends. The ruler range is 100 to 220.
     */
    private int mHeight = 170; // 默认身高
    private int mMaxHeight = 220; // 身高选择的上限值
    private int mMinHeight = 100; // 身高选择的下限值

    /**
     * Starting weight, replaced the same way as mHeight; the ruler range is 25 to 200.
     */
    private int mWeight = 60; // 默认体重
    private int mMaxWeight = 200; // 体重的上限值
    private int mMinWeight = 25; // 体重的下限值

    /**
     * Filled from intent extras in initViews; kidId is appended to the request path and the other
     * strings are sent unchanged as form fields.
     */
    private String kidId;
    private Intent intent;
    private String nickName;
    private String childSex;
    private String birthday;
    private String kidImg;
    /**
     * Only used to seed mHeight and mWeight; save sends the ints, not these strings.
     */
    private String height;
    private String weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        //初始化intent
        intent = getIntent();
        kidId = intent.getStringExtra("kidId");
        nickName = intent.getStringExtra("nickName");
        childSex = intent.getStringExtra("childSex");
        birthday = intent.getStringExtra("birthday");
        kidImg = intent.getStringExtra("kidImg");
        height = intent.getStringExtra("height");
        weight = intent.getStringExtra("weight");
        // Runs before the extras are parsed, so it prints the defaults: with a "height" extra of
        // "120" it still logs height=170.
        Log.e("TAG", "nickname=" + nickName + ",birth=" + birthday + ",gender=" + childSex + ",height=" + mHeight + ",weight=" + mWeight);
        if (height != null) {
            // parseInt needs a plain integer string, so "132" gives 132, while "132.5" throws
            // NumberFormatException.
            mHeight = Integer.parseInt(height);
        }
        if (weight != null) {
            mWeight = Integer.parseInt(weight);
        }

        // Labels are set before the listeners exist, so they show the starting values even if a
        // ruler is never moved.
        mHeightValue.setText(mHeight + "");
        mWeightValue.setText(mWeight + "");

        // 初始化身高滑动条
        mHeightWheelView.initViewParam(mHeight, mMaxHeight, mMinHeight);
        // The cast drops any fraction toward zero, so a ruler value of 171.8 is shown and stored
        // as 171.
        mHeightWheelView.setValueChangeListener(value -> {
            this.mHeightValue.setText((int) value + "");
            mHeight = (int) value;
        });


        // 初始化体重的滑动条
        mWeightWheelView.initViewParam(mWeight, mMaxWeight, mMinWeight);
        mWeightWheelView.setValueChangeListener(value -> {
            this.mWeightValue.setText((int) value + "");
            mWeight = (int) value;
        });


    }

    /**
     * Going back finishes without setResult, so the caller gets RESULT_CANCELED.
     */
    @Click({R.id.tv_previousStep, R.id.tv_save})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_previousStep:
                finish();
                // Called after finish so the close animation applies; 0 means the activity being
                // revealed gets no enter animation.
                overridePendingTransition(0, R.anim.add_child_close);
                break;
            case R.id.tv_save:
                Log.e("TAG", "nickname=" + nickName + ",birth=" + birthday + ",gender=" + childSex + ",height=" + mHeight + ",weight=" + mWeight);
                // With an image path the request carries the file part and no userId. Without one
                // it carries userId from MyApplication.userinfo instead. Both send the same six
                // text fields to the same path.
                if (kidImg != null) {
                    Log.e("TAG", "kid!=null");
                    OkGo.<String>post("https://m.kidcare.example/api/smarchkid/v1/kids/" + kidId)
                            .tag(this)
                            .params("nickname", nickName)
                            .params("birth", birthday)
                            .params("gender", childSex)
                            .params("height", mHeight)
                            .params("weight", mWeight)
                            .params("kidImg", new File(kidImg))
                            .isMultipart(true)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // Only code 200 counts as success; any other code leaves the
                                    // screen open with no message.
                                    if (response.code() == 200) {
                                        //标志上传了数据
                                        Constant.CHILD_INFO_CHANGED = true;
                                        ToastUtils.showToast("修改成功");
                                        // The result data is the launching intent, so its extras
                                        // still hold the starting height and weight strings.
                                        setResult(DialogActivity.RESULT_SAVED, intent);
                                        finish();
                                    }
                                }
                            });
                } else {
                    Log.e("TAG", "kid=null");
                    OkGo.<String>post("https://m.kidcare.example/api/smarchkid/v1/kids/" + kidId)
                            .tag(this)
                            .params("userId", MyApplication.userinfo.getUserId())
                            .params("nickname", nickName)
                            .params("birth", birthday)
                            .params("gender", childSex)
                            .params("height", mHeight)
                            .params("weight", mWeight)
                            .isMultipart(true)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    if (response.code() == 200) {
                                        //标志上传了数据
                                        Constant.CHILD_INFO_CHANGED = true;
                                        ToastUtils.showToast("修改成功");
                                        setResult(DialogActivity.RESULT_SAVED, intent);
                                        finish();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    // 在onDestroy 方法中 停止请求
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback calls setResult or
        // finish after the activity is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
