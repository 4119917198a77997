/*
 * Runs the main screen's insole work against simulated insoles and the test server, from a start
 * with saved login details and a saved insole. family registers a user, adds a child and binds the
 * insole's serial to that child on the server. open then marks the app disconnected, turns on
 * Bluetooth, saves the insole as the app's device and logs in. connect waits for the scan to find
 * and link the insole. Each test then checks the outcome in three places: the day summaries in
 * Realm, the server's trends and gait reports, and the record files the app writes.
 */
package child.sennotech.com.child.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.R;
import child.sennotech.com.child.common.InsoleDataFile;
import child.sennotech.com.child.model.SennoIndex;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.EncryptionUtils;
import child.sennotech.com.child.utils.PatternRecognizer;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.insole.InsoleDevice;

/** The insole jobs of the main screen, from the app's start with a saved insole. */
public class InsoleTest extends AppTest {
    private static final String API = "/api/smarchkid/v1/";
    /**
     * Both are set by family and read by open, steps and uploaded, so each test calls family
     * before the other helpers.
     */
    private int kidId;
    private String phone;

    /** A family whose child wears the insole. */
    private InsoleDevice family(String serial) {
        // The address ends with the serial's last two characters, so "A1B2C3D401" gives
        // 00:11:22:33:44:01 and each test's insole has its own address.
        InsoleDevice insole = new InsoleDevice("00:11:22:33:44:" + serial.substring(8), serial);
        phone = register("123456");
        // The child is created under the newly registered user, and its id is kept for every later
        // server query.
        kidId = addKid(userId(phone, "123456"), "小宝", "male", "2012-5-1", 0, 0).get("kidId").getAsInt();
        post(API + "kidInsoles", new FormBody.Builder().add("kidId", "" + kidId).add("insoleId", serial).build());
        return insole;
    }

    /** The app's start with the saved credentials and the saved insole. */
    private MainActivity_ open(InsoleDevice insole) {
        // The status is reset before the screen opens, so the later waits on isConnected depend on
        // this start's link and not on a state set earlier.
        ConnectStatusManager.changeConnectionStatus(false);
        // Robolectric's shadow adapter starts disabled, so it is switched on here for the app's
        // scan to run.
        shadowOf(((BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // Saving the name and serial makes this insole the saved device the main screen looks for.
        SharedPreferencesUtil.saveDeviceParams(host.app(), insole.getName(), insole.getSerialNumber());
        return openMainAs(phone, "123456");
    }

    /** The main screen scans one second after it opens; the insole advertises and is connected. */
    private void connect(InsoleDevice insole) {
        idle(1000);
        // advertise returns 1 because the main screen's scan picks the insole up; the second idle
        // gives the work that follows the link time to run.
        assertEquals(1, insole.advertise());
        assertTrue(host.waitFor(ConnectStatusManager::isConnected));
        idle(1000);
    }

    /** The insole's day 0, 1 or 2 (today) as "yyyy-MM-dd". */
    private static String day(int day) {
        // With DAYS at 3, which the three record files in recordsTheDaysTheServerLacks bear out,
        // day 2 subtracts 0 and gives today, and day 0 gives two days ago.
        return LocalDate.now().minusDays(InsoleDevice.DAYS - 1 - day).toString();
    }

    /** Walk steps the phone holds for the insole's day. */
    private static double walked(InsoleDevice insole, int day) {
        // Finds the app's Realm summary by serial and by the day's start stamp. A missing row
        // counts as 0 steps, so waitFor can poll before the sync has written anything.
        SennoIndex index = Realm.getDefaultInstance().where(SennoIndex.class).equalTo("serialNumber", insole.getSerialNumber())
                .equalTo("timeStamp", (long) insole.getDayStart(day)).findFirst();
        return index == null ? 0 : index.getWalkStep();
    }

    private int steps(String day) {
        // The same date is the start and the end, so the server's trend covers one day, and its
        // steps total is read.
        return data(get(API + "vigorTrends?kidId=" + kidId + "&startDate=" + day + "&endDate=" + day))
                .getAsJsonObject().get("steps").getAsInt();
    }

    /** The server gets a gait record of that day, as the upload does. */
    private void uploaded(String day) {
        // A one-byte file with its SHA-256 checksum is enough for the server to hold a report for
        // that date, so the app treats the day as already uploaded.
        byte[] file = {(byte) 0xC0};
        data(post(API + "gaitReports", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("kidId", "" + kidId)
                .addFormDataPart("checksum", EncryptionUtils.sha256(file)).addFormDataPart("date", day)
                .addFormDataPart("file", "f", RequestBody.create(MediaType.get("application/octet-stream"), file)).build()));
    }

    private static File[] recordFiles() {
        // listFiles returns null while the directory does not exist; an empty array keeps the
        // length checks valid before the first record is written.
        File[] files = InsoleDataFile.directory().listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The saved insole and one with another serial both advertise, but only the saved one is
     * linked and the success toast is shown. After the link drops, a manual retry with the insole
     * out of range times out, and a second retry connects.
     */
    @Test
    public void connectsToTheSavedInsoleAndRetriesWhenLost() throws IOException {
        InsoleDevice insole = family("A1B2C3D401");
        InsoleDevice other = new InsoleDevice("00:11:22:33:55:01", "A1B2C3D4FF");
        MainActivity_ main = open(insole);
        idle(1000);
        other.advertise();
        insole.advertise();
        assertTrue(host.waitFor(ConnectStatusManager::isConnected));
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isConnected());
        idle(1000);

        insole.disconnect();
        assertTrue(host.waitFor(() -> !ConnectStatusManager.isConnected()));
        // out of range, the attempt view_right starts times out and the scan ends
        insole.setInRange(false);
        click(main, R.id.view_right);
        insole.advertise();
        idle(SennoSmart.CONNECT_TIMEOUT);
        // Once CONNECT_TIMEOUT has passed the scan has stopped, so the advertisement reaches no
        // one and the count is 0.
        assertEquals(0, insole.advertise());
        insole.setInRange(true);
        click(main, R.id.view_right);
        insole.advertise();
        assertTrue(host.waitFor(ConnectStatusManager::isConnected));
        assertTrue(insole.isConnected());
        // each new attempt released the one before: only the last link is open
        assertEquals(1, shadowOf(insole.getDevice()).getBluetoothGatts().stream().filter(g -> !shadowOf(g).isClosed()).count());
    }

    /**
     * Day 1 holds records with 500 and 300 walk steps, and day 2 holds one with 800 plus 200 in
     * the next column. The phone keeps 800 walk steps for day 1 (500 + 300). The server gets only
     * today's total of 1000 (800 + 200), which is why the trend shows 0 for day 1.
     */
    @Test
    public void syncsPedometerRecordsAndUploadsTodaysTotals() throws IOException {
        InsoleDevice insole = family("A1B2C3D402");
        insole.addRecord(1, insole.getDayStart(1) + 3600, 600, 500, 100, 1, 2, 3);
        insole.addRecord(2, insole.getDayStart(1) + 7200, 300, 300, 0, 1, 2, 3);
        insole.addRecord(3, insole.getDayStart(2) + 3600, 600, 800, 200, 1, 2, 3);
        MainActivity_ main = open(insole);
        connect(insole);
        // On connecting, the app sets the insole's clock to the phone's; the 60-second margin
        // allows for the time the test itself takes.
        assertTrue(Math.abs(insole.getSyncedTime() - System.currentTimeMillis() / 1000) < 60);
        assertTrue(host.waitFor(() -> steps(day(2)) == 1000));
        // the week's trend the growth screen shows; yesterday's totals stay on the phone
        String trend = data(get(API + "vigorTrends?kidId=" + kidId + "&startDate=" + day(1) + "&endDate=" + day(2))).toString();
        assertTrue(trend, trend.startsWith("{\"list\":[{\"date\":\"" + day(1) + "\",\"value\":0},{\"date\":\""
                + day(2) + "\",\"value\":1000}],\"cal\":46,\"time\":10,"));
        // Yesterday's sum stays on the phone: 500 + 300 = 800 walk steps in Realm.
        assertTrue(host.waitFor(() -> walked(insole, 1) == 800));

        // an insole put on later that day holds only a record of yesterday: today's total stays
        InsoleDevice spare = new InsoleDevice("00:11:22:33:44:07", "A1B2C3D407");
        spare.addRecord(1, spare.getDayStart(1) + 3600, 600, 100, 0, 1, 2, 3);
        SharedPreferencesUtil.saveDeviceParams(host.app(), spare.getName(), spare.getSerialNumber());
        insole.disconnect();
        assertTrue(host.waitFor(() -> !ConnectStatusManager.isConnected()));
        click(main, R.id.view_right);
        spare.advertise();
        // The dispatcher of the app's OkGo client shows whether requests are still in flight.
        // Waiting until none are running or queued means the server check that follows sees the
        // result of any upload the spare's sync started.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        assertTrue(host.waitFor(() -> walked(spare, 1) == 100 && calls.runningCallsCount() + calls.queuedCallsCount() == 0));
        assertEquals(1000, steps(day(2)));
    }

    @Test
    public void recordsBeingCountedWhenTheScreenClosesAreCountedAtTheNextStart() throws IOException {
        InsoleDevice insole = family("A1B2C3D406");
        insole.addRecord(1, insole.getDayStart(2) + 3600, 600, 500, 100, 1, 2, 3);
        MainActivity_ main = open(insole);
        synchronized (main) { // the counting waits until the screen is closed
            connect(insole);
            main.onBackPressed();
            main.onBackPressed();
            // The second open happens while the lock is still held, so the first screen's counting
            // can only go on after that screen has closed. The reopened screen must then count the
            // record itself: 500 walk steps for today.
            open(insole);
        }
        connect(insole);
        assertTrue(host.waitFor(() -> walked(insole, 2) == 500));
    }

    @Test
    public void learnsATagFromASingleSample() {
        int[] sample = new int[20];
        for (int i = 0; i < sample.length; i++) {
            // Squares from 0 to 361 give a 20-point shape that is not flat.
            sample[i] = i * i;
        }
        PatternRecognizer recognizer = PatternRecognizer.getInstance();
        // With a single sample, the learned template equals that sample, and recognizing the same
        // sample returns the tag it was learned under.
        assertArrayEquals(sample, recognizer.learn(PatternRecognizer.TAG_JUMP, Collections.singletonList(sample)));
        assertEquals(PatternRecognizer.TAG_JUMP, recognizer.recognize(sample).getTag());
    }

    /**
     * Each day d gets d + 1 gait samples (one, two and three), and the server has no day, so one
     * file per day is expected.
     */
    @Test
    public void recordsTheDaysTheServerLacks() throws IOException {
        InsoleDevice insole = family("A1B2C3D403");
        for (int day = 0; day < InsoleDevice.DAYS; day++) {
            for (int i = 0; i <= day; i++) {
                insole.addGaitSample(day, 100 * (i + 1), 0, 0, 0, 0, 0, 0);
            }
        }
        open(insole);
        connect(insole);
        assertTrue(host.waitFor(() -> recordFiles().length == 3 && Arrays.stream(recordFiles()).allMatch(f -> f.length() > 1)));
        long[] sizes = Arrays.stream(recordFiles()).mapToLong(File::length).sorted().toArray();
        // Each file is one leading byte plus 32 bytes per sample, so 1, 2 and 3 samples give 33,
        // 65 and 97 bytes.
        assertEquals("[33, 65, 97]", Arrays.toString(sizes));
        // Skips the leading byte and reads the first sample as a little-endian double. Every day's
        // first sample was given 100, so whichever file listFiles returns first, the value reads
        // as 1.0.
        ByteBuffer sample = ByteBuffer.wrap(Files.readAllBytes(recordFiles()[0].toPath()), 1, 32).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1.0, sample.getDouble(), 0);
    }

    /**
     * The server already holds days 0 and 1, so only today's single sample is written, as a
     * 33-byte file. After the main screen is closed and opened again, that waiting file is
     * uploaded and deleted. The server then has three reports, with today's first.
     */
    @Test
    public void uploadsTheWaitingRecordFileAtTheNextStart() throws IOException {
        InsoleDevice insole = family("A1B2C3D404");
        uploaded(day(0));
        uploaded(day(1));
        insole.addGaitSample(2, 100, 10, 20, 30, 40, 50, 60);
        MainActivity_ main = open(insole);
        connect(insole);
        assertTrue(host.waitFor(() -> recordFiles().length == 1 && recordFiles()[0].length() == 33));
        answered();
        main.onBackPressed();
        main.onBackPressed();

        open(insole);
        assertTrue(host.waitFor(() -> recordFiles().length == 0));
        JsonArray reports = list(API + "gaitReports/" + kidId);
        assertEquals(3, reports.size());
        assertEquals(day(2), reports.get(0).getAsJsonObject().get("date").getAsString());
    }

    /**
     * Every day is already on the server, so no record file remains. Records 1 and 2, stamped out
     * of time order, are each counted once: 100 + 200 = 300. After the reconnect, record 3 adds
     * 400, giving a server total of 700, and the report count stays at 3.
     */
    @Test
    public void keepsEachRecordOnceAndUploadsNothingWhenTheServerHasEveryDay() throws IOException {
        InsoleDevice insole = family("A1B2C3D405");
        for (int day = 0; day < InsoleDevice.DAYS; day++) {
            uploaded(day(day));
            insole.addGaitSample(day, 100, 0, 0, 0, 0, 0, 0);
        }
        int today = insole.getDayStart(2);
        // before its clock was set, the insole stamped record 1 later than record 2
        insole.addRecord(1, today + 7200, 60, 100, 0, 0, 0, 0);
        insole.addRecord(2, today + 3600, 60, 200, 0, 0, 0, 0);
        MainActivity_ main = open(insole);
        connect(insole);
        assertTrue(host.waitFor(() -> walked(insole, 2) == 300));

        insole.addRecord(3, today + 9000, 60, 400, 0, 0, 0, 0);
        insole.disconnect();
        assertTrue(host.waitFor(() -> !ConnectStatusManager.isConnected()));
        click(main, R.id.view_right);
        insole.advertise();
        assertTrue(host.waitFor(ConnectStatusManager::isConnected));
        idle(1000);
        assertTrue(host.waitFor(() -> steps(day(2)) == 700));
        assertEquals(0, recordFiles().length);
        assertEquals(3, list(API + "gaitReports/" + kidId).size());
    }
}
