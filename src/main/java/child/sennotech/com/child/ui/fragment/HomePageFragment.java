/*
 * Builds the home screen: a child summary card, a panel of twelve posture and gait symptom
 * markers, and a list of tip articles. When the views are injected, initData binds HomeTipsAdapter
 * to homeTipsBeanList and getArticle fills it. The host calls setChildData with a Child, which
 * fills the card and runs initRefresh; pull-to-refresh also runs initRefresh. initRefresh hides
 * every marker, requests recent risk details to turn on the marker matching each returned
 * description, and reloads the articles. The risk request is keyed by MyApplication.childinfo's
 * kid id, and every request is tagged so onDestroy can cancel it.
 */
package child.sennotech.com.child.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.HomeTipsAdapter;
import child.sennotech.com.child.model.BodyRiskBean;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.HomeTipsBean;
import child.sennotech.com.child.ui.activity.BMIActivity_;
import child.sennotech.com.child.ui.activity.CorrectListActivity_;
import child.sennotech.com.child.ui.activity.DynamicTrendActivity_;
import child.sennotech.com.child.ui.activity.MainActivity;
import child.sennotech.com.child.utils.TimeStampUtil;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.widget.MyListview;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_homepage)
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = HomePageFragment.class.getSimpleName();

    @ViewById(R.id.lv_listview)
    protected MyListview mListView;

    @ViewById(R.id.tv_schemeName)
    protected TextView tv_schemeName;

    @ViewById(R.id.tv_joinNum2)
    protected TextView tv_joinNum2;

    @ViewById(R.id.tv_child_age)
    protected TextView tv_child_age;

    @ViewById(R.id.tv_child_height)
    protected TextView tv_child_height;

    @ViewById(R.id.tv_child_weight)
    protected TextView tv_child_weight;

    @ViewById(R.id.iv_child_sex)
    protected ImageView iv_child_sex;

    @ViewById(R.id.rl_schemeBackground)
    protected RelativeLayout rl_schemeBackground;

    @ViewById(R.id.swipeRefreshLayout)
    protected SwipeRefreshAndMoreLoadLayout mRefreshLayout;

    /**
     * Each symptom panel stands for one or two risk descriptions matched in getBodyRiskData.
     * hideSymptom resets all twelve, and the response callback shows the ones that match.
     */
    @ViewById(R.id.ll_symptom1)
    protected LinearLayout ll_symptom1;
    @ViewById(R.id.ll_symptom2)
    protected LinearLayout ll_symptom2;
    @ViewById(R.id.ll_symptom3)
    protected LinearLayout ll_symptom3;
    @ViewById(R.id.ll_symptom4)
    protected LinearLayout ll_symptom4;
    @ViewById(R.id.ll_symptom5)
    protected LinearLayout ll_symptom5;
    @ViewById(R.id.ll_symptom6)
    protected LinearLayout ll_symptom6;
    @ViewById(R.id.ll_symptom7)
    protected LinearLayout ll_symptom7;
    @ViewById(R.id.ll_symptom8)
    protected LinearLayout ll_symptom8;
    @ViewById(R.id.ll_symptom9)
    protected LinearLayout ll_symptom9;
    @ViewById(R.id.ll_symptom10)
    protected LinearLayout ll_symptom10;
    @ViewById(R.id.ll_symptom11)
    protected LinearLayout ll_symptom11;
    @ViewById(R.id.ll_symptom12)
    protected LinearLayout ll_symptom12;

    private Context mContext;
    private MainActivity mMainActivity;

    /**
     * Only setChildData sets this field; onClick reads its kid id for the scheme screen.
     */
    private Child childData;

    private HomeTipsAdapter homeTipsAdapter;
    /**
     * This is the backing list of homeTipsAdapter. getArticle replaces its contents in place so
     * the adapter sees the change.
     */
    private List<HomeTipsBean.DataBean> homeTipsBeanList = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host must be a MainActivity, which serves as the context for the adapter, for Glide
        // and for the activities started from onClick.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initView() {
        // Only the articles load here. The risk markers stay as laid out until setChildData or a
        // pull-to-refresh runs initRefresh.
        initData();
        getArticle();
    }

    private void initData() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.smoothScrollToPosition(0, 0);
        mListView.smoothScrollToPosition(0, 0);
        homeTipsAdapter = new HomeTipsAdapter(mMainActivity, homeTipsBeanList);
        mListView.setAdapter(homeTipsAdapter);
    }

    private void getBodyRiskData() {
        // Markers are hidden before the request so that markers from an earlier child or load do
        // not linger; if the request fails, they all stay hidden.
        hideSymptom();
        OkGo.<String>get("https://m.childapi.example/api/kid/v1/riskDetails/recent/" + MyApplication.childinfo.getKidId()).tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both the HTTP status and the code field in the parsed body must be 200
                        // before any marker is shown.
                        if (response.code() == 200) {
                            BodyRiskBean bodyRiskBean = new Gson().fromJson(response.body(), BodyRiskBean.class);
                            if (bodyRiskBean.getCode() == 200) {
                                List<BodyRiskBean.DataBean> data = bodyRiskBean.getData();
                                // This loop only turns markers on, never off, so several
                                // descriptions show several markers; for example, a response with
                                // 圆肩 and 膝过伸 shows ll_symptom3 and ll_symptom8.
                                for (BodyRiskBean.DataBean riskData : data) {
                                    String riskDataDescription = riskData.getDescription();

                                    if (riskDataDescription.equals("头部前倾")) {
                                        ll_symptom1.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("头部侧倾")) {
                                        ll_symptom2.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("圆肩")) {
                                        ll_symptom3.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("高低肩")) {
                                        ll_symptom4.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("脊柱侧弯")) {
                                        ll_symptom5.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("骨盆侧倾")) {
                                        ll_symptom6.setVisibility(View.VISIBLE);
                                    }
                                    // Two descriptions share one marker here, as with the pair
                                    // that drives ll_symptom9 below.
                                    if (riskDataDescription.equals("O型腿") ||
                                            riskDataDescription.equals("X型腿")) {
                                        ll_symptom7.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("膝过伸")) {
                                        ll_symptom8.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("内八字") ||
                                            riskDataDescription.equals("外八字")) {

                                        ll_symptom9.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("跳跃步")) {
                                        ll_symptom10.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("足外翻")) {
                                        ll_symptom11.setVisibility(View.VISIBLE);
                                    }
                                    if (riskDataDescription.equals("拍地步")) {
                                        ll_symptom12.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void hideSymptom() {
        // INVISIBLE keeps each marker's space in the layout, so the panel's shape does not shift
        // as markers come and go.
        ll_symptom1.setVisibility(View.INVISIBLE);
        ll_symptom2.setVisibility(View.INVISIBLE);
        ll_symptom3.setVisibility(View.INVISIBLE);
        ll_symptom4.setVisibility(View.INVISIBLE);
        ll_symptom5.setVisibility(View.INVISIBLE);
        ll_symptom6.setVisibility(View.INVISIBLE);
        ll_symptom7.setVisibility(View.INVISIBLE);
        ll_symptom8.setVisibility(View.INVISIBLE);
        ll_symptom9.setVisibility(View.INVISIBLE);
        ll_symptom10.setVisibility(View.INVISIBLE);
        ll_symptom11.setVisibility(View.INVISIBLE);
        ll_symptom12.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // Runs the same reload as setChildData, without updating the summary card.
        initRefresh();
    }


    /**
     * The risk data and the articles are loaded by two separate requests. Only the article
     * response, or its failure, clears the refresh spinner.
     */
    private void initRefresh() {
        getBodyRiskData();
        getArticle();
    }

    private void getArticle() {
        OkGo.<String>get("https://m.childapi.example/api/kid/v1/articles/").tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            HomeTipsBean homeTipsBean = new Gson().fromJson(response.body(), HomeTipsBean.class);
                            // Clearing before addAll replaces the list, so repeated refreshes
                            // don't pile up duplicate tips.
                            homeTipsBeanList.clear();
                            homeTipsBeanList.addAll(homeTipsBean.getData());
                            homeTipsAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast("加载失败");
                        }
                        // This sits after both branches, so the spinner stops whether or not the
                        // status was 200; onError does the same when the request fails.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showToast("加载失败");
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    public void setChildData(Child childData) {
        // The reload runs before childData is stored and reads the kid id from
        // MyApplication.childinfo, not from the Child passed in.
        initRefresh();
        this.childData = childData;
        int age = TimeStampUtil.getAgeFromBirthTime(childData.getBirthday());
        // For example, with a height of 120 and a weight of 25 the card reads 120cm and 25kg. The
        // age comes from TimeStampUtil and gets the 岁 suffix.
        tv_child_age.setText(age + "岁");
        tv_child_height.setText(childData.getHeight() + "cm");
        tv_child_weight.setText(childData.getWeight() + "kg");
        tv_schemeName.setText(childData.getScheme().getSchemeName());
        tv_joinNum2.setText(childData.getScheme().getParticipatorNum() + "人参与");

        Log.e(TAG, "sex= " + childData.getGender());
        // Only the exact string "male" picks the boy icon; any other gender value shows ic_gril.
        if (childData.getGender().equals("male")) {
            iv_child_sex.setImageResource(R.mipmap.ic_boy);
        } else {
            iv_child_sex.setImageResource(R.mipmap.ic_gril);
        }

        // A ViewTarget is used so the scheme image becomes the background of rl_schemeBackground
        // rather than the content of an ImageView.
        Glide.with(mMainActivity).load(childData.getScheme().getSchemeImg())
                .into(new ViewTarget<View, GlideDrawable>(rl_schemeBackground) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        //当GlideDrawble回调执行时会执行这个方法，下面这种写法，会把Glide加在图片的效果去除，且正确的设置背景
                        view.setBackground(resource.getCurrent());
                    }
                });


    }

    @Click({R.id.ll_bmi, R.id.ll_dynamicTrend, R.id.rl_schemeBackground})
    public void onClick(View view) {
        // Each of the three targets first checks for a kid id of 0, which shows a toast asking to
        // add a child instead of opening a screen.
        switch (view.getId()) {
            case R.id.ll_bmi:
                if (MyApplication.childinfo.getKidId() == 0) {
                    ToastUtils.showToast("请先添加孩子");
                } else {
                    BMIActivity_.intent(mMainActivity).start();
                }
                break;
            case R.id.ll_dynamicTrend:
                if (MyApplication.childinfo.getKidId() == 0) {
                    ToastUtils.showToast("请先添加孩子");
                } else {
                    DynamicTrendActivity_.intent(mMainActivity).start();
                }
                break;
            case R.id.rl_schemeBackground:
                if (MyApplication.childinfo.getKidId() == 0) {
                    ToastUtils.showToast("请先添加孩子");
                } else {
                    // The kid id is passed as a string extra, taken from the Child last given to
                    // setChildData.
                    CorrectListActivity_.intent(mMainActivity).extra("kidId", "" + childData.getKidId()).start();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any risk or article request still in flight for this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
