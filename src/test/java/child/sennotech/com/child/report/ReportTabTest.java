/*
 * Checks the report tab and the screens it opens against server data: recent posture groups, the
 * risk count and grid, gait groups after a pull to refresh, the report list pager with its two
 * lists, and the web pages for risks and reports. It also covers the prompt shown when there is no
 * child and the course shortcut. Each test first creates data on the server, such as a posture
 * report from a photo or a gait report, and then compares the views with the same server lists
 * fetched through list(...). The private helpers at the end build the expected URLs and dates and
 * read the pager's lists.
 */
package child.sennotech.com.child.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.CorrectListActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.activity.ReportListActivity_;
import child.sennotech.com.child.ui.activity.RiskDetailWebViewActivity_;
import child.sennotech.com.child.ui.activity.VideoActivity_;
import child.sennotech.com.child.ui.activity.WebViewActivity_;
import child.sennotech.com.child.ui.fragment.ReportFragment_;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportTabTest extends ReportAppTest {

    @Test
    public void recentResultsShowWhatTheServerHoldsAndAPullReloadsThem() throws Exception {
        familyWithChild();
        postureReport(kidId, photo(true));
        MainActivity_ main = openReportTab();
        // The lists are fetched after the tab opens, so the expectations come from the same server
        // state the app loaded.
        JsonArray groups = list("/api/smarchkid/v1/postureReports/recent/" + kidId);
        JsonArray risks = list("/api/smarchkid/v1/riskDetails/recent/" + kidId);
        ListView posture = main.findViewById(R.id.lv_bodyTest);
        TextView riskNum = main.findViewById(R.id.tv_riskNum);
        // The risk label joins a fixed prefix, the size of the server's risk list and a fixed
        // suffix.
        assertTrue(host.waitFor(() -> posture.getChildCount() == groups.size()
                && riskNum.getText().toString().equals("发现" + risks.size() + "项风险")));
        JsonObject group = groups.get(0).getAsJsonObject();
        assertEquals(group.get("description").getAsString(), text(posture.getChildAt(0), R.id.tv_headName));
        LinearLayout rows = posture.getChildAt(0).findViewById(R.id.ll_addView);
        // Each group row inflates one child view in ll_addView per entry in its position array;
        // the second entry's name is checked.
        assertEquals(group.getAsJsonArray("position").size(), rows.getChildCount());
        assertEquals(group.getAsJsonArray("position").get(1).getAsJsonObject().get("name").getAsString(),
                text(rows.getChildAt(1), R.id.tv_riskName));

        // a gait test arrives; the user pulls the page down (the host does not run the spinner's
        // view animation, at whose end the layout calls its listener: the test does)
        gaitReport("2024-05-01");
        // The new gait report is not shown until the page is reloaded.
        ListView gait = main.findViewById(R.id.lv_DynamicTest);
        assertEquals(0, gait.getChildCount());
        SwipeRefreshLayout page = fragment(main, ReportFragment_.class).getView().findViewById(R.id.swipeRefreshLayout);
        // The drag goes from y 10 to 600 in 60-px steps, with event times t + 6 to t + 60 and the
        // up at t + 70. The layout then reports that it is refreshing.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(page.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) fragment(main, ReportFragment_.class)).onRefresh();
        JsonArray gaitGroups = list("/api/smarchkid/v1/gaitReports/recent/" + kidId);
        // The spinner stops only after the reload, so the wait also checks that refreshing ended
        // once the gait list matched the server.
        assertTrue(host.waitFor(() -> gait.getChildCount() == gaitGroups.size() && !page.isRefreshing()));
    }

    @Test
    public void aRiskCellOrAPositionRowOpensTheRiskPage() throws Exception {
        familyWithChild();
        postureReport(kidId, photo(true));
        gaitReport("2024-05-01");
        MainActivity_ main = openReportTab();
        JsonArray risks = list("/api/smarchkid/v1/riskDetails/recent/" + kidId);
        GridView grid = main.findViewById(R.id.gridView);
        // At least one risk is required, so the tap on the first cell always has a page to open.
        assertTrue(host.waitFor(() -> grid.getChildCount() == risks.size() && risks.size() > 0));
        assertEquals(risks.get(0).getAsJsonObject().get("description").getAsString(), text(grid.getChildAt(0), R.id.tv_riskName));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity page = host.waitForScreen(RiskDetailWebViewActivity_.class);
        assertEquals(riskPage(risks.get(0)), url(page));
        // iv_left closes the risk page.
        click(page, R.id.iv_left);
        assertTrue(page.isFinishing());

        ListView gait = main.findViewById(R.id.lv_DynamicTest);
        JsonObject position = list("/api/smarchkid/v1/gaitReports/recent/" + kidId).get(0).getAsJsonObject()
                .getAsJsonArray("position").get(0).getAsJsonObject();
        ((LinearLayout) gait.getChildAt(0).findViewById(R.id.ll_addView)).getChildAt(0).performClick();
        // The risk page becomes the front screen; the wait ends once that screen is not finishing.
        assertTrue(host.waitFor(() -> !host.front().isFinishing()));
        assertEquals(riskPage(position), url(host.front()));
    }

    @Test
    public void withoutAChildThePhotoTestAndTheReportsAskForOne() throws Exception {
        phone = register(PASSWORD);
        MainActivity_ main = openReportTab();
        // The toast shadow is reset for each button, so the check reads this click's toast;
        // host.step returning main shows that no new screen opened.
        for (int button : new int[]{R.id.ll_bodyTest, R.id.ll_TestReport}) {
            ShadowToast.reset();
            click(main, button);
            assertEquals("请先添加孩子", ShadowToast.getTextOfLatestToast());
            assertSame(main, host.step());
        }
    }

    @Test
    public void reportListsShowBothKindsAndAPostureReportOpensItsPage() throws Exception {
        familyWithChild();
        String uuid = postureReport(kidId, photo(true));
        gaitReport("2024-05-01");
        click(openReportTab(), R.id.ll_TestReport);
        ReportListActivity_ list = host.waitForScreen(ReportListActivity_.class);
        JsonObject gait = list("/api/kid/v1/gaitReports/" + kidId).get(0).getAsJsonObject();
        ViewPager pager = list.findViewById(R.id.myViewpager);
        // The pager opens on the gait list; rows returns -1 until that list exists, so the wait
        // keeps polling.
        assertTrue(host.waitFor(() -> rows(pager, R.id.lv_dynamicReportList) == 1));
        assertEquals(date(gait.get("creationTime").getAsLong()), text(row(pager, R.id.lv_dynamicReportList), R.id.tv_date));

        // tv_bodyReport moves the pager to page 1 and swaps which of the two indicators is
        // visible.
        click(list, R.id.tv_bodyReport);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_bodyReport).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_dynamicReport).getVisibility());
        JsonObject posture = list("/api/kid/v1/postureReports/" + kidId).get(0).getAsJsonObject();
        assertTrue(host.waitFor(() -> rows(pager, R.id.lv_bodyReportList) == 1));
        View row = row(pager, R.id.lv_bodyReportList);
        assertEquals(date(posture.get("reportTime").getAsLong()), text(row, R.id.tv_date));
        assertEquals("形体报告", text(row, R.id.tv_reportName));
        ((ListView) pager.findViewById(R.id.lv_bodyReportList)).performItemClick(row, 0, 0);
        WebViewActivity_ page = host.waitForScreen(WebViewActivity_.class);
        assertEquals("形体报告", text(page, R.id.tv_title));
        // The report URL carries the report's uuid, the type code the list passes and the
        // logged-in user id.
        assertEquals("https://m.kidapp.example/kid/?uuid=" + uuid + "&type=PA11&userId=" + MyApplication.userinfo.getUserId(),
                url(page));
        // a report type the caller names is the one loaded
        Activity other = host.open(WebViewActivity_.intent(host.app()).extra("uuid", uuid).extra("type", "PA12").get());
        assertEquals("https://m.kidapp.example/kid/?uuid=" + uuid + "&type=PA12&userId=" + MyApplication.userinfo.getUserId(),
                url(other));
    }

    @Test
    public void theCourseShortcutListsCoursesAndOneOpensItsVideo() throws Exception {
        familyWithChild();
        // Only the main screen is opened here; rl_schemeBackground leads to the course list.
        MainActivity_ main = openMainAs(phone, PASSWORD);
        assertTrue(host.waitFor(() -> MyApplication.childinfo.getKidId() == kidId));
        click(main, R.id.rl_schemeBackground);
        CorrectListActivity_ courses = host.waitForScreen(CorrectListActivity_.class);
        JsonArray served = list("/api/smarchkid/v1/courses/" + kidId);
        ListView list = courses.findViewById(R.id.listView);
        // Waits for more than one row, because the second row is the one checked.
        assertTrue(host.waitFor(() -> list.getChildCount() > 1));
        JsonObject course = served.get(1).getAsJsonObject();
        View row = list.getChildAt(1);
        assertEquals(course.get("courseName").getAsString(), text(row, R.id.tv_schemeName));
        assertEquals("已有" + course.get("participatorNum").getAsInt() + "人参与", text(row, R.id.tv_joinNum));
        assertEquals(course.get("courseTime").getAsInt() + "分钟", text(row, R.id.tv_courseTime));
        // The row's position is 1, and the video screen receives that course's symptomId.
        list.performItemClick(row, 1, 0);
        assertEquals(course.get("symptomId").getAsString(),
                host.waitForScreen(VideoActivity_.class).getIntent().getStringExtra("symptomId"));
    }

    /**
     * Builds the risk page URL from the element's reportId; it is used for both a risk and a gait
     * position.
     */
    private static String riskPage(JsonElement risk) {
        return "https://service.example/smarchkid/?type=posture&riskId=" + risk.getAsJsonObject().get("reportId").getAsInt()
                + "#/riskDetails";
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.wvReport)).getLastLoadedUrl();
    }

    /**
     * Uses the JVM's default time zone, with two spaces between the date and the time as tv_date
     * shows them.
     */
    private static String date(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(ms));
    }

    /**
     * Returns -1 while the list is not yet inside the pager, so a wait for a count of 1 keeps
     * retrying.
     */
    private static int rows(ViewPager pager, int list) {
        ListView view = pager.findViewById(list);
        return view == null ? -1 : view.getChildCount();
    }

    /**
     * Only the first row is read, and it assumes the list already exists in the pager.
     */
    private static View row(ViewPager pager, int list) {
        return ((ListView) pager.findViewById(list)).getChildAt(0);
    }
}
