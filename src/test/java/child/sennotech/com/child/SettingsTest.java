/*
 * Checks the screens reached from the main screen's mine tab: the update check with its dialog,
 * download and install intent, logout, about and feedback. The update tests steer the server's
 * answer through system properties for the version code, the apk file and the update message;
 * serverDefaults clears them after each test, so later tests get the default answer again. Each
 * screen is reached by registering a new user, opening the main screen as that user, switching to
 * the mine tab and clicking the entry there.
 */
package child.sennotech.com.child;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import child.sennotech.com.child.ui.activity.AboutActivity_;
import child.sennotech.com.child.ui.activity.FeedBackActivity_;
import child.sennotech.com.child.ui.activity.LoginActivity_;
import child.sennotech.com.child.ui.activity.Setting2Activity_;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @After
    public void serverDefaults() {
        // A property left set would change the update answer that later tests get.
        System.clearProperty("server.versionCode");
        System.clearProperty("server.apk");
        System.clearProperty("server.updateMessage");
    }

    @Test
    public void updateCheckShowsMessageDownloadsAndInstalls() throws Exception {
        System.setProperty("server.updateMessage", "修复了登录问题");
        // Without mounted external storage the download is refused, as the second test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File served = File.createTempFile("child", ".apk");
        served.deleteOnExit();
        // Twenty thousand zero bytes are enough to compare byte by byte with what the install
        // intent points to.
        Files.write(served.toPath(), new byte[20000]);
        System.setProperty("server.apk", served.getPath());
        Activity settings = openSettings();
        click(settings, R.id.ll_checkUpdate);
        Dialog dialog = waitForUpdateDialog();
        TextView message = dialog.findViewById(R.id.tv_progress);
        assertEquals("修复了登录问题", message.getText().toString());
        ((Button) dialog.findViewById(R.id.btn_ok)).performClick();
        // While the download runs, the progress bar shows and the OK button is disabled, so the
        // download cannot start twice.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pb_progress).getVisibility());
        assertFalse(dialog.findViewById(R.id.btn_ok).isEnabled());
        // the install intent is not an app screen: wait without the host, which would take it
        idleUntil(() -> !dialog.isShowing());
        assertEquals("下载进度：100%", message.getText().toString());
        assertEquals("隐藏", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());

        // The dialog closes once the download ends; the install is the next activity started
        // through the application.
        Intent install = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a content URI the installer may read, not the file's own path
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("child.apk", install.getData().getLastPathSegment());
        // Reading through the content resolver proves the URI resolves to a complete copy of the
        // served file.
        try (InputStream apk = host.app().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(served.toPath()), Okio.buffer(Okio.source(apk)).readByteArray());
        }
    }

    @Test
    public void updateCheckUpToDateCancelAndFailedDownload() throws Exception {
        // With version code 1 from the server there is no newer version, so only a toast appears
        // and no dialog is shown.
        System.setProperty("server.versionCode", "1");
        Activity settings = openSettings();
        click(settings, R.id.ll_checkUpdate);
        waitToast("当前已是最新版本");
        assertNull(ShadowDialog.getLatestDialog());

        // Without the property the server offers an update again, and the dialog appears.
        System.clearProperty("server.versionCode");
        click(settings, R.id.ll_checkUpdate);
        Dialog dialog = waitForUpdateDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // External storage is not mounted yet, so OK only shows a toast and starts no download.
        assertEquals("没有sdcard，请安装上再试", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A path that does not exist makes the download fail.
        System.setProperty("server.apk", new File("no-such.apk").getAbsolutePath());
        click(settings, R.id.ll_checkUpdate);
        Dialog failing = waitForUpdateDialog();
        failing.findViewById(R.id.btn_ok).performClick();
        waitToast("下载失败");
        // After a failure the dialog stays open with OK enabled again, so the download can be
        // tried once more.
        assertTrue(failing.findViewById(R.id.btn_ok).isEnabled());
        assertTrue(failing.isShowing());
    }

    @Test
    public void logoutClearsCredentialsAndOpensLogin() throws Exception {
        click(openSettings(), R.id.ll_login_out);
        Activity login = host.waitForScreen(LoginActivity_.class);
        // Logging out clears the login flag and stores both credentials as empty strings, so the
        // login form starts empty.
        assertFalse(MyApplication.isLogined);
        assertEquals("", SharedPreferencesUtil.getString("username"));
        assertEquals("", SharedPreferencesUtil.getString("password"));
        assertEquals("", text(login, R.id.et_username));
    }

    @Test
    public void aboutShowsVersionAndSendsFeedback() throws Exception {
        click(openSettings(), R.id.ll_about);
        sendsFeedback(host.waitForScreen(AboutActivity_.class));
        // After the feedback the About screen is the front screen again, and it shows the version.
        assertEquals("V1.0", text(host.front(), R.id.tv_version));
    }

    @Test
    public void feedbackFromMineTab() throws Exception {
        click(openMainAs(register("secret1"), "secret1"), R.id.rl_Mine);
        // Lets the tab switch run, so the mine tab's views exist before the click.
        host.step();
        click(host.front(), R.id.ll_feedback);
        sendsFeedback(host.waitForScreen(FeedBackActivity_.class));
    }

    /** Under five characters is refused; then the feedback is sent and the server's true shown. */
    private void sendsFeedback(Activity screen) {
        ((TextView) screen.findViewById(R.id.et_feedback)).setText(" 太慢了 ");
        // The text is five characters long with its spaces but only three without them, and it is
        // refused, so the spaces are not counted.
        click(screen, R.id.btn_ok);
        // The screen checks the length before sending, so the toast is already there and needs no
        // wait.
        assertEquals("至少输入5个字", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_feedback)).setText("打开报告太慢了");
        ((TextView) screen.findViewById(R.id.et_feedbackPhone)).setText("13900000000");
        click(screen, R.id.btn_ok);
        // A toast that arrives only after the server answers, so the test waits for it.
        waitToast("提交成功");
    }

    /** Main screen as a user, mine tab, settings. */
    private Activity openSettings() throws Exception {
        click(openMainAs(register("secret1"), "secret1"), R.id.rl_Mine);
        // Lets the mine tab come to the front before its settings entry is clicked.
        host.step();
        click(host.front(), R.id.ll_setting);
        return host.waitForScreen(Setting2Activity_.class);
    }

    private Dialog waitForUpdateDialog() {
        // The progress view tells the update dialog apart from any other dialog, and the showing
        // check ignores one that was already dismissed.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress) != null));
        return ShadowDialog.getLatestDialog();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds, failing the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep leaves time for the download running off the main thread between
            // runs of the main looper.
            Thread.sleep(5);
        }
    }
}
