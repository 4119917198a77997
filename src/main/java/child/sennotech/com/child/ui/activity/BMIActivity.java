/*
 * Displays the current child's profile and BMI grade, and plots the child's age against height and
 * weight over reference scatter data for boys and girls. Once the views are bound, initData copies
 * MyApplication.childinfo into the header and into childAge, childHeight and childWeight. The two
 * chart builders then use those fields for the child's own point, so initData must run first.
 * Reference points come from height.json and weight.json, parsed with Gson. The change row opens
 * AddHeightActivity in edit mode, and onResume re-runs initData when Constant.CHILD_INFO_CHANGED
 * is set.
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

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.BigDataHeightStatistics;
import child.sennotech.com.child.model.BigDataWeightStatistics;
import child.sennotech.com.child.utils.JsonUtil;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.utils.TimeStampUtil;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_bmi)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BMIActivity extends BaseActivity {
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.mScatterChartHeight)
    protected ScatterChart mScatterChartHeight;
    @ViewById(R.id.mScatterChartWeight)
    protected ScatterChart mScatterChartWeight;

    @ViewById(R.id.iv_child_head)
    protected ImageView iv_child_head;

    @ViewById(R.id.iv_bmiGrade)
    protected ImageView iv_bmiGrade;

    @ViewById(R.id.tv_child_nickName)
    protected TextView tv_child_nickName;
    @ViewById(R.id.tv_child_age)
    protected TextView tv_child_age;
    @ViewById(R.id.tv_child_height)
    protected TextView tv_child_height;
    @ViewById(R.id.tv_child_weight)
    protected TextView tv_child_weight;
    @ViewById(R.id.tv_child_bmi)
    protected TextView tv_child_bmi;

    /**
     * initData fills these from the child info, and both chart builders read them to place the
     * child's own point.
     */
    private int childAge;
    private int childHeight;
    private int childWeight;
    private final String TAG = BMIActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @AfterViews
    protected void initViews() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("体质指数");
        initData();
        initHeightChart();
        initWeightChart();
    }

    private void initData() {
        // A birthday of 0 gives age 0 directly instead of going through TimeStampUtil.
        if (MyApplication.childinfo.getBirthday() == 0) {
            childAge = 0;
        } else {
            childAge = TimeStampUtil.getAgeFromBirthTime(MyApplication.childinfo.getBirthday());
        }
        childHeight = MyApplication.childinfo.getHeight();
        childWeight = MyApplication.childinfo.getWeight();

        // A null nickname is shown as empty text rather than the word null.
        tv_child_nickName.setText(MyApplication.childinfo.getNickname() == null ? "" : MyApplication.childinfo.getNickname());

        tv_child_age.setText(childAge + "");
        tv_child_height.setText(childHeight + "");
        tv_child_weight.setText(childWeight + "");
        // Picks the placeholder avatar by gender: male gets the boy image and any other value the
        // girl image. Gender must be non-null here.
        if (MyApplication.childinfo.getGender().equals("male")) {
            ImageLoaderUtil.displayCicleImage(MyApplication.childinfo.getKidImg(), iv_child_head, R.mipmap.ic_default_boy);
        } else {
            ImageLoaderUtil.displayCicleImage(MyApplication.childinfo.getKidImg(), iv_child_head, R.mipmap.ic_default_gril);
        }
        tv_child_bmi.setText(MyApplication.childinfo.getBmi() + "");
        // There are four bands: below 18.5, up to 23.9, up to 27.9, and above that. Because the
        // later checks are inclusive upper bounds, 24.0 and 23.95 both land in grade 3, and
        // exactly 23.9 lands in grade 2.
        if (MyApplication.childinfo.getBmi() < 18.5) {
            iv_bmiGrade.setImageResource(R.mipmap.ic_bmi_grade1);
        } else if (MyApplication.childinfo.getBmi() <= 23.9) {
            iv_bmiGrade.setImageResource(R.mipmap.ic_bmi_grade2);
        } else if (MyApplication.childinfo.getBmi() <= 27.9) {
            iv_bmiGrade.setImageResource(R.mipmap.ic_bmi_grade3);
        } else {
            iv_bmiGrade.setImageResource(R.mipmap.ic_bmi_grade4);
        }
    }

    /**
     * Sets chart behaviour, legend and axes, then calls setHeightChartData last so the data is drawn
     * with this setup.
     */
    private void initHeightChart() {
        mScatterChartHeight.getDescription().setEnabled(false);
        mScatterChartHeight.setDrawGridBackground(false);
        mScatterChartHeight.setTouchEnabled(true);

        // enable scaling and dragging
        mScatterChartHeight.setMaxHighlightDistance(10f);
        mScatterChartHeight.setDragEnabled(true);
        mScatterChartHeight.setScaleEnabled(true);
        // In MPAndroidChart, value labels are drawn only while fewer than this many entries are
        // visible, so the dense reference sets show no numbers until zoomed in.
        mScatterChartHeight.setMaxVisibleValueCount(10);

        // enable pinch zoom to avoid scaling x and y axis separately
        mScatterChartHeight.setPinchZoom(true);
        // The legend lists the three data sets by their labels, in the order setHeightChartData adds
        // them.
        Legend l = mScatterChartHeight.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXOffset(5f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextColor(getResources().getColor(R.color.grey_font));

        YAxis yl = mScatterChartHeight.getAxisLeft();
        // The height axis starts at 100 and the age axis at 6. A child point below either, such as
        // age 0 from a missing birthday, falls outside the plot.
        yl.setAxisMinimum(100f);
        yl.setTextColor(getResources().getColor(R.color.axis_font));

        mScatterChartHeight.getAxisRight().setEnabled(false);
        XAxis xl = mScatterChartHeight.getXAxis();
        xl.setAxisMinimum(6f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setTextColor(getResources().getColor(R.color.axis_font));

        setHeightChartData();
    }

    private void setHeightChartData() {
        // There are three series: yVals1 for boys, yVals2 for girls and yVals3 for the single
        // point of this child.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Entry> yVals3 = new ArrayList<Entry>();

        String json = JsonUtil.readData(this, "height.json");
        Gson gson = new Gson();
        // The parsed object holds male and female lists. Each item becomes one point with age as x
        // and height as y, so age 7 and height 122 becomes Entry(7, 122).
        BigDataHeightStatistics chartData = gson.fromJson(json, BigDataHeightStatistics.class);

        List<BigDataHeightStatistics.MaleBean> male = chartData.getMale();
        for (int i = 0; i < male.size(); i++) {
            BigDataHeightStatistics.MaleBean maleBean = male.get(i);
            float age = maleBean.getAge();
            float height = maleBean.getHeight();
            yVals1.add(new Entry(age, height));
        }
        List<BigDataHeightStatistics.FemaleBean> female = chartData.getFemale();
        for (int i = 0; i < female.size(); i++) {
            BigDataHeightStatistics.FemaleBean femaleBean = female.get(i);
            float age = femaleBean.getAge();
            float height = femaleBean.getHeight();
            yVals2.add(new Entry(age, height));
        }
        Log.e(TAG, "age=" + childAge + ", height=" + childHeight + " ,weight=" + childWeight);
        // The child's point uses the int fields set by initData, widened to float.
        yVals3.add(new Entry(childAge, childHeight));


        // Boys and girls share a circle style with a hole of radius 4 in their own colour. The
        // child's set uses the same shape with a hole of radius 8 so it stands out.
        ScatterDataSet set1 = new ScatterDataSet(yVals1, "男");
        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set1.setScatterShapeHoleColor(Color.rgb(118, 212, 199));
        set1.setScatterShapeHoleRadius(4f);
        set1.setColor(Color.rgb(118, 212, 199));

        ScatterDataSet set2 = new ScatterDataSet(yVals2, "女");
        set2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set2.setScatterShapeHoleColor(Color.rgb(254, 165, 192));
        set2.setScatterShapeHoleRadius(4f);
        set2.setColor(Color.rgb(254, 165, 192));

        ScatterDataSet set3 = new ScatterDataSet(yVals3, "我");
        set3.setColor(Color.rgb(216, 0, 254));
        set3.setScatterShapeHoleColor(Color.rgb(216, 0, 254));
        set3.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set3.setScatterShapeHoleRadius(8f);

        set1.setScatterShapeSize(8f);
        set2.setScatterShapeSize(8f);
        set3.setScatterShapeSize(8f);

        // The order of the sets fixes the legend order and the drawing order: boys, girls, then
        // the child, whose point is drawn last.
        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);

        // create a data object with the datasets
        ScatterData data = new ScatterData(dataSets);

        // set data
        mScatterChartHeight.setData(data);
        // invalidate redraws the chart with the new data.
        mScatterChartHeight.invalidate();
    }

    /**
     * Mirrors initHeightChart for weight, except that the y axis minimum is 0.
     */
    private void initWeightChart() {
        mScatterChartWeight.getDescription().setEnabled(false);
        mScatterChartWeight.setDrawGridBackground(false);
        mScatterChartWeight.setTouchEnabled(true);

        // enable scaling and dragging
        mScatterChartWeight.setMaxHighlightDistance(10f);
        mScatterChartWeight.setDragEnabled(true);
        mScatterChartWeight.setScaleEnabled(true);
        mScatterChartWeight.setMaxVisibleValueCount(10);

        // enable pinch zoom to avoid scaling x and y axis separately
        mScatterChartWeight.setPinchZoom(true);
        Legend l = mScatterChartWeight.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXOffset(5f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextColor(getResources().getColor(R.color.grey_font));

        YAxis yl = mScatterChartWeight.getAxisLeft();
        yl.setAxisMinimum(0f);
        yl.setTextColor(getResources().getColor(R.color.axis_font));

        mScatterChartWeight.getAxisRight().setEnabled(false);
        XAxis xl = mScatterChartWeight.getXAxis();
        xl.setAxisMinimum(6f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setTextColor(getResources().getColor(R.color.axis_font));

        setWeightChartData();
    }

    private void setWeightChartData() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Entry> yVals3 = new ArrayList<Entry>();

        // Uses the same steps as setHeightChartData, reading weight.json into BigDataWeightStatistics,
        // whose items give weight through getweight.
        String json = JsonUtil.readData(this, "weight.json");
        Gson gson = new Gson();
        BigDataWeightStatistics chartData = gson.fromJson(json, BigDataWeightStatistics.class);

        List<BigDataWeightStatistics.MaleBean> male = chartData.getMale();
        for (int i = 0; i < male.size(); i++) {
            BigDataWeightStatistics.MaleBean maleBean = male.get(i);
            float age = maleBean.getAge();
            float weight = maleBean.getweight();
            yVals1.add(new Entry(age, weight));
        }
        List<BigDataWeightStatistics.FemaleBean> female = chartData.getFemale();
        for (int i = 0; i < female.size(); i++) {
            BigDataWeightStatistics.FemaleBean femaleBean = female.get(i);
            float age = femaleBean.getAge();
            float weight = femaleBean.getweight();
            yVals2.add(new Entry(age, weight));
        }

        // Plots the child's weight at its age. With age 0 the point sits left of the x minimum of
        // 6.
        yVals3.add(new Entry(childAge, childWeight));


        ScatterDataSet set1 = new ScatterDataSet(yVals1, "男");
        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set1.setScatterShapeHoleColor(Color.rgb(118, 212, 199));
        set1.setScatterShapeHoleRadius(4f);
        set1.setColor(Color.rgb(118, 212, 199));

        ScatterDataSet set2 = new ScatterDataSet(yVals2, "女");
        set2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set2.setScatterShapeHoleColor(Color.rgb(254, 165, 192));
        set2.setScatterShapeHoleRadius(4f);
        set2.setColor(Color.rgb(254, 165, 192));

        ScatterDataSet set3 = new ScatterDataSet(yVals3, "我");
        set3.setColor(Color.rgb(216, 0, 254));
        set3.setScatterShapeHoleColor(Color.rgb(216, 0, 254));
        set3.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set3.setScatterShapeHoleRadius(8f);

        set1.setScatterShapeSize(8f);
        set2.setScatterShapeSize(8f);
        set3.setScatterShapeSize(8f);

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);

        // create a data object with the datasets
        ScatterData data = new ScatterData(dataSets);

        // set data
        mScatterChartWeight.setData(data);
        mScatterChartWeight.invalidate();
    }

    /**
     * rl_changeHeigh passes BMI as the mode flag and the current height and weight as decimal
     * strings, which AddHeightActivity reads back with Integer.parseInt.
     */
    @Click({R.id.iv_left, R.id.rl_changeHeigh})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_changeHeigh:
                AddHeightActivity_.intent(this).extra("BMI", "BMI")
                        .extra("height", MyApplication.childinfo.getHeight() + "")
                        .extra("weight", MyApplication.childinfo.getWeight() + "")
                        .start();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddHeightActivity sets this flag after a save. initData runs again, refreshing the header
        // text, avatar, BMI grade and the age, height and weight fields, and both charts are
        // rebuilt with the child's new point. This method does not clear the flag, so every later
        // resume refreshes too.
        if (Constant.CHILD_INFO_CHANGED) {
            initData();
            setHeightChartData();
            setWeightChartData();
        }
    }
}
