/*
 * Shows a list of posture reports for the current child and opens a chosen report in a web view.
 * After the views are injected, initData starts a GET request keyed by MyApplication.childinfo's
 * kid id. It then wires the refresh layout and binds an adapter over bodyTestData. The response
 * callback appends the parsed entries to that same list and notifies the adapter. Item clicks read
 * from the list by position, and onDestroy cancels any request still tagged with this fragment.
 */
package child.sennotech.com.child.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.BodyListReportAdapter;
import child.sennotech.com.child.model.BodyTestListBean;
import child.sennotech.com.child.ui.activity.ReportListActivity;
import child.sennotech.com.child.ui.activity.WebViewActivity_;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_body_report)
public class BodyReportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {

    private final String TAG = BodyReportFragment.class.getSimpleName();

    @ViewById(R.id.lv_bodyReportList)
    protected ListView mListView;


    private Context mContext;
    private ReportListActivity mActivity;

    private BodyListReportAdapter bodyListReportAdapter;
    /**
     * The adapter and onItemClick share this list, so a row's position in the view is its index
     * here.
     */
    private List<BodyTestListBean.DataBean> bodyTestData = new ArrayList<>();

    @ViewById(R.id.swipeRefreshLayout)
    protected SwipeRefreshAndMoreLoadLayout mRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host must be a ReportListActivity, which is kept to build the adapter; any other
        // host makes this cast throw.
        mActivity = (ReportListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initView() {
        initData();
    }


    private void initData() {
        // The request is tagged with this fragment so onDestroy can cancel it. The callback uses
        // bodyListReportAdapter, which is assigned further down this method.
        OkGo.<String>get("https://m.childapi.example/api/kid/v1/postureReports/" + MyApplication.childinfo.getKidId()).
                tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BodyTestListBean bodyTestListBean = new Gson().fromJson(response.body(), BodyTestListBean.class);
                        // Entries are appended and never cleared, so the list gains one batch for
                        // each call of initData, which runs only once the views are ready.
                        bodyTestData.addAll(bodyTestListBean.getData());
                        bodyListReportAdapter.notifyDataSetChanged();
                    }
                });

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mListView.smoothScrollToPosition(0, 0);
        bodyListReportAdapter = new BodyListReportAdapter(mActivity, bodyTestData);
        mListView.setAdapter(bodyListReportAdapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh makes no request; it only hides the spinner 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public void onLoadMore() {
        // Shows the loading text, then ends the loading state after 3000 ms without fetching more
        // rows.
        mRefreshLayout.setLoadingContext("正在加载");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setLoading(false);
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment, including the one started in
        // initData.
        OkGo.getInstance().cancelTag(this);
    }


    @ItemClick(R.id.lv_bodyReportList)
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        Bundle bundle = new Bundle();
        // The numeric report id becomes a string by concatenation. The web view receives it with a
        // fixed title and the report's uuid.
        bundle.putString("id", "" + bodyTestData.get(position).getReportId());
        bundle.putString("title", "形体报告");
        bundle.putString("uuid", bodyTestData.get(position).getUuid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
