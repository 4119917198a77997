/*
 * Covers the report tab's gait test button against a simulated BLE insole. With no device saved, a
 * tap scans, and the insole found is bound, renamed with a trimmed name, connected and written to
 * the server's child record. Once connected, another tap syncs at once and starts no scan. With a
 * device saved, a tap shows a connecting progress dialog that either times out with a failure
 * toast or closes when the insole connects. openWithBluetooth sets up each test: server family,
 * adapter on, report tab open, one second of idle.
 */
package child.sennotech.com.child.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.insole.InsoleDevice;

public class GaitTestTest extends ReportAppTest {

    @Test
    public void withNoInsoleSavedOneFoundIsBoundNamedAndConnectedThenATapSyncsIt() throws Exception {
        MainActivity_ main = openWithBluetooth();
        InsoleDevice insole = new InsoleDevice("C0:FF:EE:00:00:01", "0A1B2C3D");
        click(main, R.id.ll_dynamicTest);
        // Lets the click's work run so the scan toast and the device dialog exist before they are
        // read.
        host.step();
        assertEquals("正在扫描中,请轻晃几下您的设备后放稳", ShadowToast.getTextOfLatestToast());
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv_device);
        // advertise returns a count, checked as 1 while a scan is listening and as 0 after the
        // connected tap, which is how this test tells that no scan started.
        assertEquals(1, insole.advertise());
        assertTrue(host.waitFor(() -> found.getChildCount() == 1));
        assertEquals(insole.getAddress(), text(found.getChildAt(0), R.id.tv_address));

        found.getChildAt(0).findViewById(R.id.btn_bind).performClick();
        waitToast("绑定成功");
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals(insole.getAddress(), ((TextView) rename.findViewById(R.id.tv_deviceName)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_deviceName)).setText("  小明的鞋垫 ");
        rename.findViewById(R.id.tv_save).performClick();
        // Waits for both the connection and the dismissal of the rename dialog, which the save
        // triggers.
        assertTrue(host.waitFor(() -> ConnectStatusManager.isConnected() && !rename.isShowing()));
        JsonObject kid = kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject();
        assertEquals(insole.getSerialNumber(), kid.get("insoleId").getAsString());
        assertEquals("小明的鞋垫", kid.get("insoleName").getAsString());

        // connected: a tap syncs the insole at once (the app's own sync comes 1 s after connecting)
        // and starts no scan
        assertEquals(0, insole.getSyncedTime());
        click(main, R.id.ll_dynamicTest);
        host.step();
        assertTrue(insole.getSyncedTime() > 0);
        assertEquals(0, insole.advertise());
    }

    @Test
    public void withAnInsoleSavedTheTestConnectsToItOrSaysItFailed() throws Exception {
        MainActivity_ main = openWithBluetooth();
        InsoleDevice insole = new InsoleDevice("C0:FF:EE:00:00:02", "0A1B2C3E");
        SharedPreferencesUtil.saveDeviceParams(main, insole.getName(), insole.getSerialNumber());
        // The insole is out of range: a scan still hears it, as the count of 1 shows, but no
        // connection follows.
        insole.setInRange(false);
        click(main, R.id.ll_dynamicTest);
        host.step();
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在扫描连接..", shadowOf(connecting).getMessage());
        assertEquals(1, insole.advertise());
        // Eleven seconds outlast the connect attempt, so the failure toast has shown and the
        // progress dialog is closed.
        idle(11000);
        assertEquals("设备连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(connecting.isShowing());

        // Back in range, a second tap opens a new progress dialog, which closes once the insole
        // connects.
        insole.setInRange(true);
        click(main, R.id.ll_dynamicTest);
        host.step();
        ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(1, insole.advertise());
        assertTrue(host.waitFor(() -> insole.isConnected() && !again.isShowing()));
    }

    /**
     * A family with a child, the phone's Bluetooth on, the report tab open and the BLE service
     * taken (after 1 s).
     */
    private MainActivity_ openWithBluetooth() throws Exception {
        familyWithChild();
        // Uses the default adapter, the same one the app reaches through
        // BluetoothAdapter.getDefaultAdapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity_ main = openReportTab();
        idle(1000);
        return main;
    }
}
