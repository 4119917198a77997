/*
 * Lets the user pick a child's height and weight on two scale rulers and saves them, either as the
 * last step of adding a new child or as an edit of the current child. initViews reads the child's
 * details and the mode from the launching intent, seeds both rulers, and keeps mHeight and mWeight
 * in step with ruler movement. onClick then posts those values. The BMI extra selects edit mode,
 * which replaces MyApplication.childinfo; otherwise a new child is created with or without a
 * photo. Every successful save sets Constant.CHILD_INFO_CHANGED so screens that show the child
 * info can refresh.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.ChildBean;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.view.ScaleRulerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_height)
public class AddHeightActivity extends Activity {
    @ViewById(R.id.tv_previousStep)
    protected TextView tv_previousStep;
    @ViewById(R.id.tv_user_height_value)
    protected TextView mHeightValue;
    @ViewById(R.id.tv_save)
    protected TextView tv_save;
    @ViewById(R.id.scaleWheelView_height)
    protected ScaleRulerView mHeightWheelView;

    @ViewById(R.id.tv_user_weight_value)
    protected TextView mWeightValue;
    @ViewById(R.id.scaleWheelView_weight)
    protected ScaleRulerView mWeightWheelView;

    private final String TAG = AddHeightActivity.class.getSimpleName();
    /**
     * These are the defaults used when the intent carries no height or weight. The max and min
     * pairs bound the two rulers.
     */
    private int mHeight = 170;
    private int mMaxHeight = 220;
    private int mMinHeight = 100;
    private int mWeight = 60;
    private int mMaxWeight = 200;
    private int mMinWeight = 25;
    /**
     * These are copied from the intent extras. nickName, childSex, birthday and kidImg are only
     * sent when creating a new child, and bmi holds the mode flag.
     */
    private String nickName;
    private String childSex;
    private String birthday;
    private String height;
    private String weight;
    private String bmi;
    private Intent intent;
    private String kidImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        childSex = intent.getStringExtra("childSex");
        birthday = intent.getStringExtra("birthday");
        kidImg = intent.getStringExtra("kidImg");
        bmi = intent.getStringExtra("BMI");
        height = intent.getStringExtra("height");
        weight = intent.getStringExtra("weight");
        // Edit mode is entered from BMIActivity with the extra BMI set to BMI, and it changes the
        // previous-step label.
        if (bmi != null && bmi.equals("BMI")) {
            tv_previousStep.setText("取消");
        }
        // Height and weight extras arrive as strings such as 170 and must hold plain integers for
        // parseInt. When they are absent, the defaults of 170 and 60 stay.
        if (height != null) {
            mHeight = Integer.parseInt(height);
        }
        if (weight != null) {
            mWeight = Integer.parseInt(weight);
        }
        mHeightValue.setText("" + mHeight);
        mWeightValue.setText("" + mWeight);
        // Arguments are passed as value, max, min, so the height ruler starts at mHeight within
        // the bounds of 100 and 220.
        mHeightWheelView.initViewParam(mHeight, mMaxHeight, mMinHeight);
        mHeightWheelView.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The ruler reports a float that is truncated, not rounded, so 170.9 is shown and
                // saved as 170.
                mHeightValue.setText((int) value + "");
                mHeight = (int) value;
            }
        });
        mWeightWheelView.initViewParam(mWeight, mMaxWeight, mMinWeight);
        mWeightWheelView.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                mWeightValue.setText((int) value + "");
                mWeight = (int) value;
            }
        });
    }

    @Click({R.id.tv_previousStep, R.id.tv_save})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_previousStep:
                finish();
                // The close animation is applied right after finish, so the screen leaves with
                // add_child_close and no enter animation for the screen beneath.
                overridePendingTransition(0, R.anim.add_child_close);
                break;
            case R.id.tv_save:
                // Edit mode posts only height and weight to the current child's id and returns
                // early, so neither create branch below runs.
                if (bmi != null && bmi.equals("BMI")) {
                    OkGo.<String>post("https://m.api.example/api/smarchkid/v1/kids/" + MyApplication.childinfo.getKidId()).tag(this)
                            .params("height", mHeight)
                            .params("weight", mWeight)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    ChildBean childBean = new Gson().fromJson(response.body(), ChildBean.class);
                                    // On code 200 the returned child replaces the shared
                                    // MyApplication.childinfo before the flag is set, so a screen
                                    // refreshing on the flag reads the new values. Any other code
                                    // leaves this screen open with no message.
                                    if (childBean.getCode() == 200) {
                                        MyApplication.childinfo = childBean.getData();
                                        Constant.CHILD_INFO_CHANGED = true;
                                        ToastUtils.showToast("修改成功");
                                        finish();
                                    }
                                }
                            });
                    return;
                }
                // Create mode sends the child as multipart form data. The two branches differ only
                // in the kidImg file part, which is added when a photo path was passed.
                if (kidImg != null)
                    OkGo.<String>post("https://m.api.example/api/smarchkid/v1/kids").tag(this)
                            .params("userId", MyApplication.userinfo.getUserId())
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
                                    ChildBean childBean = new Gson().fromJson(response.body(), ChildBean.class);
                                    if (childBean.getCode() == 200) {
                                        Constant.CHILD_INFO_CHANGED = true;
                                        ToastUtils.showToast("添加成功");
                                        // Result code 300, sent with the original intent, tells
                                        // the launching activity that a child was added.
                                        AddHeightActivity.this.setResult(DialogActivity.RESULT_SAVED, intent);
                                        finish();
                                    }
                                }
                            });
                else {
                    OkGo.<String>post("https://m.api.example/api/smarchkid/v1/kids").tag(this)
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
                                    ChildBean childBean = new Gson().fromJson(response.body(), ChildBean.class);
                                    if (childBean.getCode() == 200) {
                                        Constant.CHILD_INFO_CHANGED = true;
                                        ToastUtils.showToast("添加成功");
                                        AddHeightActivity.this.setResult(DialogActivity.RESULT_SAVED, intent);
                                        finish();
                                    }

                                }
                            });
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling tagged requests keeps late callbacks from calling finish or toasting after
        // the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
