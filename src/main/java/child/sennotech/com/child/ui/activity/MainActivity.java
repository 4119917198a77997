/*
 * Runs the app's main screen, which swaps three tab fragments in one container and shows a popup
 * list of the family's children. It also drives a Bluetooth insole through the service held by
 * MyApplication. Control flows from initViews to initScan, then scanDevice, then
 * discoverBindDevice and connectDevice; the services-discovered broadcast then starts synchroSteps
 * and getRecordStatus. Records come in through mSennoSmartPedometerDataCallback, are checked
 * against Realm on the UI thread, are indexed on mExecutorService, and are written back on the UI
 * thread before today's totals are posted. mRealm is opened in initViews and closed in onDestroy,
 * and the selected child is kept globally in MyApplication.childinfo.
 */
package child.sennotech.com.child.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.Constant;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.adapter.PopwindowAdapter;
import child.sennotech.com.child.ble.PedometerRecordData;
import child.sennotech.com.child.common.InsoleDataFile;
import child.sennotech.com.child.common.UpgradeAuto;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.listener.BleScanCallback;
import child.sennotech.com.child.listener.HttpTransactionCallback;
import child.sennotech.com.child.listener.SennoSmartPedometerDataCallback;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.ChildListBean;
import child.sennotech.com.child.model.ExitDateBean;
import child.sennotech.com.child.model.SchemeData;
import child.sennotech.com.child.model.SennoIndex;
import child.sennotech.com.child.model.SportRecords;
import child.sennotech.com.child.service.InsoleXHttpService;
import child.sennotech.com.child.service.InsoleXHttpService_;
import child.sennotech.com.child.service.SennoSmartBleService;
import child.sennotech.com.child.ui.fragment.HomePageFragment;
import child.sennotech.com.child.ui.fragment.HomePageFragment_;
import child.sennotech.com.child.ui.fragment.MyFragment;
import child.sennotech.com.child.ui.fragment.MyFragment_;
import child.sennotech.com.child.ui.fragment.ReportFragment;
import child.sennotech.com.child.ui.fragment.ReportFragment_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.MyLog;
import child.sennotech.com.child.utils.SennoIndexAlgorithms;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.TimeStampUtil;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.realm.Realm;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ConnectStatusManager.StatusChangeCallback {

    /**
     * Instance tag passed to every Log call in this activity.
     */
    public final String TAG = MainActivity.class.getSimpleName();
    @App
    protected MyApplication mApplication;
    @ViewById(R.id.tv_test)
    TextView tvTest;
    @ViewById(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    // ----------------------------------------------------------------------------------------
    @ViewById(R.id.iv_homePage)
    protected ImageView iv_homePage;
    @ViewById(R.id.iv_report)
    protected ImageView iv_report;
    @ViewById(R.id.tv_report)
    protected TextView tv_report;
    @ViewById(R.id.rl_report)
    protected RelativeLayout rl_report;
    @ViewById(R.id.iv_Mine)
    protected ImageView iv_Mine;
    @ViewById(R.id.tv_Mime)
    protected TextView tv_Mime;
    @ViewById(R.id.rl_Mine)
    protected RelativeLayout rl_Mine;
    @ViewById(R.id.ll_nickName)
    protected LinearLayout ll_nickName;
    @ViewById(R.id.rl_HomePage)
    protected RelativeLayout rl_HomePage;
    @ViewById(R.id.iv_arrowDown)
    protected ImageView iv_arrowDown;
    @ViewById(R.id.tv_child_nickName)
    protected TextView tv_child_nickName;
    //---------------------------------------------------------------------------------------------
    public static final int REQUEST_ENABLE_BT = 1001;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1001;
    public static final int REQUEST_UPDATE_WIDGET = 2001;
    public static final int REQUEST_GAME = 3001;
    public static final int FLAG_GAME_DOG = 1002;
    public static final int FLAG_GAME_KICK = 1003;
    public static final int REQUEST_BIND_SHOE = 4001;
    @ViewById(R.id.iv_headImage)
    protected ImageView iv_headImage;
    @ViewById(R.id.rl_headBar)
    protected RelativeLayout rl_headBar;
    // ----------------------------------------------------------------------------------------
    private FragmentManager mFragmentManager;
    private HomePageFragment mHomePageFragment;
    private ReportFragment mReportFragment;
    private MyFragment myFragment;
    private Realm mRealm;
    private SennoSmartBleService mSennoSmartBleService;
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    // ----------------------------------------------------------------------------------------
    private PopupWindow popupWindow;
    private ListView popWindowListView;
    private PopwindowAdapter popwindowAdapter;
    /**
     * Values the first byte of the insole status packet is compared against in
     * getPedometerStatusData; each one maps to the name stored in stateString.
     */
    private final byte sleep = 0;
    private final byte idle = 1;
    private final byte sport = 2;
    private final byte game = 3;
    private final byte max = 4;
    /**
     * Last state name mapped from a status packet; a state byte outside 0..4 leaves the previous
     * name in place.
     */
    private String stateString = "";
    // ----------------------------------------------------------------------------------------
    private boolean isScanning = false;
    /**
     * Guards discoverBindDevice so a device seen again while a connect is pending is not connected
     * twice; cleared on connect timeout and one second after services are discovered.
     */
    private boolean isConnecting = false;
    /**
     * Set when services are discovered; the next stopScanning callback clears it after telling the
     * report fragment.
     */
    private boolean isMyConnected = false;
    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * the toast.
     */
    private long mLatestBackTimestamp = 0;
    private GoogleApiClient client;

    // ----------------------------------------------------------------------------------------
    private List<Child> lvChildData = new ArrayList<Child>();

    // ----------------------------------------------------------------------------------------
    @AfterViews
    protected void initViews() {
        // initData starts the child list request before mHomePageFragment is created below, so its
        // response handler depends on that field being set by the time the reply arrives.
        new UpgradeAuto(this, false);
        initScan();
        initData();
        // Opened on the UI thread; every later Realm access in this class is posted back to this
        // thread, because a Realm instance can only be used on the thread that opened it.
        this.mRealm = Realm.getDefaultInstance();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // On a fresh start the field is null, so the home fragment is added; home is the default
        // tab, which is why its icon is set to the pressed image.
        if (mHomePageFragment == null) {
            mHomePageFragment = new HomePageFragment_();
            ft.add(R.id.fragment_container, mHomePageFragment);
        } else {
            ft.show(mHomePageFragment);
        }
        ft.commit();
        iv_homePage.setImageResource(R.mipmap.ic_home_press);
    }

    public void initData() {
        // Inflated without a parent because the view becomes the popup's own content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.poplistview, null);
        popWindowListView = (ListView) contentView.findViewById(R.id.listView);
        //去 掉自带滚动条
        popWindowListView.setVerticalScrollBarEnabled(false);
        popwindowAdapter = new PopwindowAdapter(this, lvChildData);
        popWindowListView.setAdapter(popwindowAdapter);
        // 设置弹出窗体的宽和高
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //ListView里面的数据，两个fragment中的数据，全局变量都要改变
                tv_child_nickName.setText(lvChildData.get(position).getNickname());
                if ((lvChildData.get(position).getGender()).equals("male")) {
                    ImageLoaderUtil.displayCicleImageNoCache(lvChildData.get(position).getKidImg(), iv_headImage, R.mipmap.ic_default_boy);
                } else {
                    ImageLoaderUtil.displayCicleImageNoCache(lvChildData.get(position).getKidImg(), iv_headImage, R.mipmap.ic_default_gril);
                }
                MyApplication.childinfo = lvChildData.get(position);
                mHomePageFragment.setChildData(lvChildData.get(position));
                if (mReportFragment != null) {
                    mReportFragment.setChildData(lvChildData.get(position));
                }
                popupWindow.dismiss();
            }
        });
        getChildListData();
    }

    /**
     * 初始化孩子的数据
     */
    private void getChildListData() {
        // Cleared before the request, so until the reply arrives the list is empty and taps on the
        // nickname open the add dialog.
        lvChildData.clear();
        // The family id comes from the global user info; tagging with this activity ties the
        // request to it in OkGo.
        OkGo.<String>get("https://m.kidsapi.example/api/smarchkid/v1/kids/list/" + MyApplication.userinfo.getFamilyId())//
                .tag(this)//
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        ChildListBean childListBean = gson.fromJson(response.body(), ChildListBean.class);
                        List<Child> data = childListBean.getData();
                        Log.e(TAG, "data.size=" + data.size());
                        // Zero or one child leaves nothing to switch to, so the dropdown is
                        // disabled and its arrow hidden; with two or more both come back.
                        if (data.size() <= 1) {
                            ll_nickName.setClickable(false);
                            iv_arrowDown.setVisibility(View.GONE);
                        } else {
                            ll_nickName.setClickable(true);
                            iv_arrowDown.setVisibility(View.VISIBLE);
                        }
                        // The first child in the reply becomes the selected child everywhere. For
                        // example, with three children the first is shown and the arrow is
                        // visible.
                        if (data.size() != 0) {
                            Log.e(TAG, "执行datasize= " + data.size());
                            String name = data.get(0).getNickname();
                            tv_child_nickName.setText(name);
                            MyApplication.childinfo = data.get(0);
                            mHomePageFragment.setChildData(data.get(0));
                            if (mReportFragment != null) {
                                mReportFragment.setChildData(data.get(0));
                            }
                            if ((MyApplication.childinfo.getGender()).equals("male")) {
                                ImageLoaderUtil.displayCicleImageNoCache(MyApplication.childinfo.getKidImg(), iv_headImage, R.mipmap.ic_default_boy);
                            } else {
                                ImageLoaderUtil.displayCicleImageNoCache(MyApplication.childinfo.getKidImg(), iv_headImage, R.mipmap.ic_default_gril);
                            }
                        } else {
                            // With no children the label asks to add one, and the row is made
                            // clickable again so onClick can open DialogActivity; kidId 0 is what
                            // later uploads send for this case.
                            tv_child_nickName.setText("添加宝宝+");
                            ll_nickName.setClickable(true);
                            ImageLoaderUtil.displayImage(R.mipmap.ic_unsex_default, iv_headImage, false);
                            MyApplication.childinfo.setKidId(0);
                            // Placeholder child with zero measurements and no participants, so the
                            // home fragment has data to draw.
                            Child child = new Child();
                            child.setGender("female");
                            child.setBirthday(0);
                            child.setHeight(0);
                            child.setWeight(0);
                            SchemeData schemeData = new SchemeData();
                            schemeData.setParticipatorNum(0);
                            child.setScheme(schemeData);
                            mHomePageFragment.setChildData(child);
                        }
                        // Added after the selection logic so the popup lists exactly the reply's
                        // children in their order.
                        lvChildData.addAll(data);
                        popwindowAdapter.notifyDataSetChanged();
                    }
                });

    }

    private void initScan() {
        // Waits ONE_SECOND before reading the service from the application; if it is still null,
        // no scan starts here and only later clicks or a Bluetooth-enable result can start one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSennoSmartBleService = mApplication.getSennoSmartBleService();
                if (mSennoSmartBleService != null) {
                    scanDevice();
                }
            }
        }, Constant.ONE_SECOND);

    }

    public void scanDevice() {
        // Scans only when a device has been bound before; scanDevice2 below skips that check.
        if (hadBindDevice() && mSennoSmartBleService != null) {
            mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
        }
    }

    public void scanDevice2() {
        if (mSennoSmartBleService != null) {
            mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
        }
    }

    private boolean hadBindDevice() {
        String name = SharedPreferencesUtil.loadDeviceParams(this, "KEY_DEVICE_NAME");
        String serialNumber = SharedPreferencesUtil.loadDeviceParams(this, "KEY_DEVICE_SERIAL_NUMBER");

        // A device counts as bound only when both its name and its serial number are stored.
        return name != null && serialNumber != null;
    }

    /**
     * Hides each fragment already created so onTabClick can show exactly one in the same
     * transaction.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        if (mReportFragment != null) {
            ft.hide(mReportFragment);
        }
        if (mHomePageFragment != null) {
            ft.hide(mHomePageFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers for connection status and reattaches the pedometer callback each time the
        // screen returns; the child list is reloaded only when CHILD_INFO_CHANGED was set, and the
        // flag is then cleared so it reloads once.
        ConnectStatusManager.setStatusChangeCallback(this);
        if (mSennoSmartBleService != null) {
            mSennoSmartBleService.setSennoSmartPedometerDataCallback(mSennoSmartPedometerDataCallback);
        }
        if (Constant.CHILD_INFO_CHANGED) {
            getChildListData();
            Log.e(TAG, "mainactivity onResume initdata");
            Constant.CHILD_INFO_CHANGED = false;
        }
    }

    @Override
    protected void onPause() {
        if (mSennoSmartBleService != null) {
            // Scanning stops while the screen is in the background.
            mSennoSmartBleService.stopScanning();
        }
        super.onPause();
    }

    /**
     * Synchronized on the activity like the two sync methods; nulling the field makes a second
     * call do nothing.
     */
    private synchronized void closeDataFile() {
        if (insoleXDataFile != null) {
            insoleXDataFile.close();
            insoleXDataFile = null;
        }
    }

    /**
     * The index calculation runs on an executor thread. The Realm write is posted back to the UI
     * thread so it can use mRealm. Being synchronized, one record is processed at a time. A write
     * that comes after onDestroy closed mRealm is dropped; the record is synced again at the next
     * start, as it was never stored.
     */
    public synchronized void startCalculateAllIndex(final String serialNumber, final PedometerRecordData pedometerRecordData) {
        // Runs on an executor thread; a null result means the record is neither stored nor
        // counted. allIndex[0], [1] and [2] are added below to walk steps, run steps and seconds.
        final double[] allIndex = SennoIndexAlgorithms.calculateAllIndex(pedometerRecordData);
        if (allIndex != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A copy of this record may have passed the check in getPedometerRecordData
                    // and been stored while this one was calculated; after onDestroy mRealm is
                    // closed.
                    if (isDestroyed() || isPedometerRecordDataRepeat(serialNumber, pedometerRecordData)) {
                        return;
                    }
                    // The raw record and the day's totals change in one transaction, so a stored
                    // record always means it has been counted, and the duplicate check on
                    // SportRecords keeps totals from being added twice.
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            SportRecords sportRecord = realm.createObject(SportRecords.class);
                            sportRecord.setSerialNumber(serialNumber);
                            sportRecord.setId(pedometerRecordData.getId());
                            sportRecord.setTimeStamp(pedometerRecordData.getTime());
                            sportRecord.setSeconds(pedometerRecordData.getSeconds());
                            sportRecord.setWalkSteps(pedometerRecordData.getWalkSteps());
                            sportRecord.setRunSteps(pedometerRecordData.getRunSteps());
                            sportRecord.setxActivity(pedometerRecordData.getXActivity());
                            sportRecord.setyActivity(pedometerRecordData.getYActivity());
                            sportRecord.setzActivity(pedometerRecordData.getZActivity());

                            // Records are grouped by the start of their day. For example, two
                            // records from the same day giving walk indexes 120 and 80 leave that
                            // day's row at 200.
                            long timeStamp = TimeStampUtil.getTodayStartTimestamp(pedometerRecordData.getTime());

                            SennoIndex sennoIndex = realm.where(SennoIndex.class).equalTo("serialNumber", serialNumber)
                                    .equalTo("timeStamp", timeStamp).findFirst();
                            if (sennoIndex == null) {
                                sennoIndex = realm.createObject(SennoIndex.class);
                                sennoIndex.setTimeStamp(timeStamp);
                                sennoIndex.setSerialNumber(serialNumber);
                            }
                            sennoIndex.setWalkStep(sennoIndex.getWalkStep() + allIndex[0]);
                            sennoIndex.setRunStep(sennoIndex.getRunStep() + allIndex[1]);
                            sennoIndex.setSeconds(sennoIndex.getSeconds() + allIndex[2]);
                        }
                    });
                    // Every stored record triggers an upload of today's totals.
                    refreshSennoIndex();

                }
            });
        }
    }

    public void refreshSennoIndex() {

        // Reads mRealm, so it is only called from the UI thread, after each Realm write.
        String serialNumber = SharedPreferencesUtil.loadDeviceParams(MainActivity.this, "KEY_DEVICE_SERIAL_NUMBER");
        long todayStartTime = TimeStampUtil.getTodayStartTimestamp();
        SennoIndex sennoIndex = null;
        if (serialNumber != null) {
            sennoIndex = mRealm.where(SennoIndex.class).equalTo("serialNumber", serialNumber)
                    .equalTo("timeStamp", todayStartTime).findFirst();
        }
        // With no device serial or no row for today there is nothing of today to upload: zero
        // totals, sent while earlier days' records are counted, could reach the server after
        // today's real totals and replace them.
        if (sennoIndex == null) {
            return;
        }
        double walk = sennoIndex.getWalkStep();
        double run = sennoIndex.getRunStep();
        double seconds = sennoIndex.getSeconds();
        String exitDate = TimeStampUtil.unixTimeStamp2Date(String.valueOf(sennoIndex.getTimeStamp()), "yyyy-MM-dd");
        Log.e(TAG, "walkstep= " + walk + " ,runStep= " + run + " ,seconds= " + seconds);
        // The totals are sent as truncated ints, so a walk total of 200.7 is sent as 200. The date
        // is the row's day formatted as yyyy-MM-dd, and the kid id is 0 when the family has no
        // children; the reply is not read.
        OkGo.<String>post("https://m.kidsapi.example/api/smarchkid/v1/vigorTrends")//
                .tag(this)//
                .params("runSteps", (int) run)//
                .params("walkSteps", (int) walk)//
                .params("date", exitDate)//
                .params("time", (int) seconds)//
                .params("kidId", MyApplication.childinfo.getKidId())//
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    private boolean isPedometerRecordDataRepeat(String serialNumber, PedometerRecordData pedometerRecordData) {
        int time = pedometerRecordData.getTime();
        int id = pedometerRecordData.getId();

        // A record is identified by serial, timestamp and id together; this check runs once before
        // the index is calculated and again just before the write.
        SportRecords targetRecords = mRealm.where(SportRecords.class).equalTo("serialNumber", serialNumber)
                .equalTo("timeStamp", time).equalTo("id", id).findFirst();
        return targetRecords != null;
    }

    //*********************************************************************************************
    @Click({R.id.ll_nickName, R.id.view_right, R.id.iv_headImage, R.id.iv_right})
    protected void onClick(View view) {
        // The nickname row and avatar open the add dialog while no child is loaded; otherwise they
        // show the switch popup or the editor for the selected child.
        switch (view.getId()) {
            case R.id.ll_nickName:
                if (lvChildData.size() == 0) {
                    DialogActivity_.intent(this).start();
                } else {
                    // The popup is dropped below the nickname row, shifted 90 pixels left and 10
                    // up.
                    popupWindow.showAsDropDown(ll_nickName, -90, -10);
                }

                break;
            case R.id.view_right:
                // Tapping the right area retries the scan only while no device is connected, and
                // only for a bound device.
                if (!ConnectStatusManager.isConnected()) {
                    scanDevice();
                }
                break;
            case R.id.iv_headImage:
                if (lvChildData.size() == 0) {
                    DialogActivity_.intent(this).start();
                } else {
                    // The editor receives the currently selected child under the key "CHILD_DTA".
                    EditDialogActivity_.intent(this).extra("CHILD_DTA", MyApplication.childinfo).start();
                }
                break;
            case R.id.iv_right:
                MemberManagerActivity_.intent(this).start();
                break;
        }
    }

    @Click({R.id.rl_report, R.id.rl_HomePage, R.id.rl_Mine})
    protected void onTabClick(View view) {
        // One transaction hides all fragments and resets the tab visuals, then creates or shows
        // the chosen fragment; the header bar is hidden only on the Mine tab.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideAllFragment(ft);
        resetBottomTab();
        switch (view.getId()) {
            case R.id.rl_report:
                rl_headBar.setVisibility(View.VISIBLE);
                iv_report.setImageResource(R.mipmap.ic_reportpress);
                tv_report.setTextColor(getResources().getColor(R.color.zhuColor));
                // The report fragment is created lazily here, and every callback that forwards to
                // it checks for null until then.
                if (mReportFragment == null) {
                    mReportFragment = new ReportFragment_();
                    ft.add(R.id.fragment_container, mReportFragment);
                } else {
                    ft.show(mReportFragment);
                }
                break;
            case R.id.rl_HomePage:
                rl_headBar.setVisibility(View.VISIBLE);
                if (mHomePageFragment == null) {
                    mHomePageFragment = new HomePageFragment_();
                    ft.add(R.id.fragment_container, mHomePageFragment);
                } else {
                    ft.show(mHomePageFragment);
                }
                // Only the icon changes for the home tab; it has no label colour to set.
                iv_homePage.setImageResource(R.mipmap.ic_home_press);
                break;
            case R.id.rl_Mine:
                rl_headBar.setVisibility(View.GONE);
                iv_Mine.setImageResource(R.mipmap.ic_my_press);
                tv_Mime.setTextColor(getResources().getColor(R.color.zhuColor));
                if (myFragment == null) {
                    myFragment = new MyFragment_();
                    ft.add(R.id.fragment_container, myFragment);
                } else {
                    ft.show(myFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Puts every tab icon and label back to the unpressed look before one is highlighted.
     */
    private void resetBottomTab() {
        iv_report.setImageResource(R.mipmap.ic_report_unpress);
        iv_homePage.setImageResource(R.mipmap.ic_home_unpress);
        iv_Mine.setImageResource(R.mipmap.ic_my_unpress);
        tv_report.setTextColor(getResources().getColor(R.color.grey_tab));
        tv_Mime.setTextColor(getResources().getColor(R.color.grey_tab));

    }

    @Override
    protected void onDestroy() {
        if (mSennoSmartBleService != null) {
            // The Bluetooth link is released first, then Realm is closed. Tasks already posted to
            // the UI thread check isDestroyed so they never touch the closed mRealm.
            mSennoSmartBleService.disconnect();
            mSennoSmartBleService.close();
        }
        mRealm.close();
        // shutdown lets running and queued calculations finish but refuses new ones, which
        // getPedometerRecordData checks before submitting.
        mExecutorService.shutdown();
        closeDataFile();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        long timestamp = System.currentTimeMillis();
        // The first press shows the toast and stores its time; a second press within ONE_SECOND of
        // it exits, and a slower one just shows the toast again.
        if (timestamp - mLatestBackTimestamp > Constant.ONE_SECOND) {
            mLatestBackTimestamp = timestamp;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            exitApp();
        }
    }

    @OnActivityResult(REQUEST_ENABLE_BT)
    protected void onResultOfEnableBluetooth(int resultCode, Intent data) {
        Log.d(TAG, "onResultOfEnableBluetooth() called with: resultCode = [" + resultCode + "], data = [" + data + "]");
        // Once Bluetooth is on, scanning resumes only if a device is bound.
        if (resultCode == RESULT_OK) {
            scanDevice();
        } else {
            Toast.makeText(this, "请同意开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void changeStatus(final boolean isConnected) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                }
            }
        });
    }

    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_SERVICES_DISCOVERED")
    protected void onReceiverDiscoveredService() {
        // On service discovery the device is marked connected and scanning stops; after ONE_SECOND
        // the connect guard is cleared and record sync plus the three-day status read begin.
        ConnectStatusManager.changeConnectionStatus(true);
        if (mReportFragment != null) {
            mReportFragment.setConnected();
        }
        Toast.makeText(this, "设备连接成功", Toast.LENGTH_LONG).show();
        isMyConnected = true;
        mSennoSmartBleService.stopScanning();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isConnecting = false;
                synchroSteps();
                getRecordStatus();
            }
        }, Constant.ONE_SECOND);

    }

    /**
     * Result of bindService in onCreate.
     */
    private boolean isBindXHttpService = false;
    private ServiceConnection mInsoleXHttpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Once bound, the upload service gets this activity's callback and is told to post
            // waiting data for the current date field, which is null if no day has been requested
            // yet.
            mInsoleXHttpService = ((InsoleXHttpService.LocalBinder) service).getService();
            mInsoleXHttpService.setHttpTransactionCallback(mHttpTransactionCallback);
            mInsoleXHttpService.startPostWaitingUploadData(date);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    private InsoleXHttpService mInsoleXHttpService;
    private HttpTransactionCallback mHttpTransactionCallback = new HttpTransactionCallback() {
        @Override
        public void onConnectionAvalible(boolean mNetAvailable) {

        }

        @Override
        public void onConnectionShutDown(int mNetType) {

        }

        /*************************************网络******************************************/
        @Override
        public void onConnectionChangeWIFI(int mWifiState) {

        }

        @Override
        public void onConnectionChangeGPRS(int mGprsState) {
        }

        @Override
        public void onPostFinished() {
        }
    };

    /**
     * 同步的步骤
     */
    public void synchroSteps() {
        // The insole clock is synced first, then the record callback is attached and status
        // notifications are enabled, and finally record sync starts after the last stored record.
        mSennoSmartBleService.synchronizeTimeStamp();
        mSennoSmartBleService.setSennoSmartPedometerDataCallback(mSennoSmartPedometerDataCallback);
        mSennoSmartBleService.getPedometerRecordStatus();
        mSennoSmartBleService.notifyPedometerStatus(true);
        startSynchronizePedometerRecordData();
    }

    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_CONNECT_TIMEOUT")
    protected void onReceiverConnectTimeout() {
        // Clearing isConnecting lets the next discoverBindDevice call try to connect again.
        if (mReportFragment != null) {
            mReportFragment.connectTimeout();
        }
        mSennoSmartBleService.stopScanning();
        isConnecting = false;
        ConnectStatusManager.changeConnectionStatus(false);
    }

    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_DISCONNECTED")
    protected void onInsoleDisconnected(@Receiver.Extra("com.sennotech.kisscat.ble.BluetoothLeDevice.EXTRA_NAME") String name) {
        // Only the shared status changes; isConnecting and isMyConnected are left as they are.
        ConnectStatusManager.changeConnectionStatus(false);
    }

    /**
     * Id passed to the service as the point to resume record sync from.
     */
    private int startId;

    /**
     * 开始同步脚底的数据
     */
    public synchronized void startSynchronizePedometerRecordData() {
        final String serialNumber = SharedPreferencesUtil.loadDeviceParams(this, "KEY_DEVICE_SERIAL_NUMBER");
        if (serialNumber == null) {
            Log.e(TAG, "start Synchronize Pedometer Record Data: fail!");
        } else {
            // Realm's max returns null when the serial has no records. Otherwise the resume id is
            // the largest id among records at the latest timestamp; for example, (100,5), (200,7)
            // and (200,9) give 9, and no records give 0.
            Number number = mRealm.where(SportRecords.class).equalTo("serialNumber", serialNumber).max("timeStamp");
            if (number != null) {
                int time = number.intValue();
                startId = mRealm.where(SportRecords.class).equalTo("serialNumber", serialNumber)
                        .equalTo("timeStamp", time).max("id").intValue();
            } else {
                startId = 0;
            }
            mSennoSmartBleService.startSynchronizePedometerRecordData(startId);
            Log.e(TAG, "startSynchronizePedometerRecordData() called with: startId = [" + startId + "]");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);

        }
    }

    /**
     * The reply arrives as the six-argument getRecordStatus callback below.
     */
    public void getRecordStatus() {
        mSennoSmartBleService.readRecordStatus();
    }

    /**
     * endId and date hold the last day requested by sendNotifyAndContrl; date is also what the
     * upload service reads when it binds.
     */
    private int endId;
    private String date;
    // -------------------------------------------------------------
    /**
     * 数据文件
     */
    private InsoleDataFile insoleXDataFile = null;

    /**
     * day indexes the three dates from getRecordStatus, and daysize is how many requested days
     * remain, counting this one.
     */
    public void sendNotifyAndContrl(int day, int daysize, int startId, int endId, String date) {
        this.endId = endId;
        this.date = date;
        // A new random id per day gives each day its own record file.
        uuid = UUID.randomUUID();
        startRecord(uuid);
        // Without a record file the day is not asked for; it stays on the insole until the next
        // sync.
        if (insoleXDataFile != null) {
            mSennoSmartBleService.notifyAndContrl(day, daysize, startId, endId, date);
        }
    }

    private void startRecord(UUID uuid) {
        // The file name is the UUID without hyphens, 32 hex characters.
        String uuidString = uuid.toString().replace("-", "");
        try {
            insoleXDataFile = new InsoleDataFile(this, uuidString);
            mSennoSmartBleService.sendInsoleDataFile(insoleXDataFile);
        } catch (IOException e) {
            // On a write failure the field is nulled, so sendNotifyAndContrl skips the request and
            // the user is told.
            insoleXDataFile = null;
            Toast.makeText(this, getString(R.string.cannot_write_record_file), Toast.LENGTH_SHORT).show();
        }
    }

    private UUID uuid;


    /**********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the upload service if it is not running; whether binding
        // succeeded is kept in isBindXHttpService.
        isBindXHttpService = bindService(InsoleXHttpService_.intent(this).get(), mInsoleXHttpServiceConnection, Context.BIND_AUTO_CREATE);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the view action that onStart and onStop both pass, so start and end describe the same
     * page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects before the view is started; in onStop the view is ended before the
        // client disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    // 蓝牙扫描的回调**************************************************
    private final BleScanCallback mBleScanCallback = new BleScanCallback() {
        @Override
        public boolean checkBluetoothPermission() {
            boolean granted = false;
            // From API 23 a Bluetooth scan needs coarse location; while that permission is missing
            // it is requested and false is returned, and below API 23 the result is always true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                } else {
                    granted = true;
                }
            } else {
                granted = true;
            }
            return granted;
        }

        @Override
        public void enableBluetooth() {
            // Opens the system prompt to turn Bluetooth on; the activity's REQUEST_ENABLE_BT
            // handler resumes the scan.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        @OnActivityResult(REQUEST_ENABLE_BT)
        protected void onResultOfEnableBluetooth(int resultCode) {
            if (resultCode == RESULT_OK) {
                if (mSennoSmartBleService != null) {
                    mSennoSmartBleService.checkBleBeforeScan(mBleScanCallback);
                }
            } else {
                Toast.makeText(MainActivity.this, "请打开蓝牙", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void discoverDevice(BluetoothDevice bluetoothDevice, String serialNumber) {
            // Devices found during a scan are only shown by the report fragment, and only if it
            // exists.
            if (mReportFragment != null) {
                mReportFragment.setDiscoverDevice(bluetoothDevice, serialNumber);
            }
        }

        @Override
        public void discoverBindDevice(final BluetoothDevice bluetoothDevice) {
            Log.d(TAG, "discoverBindDevice() called with: bluetoothDevice = [" + bluetoothDevice.getName() + "]");
            // The flag is read on the calling thread but set on the UI thread after connectDevice.
            if (!isConnecting) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSennoSmartBleService.connectDevice(bluetoothDevice);
                        isConnecting = true;
                    }
                });
            }
        }

        @Override
        public void startScanning() {
            Log.d(TAG, "startScanning() called with: ");
            // The report fragment gets the service so it can show scan progress.
            isScanning = true;
            if (mReportFragment != null) {
                mReportFragment.setScanning(mSennoSmartBleService);
            }
        }

        @Override
        public void stopScanning() {
            isScanning = false;
            // A scan that stops after a connection was made tells the report fragment once, then
            // clears the flag.
            if (mReportFragment != null && isMyConnected) {
                mReportFragment.connectTimeout();
                isMyConnected = false;
            }
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Attached to the service in onResume and again in synchroSteps.
     */
    public final SennoSmartPedometerDataCallback mSennoSmartPedometerDataCallback = new SennoSmartPedometerDataCallback() {
        /**
         * 获取脚底当前状态
         * @param data
         */
        @Override
        public void getPedometerStatusData(byte[] data) {
            Log.e("Mainactivity", "getPedometerStatusData() called with: data = [" + Arrays.toString(data) + "]");
            // Little-endian layout: state byte, reserved byte, then type, walk and run as shorts,
            // so at least 8 bytes are needed. For example, [2,0,1,0,16,0,5,0] gives sport, type 1,
            // walk 16, run 5.
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            final byte state = buffer.get();
            byte reserve = buffer.get();
            final short type = buffer.getShort();
            final short walk = buffer.getShort();
            final short run = buffer.getShort();

            switch (state) {
                case sleep:
                    stateString = "sleep";
                    break;
                case idle:
                    stateString = "idle";
                    break;
                case sport:
                    stateString = "sport";
                    break;
                case game:
                    stateString = "game";
                    break;
                case max:
                    stateString = "max";
                    break;
                default:
                    break;
            }

            // The views can only be updated on the UI thread.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTest.setText("state = [" + stateString + "]" + "type = [" + type + "]"
                            + "walk = [" + walk + "]" + "run = [" + run + "]");
                }
            });
        }

        @Override
        public void getPedometerRecordStatusData(int startId, int endId) {
            // Only logged; sync itself starts from the id stored in Realm.
            Log.e(TAG, "getPedometerRecordStatusData() called with: startId = [" + startId + "], endId = [" + endId + "]");
        }

        /**
         * 获取脚底数据并上传，且计算sennoIndex
         * @param pedometerRecordData
         */
        @Override
        public void getPedometerRecordData(final PedometerRecordData pedometerRecordData) {
            Log.d(TAG, "getPedometerRecordData() called with: pedometerRecordData = [" + pedometerRecordData.getId() + "]");
            // Without a stored serial number the record cannot be keyed, so it is dropped.
            final String serialNumber = SharedPreferencesUtil.loadDeviceParams(MainActivity.this, "KEY_DEVICE_SERIAL_NUMBER");
            if (serialNumber == null) {
                Log.e(TAG, "start Synchronize Pedometer Record Data: fail!");
            } else {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The duplicate check runs on the UI thread because mRealm was opened
                        // there, and a Realm instance can only be used on the thread that opened
                        // it. A record with the same serial, timestamp and id, or one that comes
                        // after onDestroy closed mRealm, is dropped here.
                        if (!isDestroyed() && !isPedometerRecordDataRepeat(serialNumber, pedometerRecordData)) {
                            // After onDestroy the executor is shut down, so the record is not
                            // submitted.
                            if (!mExecutorService.isShutdown()) {
                                mExecutorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        startCalculateAllIndex(serialNumber, pedometerRecordData);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        // These fields stay on the callback object between getRecordStatus and the later
        // onReceiveDaySize calls, indexed 0..2 in the insole's order.
        private String firstDay;
        private String seconcdday;
        private String thirdday;
        private int[] endId = new int[3];
        private String[] days = new String[3];
        private List<String> dateData;
        // Index into days of the day being requested; -1 until the first server reply is matched.
        int currentDay = -1;

        /**
         * 获取blue的状态，http请求，比较本地数据和远程数据
         * @param firstDayTimeStamp
         * @param firstEndId
         * @param secondDayTimeStamp
         * @param secondEndId
         * @param thirdDayTimestamp
         * @param thirdEndId
         */
        @Override
        public void getRecordStatus(int firstDayTimeStamp, int firstEndId, int secondDayTimeStamp, int secondEndId, int thirdDayTimestamp, int thirdEndId) {
            // The three day timestamps become yyyy-MM-dd strings, matching the dates the server
            // answers with.
            firstDay = TimeStampUtil.unixTimeStamp2Date(String.valueOf(firstDayTimeStamp), "yyyy-MM-dd");
            seconcdday = TimeStampUtil.unixTimeStamp2Date(String.valueOf(secondDayTimeStamp), "yyyy-MM-dd");
            thirdday = TimeStampUtil.unixTimeStamp2Date(String.valueOf(thirdDayTimestamp), "yyyy-MM-dd");//获取日期

            MyLog.e("firstday =" + firstDay + " seoncdday=" + seconcdday + " thirdday=" + thirdday);
            days[0] = firstDay;
            days[1] = seconcdday;
            days[2] = thirdday;
            endId[0] = firstEndId;
            endId[1] = secondEndId;
            endId[2] = thirdEndId;
            // The server is given the kid and the three dates and, with code 200, answers with the
            // dates it still needs. For example, days [a,b,c] and the answer [b,c] lead to a
            // request for index 1 with daysize 2.
            OkGo.<String>get("https://m.kidsapi.example/api/smarchkid/v1/gaitReports")//
                    .tag(this)//
                    .params("kidId", MyApplication.childinfo.getKidId())//
                    .params("firstDate", firstDay)//
                    .params("secondDate", seconcdday)//
                    .params("thirdDate", thirdday)//
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            ExitDateBean exitDateBean = gson.fromJson(response.body(), ExitDateBean.class);
                            if (exitDateBean.getCode() == 200) {
                                dateData = exitDateBean.getData();
                                for (String data : dateData) {
                                    MyLog.e(data.toString());
                                }
                                if (dateData.size() != 0) {
                                    for (int i = 0; i < days.length; i++) {
                                        // The loop does not stop at the first match, so the last
                                        // index whose date equals the first needed date is used.
                                        if (dateData.get(0).equals(days[i])) {
                                            currentDay = i;
                                        }
                                    }
                                    sendNotifyAndContrl(currentDay, dateData.size(), 0, endId[currentDay], days[currentDay]);
                                } else {
                                    MyLog.e("不需要传递数据");
                                }
                            }
                        }
                    });
        }

        /**
         * 一天的数据发完后回调，继续发送下一天的数据
         * @param daySize 本地同步了多少天的数据
         */
        @Override
        public void onReceiveDaySize(int daySize) {
            Log.e(TAG, "-------------回调回来了daysize= " + daySize);
            // If the insole reports back the daysize last sent, two days continue with the second
            // needed date and three with the third. For [a,b,c] needed, the days are sent in the
            // order a, c, b; at one the chain ends with a log.
            if (daySize == 2) {
                for (int i = 0; i < days.length; i++) {
                    if (dateData.get(1).equals(days[i])) {
                        currentDay = i;
                    }
                }
                sendNotifyAndContrl(currentDay, daySize - 1, 0, endId[currentDay], days[currentDay]);
            } else if (daySize == 3) {
                for (int i = 0; i < days.length; i++) {
                    if (dateData.get(2).equals(days[i])) {
                        currentDay = i;
                    }
                }
                sendNotifyAndContrl(currentDay, daySize - 1, 0, endId[currentDay], days[currentDay]);
            } else {
                MyLog.e("上传了一天数据  ");
            }
        }
    };

}
