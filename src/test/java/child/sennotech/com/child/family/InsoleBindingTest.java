/*
 * Drives member management through binding a BLE insole to a child. Each test registers a parent,
 * adds children, and opens the member screen with openMemberManagement. It then taps a child's row
 * to scan, bind, rename, reconnect or unbind, and checks the toasts, the dialogs, the device
 * params in shared preferences and the child records the server returns. A @Before hook enables
 * the shadow Bluetooth adapter before every test, and the Bluetooth-off test switches it off again
 * itself. The kids field is filled by openMemberManagement, so that helper must run before any row
 * lookup.
 */
package child.sennotech.com.child.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.MemberManagerActivity_;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.insole.InsoleDevice;

/** Binding an insole to a child from member management; the insole is the device stand-in. */
public class InsoleBindingTest extends FamilyBase {
    /**
     * Set by openMemberManagement and null before it; every row(kids, n) call depends on it.
     */
    private ListView kids;

    /**
     * Runs before each test, so a tap on a child row goes straight to scanning rather than to the
     * system request to enable Bluetooth.
     */
    @Before
    public void bluetoothOn() {
        shadowOf(((BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    /** The family's children, listed in member management once its BLE service is there. */
    private MemberManagerActivity_ openMemberManagement(int children) {
        // Waiting for the exact child count alone does not wait for the service, so the fixed
        // one-second idle follows before the screen is handed back for row taps.
        click(host.front(), R.id.iv_right);
        MemberManagerActivity_ manager = host.waitForScreen(MemberManagerActivity_.class);
        kids = manager.findViewById(R.id.lv_child);
        assertTrue(host.waitFor(() -> kids.getCount() == children));
        idle(1000);
        return manager;
    }

    @Test
    public void bindAnInsoleAndNameIt() throws Exception {
        // The same password is used to register and to log in; register returns the phone that
        // openMainAs needs.
        openMainAs(register("123456"), "123456");
        addKid("小明", "male");
        // The device is created before the scan but is only seen by it when advertise is called.
        InsoleDevice insole = new InsoleDevice("00:11:22:33:44:55", "0A0B0C0D");
        MemberManagerActivity_ manager = openMemberManagement(1);
        row(kids, 0).findViewById(R.id.ll_view).performClick();
        assertTrue(toast("正在扫描中,请轻晃几下您的设备后放稳"));
        ListView found = latestDialog().findViewById(R.id.lv_device);
        // Two advertisements from one address still give one row in the found list, as the count
        // check below requires.
        insole.advertise();
        insole.advertise();
        // Runs the queued main-looper work so the device list shows the scan results before it is
        // counted.
        idle(0);
        assertEquals(1, found.getCount());
        assertEquals("00:11:22:33:44:55", text(row(found, 0), R.id.tv_address));
        // A successful bind stores the insole's serial number under KEY_DEVICE_SERIAL_NUMBER, read
        // back through the manager activity's preferences.
        row(found, 0).findViewById(R.id.btn_bind).performClick();
        assertTrue(toast("绑定成功"));
        assertEquals("0A0B0C0D", SharedPreferencesUtil.loadDeviceParams(manager, "KEY_DEVICE_SERIAL_NUMBER"));

        // After binding, a rename dialog opens with the device address as its default name.
        AlertDialog rename = latestDialog();
        assertEquals("00:11:22:33:44:55", text(rename.getWindow().getDecorView(), R.id.tv_deviceName));
        ((EditText) rename.findViewById(R.id.et_deviceName)).setText("左脚");
        rename.findViewById(R.id.tv_save).performClick();
        assertTrue(toast("保存成功"));
        // Saving the name connects the insole. The row label then becomes a fixed prefix plus the
        // typed name, and the server's child record holds the serial as insoleId and the name as
        // insoleName.
        assertTrue(host.waitFor(insole::isConnected));
        assertTrue(host.waitFor(() -> kids.getCount() == 1 && "智能鞋垫：左脚".equals(text(row(kids, 0), R.id.tv_shoeName))));
        JsonObject kid = kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject();
        assertEquals("0A0B0C0D", kid.get("insoleId").getAsString());
        assertEquals("左脚", kid.get("insoleName").getAsString());
    }

    @Test
    public void bluetoothOffIsAskedToBeTurnedOnThenTheScanStarts() throws Exception {
        openMainAs(register("123456"), "123456");
        addKid("小明", "male");
        MemberManagerActivity_ manager = openMemberManagement(1);
        // Bluetooth is turned off only after the member screen has opened, so the screen started
        // with the adapter on.
        BluetoothAdapter adapter = ((BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // This intent only has to match the enable request the app started: receiveResult delivers
        // a result to the activity for the matching request.
        Intent ask = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        row(kids, 0).findViewById(R.id.ll_view).performClick();
        // A cancelled request ends in a toast asking the user to agree, and no scan starts.
        shadowOf(manager).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("请同意开启蓝牙", ShadowToast.getTextOfLatestToast());
        row(kids, 0).findViewById(R.id.ll_view).performClick();
        // The adapter is turned on before the OK result arrives, as the system would leave it
        // after the user agreed; the scan prompt then follows.
        shadowOf(adapter).setEnabled(true);
        shadowOf(manager).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(toast("正在扫描中,请轻晃几下您的设备后放稳"));
    }

    @Test
    public void boundInsoleIsRenamedOnceConnectedThenUnbound() throws Exception {
        String phone = register("123456");
        openMainAs(phone, "123456");
        JsonObject kid = addKid("小明", "male");
        addKid("小红", "female");
        InsoleDevice insole = new InsoleDevice("00:11:22:33:44:66", "0A0B0C0E");
        // The binding is made directly on the server and the name and serial are saved in
        // preferences, so the app starts with the insole bound but not connected.
        post("/api/v1/kidInsoles", new okhttp3.FormBody.Builder().add("kidId", kid.get("kidId").getAsString())
                .add("insoleId", insole.getSerialNumber()).build());
        SharedPreferencesUtil.saveDeviceParams(host.app(), insole.getName(), insole.getSerialNumber());
        MemberManagerActivity_ manager = openMemberManagement(2);
        idle(15000); // the main screen's own scan for the saved insole ends

        // one insole at a time
        row(kids, 1).findViewById(R.id.ll_view).performClick();
        // While the first child holds an insole, a tap on the second child's row only shows a
        // toast saying to unbind first.
        assertEquals("请先把绑定的解绑", ShadowToast.getTextOfLatestToast());

        // not connected yet: the tap reconnects; the next one renames (an empty name keeps the id)
        row(kids, 0).findViewById(R.id.ll_view).performClick();
        assertTrue(toast("正在扫描中,请轻晃几下您的设备后放稳"));
        // One advertisement is enough for the reconnection scan to find and connect the insole.
        insole.advertise();
        assertTrue(host.waitFor(insole::isConnected));
        assertTrue(toast("设备连接成功"));
        row(kids, 0).findViewById(R.id.ll_view).performClick();
        AlertDialog rename = latestDialog();
        EditText name = rename.findViewById(R.id.et_deviceName);
        // The rename field is prefilled with the serial number; a name made only of a space is
        // then saved with the update toast, not the save toast.
        assertEquals("0A0B0C0E", name.getText().toString());
        name.setText(" ");
        rename.findViewById(R.id.tv_save).performClick();
        assertTrue(toast("修改成功"));

        // tv_bind on a bound row opens a confirm dialog, and its tv_enter performs the unbind. The
        // saved device name is then cleared and the row falls back to the prefix with a dash
        // placeholder.
        row(kids, 0).findViewById(R.id.tv_bind).performClick();
        latestDialog().findViewById(R.id.tv_enter).performClick();
        assertTrue(toast("解绑成功"));
        assertNull(SharedPreferencesUtil.loadDeviceParams(manager, "KEY_DEVICE_NAME"));
        assertTrue(host.waitFor(() -> kids.getCount() == 2 && "智能鞋垫：  - -".equals(text(row(kids, 0), R.id.tv_shoeName))));

        // a scan that finds nothing ends with its message
        row(kids, 1).findViewById(R.id.ll_view).performClick();
        // The 15-second idle outlasts the scan, which stops on its own and reports that no device
        // was found.
        idle(15000);
        assertEquals("扫描停止，没有发现您的设备，请重新扫描", ShadowToast.getTextOfLatestToast());
    }
}
