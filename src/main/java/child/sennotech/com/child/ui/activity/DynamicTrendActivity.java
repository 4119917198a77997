/*
 * Shows a child's activity trend for one week. After the views are bound, the activity registers
 * itself with the week calendar. Each time the calendar reports a week, it asks the server for
 * that date range's trend data through OkGo. A 200 response is parsed with Gson into
 * DynamicTrendBean, which fills a seven-column bar chart labelled by calendar day, the total,
 * walking and running calorie, time and step texts, two grade icons and two progress bars.
 * Requests carry the activity as their tag so that onDestroy can cancel any still pending.
 */
package child.sennotech.com.child.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.CalendarData;
import child.sennotech.com.child.model.DynamicTrendBean;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.view.CustomHorizontalProgresWithNum;
import child.sennotech.com.child.view.WeekCalendar;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * AndroidAnnotations generates a subclass that inflates activity_dynamic_trend, assigns the
 * ViewById fields and removes the title bar, so the fields are only usable from initViews onward.
 */
@EActivity(R.layout.activity_dynamic_trend)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DynamicTrendActivity extends BaseActivity implements WeekCalendar.OnWeekDataListener{
    /**
     * Log tag for every Log.e call here, including the per-column values and the thread names.
     */
    private final String TAG=DynamicTrendActivity.class.getSimpleName();

    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_right) protected TextView tv_right;
    @ViewById(R.id.week_calendar)
    protected WeekCalendar weekCalendar;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.view_right)
    protected LinearLayout view_right;
    @ViewById(R.id.iv_runGrade) protected ImageView iv_runGrade;
    @ViewById(R.id.iv_walkGrade) protected ImageView iv_walkGrade;
    @ViewById(R.id.progressbar_walk)
    protected CustomHorizontalProgresWithNum progressbar_walk;
    @ViewById(R.id.progressbar_run)
    protected CustomHorizontalProgresWithNum progressbar_run;


    @ViewById(R.id.tv_calTotal)
    protected TextView calTotal;
    @ViewById(R.id.tv_timeTotal)
    protected TextView timeTotal;
    @ViewById(R.id.tv_stepTotal)
    protected TextView stepTotal;
    @ViewById(R.id.tv_walkCal)
    protected TextView tv_walkCal;
    @ViewById(R.id.tv_walkTime)
    protected TextView tv_walkTime;
    @ViewById(R.id.tv_walkStep)
    protected TextView tv_walkStep;
    @ViewById(R.id.tv_runCal)
    protected TextView tv_runCal;
    @ViewById(R.id.tv_runTime)
    protected TextView tv_runTime;
    @ViewById(R.id.tv_runStep)
    protected TextView tv_runStep;

    @ViewById(R.id.columnChartView)
    protected ColumnChartView mChart;
    public static final String[] months = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul"};
    /**
     * Holds the chart data from the latest response; each successful request builds and assigns a
     * new instance.
     */
    private ColumnChartData data;

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Runs after view injection. Both progress bars start at 0 with a max of 100, so the later
     * percentages can be passed straight to setProgress.
     */
    @AfterViews
    protected void initViews() {
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        viewLeft.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.INVISIBLE);

        tvTitle.setText("活力趋势");

        progressbar_walk.setProgress(0);
        progressbar_walk.setMax(100);

        progressbar_run.setProgress(0);
        progressbar_run.setMax(100);

        initChart();

    }

    /**
     * Only wires the listener. The chart stays empty until the first server response reaches
     * generateDefaultData.
     */
    private void initChart() {
        weekCalendar.setOnWeekDataListener(this);
    }


    /**
     * Generates default data for chart.
     */
    private void generateDefaultData(List<CalendarData> mWeekData,List<DynamicTrendBean.DataBean.ListBean> lvDynamicData) {
        // Always builds seven columns with one subcolumn each. Column i takes its height from
        // lvDynamicData element i and its x label from the day of mWeekData element i, so both
        // lists need at least seven entries or get throws IndexOutOfBoundsException.
        int numSubcolumns = 1;
        int numColumns = 7;//柱子个数



        // Column can have many subcolumns, here by default I use 1 subcolumn in each of 7 columns.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<>();
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // ChartUtils.pickColor supplies each bar's color from hellocharts' palette.
                values.add(new SubcolumnValue(lvDynamicData.get(i).getValue(), ChartUtils.pickColor()));
            }
            Log.e(TAG, " value =" + lvDynamicData.get(i).getValue());
            axisValues.add(new AxisValue(i).setLabel(""+mWeekData.get(i).day));

            Column column = new Column(values);
            column.setHasLabels(true);
            // hasLabelForSelected is false, so with setHasLabels(true) every column shows its
            // value label, not only a tapped one.
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);
        // Only a bottom axis is set, with grid lines from each day label. A fill ratio of 0.2
        // makes each bar a fifth of its slot, giving thin bars.
        data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        data.setFillRatio(0.2f);
        mChart.setColumnChartData(data);
    }


    @Click({R.id.iv_left,R.id.view_left,R.id.view_right,R.id.tv_right})
    protected void onclick(View view) {
        // Four ids are bound to this handler, but only the back image matches a case and finishes
        // the activity; clicks on the other three pass through the switch unchanged.
        switch (view.getId()) {
            case R.id.iv_left:
            finish();
            break;
        }
    }
    @Override
    public void onWeekData(List<CalendarData> mWeekData) {
        // Called by WeekCalendar with the days of a week; the first and last entries set the
        // request range. A null list sends no request, while an empty list would throw at get(0).
        if (mWeekData!=null) {
            int startYear = mWeekData.get(0).year;
            int startMonth = mWeekData.get(0).month;
            int startDay = mWeekData.get(0).day;

            int endYear = mWeekData.get(mWeekData.size()-1).year;
            int endMonth = mWeekData.get(mWeekData.size()-1).month;
            int endDay = mWeekData.get(mWeekData.size()-1).day;
            // %02d pads month and day, so month 3 and day 7 become 03 and 07, producing year-MM-dd
            // strings for startDate and endDate.
            OkGo.<String>get("https://api.example/api/smarchkid/v1/vigorTrends")
                    .tag(this)
                    .params("kidId", MyApplication.childinfo.getKidId())
                    .params("startDate", startYear + "-" + String.format("%02d",startMonth) + "-" + String.format("%02d",startDay))
                    .params("endDate", endYear + "-" + String.format("%02d",endMonth) + "-" + String.format("%02d",endDay))

                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only HTTP 200 is handled; any other code leaves the screen showing
                            // its previous values.
                            if (response.code() == 200) {
                                DynamicTrendBean mDynamicTrendBean = new Gson().fromJson(response.body(), DynamicTrendBean.class);
                                // The chart reuses the same week list that produced the request
                                // range, so the x labels match the queried days.
                                generateDefaultData(mWeekData,mDynamicTrendBean.getData().getList());
                                DynamicTrendBean.DataBean data = mDynamicTrendBean.getData();
                                final DynamicTrendBean.DataBean.RunBean runData = data.getRun();
                                final DynamicTrendBean.DataBean.WalkBean walkData = data.getWalk();


                                calTotal.setText("" + data.getCal());
                                timeTotal.setText("" + data.getTime());
                                stepTotal.setText("" + data.getSteps());
                                tv_walkCal.setText("" + walkData.getCal());
                                tv_walkTime.setText("" + walkData.getTime());
                                tv_walkStep.setText("" + walkData.getStep());
                                tv_runCal.setText("" + runData.getCal());
                                tv_runTime.setText("" + runData.getTime());
                                tv_runStep.setText("" + runData.getStep());
                                // Level 3 shows the red icon, level 2 the yellow one, and any
                                // other value, including 0 or 1, falls to green. The run grade
                                // below follows the same mapping.
                                if (walkData.getLevel()==3) {
                                    iv_walkGrade.setBackgroundResource(R.mipmap.red_grade);
                                }else if(walkData.getLevel()==2){
                                    iv_walkGrade.setBackgroundResource(R.mipmap.yellow_grade);
                                }else {
                                    iv_walkGrade.setBackgroundResource(R.mipmap.green_grade);
                                }
                                if(runData.getLevel()==3){
                                    iv_runGrade.setBackgroundResource(R.mipmap.red_grade);
                                }else if(runData.getLevel()==2){
                                    iv_runGrade.setBackgroundResource(R.mipmap.yellow_grade);
                                }else {
                                    iv_runGrade.setBackgroundResource(R.mipmap.green_grade);
                                }
                                // Each mode's share of total steps becomes a whole percentage. For
                                // example, a walk of 3000 out of 4000 gives 0.75 and then 75; the
                                // int cast truncates, so 0.756 also gives 75. If both step counts
                                // and the total are 0, the division is 0/0, giving NaN, which
                                // casts to 0.
                                double walkPercent= (double) walkData.getStep()/data.getSteps();
                                final int walkProgress=(int)(walkPercent*100);
                                double runPercent= (double) runData.getStep()/data.getSteps();
                                final int runProgress=(int)(runPercent*100);
                                Log.e(TAG,"thrad "+Thread.currentThread().getName());
                                // runOnUiThread runs the runnable at once when already on the UI
                                // thread and otherwise queues it there, so the progress bars are
                                // only touched on the UI thread.
                                DynamicTrendActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sporStatusPercent(walkProgress,runProgress);
                                    }
                                });

                            }

                        }
                    });

        }
    }

    /**
     * Both arguments are percentages on the 0–100 scale set in initViews.
     */
    private void sporStatusPercent(int walkProgress,int runProgress){
        Log.e(TAG,"walkProgress= "+walkProgress+" ,runProgress= "+runProgress+" thread="+Thread.currentThread().getName());
            progressbar_walk.setProgress(walkProgress);
        progressbar_run.setProgress(runProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity in onWeekData, so no callback updates
        // views after the activity is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
