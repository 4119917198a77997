/*
 * Shows a child's recent posture reports, gait reports and risk items, and starts the three tests
 * from this tab. Each report request replaces the contents of a list that an adapter already
 * holds, so the views refresh in place. The dynamic test runs in a fixed order: onClick opens the
 * scan dialog and sets isScanning. The host then calls setScanning with the BLE service, which
 * opens either the device list or a connect progress dialog. setDiscoverDevice fills that list,
 * and a tap binds the insole by POST, renames it by PUT, and then connects. Every request is
 * tagged with this fragment and cancelled in onDestroy.
 */
package child.sennotech.com.child.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.BodyRiskAdapter;
import child.sennotech.com.child.adapter.BodyTestAdapter;
import child.sennotech.com.child.adapter.DeviceAdapter;
import child.sennotech.com.child.adapter.DynamicTestAdapter;
import child.sennotech.com.child.model.BodyRiskBean;
import child.sennotech.com.child.model.BodyTestBean;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.CodeBean;
import child.sennotech.com.child.model.Device;
import child.sennotech.com.child.model.GaitTestBean;
import child.sennotech.com.child.service.SennoSmartBleService;
import child.sennotech.com.child.ui.activity.CustomCameraActivity_;
import child.sennotech.com.child.ui.activity.MainActivity;
import child.sennotech.com.child.ui.activity.ReportListActivity_;
import child.sennotech.com.child.ui.activity.RiskDetailWebViewActivity_;
import child.sennotech.com.child.ui.activity.ShowFrontActivity_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.DialogUtil;
import child.sennotech.com.child.utils.PermissionHelper;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.utils.XPermissionUtils;
import child.sennotech.com.child.view.Loading;
import child.sennotech.com.child.widget.MyListview;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_report)
public class ReportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.gridView)
    protected GridView gridView;
    @ViewById(R.id.lv_bodyTest)
    protected MyListview lv_bodyTest;
    @ViewById(R.id.lv_DynamicTest)
    protected MyListview lv_DynamicTest;
    @ViewById(R.id.tv_riskNum)
    protected TextView tv_riskNum;

    @ViewById(R.id.swipeRefreshLayout)
    protected SwipeRefreshAndMoreLoadLayout mRefreshLayout;

    /**
     * Shows gaitTestData in lv_DynamicTest.
     */
    private DynamicTestAdapter dynamicTestAdapter;

    /**
     * Set in onAttach by a cast, so attaching to any host other than MainActivity throws
     * ClassCastException.
     */
    MainActivity mMainActivity;

    private BodyTestAdapter bodyTestAdapter;
    private BodyRiskAdapter bodyRiskAdapter;

    /**
     * These three lists are handed by reference to their adapters, so the callbacks must clear and
     * addAll rather than assign a new list, or the adapters would keep showing the old one.
     */
    private List<BodyTestBean.DataBean> bodyTestData = new ArrayList<>();
    private List<GaitTestBean.DataBean> gaitTestData = new ArrayList<>();
    private List<BodyRiskBean.DataBean> bodyRiskData = new ArrayList<>();

    /**
     * Reassigned each time deviceListDialog runs; a successful bind dismisses the one most
     * recently shown.
     */
    AlertDialog alertListDialog;
    /**
     * Created by scanDialog; deviceListDialog reads it without a null check, so scanDialog has to
     * have run first, as onClick ensures.
     */
    private AlertDialog dialogScanDevice;

    /**
     * Spinner inside the scan dialog, started in scanDialog and stopped in dialogScanDismiss.
     */
    private Loading mLoding;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mMainActivity = (MainActivity) context;
    }

    /**
     * The three requests start before the adapters are created. OkGo's execute is asynchronous, so
     * the adapters exist by the time a callback calls notifyDataSetChanged.
     */
    @AfterViews
    protected void initViews() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        getBodyTestData();
        getGaitTestData();
        getBodyRiskData();

        bodyRiskAdapter = new BodyRiskAdapter(mMainActivity, bodyRiskData);
        gridView.setAdapter(bodyRiskAdapter);

        bodyTestAdapter = new BodyTestAdapter(mMainActivity, bodyTestData);
        lv_bodyTest.setAdapter(bodyTestAdapter);

        dynamicTestAdapter = new DynamicTestAdapter(mMainActivity, gaitTestData);
        lv_DynamicTest.setAdapter(dynamicTestAdapter);

        // devices is a field initializer declared further down, but it is already set when this
        // runs. The adapter shares that list and reports taps through mBindDeviceCallback.
        mDeviceAdapter = new DeviceAdapter(mMainActivity, devices, mBindDeviceCallback);

        // Opens the risk detail page for the tapped cell; the empty-string concatenation turns the
        // report id into the String extra "id".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mMainActivity, RiskDetailWebViewActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + bodyRiskData.get(position).getReportId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The argument is not read; all three requests take the kid id from MyApplication.childinfo,
     * which must already point at the new child.
     */
    public void setChildData(Child childData) {
        getBodyTestData();
        getGaitTestData();
        getBodyRiskData();
    }

    private DeviceAdapter mDeviceAdapter;

    /**
     * Replaces the scan dialog with a non-cancelable list of found insoles backed by the shared
     * mDeviceAdapter. It is reached only from setScanning, so mSennoSmartBleService is set before
     * the close icon can use it.
     */
    private void deviceListDialog() {
        if (dialogScanDevice.isShowing()) {
            dialogScanDismiss();
        }
        View view = LayoutInflater.from(mMainActivity).inflate(R.layout.dialog_list_device, null);

        final ListView listView = (ListView) view.findViewById(R.id.lv_device);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        listView.setAdapter(mDeviceAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setView(view);
        alertListDialog = builder.show();
        alertListDialog.setCancelable(false);

        // Closing the list also stops the BLE scan, so no further devices are added to the hidden
        // list.
        iv_delete.setOnClickListener(v -> {
            mSennoSmartBleService.stopScanning();
            alertListDialog.dismiss();

            if (dialogScanDevice.isShowing()) {
                dialogScanDismiss();
            }
        });
    }

    /**
     * Stops scanning before binding so discoveries stop changing the list while the bind request
     * is in flight.
     */
    private final DeviceAdapter.BindDeviceCallback mBindDeviceCallback = new DeviceAdapter.BindDeviceCallback() {
        @Override
        public void bindDevice(final Device device) {
            Log.e("TAG", "点击了 " + device.getName() + ",number=" + device.getSerialNumber());
            if (mSennoSmartBleService != null) {
                mSennoSmartBleService.stopScanning();
            }
            okgBindDevice(device);
        }
    };

    /**
     * Binds the insole serial number to the current kid. On a body code of 200 it saves the name
     * and serial in shared preferences; setScanning checks those on the next dynamic test and
     * skips the device list. It then shows a rename dialog, and only a successful rename leads to
     * a BLE connection.
     */
    private void okgBindDevice(Device device) {
        PostRequest<String> postRequest = OkGo.<String>post("https://m.insole-api.example/api/smarchkid/v1/kidInsoles")
                .tag(this)
                .params("kidId", MyApplication.childinfo.getKidId())
                .params("insoleId", device.getSerialNumber());

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CodeBean codeBean = new Gson().fromJson(response.body(), CodeBean.class);
                // Success is judged by the code field in the JSON body, not the HTTP status, so a
                // 200 response carrying another code shows the server message.
                if (codeBean.getCode() == 200) {
                    SharedPreferencesUtil.saveDeviceParams(mMainActivity, device.getName(), device.getSerialNumber());
                    toast("绑定成功");
                    // Flags other screens to reload user info.
                    Constant.USER_INFO_CHANGED = true;
                    alertListDialog.dismiss();

                    View view = LayoutInflater.from(mMainActivity).inflate(R.layout.dialog_rename_device, null);

                    final TextView tv_deviceName = (TextView) view.findViewById(R.id.tv_deviceName);
                    final EditText etDeviceName = (EditText) view.findViewById(R.id.et_deviceName);
                    final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                    final TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                    final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                    builder.setView(view);
                    AlertDialog dialogRenameDevice = builder.show();
                    dialogRenameDevice.setCancelable(false);

                    // The rename dialog's title line shows the device's Bluetooth address.
                    tv_deviceName.setText(device.getAddress());

                    // Closing or cancelling only dismisses the dialog: the insole stays bound and
                    // saved, but no connection is started.
                    iv_delete.setOnClickListener(view1 -> {
                        dialogRenameDevice.dismiss();
                    });

                    tv_cancel.setOnClickListener(view12 -> {
                        toast("取消了");
                        dialogRenameDevice.dismiss();
                    });

                    // A name that is empty after trimming, such as three spaces, only shows a hint
                    // and sends nothing; otherwise the trimmed name is sent for this serial
                    // number.
                    tv_save.setOnClickListener(view13 -> {
                        toast("保存了");
                        if (etDeviceName.getText().toString().trim().isEmpty()) {
                            ToastUtils.showToast("请输入鞋垫名字");
                        } else {
                            // Tagged with the fragment rather than the callback, so onDestroy
                            // cancels this request too.
                            PutRequest<String> putRequest = OkGo.<String>put("https://m.insole-api.example/api/smarchkid/v1/kidInsoles/updateInsoleName")
                                    .tag(ReportFragment.this)
                                    .params("insoleId", device.getSerialNumber())
                                    .params("insoleName", etDeviceName.getText().toString().trim());
                            putRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    CodeBean codeBean = new Gson().fromJson(response.body(), CodeBean.class);
                                    if (codeBean.getCode() == 200) {
                                        Constant.USER_INFO_CHANGED = true;

                                        dialogRenameDevice.dismiss();

                                        // Connects only after the rename succeeds; the call is
                                        // posted to the UI thread through OkGo's helper.
                                        HttpUtils.runOnUiThread(() -> {
                                            Log.e("tag", "开始连接了");
                                            mSennoSmartBleService.connectDevice(device.getBluetoothLeDevice());
                                        });
                                    } else {
                                        ToastUtils.showToast(codeBean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ToastUtils.showToast(codeBean.getMessage());
                }
            }
        });
    }

    /**
     * Refills the risk grid and its count line. Unlike the other two loads it checks the HTTP
     * status and never stops the refresh spinner; the posture and gait callbacks do that.
     */
    private void getBodyRiskData() {
        GetRequest<String> getRequest = OkGo.<String>get("https://m.insole-api.example/api/smarchkid/v1/riskDetails/recent/" + MyApplication.childinfo.getKidId()).tag(this);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    BodyRiskBean bodyRiskBean = new Gson().fromJson(response.body(), BodyRiskBean.class);
                    bodyRiskData.clear();
                    bodyRiskData.addAll(bodyRiskBean.getData());
                    bodyRiskAdapter.notifyDataSetChanged();

                    if (bodyRiskData.size() == 0) {
                        tv_riskNum.setText("发现0项风险");
                    } else {
                        // With four items the label reads 发现4项风险; the zero branch yields the same
                        // pattern with 0.
                        tv_riskNum.setText("发现" + bodyRiskData.size() + "项风险");
                    }
                }
            }
        });
    }

    /**
     * Replaces the posture-report list. The spinner is stopped whatever the answer, and when no
     * answer comes.
     */
    private void getBodyTestData() {
        GetRequest<String> getRequest = OkGo.<String>get("https://m.insole-api.example/api/smarchkid/v1/postureReports/recent/" + MyApplication.childinfo.getKidId()).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    BodyTestBean bodyTestBean = new Gson().fromJson(response.body(), BodyTestBean.class);
                    bodyTestData.clear();
                    bodyTestData.addAll(bodyTestBean.getData());
                    bodyTestAdapter.notifyDataSetChanged();
                }
                // Runs even for a non-200 status, so the spinner cannot stay on for an unexpected
                // answer.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<String> response) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Same shape as getBodyTestData for gait reports. Whichever of the two callbacks arrives first
     * stops the spinner, so it may stop before the other list or the risk grid has been refilled.
     */
    private void getGaitTestData() {
        GetRequest<String> getRequest = OkGo.<String>get("https://m.insole-api.example/api/smarchkid/v1/gaitReports/recent/" + MyApplication.childinfo.getKidId()).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    GaitTestBean gaitTestBean = new Gson().fromJson(response.body(), GaitTestBean.class);
                    List<GaitTestBean.DataBean> data = gaitTestBean.getData();
                    gaitTestData.clear();
                    gaitTestData.addAll(data);
                    dynamicTestAdapter.notifyDataSetChanged();
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<String> response) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this flag when a posture report changes. Only posture and risk data
        // are reloaded, and the flag is cleared so later resumes do not repeat the requests.
        if (Constant.CHILD_BODY_REPORT_CHANGED) {
            getBodyTestData();
            getBodyRiskData();
            Constant.CHILD_BODY_REPORT_CHANGED = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Because every request here, including the rename PUT, uses this fragment as its tag, the
        // call below drops all pending callbacks, which would otherwise touch views after
        // destruction.
        super.onDestroy();
        // 此时销毁该界面  那些未释放的网络请求的数据直接移除掉，不在原有的基础上进行操作
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * A kid id of 0 means no child has been added, so the camera and report list are blocked. The
     * dynamic test does not make this check before scanning.
     */
    @Click({R.id.ll_bodyTest, R.id.ll_dynamicTest, R.id.ll_TestReport})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bodyTest://人体测试
                if (MyApplication.childinfo.getKidId() == 0) {//未绑定孩子
                    ToastUtils.showToast("请先添加孩子");
                } else {//打开相机
                    doOpenCamera();
                }
                break;
            case R.id.ll_dynamicTest: //动态测试
                // Must come before dynamicTest: the device list and close handlers later read
                // dialogScanDevice, which this call creates.
                scanDialog();
                if (!ConnectStatusManager.isConnected()) {
                    Log.e("BaseFragment", "进行扫描连接");
                    dynamicTest();
                } else {
                    Log.e("BaseFragment", "已经连接上去同步数据");
                    // Already connected, so instead of scanning the host reads the record status
                    // and syncs steps.
                    mMainActivity.getRecordStatus();
                    mMainActivity.synchroSteps();
                }
                break;
            case R.id.ll_TestReport://测试报告
                if (MyApplication.childinfo.getKidId() == 0) {
                    ToastUtils.showToast("请先添加孩子");
                } else {
                    ReportListActivity_.intent(mMainActivity).start();
                }
                break;
        }
    }

    /**
     * Builds a fresh non-cancelable scan dialog on each call and overwrites dialogScanDevice and
     * mLoding, so only the latest dialog can be closed through these fields.
     */
    private void scanDialog() {
        View view = LayoutInflater.from(mMainActivity).inflate(R.layout.dialog_scan_device, null);

        mLoding = (Loading) view.findViewById(R.id.sloading);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setView(view);
        dialogScanDevice = builder.show();
        dialogScanDevice.setCancelable(false);

        iv_delete.setOnClickListener(view1 -> {
            dialogScanDismiss();
        });
        mLoding.startAnimator();
    }

    /**
     * Null-checked because the host may call it before any scan dialog has been shown.
     */
    public void dialogScanDismiss() {
        if (mLoding != null) {
            mLoding.stopAnimator();
        }
        if (dialogScanDevice != null) {
            dialogScanDevice.dismiss();
        }
    }

    /**
     * Shown while a previously saved insole is being connected; setConnected and connectTimeout
     * dismiss it.
     */
    ProgressDialog progressConnectDialog;

    /**
     * Creates a new dialog on each call and keeps only the latest in progressConnectDialog.
     */
    private void dialogPro() {
        progressConnectDialog = new ProgressDialog(mMainActivity);
        progressConnectDialog.setMessage("正在扫描连接..");
        progressConnectDialog.show();
    }

    public void setConnected() {
        if (progressConnectDialog != null) {
            progressConnectDialog.dismiss();
        }
    }

    /**
     * The failure toast appears only if a progress dialog was ever created here, so a timeout with
     * no dialog is silent.
     */
    public void connectTimeout() {
        if (progressConnectDialog != null) {
            ToastUtils.showToast("设备连接失败");
            progressConnectDialog.dismiss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //Dynamic Test
    ///////////////////////////////////////////////////////////////////////////

    private boolean isScanning = false;
    /**
     * Null until the host calls setScanning; the bind callback checks it, but other uses depend on
     * that call having come first.
     */
    SennoSmartBleService mSennoSmartBleService;

    /**
     * isScanning marks that this tab asked for the scan, so the setScanning call from the service
     * side, which may come at once inside scanDevice2, knows to react.
     */
    private void dynamicTest() {
        isScanning = true;
        mMainActivity.scanDevice2();
    }

    /**
     * Always stores the service, but acts only once per dynamicTest. When both saved values are
     * null it empties the device list and opens the list dialog. If either value is stored (for
     * example a name with a null serial) it shows the connect progress dialog instead. Clearing
     * isScanning makes any later calls just update the service reference.
     */
    public void setScanning(SennoSmartBleService sennoSmartBleService) {
        this.mSennoSmartBleService = sennoSmartBleService;
        if (isScanning) {
            String name = SharedPreferencesUtil.loadDeviceParams(mMainActivity, "KEY_DEVICE_NAME");
            String serialnumber = SharedPreferencesUtil.loadDeviceParams(mMainActivity, "KEY_DEVICE_SERIAL_NUMBER");
            if (name == null && serialnumber == null) {
                HttpUtils.runOnUiThread(() -> {
                    devices.clear();
                    mDeviceAdapter.notifyDataSetChanged();
                    deviceListDialog();
                    ToastUtils.showToast("正在扫描中,请轻晃几下您的设备后放稳");
                });
            } else {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogPro();
                    }
                });
            }
            isScanning = false;
        }
    }

    private List<Device> devices = new ArrayList<>();

    /**
     * Accepts a device only when its advertised name equals the device_name string and its address
     * is not yet listed. Calling equals on the resource string means a device with a null name is
     * rejected rather than throwing.
     */
    public void setDiscoverDevice(BluetoothDevice bluetoothDevice, String serialNumber) {
        if (getResources().getString(R.string.device_name).equals(bluetoothDevice.getName()) && !hadDiscoveredInsoleX(bluetoothDevice)) {
            Device device = new Device(bluetoothDevice, serialNumber);
            device.setName(bluetoothDevice.getName());
            Log.e("TAG", "name=" + bluetoothDevice.getName());
            device.setSerialNumber(serialNumber);
            device.setAddress(bluetoothDevice.getAddress());
            devices.add(device);

            // The adapter refresh is posted to the UI thread, while the list itself was changed on
            // the calling thread.
            HttpUtils.runOnUiThread(() -> {
                mDeviceAdapter.notifyDataSetChanged();
            });

            // Each accepted device posts a stop 5000 ms later on the calling thread's Looper. The
            // first device found therefore ends the scan about five seconds after its discovery,
            // and later posts only stop it again.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                mSennoSmartBleService.stopScanning();
            }, 5000);
        }
    }

    /**
     * Linear search by Bluetooth address that stops at the first match; an empty list returns
     * false.
     */
    private boolean hadDiscoveredInsoleX(BluetoothDevice bluetoothDevice) {
        boolean isDiscover = false;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(bluetoothDevice.getAddress())) {
                isDiscover = true;
                break;
            }
        }
        return isDiscover;
    }

    ///////////////////////////////////////////////////////////////////////////
    //Reflash Data
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRefresh() {
        // Pull to refresh reloads all three sections; the spinner stops when the posture or gait
        // callback arrives.
        getBodyTestData();
        getGaitTestData();
        getBodyRiskData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Open Camera
    ///////////////////////////////////////////////////////////////////////////


    private void doOpenCamera() {
        // Asks for camera and storage permission under the Constant.CAMERA request code. When
        // granted it still checks that the camera can be opened; otherwise it points the user to
        // the permission settings.
        XPermissionUtils.requestPermissions(mMainActivity, Constant.CAMERA, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Runtime permission can be granted while the camera is still unusable, so
                        // this extra check decides between opening the camera and showing the
                        // settings dialog.
                        if (PermissionHelper.isCameraEnable()) {
                            CustomCameraActivity_.intent(mMainActivity).start();
                        } else {
                            DialogUtil.showPermissionManagerDialog(mMainActivity, "相机");
                        }
                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        Toast.makeText(mMainActivity, "获取相机权限失败", Toast.LENGTH_SHORT).show();
                        // 引导用户到应用权限设置界面
                        if (alwaysDenied) {
                            DialogUtil.showPermissionManagerDialog(mMainActivity, "相机");
                        } else {
                            new AlertDialog.Builder(mMainActivity)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        // Re-requesting runtime permissions only applies from
                                        // Android M onward.
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XPermissionUtils.requestPermissionsAgain(
                                                    mMainActivity, deniedPermissions, Constant.CAMERA);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 with RESULT_OK. It forwards the picture path and size to the
        // front-view screen, and a missing width or height arrives as 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String img_path = data.getStringExtra("IMG_PATH");
            int picWidth = data.getIntExtra("PIC_WIDTH", 0);
            int picHeight = data.getIntExtra("PIC_HEIGHT", 0);
            ShowFrontActivity_.intent(mMainActivity).extra("PIC_WIDTH", picWidth).extra("PIC_HEIGHT", picHeight).extra("IMG_PATH", img_path).start();
        }
    }
}
