/*
 * Report list screen with two pages in a ViewPager, a dynamic report and a body report, each with
 * a text tab and an indicator image. A tab tap calls select with that page's index, which moves
 * the pager. A swipe fires onPageSelected, which also calls select. Either way, select recolours
 * the two tabs and shows the indicator under the chosen one. The back arrow closes the screen.
 */
package child.sennotech.com.child.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.ReportListpageAdapter;
import child.sennotech.com.child.ui.fragment.BodyReportFragment_;
import child.sennotech.com.child.ui.fragment.DynamicReportFragment_;
import child.sennotech.com.child.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_report_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ReportListActivity extends BaseActivity {

    private final String TAG = ReportListActivity.class.getSimpleName();

    @ViewById(R.id.iv_dynamicReport)
    protected ImageView iv_dynamicReport;
    @ViewById(R.id.iv_bodyReport)
    protected ImageView iv_bodyReport;
    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.tv_dynamicReport)
    protected TextView tv_dynamicReport;
    @ViewById(R.id.tv_bodyReport)
    protected TextView tv_bodyReport;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.myViewpager)
    protected ViewPager myViewpager;

    private List<ImageView> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("检测报告");
        // The order of this list fixes the page indexes: 0 is the dynamic report and 1 the body
        // report, matching the cases in select and onclick.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DynamicReportFragment_());
        fragments.add(new BodyReportFragment_());
        ReportListpageAdapter adapter = new ReportListpageAdapter(getSupportFragmentManager(), fragments);
        myViewpager.setAdapter(adapter);
        imageList = new ArrayList<>();
        imageList.add(iv_dynamicReport);
        imageList.add(iv_bodyReport);
        // Swipes arrive here and tab taps arrive through onclick; both end in select, so the tab
        // styling follows the page either way.
        myViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int postion) {
                select(postion);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The chosen tab gets the main colour and a visible indicator, and the other gets the hint
     * colour and an invisible one. Tab styling for the first page comes from the layout until
     * select first runs.
     */
    private void select(int postion) {
        // When reached from onPageSelected, the pager is already on this page.
        myViewpager.setCurrentItem(postion);

        switch (postion) {
            case 0:
                tv_dynamicReport.setTextColor(getResources().getColor(R.color.zhuColor));
                tv_bodyReport.setTextColor(getResources().getColor(R.color.hintFont_color));
                iv_dynamicReport.setVisibility(View.VISIBLE);
                iv_bodyReport.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_dynamicReport.setTextColor(getResources().getColor(R.color.hintFont_color));
                tv_bodyReport.setTextColor(getResources().getColor(R.color.zhuColor));
                iv_dynamicReport.setVisibility(View.INVISIBLE);
                iv_bodyReport.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Click({R.id.iv_left, R.id.tv_bodyReport, R.id.tv_dynamicReport})
    protected void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_dynamicReport:
                select(0);
                break;
            case R.id.tv_bodyReport:
                select(1);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
