/*
 * Lists gait reports for the current child. Once the views are injected, initData fires a tagged
 * GET request for MyApplication.childinfo's kid id, sets up the refresh layout and binds
 * DynamicListReportAdapter to dataBeanList. The response callback appends the parsed rows to that
 * list and notifies the adapter. Refresh and load-more only end their indicators after a delay,
 * and onDestroy cancels pending requests by tag.
 */
package child.sennotech.com.child.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.DynamicListReportAdapter;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.DynamicTestListBean;
import child.sennotech.com.child.ui.activity.ReportListActivity;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dynamic_report)
public class DynamicReportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {

    private final String TAG = DynamicReportFragment.class.getSimpleName();

    @ViewById(R.id.lv_dynamicReportList)
    protected ListView mListView;

    private Context mContext;
    private ReportListActivity mActivity;

    private Child childData;

    private DynamicListReportAdapter dynamicListReportAdapter;
    /**
     * The adapter holds this same list, so appending and calling notifyDataSetChanged is enough to
     * update the view.
     */
    private List<DynamicTestListBean.DataBean> dataBeanList = new ArrayList<>();

    @ViewById(R.id.swipeRefreshLayout)
    protected SwipeRefreshAndMoreLoadLayout mRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Because of this cast, the fragment can only be attached to a ReportListActivity; the
        // activity is passed to the adapter as its context.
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
        // The tag lets onDestroy cancel this request.
        OkGo.<String>get("https://m.childapi.example/api/kid/v1/gaitReports/" + MyApplication.childinfo.getKidId()).
                tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DynamicTestListBean dynamicTestListBean = new Gson().fromJson(response.body(), DynamicTestListBean.class);
                        // Rows are appended, not replaced. The adapter used here is assigned later
                        // in initData, after the request is queued.
                        dataBeanList.addAll(dynamicTestListBean.getData());
                        dynamicListReportAdapter.notifyDataSetChanged();
                    }
                });

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mListView.smoothScrollToPosition(0, 0);
        dynamicListReportAdapter = new DynamicListReportAdapter(mActivity, dataBeanList);
        mListView.setAdapter(dynamicListReportAdapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches no data; the spinner is just cleared after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public void onLoadMore() {
        // Shows the loading text, then clears the loading state after 3000 ms; no further page is
        // requested.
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
        // Cancels every OkGo request tagged with this fragment, including the one from initData.
        OkGo.getInstance().cancelTag(this);
    }
}
