/*
 * Shows a child's list of correction-training courses and opens a video screen for the tapped
 * course. After the views are injected, initData reads the "kidId" extra, binds the list to an
 * adapter and sends one GET request for that child. A 200 response is parsed with Gson and
 * appended to correctListData, the same list the adapter and the click handler read.
 * Pull-to-refresh and load-more only show their indicators for three seconds and fetch nothing.
 * The request is tagged with the activity so onDestroy can cancel it.
 */
package child.sennotech.com.child.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.CorrectListAdapter;
import child.sennotech.com.child.model.CorrectListBean;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_correct_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CorrectListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {

    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;

    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;

    @ViewById(R.id.swipeRefreshLayout)
    protected SwipeRefreshAndMoreLoadLayout mRefreshLayout;

    @ViewById(R.id.listView)
    protected ListView mListView;

    private final String TAG = CorrectListActivity.class.getSimpleName();

    /**
     * Backing list shared by the adapter and the item click handler; it is only ever appended to,
     * so items from every successful response accumulate.
     */
    private List<CorrectListBean.DataBean> correctListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("矫正训练");
    }

    @AfterViews
    protected void initView() {
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String kidId = intent.getStringExtra("kidId");
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mListView.smoothScrollToPosition(0, 0);

        // The adapter is given the same list object, so addAll on correctListData followed by
        // notifyDataSetChanged is enough to show new rows.
        final CorrectListAdapter correctListAdapter = new CorrectListAdapter(this, correctListData);
        mListView.setAdapter(correctListAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Item positions line up with correctListData indices because the adapter reads that
            // list. Adding an empty string turns the symptom id into the String extra that
            // VideoActivity_ expects.
            VideoActivity_.intent(CorrectListActivity.this).extra("symptomId", correctListData.get(position).getSymptomId() + "").start();
        });

        OkGo.<String>get("https://m.api.example/api/smarchkid/v1/courses/" + kidId)
                .tag(CorrectListActivity.this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any status other than 200 is ignored, so the list stays as it was with
                        // no message shown.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            CorrectListBean correctListBean = (new Gson()).fromJson(response.body(), CorrectListBean.class);
                            List<CorrectListBean.DataBean> data = correctListBean.getData();
                            correctListData.addAll(data);
                            correctListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded here; the spinner is just cleared after 3000 ms.
        new Handler().postDelayed(() ->
                mRefreshLayout.setRefreshing(false)
                , 3000);
    }

    @Override
    public void onLoadMore() {
        // Shows the loading text, then clears the loading state after 3000 ms without adding any
        // rows.
        mRefreshLayout.setLoadingContext("正在加载");
        new Handler().postDelayed(() -> {
            mRefreshLayout.setLoading(false);
        }, 3000);
    }

    @Click(R.id.iv_left)
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this activity's tag, so its success callback
        // cannot update a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

}
