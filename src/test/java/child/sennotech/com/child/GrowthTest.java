/*
 * Checks the growth screens against data the tests store on the server first: a registered family,
 * a child with a given height and weight, and daily step totals. Each test either opens the main
 * screen with saved credentials and waits for the app's current child to become the new one, or
 * sets that child directly and opens the screen by intent. It then reads the views, charts and
 * resources the screen shows. The BMI test also edits height and weight on the ruler screen and
 * checks that the server and the resumed BMI screen both take the change.
 */
package child.sennotech.com.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.ui.activity.AddHeightActivity_;
import child.sennotech.com.child.ui.activity.BMIActivity_;
import child.sennotech.com.child.ui.activity.DynamicTrendActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.widget.CircleProgressView;
import child.sennotech.com.child.widget.CircleProgressViewTodayEnergy;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.google.gson.Gson;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** The growth screens from the home tab's shortcuts: BMI with its change, and the weekly trend. */
public class GrowthTest extends AppTest {
    /**
     * The one password of every user these tests register.
     */
    private static final String PW = "secret1";
    /**
     * Set by newFamily and read by openMainAs, so a test must make its family before it opens the
     * main screen.
     */
    private String phone;

    @Test
    public void bmiShowsTheChildAndSavesAChange() throws IOException {
        String userId = newFamily();
        Child kid = addChild(userId, 130, 28);
        MainActivity_ main = openMainAs(phone, PW);
        // The main screen loads the family's children asynchronously; the BMI screen shows
        // whatever child is current, so it must not open before this.
        assertTrue(host.waitFor(() -> MyApplication.childinfo.getKidId() == kid.getKidId()));
        click(main, R.id.ll_bmi);
        BMIActivity_ bmi = host.waitForScreen(BMIActivity_.class);
        // Kept so the BMI screen can be resumed after the edit screen closes, which makes it read
        // the changed child again.
        ActivityController<? extends Activity> bmiScreen = host.frontController();

        assertEquals("小明", text(bmi, R.id.tv_child_nickName));
        // The birth date lies eight years and one month back, so the age reads 8 on any day the
        // test runs.
        assertEquals("8", text(bmi, R.id.tv_child_age));
        assertEquals("130", text(bmi, R.id.tv_child_height));
        assertEquals("28", text(bmi, R.id.tv_child_weight));
        // 28 / 1.30² = 28 / 1.69 ≈ 16.57, shown with one decimal.
        assertEquals("16.6", text(bmi, R.id.tv_child_bmi));
        assertEquals(R.mipmap.ic_default_boy, res(bmi.findViewById(R.id.iv_child_head)));
        // 16.6 is below 18.5, the lowest grade's bound in the threshold test.
        assertEquals(R.mipmap.ic_bmi_grade1, res(bmi.findViewById(R.id.iv_bmiGrade)));
        // the assets' 13 ages for boys and for girls, then the child's own point
        List<IScatterDataSet> heights = ((ScatterChart) bmi.findViewById(R.id.mScatterChartHeight)).getData().getDataSets();
        List<IScatterDataSet> weights = ((ScatterChart) bmi.findViewById(R.id.mScatterChartWeight)).getData().getDataSets();
        assertEquals("男 女 我", heights.get(0).getLabel() + " " + heights.get(1).getLabel() + " " + heights.get(2).getLabel());
        assertEquals(13, heights.get(0).getEntryCount());
        assertEquals(13, weights.get(1).getEntryCount());
        assertEquals(117.7f, heights.get(0).getEntryForIndex(0).getY(), 0.01f);
        // The child's own point sits at x = age 8 and y = the height he was stored with.
        assertEquals(8f, heights.get(2).getEntryForIndex(0).getX(), 0f);
        assertEquals(130f, heights.get(2).getEntryForIndex(0).getY(), 0f);
        assertEquals(28f, weights.get(2).getEntryForIndex(0).getY(), 0f);

        click(bmi, R.id.rl_changeHeigh);
        AddHeightActivity_ edit = host.waitForScreen(AddHeightActivity_.class);
        assertEquals("取消", text(edit, R.id.tv_previousStep));
        assertEquals("130", text(edit, R.id.tv_user_height_value));
        // Ten units to the left move the height ruler from 130 to 140, and seven move the weight
        // ruler from 28 to 35.
        drag(edit.findViewById(R.id.scaleWheelView_height), 10);
        drag(edit.findViewById(R.id.scaleWheelView_weight), 7);
        assertEquals("140", text(edit, R.id.tv_user_height_value));
        click(edit, R.id.tv_save);
        // The edit screen finishes only once the save is answered, so the toast and the server's
        // data can be read right after.
        assertTrue(host.waitFor(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String familyId = user(userId).get("familyId").getAsString();
        // A plain text match, so it relies on the server writing height and weight next to each
        // other in that order.
        assertTrue(get("/api/smarchkid/v1/kids/list/" + familyId).contains("\"height\":140,\"weight\":35"));

        bmiScreen.resume();
        assertEquals("140", text(bmi, R.id.tv_child_height));
        assertEquals("35", text(bmi, R.id.tv_child_weight));
        // 35 / 1.40² = 35 / 1.96 ≈ 17.86, shown as 17.9.
        assertEquals("17.9", text(bmi, R.id.tv_child_bmi));
        heights = ((ScatterChart) bmi.findViewById(R.id.mScatterChartHeight)).getData().getDataSets();
        weights = ((ScatterChart) bmi.findViewById(R.id.mScatterChartWeight)).getData().getDataSets();
        assertEquals(140f, heights.get(2).getEntryForIndex(0).getY(), 0f);
        assertEquals(35f, weights.get(2).getEntryForIndex(0).getY(), 0f);
    }

    @Test
    public void bmiGradeFollowsTheThresholds() throws IOException {
        // Each case's BMI, traced: 26 / 1.19² ≈ 18.36, 20 / 1.04² ≈ 18.49, 30 / 1.12² ≈ 23.92, 24
        // / 1.00² = 24, 29 / 1.02² ≈ 27.87, 28 / 1.00² = 28.
        String userId = newFamily();
        // height, weight, the grade the server's bmi gets: 18.4, 18.5, 23.9, 24.0, 27.9, 28.0
        int[][] cases = {{119, 26, 1}, {104, 20, 2}, {112, 30, 2}, {100, 24, 3}, {102, 29, 3}, {100, 28, 4}};
        // Index 0 is never used, so a grade number from the cases picks its picture directly.
        int[] grades = {0, R.mipmap.ic_bmi_grade1, R.mipmap.ic_bmi_grade2, R.mipmap.ic_bmi_grade3, R.mipmap.ic_bmi_grade4};
        for (int[] c : cases) {
            // what the main screen does with the child the server sends
            MyApplication.childinfo = addChild(userId, c[0], c[1]);
            Activity bmi = host.open(BMIActivity_.intent(host.app()).get());
            // The BMI text is the failure message, so a wrong case names its own value.
            assertEquals(text(bmi, R.id.tv_child_bmi), grades[c[2]],
                    res(bmi.findViewById(R.id.iv_bmiGrade)));
        }
    }

    @Test
    public void trendShowsTheWeekFromTheServerAndReloadsAnother() throws IOException {
        Child kid = addChild(newFamily(), 130, 28);
        // Monday of the current week; the stored days are that Monday, its Sunday, and the
        // Wednesday before.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        vigor(kid, monday, 30000, 7000, 3600);
        vigor(kid, monday.plusDays(6), 12000, 0, 1200);
        vigor(kid, monday.minusDays(5), 1000, 0, 600);
        MainActivity_ main = openMainAs(phone, PW);
        assertTrue(host.waitFor(() -> MyApplication.childinfo.getKidId() == kid.getKidId()));
        click(main, R.id.ll_dynamicTrend);
        DynamicTrendActivity_ trend = host.waitForScreen(DynamicTrendActivity_.class);

        // Steps of the week: 30000 + 7000 on Monday plus 12000 on Sunday; the Wednesday before is
        // not counted.
        assertTrue(host.waitFor(() -> text(trend, R.id.tv_stepTotal).equals("49000")));
        // Each column holds a day's walk plus run, so Monday shows 37000 and Sunday 12000.
        assertEquals("37000 0 0 0 0 0 12000", columns(trend));
        assertEquals(monday.getDayOfMonth() + "", labelOf(trend, 0));
        assertEquals(monday.plusDays(6).getDayOfMonth() + "", labelOf(trend, 6));
        // walk 42000 (0.04 kcal a step), run 7000 (0.07), the 80 minutes split by steps
        assertEquals("2170 80", text(trend, R.id.tv_calTotal) + " " + text(trend, R.id.tv_timeTotal));
        // Walk time 80 × 42000 / 49000 ≈ 68.6 shows as 69; run time 80 × 7000 / 49000 ≈ 11.4 shows
        // as 11; together they are the 80 minutes.
        assertEquals("1680 69 42000", text(trend, R.id.tv_walkCal) + " " + text(trend, R.id.tv_walkTime)
                + " " + text(trend, R.id.tv_walkStep));
        assertEquals("490 11 7000", text(trend, R.id.tv_runCal) + " " + text(trend, R.id.tv_runTime)
                + " " + text(trend, R.id.tv_runStep));
        // a daily average at the target is level 1 (green), at half of it level 2 (yellow)
        assertEquals(R.mipmap.green_grade, res(trend.findViewById(R.id.iv_walkGrade).getBackground()));
        // The daily averages are 42000 / 7 = 6000 walking steps and 7000 / 7 = 1000 running steps.
        assertEquals(R.mipmap.yellow_grade, res(trend.findViewById(R.id.iv_runGrade).getBackground()));
        // The bars hold each kind's share of the week's steps: 42000 / 49000 ≈ 85.7 and 7000 /
        // 49000 ≈ 14.3, cut to whole numbers.
        assertEquals(85, ((ProgressBar) trend.findViewById(R.id.progressbar_walk)).getProgress());
        assertEquals(14, ((ProgressBar) trend.findViewById(R.id.progressbar_run)).getProgress());

        previousWeek(trend);
        assertEquals("1000", text(trend, R.id.tv_stepTotal));
        // Monday minus five is the Wednesday of the previous week, the third column.
        assertEquals("0 0 1000 0 0 0 0", columns(trend));
        assertEquals(R.mipmap.red_grade, res(trend.findViewById(R.id.iv_walkGrade).getBackground()));
        // All of that week's steps are walking, so the walk bar is full and the run bar empty.
        assertEquals(100, ((ProgressBar) trend.findViewById(R.id.progressbar_walk)).getProgress());
        assertEquals(0, ((ProgressBar) trend.findViewById(R.id.progressbar_run)).getProgress());
    }

    @Test
    public void trendWeekCountsItsOwnDaysOnly() throws IOException {
        Child kid = addChild(newFamily(), 130, 28);
        // Sets the current child as the main screen would, so the trend screen opens without
        // logging in.
        MyApplication.childinfo = kid;
        // back from this week to the nearest week spanning two months
        int back = 1;
        // Starts from last week, and back counts the clicks from the current week to the week
        // found. For example, a week from the 29th of one month to the 4th of the next ends the
        // loop.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        while (monday.getMonth() == monday.plusDays(6).getMonth()) {
            monday = monday.minusWeeks(1);
            back++;
        }
        // Monday and Sunday of the week found lie in different months; the days just before and
        // just after it carry 9999 steps that must not be counted.
        vigor(kid, monday, 2000, 0, 600);
        vigor(kid, monday.plusDays(6), 0, 500, 300);
        vigor(kid, monday.minusDays(1), 9999, 0, 600);
        vigor(kid, monday.plusDays(7), 9999, 0, 600);
        Activity trend = host.open(DynamicTrendActivity_.intent(host.app()).get());
        for (int i = 0; i < back; i++) {
            previousWeek(trend);
        }
        // 2000 walking steps on Monday plus 500 running on Sunday; neither 9999 is counted.
        assertEquals("2500", text(trend, R.id.tv_stepTotal));
        assertEquals("2000 0 0 0 0 0 500", columns(trend));
        assertEquals(monday.plusDays(6).getDayOfMonth() + "", labelOf(trend, 6));

        // a week with nothing stored: zeros, empty bars, both grades red
        previousWeek(trend);
        previousWeek(trend);
        assertEquals("0", text(trend, R.id.tv_stepTotal));
        assertEquals("0 0 0 0 0 0 0", columns(trend));
        assertEquals("0 0", text(trend, R.id.tv_calTotal) + " " + text(trend, R.id.tv_timeTotal));
        // With no steps at all, both bars stay at zero.
        assertEquals(0, ((ProgressBar) trend.findViewById(R.id.progressbar_walk)).getProgress());
        assertEquals(0, ((ProgressBar) trend.findViewById(R.id.progressbar_run)).getProgress());
        assertEquals(R.mipmap.red_grade, res(trend.findViewById(R.id.iv_walkGrade).getBackground()));
        assertEquals(R.mipmap.red_grade, res(trend.findViewById(R.id.iv_runGrade).getBackground()));
    }

    /** The day's energy dial draws one tick a dot, whatever their count. */
    @Test
    public void energyDialDrawsOneTickADot() {
        // Zero dots checks that a dial with no dots draws no line at all.
        for (int dots : new int[]{0, 7}) {
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.dotNum, "" + dots).build();
            for (View dial : new View[]{new CircleProgressViewTodayEnergy(host.app(), attrs), new CircleProgressView(host.app(), attrs)}) {
                // The view needs a size before it draws anything.
                dial.layout(0, 0, 300, 300);
                Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
                dial.draw(canvas);
                // The legacy canvas shadow counts every line drawn, so the dial may draw no other
                // lines than its ticks.
                assertEquals(dots, ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount());
            }
        }
    }

    /** A new user in a new family, as the register screen makes it; returns the user's id. */
    private String newFamily() {
        // Also sets the phone field that openMainAs needs later.
        phone = register(PW);
        return userId(phone, PW);
    }

    /** Adds a boy of eight to the user's family, as the add-child screens do; returns him as the server sends him. */
    private static Child addChild(String userId, int height, int weight) {
        // Male gives the boy's default head and the boys' series. The birth date is written in ISO
        // form, year-month-day.
        return new Gson().fromJson(addKid(userId, "小明", "male", LocalDate.now().minusYears(8).minusMonths(1).toString(),
                height, weight), Child.class);
    }

    /** One day's totals, as the pedometer upload stores them. */
    private static void vigor(Child kid, LocalDate date, int walk, int run, int seconds) {
        // The date goes in ISO form; the walk and run steps are stored apart, and the time is in
        // seconds.
        post("/api/smarchkid/v1/vigorTrends", new FormBody.Builder().add("kidId", "" + kid.getKidId())
                .add("walkSteps", "" + walk).add("runSteps", "" + run).add("time", "" + seconds)
                .add("date", date.toString()).build());
    }

    /** Shows the week before and waits for the answers to the requests made so far. */
    private void previousWeek(Activity trend) {
        // Each click asks the server for another week, so the values must be read only after the
        // answer has arrived.
        click(trend, R.id.tv_previousWeek);
        answered();
    }

    /** A finger dragging the ruler to the left by the given number of units. */
    private static void drag(View ruler, int units) {
        // One ruler unit is 10 dp turned into pixels by the screen density.
        float unit = 10 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down at x = 500, a move left by the whole distance 100 ms later, then up at the same
        // place.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500 - units * unit, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500 - units * unit, 10, 0));
    }

    /**
     * The first value of each column, cut to a whole number and joined by spaces, one column for
     * each day from Monday to Sunday.
     */
    private static String columns(Activity trend) {
        StringBuilder values = new StringBuilder();
        for (Column column : ((ColumnChartView) trend.findViewById(R.id.columnChartView)).getColumnChartData().getColumns()) {
            values.append(values.length() == 0 ? "" : " ").append((int) column.getValues().get(0).getValue());
        }
        return values.toString();
    }

    /**
     * The bottom axis label of a column, which the tests compare with a day of the month.
     */
    private static String labelOf(Activity trend, int column) {
        return new String(((ColumnChartView) trend.findViewById(R.id.columnChartView)).getColumnChartData()
                .getAxisXBottom().getValues().get(column).getLabelAsChars());
    }
}
