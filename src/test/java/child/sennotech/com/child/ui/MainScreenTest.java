/*
 * Drives the app's main screen end to end under Robolectric against the backend API: each test
 * registers a user, often adds kids or a profile over the API, opens the main activity through
 * AppTest, then clicks, pulls or presses back and checks views, toasts and the next started
 * activity. The tests share state kept outside the screen: MyApplication.childinfo holds the
 * selected kid, the application shadow queues started activities and popups, and ShadowToast keeps
 * the latest toast. Helpers at the end poll marker visibility against server risks, replay a
 * pull-to-refresh gesture, and look up fragments and kids.
 */
package child.sennotech.com.child.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.ui.activity.BMIActivity_;
import child.sennotech.com.child.ui.activity.CorrectListActivity_;
import child.sennotech.com.child.ui.activity.DialogActivity_;
import child.sennotech.com.child.ui.activity.DynamicTrendActivity_;
import child.sennotech.com.child.ui.activity.EditDialogActivity_;
import child.sennotech.com.child.ui.activity.EditHeightActivity_;
import child.sennotech.com.child.ui.activity.EditTextActivity_;
import child.sennotech.com.child.ui.activity.FeedBackActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.activity.MemberManagerActivity_;
import child.sennotech.com.child.ui.activity.Setting2Activity_;
import child.sennotech.com.child.ui.activity.UserInfoActivity_;
import child.sennotech.com.child.ui.fragment.HomePageFragment_;
import child.sennotech.com.child.ui.fragment.MyFragment_;
import child.sennotech.com.child.ui.fragment.ReportFragment_;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.insole.InsoleDevice;

/** The main screen with its tabs, child selector, home tab and "mine" tab, from the app's start. */
public class MainScreenTest extends AppTest {
    /**
     * Password for every registered user; kid() also passes it to userId(), so a user registered
     * with another password could not be looked up there.
     */
    private static final String PW = "pw1234";
    /**
     * Birth date of the kids added; the home card test rebuilds the same date with LocalDate.of to
     * compute the expected age, so the two must change together.
     */
    private static final String BIRTH = "2017-03-05";
    /**
     * Posture marker views on the home card, in the same order as MARKER_RISKS; markersMatch pairs
     * the two arrays by index, so both need the same length, twelve here.
     */
    private static final int[] MARKERS = {R.id.ll_symptom1, R.id.ll_symptom2, R.id.ll_symptom3, R.id.ll_symptom4,
            R.id.ll_symptom5, R.id.ll_symptom6, R.id.ll_symptom7, R.id.ll_symptom8, R.id.ll_symptom9,
            R.id.ll_symptom10, R.id.ll_symptom11, R.id.ll_symptom12};
    /**
     * Risk descriptions that light the marker at the same index; an entry with two names shows its
     * marker when either name is among the risks, as index 6 and index 8 do.
     */
    private static final String[][] MARKER_RISKS = {{"头部前倾"}, {"头部侧倾"}, {"圆肩"}, {"高低肩"}, {"脊柱侧弯"},
            {"骨盆侧倾"}, {"O型腿", "X型腿"}, {"膝过伸"}, {"内八字", "外八字"}, {"跳跃步"}, {"足外翻"}, {"拍地步"}};

    /**
     * Walks home, mine, report and back to home; each switch is followed by host.step() before the
     * checks, and the pressed and unpressed icons must swap together. The header bar is hidden
     * only while mine is shown and returns on report.
     */
    @Test
    public void bottomTabsShowTheirFragmentAndHideTheHeaderOnMine() throws IOException {
        MainActivity_ main = openMainAs(register(PW), PW);
        assertTrue(shown(main, HomePageFragment_.class));
        assertEquals(R.mipmap.ic_home_press, res(main.findViewById(R.id.iv_homePage)));

        click(main, R.id.rl_Mine);
        host.step();
        assertTrue(shown(main, MyFragment_.class));
        assertFalse(shown(main, HomePageFragment_.class));
        assertEquals(View.GONE, main.findViewById(R.id.rl_headBar).getVisibility());
        assertEquals(R.mipmap.ic_my_press, res(main.findViewById(R.id.iv_Mine)));
        assertEquals(R.mipmap.ic_home_unpress, res(main.findViewById(R.id.iv_homePage)));
        // Compared as a resolved colour because getCurrentTextColor returns the ARGB value, not
        // the resource id.
        assertEquals(main.getResources().getColor(R.color.zhuColor), ((TextView) main.findViewById(R.id.tv_Mime)).getCurrentTextColor());

        click(main, R.id.rl_report);
        host.step();
        assertTrue(shown(main, ReportFragment_.class));
        assertFalse(shown(main, MyFragment_.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_headBar).getVisibility());
        assertEquals(R.mipmap.ic_reportpress, res(main.findViewById(R.id.iv_report)));
        assertEquals(R.mipmap.ic_my_unpress, res(main.findViewById(R.id.iv_Mine)));
        assertEquals(main.getResources().getColor(R.color.grey_tab), ((TextView) main.findViewById(R.id.tv_Mime)).getCurrentTextColor());

        click(main, R.id.rl_HomePage);
        host.step();
        assertTrue(shown(main, HomePageFragment_.class));
        assertFalse(shown(main, ReportFragment_.class));
        assertEquals(R.mipmap.ic_home_press, res(main.findViewById(R.id.iv_homePage)));
        assertEquals(R.mipmap.ic_report_unpress, res(main.findViewById(R.id.iv_report)));
    }

    /**
     * With two kids the first one added becomes the selected child, the nickname area gets the
     * arrow and is clickable, and picking row 1 of the popup switches MyApplication.childinfo to
     * the second kid and closes the popup.
     */
    @Test
    public void dropdownPicksAnotherChild() throws IOException {
        String phone = register(PW);
        String userId = userId(phone, PW);
        int first = addKid(userId, "小明", "male", BIRTH, 120, 25).get("kidId").getAsInt();
        int second = addKid(userId, "小红", "female", BIRTH, 110, 19).get("kidId").getAsInt();
        MainActivity_ main = openMainAs(phone, PW);
        waitText(main, R.id.tv_child_nickName, "小明");
        assertEquals(first, MyApplication.childinfo.getKidId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_arrowDown).getVisibility());
        assertTrue(main.findViewById(R.id.ll_nickName).isClickable());
        assertEquals(R.mipmap.ic_default_boy, res(main.findViewById(R.id.iv_headImage)));
        assertEquals("120cm", text(main, R.id.tv_child_height));

        click(main, R.id.ll_nickName);
        // The popup is read from the application shadow because its window is not among the
        // activity's views.
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.listView);
        // The step comes before reading the rows, since getChildAt(1) below needs row views to
        // exist, not only adapter items.
        host.step();
        assertEquals(2, rows.getCount());
        assertEquals("小红", text(rows.getChildAt(1), R.id.tv_popNickName));
        shadowOf(rows).performItemClick(1);
        assertFalse(popup.isShowing());
        assertEquals("小红", text(main, R.id.tv_child_nickName));
        assertEquals(second, MyApplication.childinfo.getKidId());
        assertEquals(R.mipmap.ic_default_gril, res(main.findViewById(R.id.iv_headImage)));
        assertEquals("110cm", text(main, R.id.tv_child_height));
        assertEquals(R.mipmap.ic_gril, res(main.findViewById(R.id.iv_child_sex)));

        click(main, R.id.iv_headImage);
        // The head image opens the edit screen with the now selected second kid passed as a
        // serializable Child under the "CHILD_DTA" key.
        Intent edit = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(EditDialogActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals(second, ((Child) edit.getSerializableExtra("CHILD_DTA")).getKidId());
        click(main, R.id.iv_right);
        assertStarted(MemberManagerActivity_.class);
    }

    /**
     * Edits the only kid's nickname through the edit dialog and height screens; once main is in
     * front again its header must show the new name with the same kid id.
     */
    @Test
    public void editedChildReloadsOnReturn() throws IOException {
        String phone = register(PW);
        int kidId = addKid(userId(phone, PW), "豆豆", "male", BIRTH, 130, 28).get("kidId").getAsInt();
        MainActivity_ main = openMainAs(phone, PW);
        waitText(main, R.id.tv_child_nickName, "豆豆");
        // one child: no dropdown
        assertEquals(View.GONE, main.findViewById(R.id.iv_arrowDown).getVisibility());
        assertFalse(main.findViewById(R.id.ll_nickName).isClickable());

        click(main, R.id.iv_headImage);
        EditDialogActivity_ edit = host.waitForScreen(EditDialogActivity_.class);
        ((EditText) edit.findViewById(R.id.et_nickName)).setText("豆豆哥");
        click(edit, R.id.tv_nextStep);
        click(host.waitForScreen(EditHeightActivity_.class), R.id.tv_save);
        // Saving on the height screen has to bring main back to the front and finish the dialog
        // screen that started the edit.
        assertTrue(host.waitFor(() -> host.front() == main));
        assertTrue(edit.isFinishing());
        waitText(main, R.id.tv_child_nickName, "豆豆哥");
        assertEquals(kidId, MyApplication.childinfo.getKidId());
    }

    /**
     * With no kid the header shows the add prompt, the selected kid id is 0, and each shortcut
     * only raises a toast instead of starting a screen.
     */
    @Test
    public void withoutChildTheHeaderAddsOneAndShortcutsAreRefused() throws IOException {
        MainActivity_ main = openMainAs(register(PW), PW);
        waitText(main, R.id.tv_child_nickName, "添加宝宝+");
        assertEquals(0, MyApplication.childinfo.getKidId());
        assertEquals(View.GONE, main.findViewById(R.id.iv_arrowDown).getVisibility());
        assertTrue(main.findViewById(R.id.ll_nickName).isClickable());
        for (int shortcut : new int[]{R.id.ll_bmi, R.id.ll_dynamicTrend, R.id.rl_schemeBackground}) {
            // Reset per shortcut so the toast check sees only the toast raised by that click.
            ShadowToast.reset();
            click(main, shortcut);
            assertEquals("请先添加孩子", ShadowToast.getTextOfLatestToast());
            // Null means no activity start was queued, so the refused shortcut opened nothing.
            assertNull(shadowOf(host.app()).getNextStartedActivity());
        }
        // Without a kid both the head image and the nickname area lead to the add dialog.
        click(main, R.id.iv_headImage);
        assertStarted(DialogActivity_.class);
        click(main, R.id.ll_nickName);
        host.waitForScreen(DialogActivity_.class);
    }

    /**
     * Checks the kid's age, height, weight and sex against the values added, the scheme against
     * the kid record on the server, and the article rows against the served list; then a posture
     * report plus a pull must show exactly the markers for the returned risks.
     */
    @Test
    public void homeCardShowsTheChildRisksAndArticles() throws Exception {
        String phone = register(PW);
        JsonObject kid = addKid(userId(phone, PW), "乐乐", "male", BIRTH, 125, 24);
        int kidId = kid.get("kidId").getAsInt();
        MainActivity_ main = openMainAs(phone, PW);
        waitText(main, R.id.tv_child_nickName, "乐乐");
        // Period.getYears counts completed years only, so the label rises on the birthday itself;
        // the day before it, the expected age is one lower.
        int age = Period.between(LocalDate.of(2017, 3, 5), LocalDate.now()).getYears();
        assertEquals(age + "岁", text(main, R.id.tv_child_age));
        assertEquals("125cm", text(main, R.id.tv_child_height));
        assertEquals("24kg", text(main, R.id.tv_child_weight));
        assertEquals(R.mipmap.ic_boy, res(main.findViewById(R.id.iv_child_sex)));
        JsonObject scheme = kid(phone, kidId).getAsJsonObject("scheme");
        assertEquals(scheme.get("schemeName").getAsString(), text(main, R.id.tv_schemeName));
        assertEquals(scheme.get("participatorNum").getAsInt() + "人参与", text(main, R.id.tv_joinNum2));
        // the scheme image replaces the plain colour behind the scheme
        assertTrue(host.waitFor(() -> !(main.findViewById(R.id.rl_schemeBackground).getBackground() instanceof ColorDrawable)));
        ListView articles = (ListView) main.findViewById(R.id.lv_listview);
        JsonArray served = list("/api/kid/v1/articles");
        // getChildCount counts row views in the list, so this waits until one row per served
        // article has been created.
        assertTrue(host.waitFor(() -> articles.getChildCount() == served.size()));
        String title = served.get(0).getAsJsonObject().get("title").getAsString();
        assertEquals(title, text(articles.getChildAt(0), R.id.tv_title));
        // Before any report each marker is INVISIBLE rather than GONE, the same state markersMatch
        // expects for an absent risk.
        for (int marker : MARKERS) {
            assertEquals(View.INVISIBLE, main.findViewById(marker).getVisibility());
        }

        // a posture report on the server, then a pull on the page shows its risks
        Set<String> risks = postureRisks(kidId, photo(true));
        // An empty set would let the later marker check pass with every marker still invisible, so
        // at least one risk is required.
        assertFalse(risks.isEmpty());
        pull((ViewGroup) main.findViewById(R.id.swipeRefreshLayout));
        assertTrue(host.waitFor(() -> markersMatch(main, risks)));

        click(main, R.id.ll_bmi);
        assertStarted(BMIActivity_.class);
        click(main, R.id.ll_dynamicTrend);
        assertStarted(DynamicTrendActivity_.class);
        click(main, R.id.rl_schemeBackground);
        // The scheme shortcut passes the kid id as a string extra, not an int.
        assertEquals(String.valueOf(kidId), assertStarted(CorrectListActivity_.class).getStringExtra("kidId"));
    }

    /**
     * Swaps OkGo's HTTP client for one whose interceptor throws on every request, so the pull's
     * request fails; the spinner must start, then stop, and a failure toast must appear.
     */
    @Test
    public void pullWithoutNetworkStopsTheSpinnerAndSaysSo() throws Exception {
        MainActivity_ main = openMainAs(register(PW), PW);
        answered();
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        SwipeRefreshLayout page = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        pull(page);
        // Checked straight after the gesture: the pull sets the refresh state before the failing
        // request comes back.
        assertTrue(page.isRefreshing());
        assertTrue(host.waitFor(() -> !page.isRefreshing()));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first back press only raises a toast and keeps the activity; a second press right after
     * it finishes the activity, with no clock advanced between them.
     */
    @Test
    public void doubleBackPressWithinASecondLeaves() throws IOException {
        MainActivity_ main = openMainAs(register(PW), PW);
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Posts a profile before opening main so the mine tab shows that nickname, role and the female
     * default head image; each link must then start its own screen.
     */
    @Test
    public void mineTabShowsTheProfileAndOpensItsLinks() throws IOException {
        String phone = register(PW);
        post("/api/smarchkid/v1/users/message", new FormBody.Builder().add("userId", userId(phone, PW))
                .add("nickname", "妈妈").add("role", "母亲").add("gender", "female").build());
        MainActivity_ main = openMainAs(phone, PW);
        click(main, R.id.rl_Mine);
        host.step();
        View mine = fragment(main, MyFragment_.class).getView();
        assertEquals("妈妈", text(mine, R.id.tv_nickName));
        assertEquals("母亲", text(mine, R.id.tv_role));
        assertEquals(R.mipmap.ic_default_woman, res(mine.findViewById(R.id.iv_headImage)));
        int[] links = {R.id.ll_memberManage, R.id.ll_feedback, R.id.ll_setting};
        Class<?>[] screens = {MemberManagerActivity_.class, FeedBackActivity_.class, Setting2Activity_.class};
        // links and screens are paired by index, and assertStarted takes one queued start per
        // click, so both arrays keep the same order.
        for (int i = 0; i < links.length; i++) {
            mine.findViewById(links[i]).performClick();
            assertStarted(screens[i]);
        }

        // a changed nickname shows when the user comes back
        mine.findViewById(R.id.ll_userInfo).performClick();
        UserInfoActivity_ info = host.waitForScreen(UserInfoActivity_.class);
        click(info, R.id.ll_nickName);
        EditTextActivity_ editor = host.waitForScreen(EditTextActivity_.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("乐乐妈");
        click(editor, R.id.tv_right);
        // Saving the editor returns to the info screen and leaving that returns to main; the
        // nickname is read from the fragment view captured earlier, so that view must refresh in
        // place.
        assertTrue(host.waitFor(() -> host.front() == info));
        click(info, R.id.iv_left);
        assertTrue(host.waitFor(() -> host.front() == main));
        assertEquals("乐乐妈", text(mine, R.id.tv_nickName));
    }

    /** The mend in getPedometerStatusData: a status arriving first left the report tab blank. */
    @Test
    public void reportTabShowsItsFragmentAfterAnEarlyPedometerStatus() throws IOException {
        // Bluetooth on, coarse location granted and the insole saved as the device to reconnect,
        // so the main screen looks for it on start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        InsoleDevice insole = new InsoleDevice("AA:BB:CC:00:00:06", "0A0B0C06");
        // Set before connecting; state 2 is sport, the text the tv_test check below waits for.
        insole.setPedometerStatus(2, 1, 120, 30);
        SharedPreferencesUtil.saveDeviceParams(host.app(), insole.getName(), insole.getSerialNumber());
        MainActivity_ main = openMainAs(register(PW), PW);
        idle(1000); // the scan for the saved insole starts after a second
        // Exactly one LE scan must be running to receive the advertisement.
        assertEquals(1, insole.advertise());
        assertTrue(host.waitFor(insole::isConnected));
        idle(1000); // the sync starts a second after the services are found
        assertTrue(host.waitFor(() -> text(main, R.id.tv_test).contains("state = [sport]")));

        // The report tab is opened only after the status has arrived, the order this test checks.
        click(main, R.id.rl_report);
        host.step();
        assertTrue(shown(main, ReportFragment_.class));
    }

    // ---------------------------------------------------------------------------------------------

    /** Each marker shows when the kid's risks name one of its descriptions, else it is hidden. */
    private static boolean markersMatch(Activity main, Set<String> risks) {
        // Returns false at the first marker whose visibility differs, so host.waitFor keeps
        // polling until all agree; a risk set holding only the second name of index 8 needs marker
        // 9 visible and every other marker invisible.
        for (int i = 0; i < MARKERS.length; i++) {
            boolean risky = false;
            for (String name : MARKER_RISKS[i]) {
                // The OR keeps a marker risky once any of its names has matched.
                risky |= risks.contains(name);
            }
            if (main.findViewById(MARKERS[i]).getVisibility() != (risky ? View.VISIBLE : View.INVISIBLE)) {
                return false;
            }
        }
        return true;
    }

    /** A pull down on the page, as a finger drags it, and the end of the spinner's animation (Robolectric draws no frames). */
    private static void pull(ViewGroup page) throws ReflectiveOperationException {
        // Every event shares the down time t and later event times grow with y, so the moves read
        // as a steady drag from y 10 to 1000 in 50-pixel steps before the release.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // onAnimationEnd is protected on View, so it is fetched by reflection and made accessible;
        // it is called only on children whose simple class name is CircleImageView.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                animationEnd.invoke(page.getChildAt(i));
            }
        }
    }

    /**
     * Takes the next queued start from the application shadow, so each call consumes one; returns
     * the intent for checking extras.
     */
    private Intent assertStarted(Class<?> screen) {
        Intent started = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * A fragment counts as shown only when it is added, not hidden, has a view and that view is
     * shown; a tab fragment that is attached but hidden fails here.
     */
    private static boolean shown(MainActivity_ main, Class<? extends Fragment> type) {
        Fragment f = fragment(main, type);
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null && f.getView().isShown();
    }

    private void waitText(Activity activity, int id, String expected) {
        // The expected text doubles as the failure message, naming what never appeared.
        assertTrue(expected, host.waitFor(() -> expected.equals(text(activity, id))));
    }

    /**
     * Finds the kid by id among the kids of the user's family, via the familyId from the user
     * record; returns null when no kid matches.
     */
    private static JsonObject kid(String phone, int kidId) {
        for (JsonElement k : kids(user(userId(phone, PW)).get("familyId").getAsString())) {
            if (k.getAsJsonObject().get("kidId").getAsInt() == kidId) {
                return k.getAsJsonObject();
            }
        }
        return null;
    }

    /** Uploads a posture test's two photos and waits for the report; returns the kid's risks. */
    private static Set<String> postureRisks(int kidId, byte[] photo) {
        // The report is waited for first, so the recent risks read next include this upload.
        postureReport(kidId, photo);
        Set<String> risks = new HashSet<>();
        for (JsonElement r : list("/api/kid/v1/riskDetails/recent/" + kidId)) {
            // The set drops repeated descriptions; markersMatch only asks whether a name is
            // present.
            risks.add(r.getAsJsonObject().get("description").getAsString());
        }
        return risks;
    }
}
