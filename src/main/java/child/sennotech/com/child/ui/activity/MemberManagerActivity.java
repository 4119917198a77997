/*
 * Shows a family's children and other members, fetched by family id over a REST API with OkGo and
 * parsed with Gson, and lets the user delete or edit a child, invite members and answer a pending
 * family invitation. It also handles binding a Bluetooth LE insole to a child. bindDevice starts a
 * scan through the BLE service with mBleScanCallback. Matching devices collect in `devices`, which
 * mDeviceAdapter shows in a dialog. Picking one posts the binding, stores the device name and
 * serial locally, offers a rename and then connects. Static flags on Constant, read in onResume,
 * and broadcast receivers that update ConnectStatusManager tie this screen to the rest of the app.
 */
package child.sennotech.com.child.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.ChildListAdapter;
import child.sennotech.com.child.adapter.DeviceAdapter;
import child.sennotech.com.child.adapter.MemberListAdapter;
import child.sennotech.com.child.listener.BleScanCallback;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.ChildListBean;
import child.sennotech.com.child.model.CodeBean;
import child.sennotech.com.child.model.Device;
import child.sennotech.com.child.model.MemberListBean;
import child.sennotech.com.child.model.OtherMember;
import child.sennotech.com.child.model.ResultModel2;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.service.SennoSmartBleService;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.DialogUtil;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.StatusBarUtils;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.view.Loading;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 成员管理
 */

@EActivity(R.layout.activity_member_manager)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MemberManagerActivity extends BaseActivity implements ConnectStatusManager.StatusChangeCallback {

    /**
     * Log tag for this screen's messages.
     */
    final String TAG = MemberManagerActivity.class.getSimpleName();

    @ViewById(R.id.iv_left)
    protected ImageView ivLeft;
    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.view_left)
    protected LinearLayout viewLeft;
    @ViewById(R.id.lv_child)
    protected ListView lv_child;
    @ViewById(R.id.lv_member)
    protected ListView lv_member;
    /**
     * Adapters are created in initViews; the fetch callbacks feed them new lists as responses
     * arrive.
     */
    private ChildListAdapter childListAdapter;
    private MemberListAdapter memberListAdapter;
    /**
     * Local copy of the child list that the click handlers index by position, so it must stay in
     * step with what the adapter shows.
     */
    private List<Child> lvChildData = new ArrayList<>();
    private List<OtherMember> lvMemberData = new ArrayList<>();
    /**
     * Null until the delayed runnable in onCreate runs; the bind and rename paths check for null
     * before starting a scan.
     */
    SennoSmartBleService mSennoSmartBleService;
    /**
     * Set when connectDevice is called and cleared on timeout, on disconnect and when the device
     * list dialog is closed; it keeps the post-rename step from connecting twice.
     */
    boolean isConnecting = false;
    private Loading mLoding;
    private AlertDialog dialogScanDevice;
    /**
     * Child chosen in bindDevice; okgBindDevice later reads its kid id when it posts the binding.
     */
    private Child bindChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is read from the application only after a Constant.ONE_SECOND delay on the
        // main looper, so anything that runs earlier sees mSennoSmartBleService as null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSennoSmartBleService = mApplication.getSennoSmartBleService();
            }
        }, Constant.ONE_SECOND);
    }

    /**
     * Runs once views are injected. The three fetches start before the adapters below are created;
     * they finish asynchronously, so the adapters exist by the time their callbacks use them. The
     * child and member lists use the family id held before getUserinfo replaces
     * MyApplication.userinfo.
     */
    @AfterViews
    protected void initViews() {
        StatusBarUtils.setStatusBarLightMode(this, Color.WHITE);
        lv_child.smoothScrollToPosition(0, 0);
        lv_member.smoothScrollToPosition(0, 0);
        getChildListData();
        getMemberListData();
        getUserinfo();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        viewLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("成员管理");
        childListAdapter = new ChildListAdapter(this, lvChildData);
        lv_child.setAdapter(childListAdapter);

        memberListAdapter = new MemberListAdapter(this, lvMemberData);
        lv_member.setAdapter(memberListAdapter);

        //长按listview
        lv_child.setOnItemLongClickListener((parent, view, position, id) -> {
            // Long press reads the kid id and nickname at that position and asks before deleting.
            int kidId = lvChildData.get(position).getKidId();
            String kidNickName = lvChildData.get(position).getNickname();
            showDeleteFriendDialog(kidNickName, kidId);
            return true;
        });
        //点击listview 跳到修改
        lv_child.setOnItemClickListener((parent, view, position, id) -> {
            Child child = lvChildData.get(position);
            // A tap passes the whole Child to the edit screen under the key "CHILD_DTA".
            EditDialogActivity_.intent(this).extra("CHILD_DTA", child).start();
        });
        // Built over the shared `devices` list with the bind callback; the scan callback and
        // deviceListDialog both rely on this adapter existing.
        mDeviceAdapter = new DeviceAdapter(this, devices, mBindDeviceCallback);
        lv_member.setOnItemClickListener((parent, view, position, id) -> {
            // A tap opens the member's profile, with the OtherMember passed under
            // "OTHER_MEMBER_DATA".
            OtherUserInfoActivity_.intent(this).extra("OTHER_MEMBER_DATA", lvMemberData.get(position)).start();
        });
    }

    /**
     * Fetches the current user by id. On code 200 it replaces MyApplication.userinfo, so later
     * requests read the fresh family id; any other code leaves the old info in place.
     */
    private void getUserinfo() {
        GetRequest<String> stringGetRequest = OkGo.<String>get("https://m.kidapi.example/api/smarchkid/v1/users/" + MyApplication.userinfo.getUserId()).tag(this);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                UserBean userBean = gson.fromJson(response.body(), UserBean.class);
                if (userBean.getCode() == 200) {
                    MyApplication.userinfo = userBean.getData();
                    // `isUserStatus()` being true means a pending invitation. The user is asked
                    // once per load, and the choice goes to the accept or the decline endpoint.
                    if (MyApplication.userinfo.isUserStatus()) {
                        DialogUtil.showSimpleDialog(MemberManagerActivity.this, "是否接受邀请?", new DialogUtil.DialogClickListener() {
                            @Override
                            public void onPositive() {
                                // Inside the dialog listener `this` is the listener, not the
                                // activity, so this request's tag does not match the cancelTag
                                // call in onDestroy.
                                GetRequest<String> stringGetRequest = OkGo.<String>get("https://m.kidapi.example/api/smarchkid/v1/families/accept/" + MyApplication.userinfo.getUserId()).tag(this);

                                stringGetRequest.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        // Success is shown only when the body is exactly the text
                                        // "true"; any other body gives no feedback.
                                        if (response.body().equals("true")) {
                                            toast("操作成功");

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {
                                // Decline request; its response body is not read.
                                GetRequest<String> stringGetRequest = OkGo.<String>get("https://m.kidapi.example/api/smarchkid/v1/families/decline/" + MyApplication.userinfo.getUserId()).tag(this);

                                stringGetRequest.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {

                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds the confirm text by formatting R.string.delete_child with the child's name. Cancel
     * only dismisses; OK shows a progress indicator and then calls deleteChild, whose callback
     * hides it again.
     */
    private void showDeleteFriendDialog(String name, int kidId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = String.format(getString(R.string.delete_child), name);
        builder.setMessage(message)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showProgress(getString(R.string.deleteTing_Child));
                deleteChild(kidId);
            }
        });
        builder.show();
    }

    /**
     * 删除孩子
     *
     * @param kidId
     */
    private void deleteChild(int kidId) {
        // Sends DELETE for the kid id. On code 200 it hides progress, may drop the BLE link and
        // saved device, flags the change and reloads the list. Any other code hides progress and
        // shows the server's message.
        DeleteRequest<String> stringDeleteRequest = OkGo.<String>delete("https://m.kidapi.example/api/smarchkid/v1/kids/" + kidId).tag(this);
        stringDeleteRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();

                ResultModel2 resultModel2 = gson.fromJson(response.body(), ResultModel2.class);
                if (resultModel2.getCode() == 200) {
                    hideProgress();
                    toast("删除成功");
                    //关闭连接
                    if (resultModel2.isData()) {
                        mSennoSmartBleService.close();
                        SharedPreferencesUtil.saveDeviceParams(MemberManagerActivity.this, null, null);
                    }
                    // Other screens and this one's onResume read this flag; this class never sets
                    // it back to false.
                    Constant.CHILD_INFO_CHANGED = true;
                    refresh();

                } else {
                    hideProgress();
                    ToastUtils.showToast("" + resultModel2.getMessage());
                }

            }
        });


    }

    /**
     * Empties the local child list first, then refetches. The adapter gets its new list only when
     * the response arrives, through updateListView.
     */
    final void refresh() {
        lvChildData.clear();
        getChildListData();
    }

    @Override
    protected void onResume() {
        // Registers as the connection-status listener before the rest of resume runs, so
        // changeStatus receives updates while this screen is shown.
        ConnectStatusManager.setStatusChangeCallback(this);
        super.onResume();
        // CHILD_INFO_CHANGED is not cleared here, so while it stays true every resume reloads the
        // children.
        if (Constant.CHILD_INFO_CHANGED) {
            refresh();
        }
        //个人信息修改
        if (Constant.USER_INFO_CHANGED) {
            refresh();
            Constant.USER_INFO_CHANGED = false;
        }
        //其他成员删除
        if (Constant.OTHER_MEMBER_INFO_CHANGED) {
            getMemberListData();
            Constant.USER_INFO_CHANGED2 = true;
            Constant.OTHER_MEMBER_INFO_CHANGED = false;
        }
    }


    /**
     * Loads the family's other members. The adapter is updated first; then the local list is
     * replaced and notified so tap positions match the rows.
     */
    private void getMemberListData() {
        GetRequest<String> stringGetRequest = OkGo.<String>get("https://m.kidapi.example/api/smarchkid/v1/users/list/" + MyApplication.userinfo.getFamilyId()).tag(this);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                final MemberListBean memberListBean = gson.fromJson(response.body(), MemberListBean.class);
                List<OtherMember> data = memberListBean.getData();
                memberListAdapter.updateListView(data);
                lvMemberData.clear();
                lvMemberData.addAll(data);
                memberListAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Loads the family's children. The local list is refilled to match what updateListView
     * received, so long-press and tap positions map to the same Child.
     */
    private void getChildListData() {
        Log.e(TAG, " memberactivity familyid = " + MyApplication.userinfo.getFamilyId());
        GetRequest<String> stringGetRequest = OkGo.<String>get("https://m.kidapi.example/api/smarchkid/v1/kids/list/" + MyApplication.userinfo.getFamilyId()).tag(this);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                final ChildListBean childListBean = gson.fromJson(response.body(), ChildListBean.class);
                List<Child> data = childListBean.getData();
                childListAdapter.updateListView(data);
                lvChildData.clear();
                lvChildData.addAll(data);

            }
        });
    }


    @Click({R.id.ll_addChild, R.id.ll_addMember, R.id.iv_left})
    protected void onclick(View v) {
        // Routes the three bound views: add child, invite member, and the back arrow, which
        // finishes the activity.
        switch (v.getId()) {
            case R.id.ll_addChild:
                //添加孩子
                DialogActivity_.intent(this).start();
                break;
            case R.id.ll_addMember:
                //添加成员
                InviteMemberActivity_.intent(this).start();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }


    //绑定鞋垫时的扫描回调
    final BleScanCallback mBleScanCallback = new BleScanCallback() {
        // Returns true on versions before M, or when coarse location is already granted. Otherwise
        // it asks for the permission with request code 101 and returns false.
        @Override
        public boolean checkBluetoothPermission() {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(MemberManagerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MemberManagerActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                } else {
                    result = true;
                }
            } else {
                result = true;
            }
            return result;
        }

        @Override
        public void enableBluetooth() {
            // Opens the system prompt to enable Bluetooth; the answer comes back under
            // REQUEST_ENABLE_BT to the activity's onResultOfEnableBluetooth(int, Intent).
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // AndroidAnnotations binds `@OnActivityResult` only on the activity itself, so this one,
        // inside the callback object, is never called: the activity's
        // `onResultOfEnableBluetooth(int, Intent)` takes the answer.
        @OnActivityResult(REQUEST_ENABLE_BT)
        protected void onResultOfEnableBluetooth(int resultCode) {
            if (resultCode == RESULT_OK) {
                if (mSennoSmartBleService != null) {
                    mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
                }
            } else {
                Toast.makeText(MemberManagerActivity.this,"请打开蓝牙", Toast.LENGTH_SHORT).show();
            }
        }

        // Keeps only devices whose name equals R.string.device_name and whose address is not yet
        // listed. Each new device is added to `devices`, then the UI is updated, and a stop is
        // scheduled.
        @Override
        public void discoverDevice(final BluetoothDevice bleDevice, String serialNumber) {
            if (!getResources().getString(R.string.device_name).equals(bleDevice.getName())) {
                return;
            }
            if (hadDiscoveredInsoleX(bleDevice)) {
                return;
            }
            Device device = new Device(bleDevice, serialNumber);
            device.setName(bleDevice.getName());
            Log.e("TAG", "name=" + bleDevice.getName());
            device.setSerialNumber(serialNumber);
            device.setAddress(bleDevice.getAddress());
            // The list is changed before the adapter is notified on the UI thread, so the notify
            // sees the new row.
            devices.add(device);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });

            runOnUiThread(()->mDeviceAdapter.notifyDataSetChanged());

            // Each new device schedules its own stop, 5000 ms after it is found. For example,
            // finds at 0 s and 2 s post stops at 5 s and 7 s; the first one ends the scan.
            new Handler().postDelayed(() -> mSennoSmartBleService.stopScanning(), 5000);


        }

        // Linear search by hardware address. A device reported twice returns true the second time,
        // so it is not added again.
        private boolean hadDiscoveredInsoleX(BluetoothDevice bleDevice) {
            boolean hadDiscovered = false;
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getAddress().equals(bleDevice.getAddress())) {
                    hadDiscovered = true;
                    break;
                }
            }
            return hadDiscovered;
        }

        @Override
        public void discoverBindDevice(BluetoothDevice bluetoothDevice) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSennoSmartBleService.connectDevice(bluetoothDevice);
                    isConnecting = true;
                }
            });

        }

        @Override
        public void startScanning() {

            Log.e(TAG, "开始扫描");
            isScanning = true;
            runOnUiThread(() -> {
                if (bindConnect) {
                    devices.clear();
                    mDeviceAdapter.notifyDataSetChanged();
                    deviceListDialog();
                }
                ToastUtils.showToast("正在扫描中,请轻晃几下您的设备后放稳");
            });
        }

        @Override
        public void stopScanning() {
            isScanning = false;
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (devices.isEmpty()) {
                    ToastUtils.showToast("扫描停止，没有发现您的设备，请重新扫描");
                    return;
                }
                ToastUtils.showToast("扫描停止，请重新扫描");

            });
        }
    };

    // Bound to `REQUEST_ENABLE_BT`, which `enableBluetooth` asks with. When Bluetooth is turned on,
    // the pre-scan check is run again with the same callback.
    @OnActivityResult(REQUEST_ENABLE_BT)
    protected void onResultOfEnableBluetooth(int resultCode, Intent data) {
        Log.d(TAG, "onResultOfEnableBluetooth() called with: resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == RESULT_OK) {
            if (mSennoSmartBleService != null) {
                mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
            }
        } else {
            Toast.makeText(MemberManagerActivity.this, "请同意开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancelable dialog with a loading animation; its close icon stops the animation
     * and dismisses the dialog through dialogScanDismiss.
     */
    private void scanDialog() {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_scan_device, null);
        mLoding = (Loading) inflate.findViewById(R.id.sloading);
        ImageView iv_delete = (ImageView) inflate.findViewById(R.id.iv_delete);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        dialogScanDevice = builder.show();
        dialogScanDevice.setCancelable(false);
        mLoding.startAnimator();

        iv_delete.setOnClickListener(v -> {
            dialogScanDismiss();
        });

    }

    /**
     * Needs scanDialog to have run first, since dialogScanDevice is only assigned there.
     */
    public void dialogScanDismiss() {
        if (mLoding != null) {
            mLoding.stopAnimator();
        }
        dialogScanDevice.dismiss();
    }

    /**
     * 绑定设备
     */


//    按了绑定按钮
    public void bindDevice(Child bindChild) {
        // Remembers the child for okgBindDevice. A scan in bind mode starts only when no device
        // name or serial is stored and the service is ready; with the service still null nothing
        // happens. A stored device gets the unbind-first toast instead.
        this.bindChild = bindChild;
        String name = SharedPreferencesUtil.loadDeviceParams(this, "KEY_DEVICE_NAME");
        String serialNumber = SharedPreferencesUtil.loadDeviceParams(this, "KEY_DEVICE_SERIAL_NUMBER");
        if (name == null && serialNumber == null) {
            //跳到扫描列表界面进行绑定
            Log.e(TAG, "去绑定");
            if (mSennoSmartBleService != null) {
                bindConnect = true;
                mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
            }
        } else {
            ToastUtils.showToast("请先把绑定的解绑");
        }
    }

    /**
     * True between the scan callback's startScanning and stopScanning; the bind callback uses it
     * to stop a running scan before posting.
     */
    boolean isScanning = false;

    /**
     * Scan results shown by mDeviceAdapter. discoverDevice fills it and startScanning clears it in
     * bind mode.
     */
    List<Device> devices = new ArrayList<>();
    /**
     * Dismissed when a device is found or the scan stops; those calls skip it while it is null.
     */
    ProgressDialog progressDialog;
    /**
     * Chooses the scan mode: true when binding a new device, false when reconnecting before a
     * rename.
     */
    boolean bindConnect = false;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 101;
    private static final int REQUEST_ENABLE_BT = 1001;
    /**
     * Called when a listed device is tapped. It sets RESULT_OK, stops any running scan and posts
     * the binding for bindChild.
     */
    private final DeviceAdapter.BindDeviceCallback mBindDeviceCallback = new DeviceAdapter.BindDeviceCallback() {
        @Override
        public void bindDevice(final Device device) {
            setResult(RESULT_OK);
            Log.e("TAG", "点击了 " + device.getName() + ",number=" + device.getSerialNumber());
            if (isScanning) {
                mSennoSmartBleService.stopScanning();
            }

            okgBindDevice(device);
        }
    };
    DeviceAdapter mDeviceAdapter;

    //解绑
    public void unbindDevice(Child child) {
        // Shows a non-cancelable confirm dialog. On confirm it sends a PUT with the kid and insole
        // ids. On code 200 it reloads, closes the BLE link, writes null device params and closes
        // the dialog; any other code shows the server message and leaves the dialog open.
        Log.e(TAG, "去解绑");
        View dialog2 = LayoutInflater.from(this).inflate(R.layout.dialog_unbind_device, null);
        TextView tv_cancel = (TextView) dialog2.findViewById(R.id.tv_cancel);
        TextView tv_enter = (TextView) dialog2.findViewById(R.id.tv_enter);


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

        builder2.setView(dialog2);

        final AlertDialog dialogCancelDevice = builder2.show();
        dialogCancelDevice.setCancelable(false);

        tv_cancel.setOnClickListener(v -> {
            dialogCancelDevice.dismiss();
        });

        //tv_enter解绑
        tv_enter.setOnClickListener(v -> {
            // `this` in a lambda is the activity, so this request is cancelled by onDestroy's
            // cancelTag.
            PutRequest<String> stringPutRequest = OkGo.<String>put("https://m.kidapi.example/api/smarchkid/v1/kidInsoles").tag(this);

            stringPutRequest.params("kidId", child.getKidId()).params("insoleId", child.getInsoleId());
            stringPutRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    CodeBean codeBean = gson.fromJson(response.body(), CodeBean.class);

                    if (codeBean.getCode() == 200) {
                        //toast
                        ToastUtils.showToast("解绑成功");
                        setResult(RESULT_OK);
                        refresh();
                        //关闭连接
                        mSennoSmartBleService.close();
                        SharedPreferencesUtil.saveDeviceParams(MemberManagerActivity.this, null, null);
                        dialogCancelDevice.dismiss();
                    } else {
                        ToastUtils.showToast(codeBean.getMessage());
                    }
                }
            });

        });
    }

    //点击改名
    public void reNameDevice(final Child childDevice) {

         Log.e(TAG,"连接状态 "+ConnectStatusManager.isConnected());
        // Without a live connection no rename dialog is shown: a scan starts in reconnect mode and
        // the method returns, so the user taps rename again once connected.
        if (!ConnectStatusManager.isConnected()) {

            if (mSennoSmartBleService != null) {
                bindConnect = false;
                mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
            }
            return;
        }
        View dialog2 = LayoutInflater.from(this).inflate(R.layout.dialog_rename_device, null);
        TextView tv_deviceName = (TextView) dialog2.findViewById(R.id.tv_deviceName);
        EditText etDeviceName = (EditText) dialog2.findViewById(R.id.et_deviceName);
        TextView tv_cancel = (TextView) dialog2.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) dialog2.findViewById(R.id.tv_save);
        ImageView iv_delete = (ImageView) dialog2.findViewById(R.id.iv_delete);


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

        builder2.setView(dialog2);

        AlertDialog dialogRenameDevice = builder2.show();
        dialogRenameDevice.setCancelable(false);


        // Shows the insole id as a fixed label and prefills the editable name.
        tv_deviceName.setText(childDevice.getInsoleId());
        etDeviceName.setText(childDevice.getInsoleName());
        // x 取消 键盘
        iv_delete.setOnClickListener(v -> {

            dialogRenameDevice.dismiss();
        });

        tv_cancel.setOnClickListener(v -> {
            toast("取消了");
            dialogRenameDevice.dismiss();
        });
        //toast 设置改成什么
        tv_save.setOnClickListener(v -> {
            // A blank entry falls back to the insole id; for example "   " trims to empty and the
            // id is sent as the name.
            String insoleName = etDeviceName.getText().toString().trim();
            if (insoleName.isEmpty()) {
                insoleName = childDevice.getInsoleId();
            }

            PutRequest<String> stringPutRequest1 = OkGo.<String>put("https://m.kidapi.example/api/smarchkid/v1/kidInsoles/updateInsoleName").tag(this);

            stringPutRequest1.params("insoleId", childDevice.getInsoleId()).params("insoleName", insoleName);
            stringPutRequest1.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {


                    Gson gson = new Gson();
                    CodeBean codeBean = gson.fromJson(response.body(), CodeBean.class);

                    if (codeBean.getCode() == 200) {
                        toast("修改成功");
                        // The list reloads now, and the flag makes onResume reload it once more.
                        Constant.USER_INFO_CHANGED = true;
                        refresh();
                        dialogRenameDevice.dismiss();
                    } else {
                        ToastUtils.showToast(codeBean.getMessage());
                    }
                }
            });
        });

    }

    //    关于Ble开蓝牙服务的三个重要方法-------------------------------------------------
    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_CONNECT_TIMEOUT")
    protected void onReceiverConnectTimeout() {
        // Timeout stops scanning, clears the in-progress flag and marks the link as down.
        mSennoSmartBleService.stopScanning();
        isConnecting = false;
        ConnectStatusManager.changeConnectionStatus(false);
         Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
    }




    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_DISCONNECTED")
    protected void onInsoleDisconnected(@Receiver.Extra("com.sennotech.kisscat.ble.BluetoothLeDevice.EXTRA_NAME") String name) {
        // A disconnect broadcast clears the in-progress flag and marks the link as down; the
        // device name extra is not used.
        Log.d(TAG, "蓝牙断开");
        isConnecting = false;
        ConnectStatusManager.changeConnectionStatus(false);
    }

    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_SERVICES_DISCOVERED")
    protected void onReceiverDiscoveredService() {
        // Service discovery is treated as a completed connection; any scan still running is then
        // stopped.
        ConnectStatusManager.changeConnectionStatus(true);

        Toast.makeText(this, "设备连接成功", Toast.LENGTH_LONG).show();
        if (mSennoSmartBleService != null)
            mSennoSmartBleService.stopScanning();
    }

    //-----------------------------------设备列表的dialog--------------------------------

    AlertDialog alertDialog;

    /**
     * Lists mDeviceAdapter's rows in a non-cancelable dialog held in alertDialog, which
     * okgBindDevice dismisses after a successful bind. The close icon stops scanning and clears
     * isConnecting.
     */
    final void deviceListDialog() {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_list_device, null);
        ListView listView = (ListView) inflate.findViewById(R.id.lv_device);
        ImageView iv_delete = (ImageView) inflate.findViewById(R.id.iv_delete);
        listView.setAdapter(mDeviceAdapter);

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

        builder2.setView(inflate);

        alertDialog = builder2.show();
        alertDialog.setCancelable(false);

        iv_delete.setOnClickListener(v -> {
            mSennoSmartBleService.stopScanning();
            isConnecting = false;
            alertDialog.dismiss();
        });
    }


    /**
     * Posts kid id and device serial as the binding. On code 200 the name and serial are saved
     * locally, so bindDevice refuses another bind until unbind. The list dialog is then closed and
     * a rename dialog opens. The connection starts only after the rename is saved.
     */
    private void okgBindDevice(final Device device) {

        PostRequest<String> stringPostRequest = OkGo.<String>post("https://m.kidapi.example/api/smarchkid/v1/kidInsoles").tag(this);
        stringPostRequest.params("kidId", bindChild.getKidId()).params("insoleId", device.getSerialNumber());
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();

                CodeBean codeBean = gson.fromJson(response.body(), CodeBean.class);
                if (codeBean.getCode() == 200) {
                    SharedPreferencesUtil.saveDeviceParams(MemberManagerActivity.this, device.getName(), device.getSerialNumber());
                    toast("绑定成功");
                    Constant.USER_INFO_CHANGED = true;
                    alertDialog.dismiss();
                    //重命名
                    View dialog2 = LayoutInflater.from(MemberManagerActivity.this).inflate(R.layout.dialog_rename_device, null);
                    TextView tv_deviceName = (TextView) dialog2.findViewById(R.id.tv_deviceName);
                    EditText etDeviceName = (EditText) dialog2.findViewById(R.id.et_deviceName);
                    TextView tv_cancel = (TextView) dialog2.findViewById(R.id.tv_cancel);
                    TextView tv_save = (TextView) dialog2.findViewById(R.id.tv_save);
                    ImageView iv_delete = (ImageView) dialog2.findViewById(R.id.iv_delete);


                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MemberManagerActivity.this);

                    builder2.setView(dialog2);

                    AlertDialog dialogRenameDevice = builder2.show();
                    dialogRenameDevice.setCancelable(false);


                    // The rename dialog labels the device by its hardware address here, where
                    // reNameDevice shows the insole id.
                    tv_deviceName.setText(device.getAddress());
                    // x 取消 键盘
                    iv_delete.setOnClickListener(v -> {
                        dialogRenameDevice.dismiss();
                    });

                    tv_cancel.setOnClickListener(v -> {
                        toast("取消了");
                        dialogRenameDevice.dismiss();
                    });
                    //toast 设置改成什么
                    tv_save.setOnClickListener(v -> {
                        String insoleName = etDeviceName.getText().toString().trim();
                        // A blank name falls back to the device serial, which is also the insole
                        // id sent to the server.
                        if (insoleName.isEmpty()) {
                            insoleName = device.getSerialNumber();
                        }

                        // Here `this` is the enclosing StringCallback, so this request carries a
                        // different tag from the activity.
                        PutRequest<String> stringPutRequest1 = OkGo.<String>put("https://m.kidapi.example/api/smarchkid/v1/kidInsoles/updateInsoleName").tag(this);

                        stringPutRequest1.params("insoleId", device.getSerialNumber()).params("insoleName", insoleName);
                        stringPutRequest1.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {


                                Gson gson = new Gson();
                                CodeBean codeBean = gson.fromJson(response.body(), CodeBean.class);

                                if (codeBean.getCode() == 200) {
                                    toast("保存成功");
                                    Constant.USER_INFO_CHANGED = true;
                                    refresh();
                                    dialogRenameDevice.dismiss();
                                    // Skips connecting when a connection is already in progress,
                                    // so a repeated save does not start a second one.
                                    if (!isConnecting) {
                                        runOnUiThread(() -> {
                                            Log.e("tag", "开始连接了");
                                            mSennoSmartBleService.connectDevice(device.getBluetoothLeDevice());
                                            isConnecting = true;
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(codeBean.getMessage());
                                }
                            }

                        });

                    });

                } else {
                    ToastUtils.showToast(codeBean.getMessage());
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with the activity, so their callbacks do not touch a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void changeStatus(final boolean isConnected) {
        Log.e(TAG, "isconnnected" + " = " + isConnected);
        ConnectStatusManager.changeConnectionStatus(isConnected);
    }
}
