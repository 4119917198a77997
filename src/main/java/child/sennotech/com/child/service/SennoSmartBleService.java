/*
 * Bound service that scans for BLE insole devices and owns at most one SennoSmart connection. A
 * client calls checkBleBeforeScan, which checks permission and adapter state and then starts
 * scanning. LocalLeScanCallback keeps only advertisements that carry this maker's manufacturer
 * data and reports them to BleScanCallback. Scanning ends through stopScanning or through a
 * 15-second timeout message on the handler. The client then calls connectDevice, and most other
 * public methods forward to the current SennoSmart only when it exists, logging a warning or doing
 * nothing otherwise. disconnect and close end the connection, and close also drops the instance.
 */
package child.sennotech.com.child.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import child.sennotech.com.child.ble.Hex;
import child.sennotech.com.child.ble.ScanRecord;
import child.sennotech.com.child.ble.SennoSmart;
import child.sennotech.com.child.common.InsoleDataFile;
import child.sennotech.com.child.listener.BleScanCallback;
import child.sennotech.com.child.listener.SennoSmartMotionDataCallback;
import child.sennotech.com.child.listener.SennoSmartPedometerDataCallback;
import child.sennotech.com.child.listener.SennoSmartSystemDataCallback;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

@EService
public class SennoSmartBleService extends Service {

    /**
     * Broadcast from onCreate when the device has no Bluetooth adapter.
     */
    public static final String ACTION_NOT_SUPPORT_BLUETOOTH
            = "com.sennotech.kisscat.service.InsoleXBleService.ACTION_NOT_SUPPORT_BLUETOOTH";

    /**
     * Broadcast from onCreate when an adapter exists but the BLE feature is absent.
     */
    public static final String ACTION_NOT_SUPPORT_BLUETOOTH_LE
            = "com.sennotech.kisscat.service.InsoleXBleService.ACTION_NOT_SUPPORT_BLUETOOTH_LE";

    private static final String TAG = "SennoSmartBleService";
    /**
     * Key used to look up the manufacturer-specific data in each scan record; a device without an
     * entry under this key is ignored.
     */
    private static final int FACTORY_ID = 0x5453;
    /**
     * Scan timeout in milliseconds (15 s), counted from the latest startToScan.
     */
    private static final long DELAY_SCANNING_TIMEOUT = 15000;
    private static final int WHAT_SCAN_TIMEOUT = 1001;

    private final LocalLeScanCallback mLocalLeScanCallback
            = new LocalLeScanCallback();

    /**
     * Holds the return value of startLeScan, so it stays false if the scan could not start and a
     * later startToScan can retry.
     */
    private boolean mScanning = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only by checkBleBeforeScan. startToScan and stopScanning call it without a null check,
     * so checkBleBeforeScan must run before either of them.
     */
    private BleScanCallback mBleScanCallback;
    /**
     * Replaced by each connectDevice and set to null by close; null means every forwarding method
     * is a no-op.
     */
    private SennoSmart mSennoSmart;
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SCAN_TIMEOUT: {
                    // The timeout message shows a Toast and ends the scan through the same path as
                    // a manual stop.
                    Toast.makeText(SennoSmartBleService.this, "未发现设备", Toast.LENGTH_SHORT).show();
                    stopScanning();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    public static class LocalBinder extends Binder {
        private final WeakReference<SennoSmartBleService> mmHost;

        public LocalBinder(SennoSmartBleService host) {
            mmHost = new WeakReference<>(host);
        }

        public SennoSmartBleService getService() {
            return mmHost.get();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind() called with: intent = [" + intent + "]");
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final BluetoothManager bluetoothManager
                = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // When the adapter is null, only the no-Bluetooth broadcast is sent and mBluetoothAdapter
        // stays null. The BLE feature check runs only when an adapter exists.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            sendBroadcast(new Intent(ACTION_NOT_SUPPORT_BLUETOOTH));
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            sendBroadcast(new Intent(ACTION_NOT_SUPPORT_BLUETOOTH_LE));
        }
    }

    @Override
    public void onDestroy() {
        // Stops the scan before tearing down the connection. disconnect comes before close because
        // close sets mSennoSmart to null, after which disconnect would only log.
        stopScanning();
        disconnect();
        close();
        super.onDestroy();
    }

    @Receiver(actions = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_DISCONNECTED")
    protected void onDeviceDisconnected() {
        ConnectStatusManager.changeConnectionStatus(false);
    }

    public void connectDevice(BluetoothDevice bluetoothDevice) {
        // Creates a new SennoSmart on each call, named with the device's advertised name, after
        // ending and releasing the previous one. Later disconnect and close calls act only on this
        // newest instance.
        if (mSennoSmart != null) {
            mSennoSmart.disconnect();
            mSennoSmart.close();
        }
        mSennoSmart = new SennoSmart(this, bluetoothDevice, bluetoothDevice.getName());
        mSennoSmart.connect();
    }

    /**
     * Without an adapter, or if checkBluetoothPermission returns false, nothing happens. If the
     * adapter is off, the callback is asked to enable it and scanning is not started here.
     * Otherwise scanning starts at once.
     */
    public void checkBleBeforeScan(BleScanCallback bleScanCallback) {
        mBleScanCallback = bleScanCallback;
        if (mBluetoothAdapter != null && mBleScanCallback.checkBluetoothPermission()) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBleScanCallback.enableBluetooth();
            } else {
                startToScan();
            }
        }
    }

    public void startToScan() {
        if (!mScanning) {
            // The scan and its timeout are started only when no scan is running; a second call
            // just logs a warning.
            mScanning = mBluetoothAdapter.startLeScan(mLocalLeScanCallback);

            // Removing the pending timeout before posting a new one keeps only one timeout message
            // queued.
            mHandler.removeMessages(WHAT_SCAN_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(WHAT_SCAN_TIMEOUT, DELAY_SCANNING_TIMEOUT);

            mBleScanCallback.startScanning();
            // A scan that could not start ends at once for the client.
            if (!mScanning) {
                mBleScanCallback.stopScanning();
            }
        } else {
            Log.w(TAG, "bluetooth had been scanning");
        }
    }

    /**
     * synchronized because it can be called both from the handler's timeout message and by
     * clients. The timeout, the adapter scan and the callback are all touched only while a scan is
     * marked as running.
     */
    public synchronized void stopScanning() {
        if (mScanning) {
            mHandler.removeMessages(WHAT_SCAN_TIMEOUT);
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLocalLeScanCallback);
            }
            mScanning = false;
            mBleScanCallback.stopScanning();
        } else {
            Log.w(TAG, "bluetooth scanning had been stopped");
        }
    }


    public void synchronizeTimeStamp() {
        if (mSennoSmart != null) {
            mSennoSmart.synchronizeTimeStamp();
        } else {
            Log.w(TAG, "synchronizeTimeStamp: mSennoSmart is null");
        }
    }

    public void controlNotifyMotionData(SennoSmartMotionDataCallback sennoSmartDataCallback,
                                        boolean control) {
        if (mSennoSmart != null) {
            mSennoSmart.controlNotifyMotionData(sennoSmartDataCallback, control);
        } else {
            Log.w(TAG, "controlNotifyMotionData: mSennoSmart is null");
        }
    }

    public void notifyConnectionParam(boolean control) {
        if (mSennoSmart != null) {
            mSennoSmart.notifyConnectionParam(control);
        } else {
            Log.w(TAG, "notifyConnectionParam fail mSennoSmart is null");
        }
    }

    /**
     * Unlike most forwarding methods, this one and the two that follow do nothing, without
     * logging, when no device is connected.
     */
    public void notifyAndContrl(int day, int daysize, int startId,int endId,String date) {
        if (mSennoSmart != null) {
            mSennoSmart.notifyAndContrl(day,daysize,startId,endId,date);
        }
    }

    public void sendInsoleDataFile(InsoleDataFile insoleDataFile) {
        if (mSennoSmart != null) {
            mSennoSmart.insoleDataFile(insoleDataFile);
        }
    }

    public void readRecordStatus() {
        if (mSennoSmart != null) {
            mSennoSmart.readCharacteristicsRecordStatus();
        }
    }

    public void readConnectionParam() {
        if (mSennoSmart != null) {
            mSennoSmart.readConnectionParam();
        } else {
            Log.w(TAG, "readConnectionParam fail mSennoSmart is null");
        }
    }

    public void updateConnectionSetting(double minInterval, double maxInterval,
                                        int latency, double timeout) {
        if (mSennoSmart != null) {
            mSennoSmart.updateConnectionSetting(minInterval, maxInterval,
                    latency, timeout);
        } else {
            Log.w(TAG, "updateConnectionSetting fail mSennoSmart is null");
        }
    }

    public void activeFirmwareUpgrade(int dataSize) {
        if (mSennoSmart != null) {
            mSennoSmart.activeUpgrade(dataSize);
        } else {
            Log.w(TAG, "activeFirmwareUpgrade fail mSennoSmart is null");
        }
    }

    public void enableFirmwareUpgrade() {
        if (mSennoSmart != null) {
            mSennoSmart.enableUpgrade();
        } else {
            Log.w(TAG, "activeFirmwareUpgrade fail mSennoSmart is null");
        }
    }

    public void sendFirmwareUpgradeData(int varChainId, byte segChunk[]) {
        if (mSennoSmart != null) {
            mSennoSmart.writeFirmwareUpgradeData(varChainId, segChunk);
        } else {
            Log.w(TAG, "sendFirmwareUpgradeData fail mSennoSmart is null");
        }
    }

    public void listenFirmwareUpgradeState(boolean control) {
        if (mSennoSmart != null) {
            mSennoSmart.notifyFirmwareUpgradeStatus(control);
        } else {
            Log.w(TAG, "sendFirmwareUpgradeData fail mSennoSmart is null");
        }
    }

    public void notifyPedometerStatus(boolean control) {
        if (mSennoSmart != null) {
            mSennoSmart.notifyPedometerStatus(control);
        } else {
            Log.w(TAG, "notifyPedometerStatus fail mSennoSmart is null");
        }
    }

    public void getPedometerRecordStatus() {
        if (mSennoSmart != null) {
            mSennoSmart.readPedometerRecordStatus();
        } else {
            Log.w(TAG, "getPedometerRecordStatus fail mSennoSmart is null");
        }
    }

    /**
     * Turns on pedometer record-data notifications before starting the synchronization for
     * startId, so the two calls run in this order.
     */
    public void startSynchronizePedometerRecordData(int startId) {
        if (mSennoSmart != null) {
            mSennoSmart.notifyPedometerRecordData(true);
            mSennoSmart.startSynchronizePedometerRecordData(startId);
        } else {
            Log.w(TAG, "getPedometerRecordControl fail mSennoSmart is null");
        }
    }

    public void readFirmwareVersion() {
        if (mSennoSmart != null) {
            mSennoSmart.readFirmwareVersion();
        } else {
            Log.w(TAG, "readFirmwareVersion fail mSennoSmart is null");
        }
    }

    public void readFirmwareUpdateTime() {
        if (mSennoSmart != null) {
            mSennoSmart.readFirmwareUpdateTime();
        } else {
            Log.w(TAG, "readFirmwareUpdateTime fail mSennoSmart is null");
        }
    }

    /**
     * Keeps the SennoSmart instance, so close can still release it afterwards.
     */
    public void disconnect() {
        if (mSennoSmart != null) {
            Log.d(TAG, "disconnect sennosmart");
            mSennoSmart.disconnect();
        } else {
            Log.w(TAG, "close fail mSennoSmart is null");
        }
    }

    /**
     * After this call every forwarding method logs or does nothing until connectDevice runs again.
     */
    public void close() {
        if (mSennoSmart != null) {
            Log.d(TAG, "close sennosmart");
            mSennoSmart.close();
            mSennoSmart = null;
        } else {
            Log.w(TAG, "close fail mSennoSmart is null");
        }
    }

    /**
     * Applies only to the current SennoSmart, so it must be called after connectDevice. Before
     * that it only logs a warning.
     */
    public void setSennoSmartSystemDataCallback(
            SennoSmartSystemDataCallback sennoSmartSystemDataCallback) {
        if (mSennoSmart != null) {
            mSennoSmart.setSennoSmartSystemDataCallback(sennoSmartSystemDataCallback);
        } else {
            Log.w(TAG, "setSennoSmartSystemDataCallback fail mSennoSmart is null");
        }
    }

    public void setSennoSmartPedometerDataCallback(
            SennoSmartPedometerDataCallback sennoSmartPedometerDataCallback) {
        if (mSennoSmart != null) {
            mSennoSmart.setSennoSmartPedometerDataCallback(sennoSmartPedometerDataCallback);
        } else {
            Log.w(TAG, "setSennoSmartPedometerDataCallback fail mSennoSmart is null");
        }
    }

    //===========================Private===========================//
    private class LocalLeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, final int rssi, byte[] scanRecord) {
            Log.d(TAG, "onLeScan() called with: bluetoothDevice = [" + bluetoothDevice.getName() + "], rssi = [" + rssi + "], scanRecord = [" + scanRecord + "]");
            if (bluetoothDevice != null) {
                // Advertisements without an entry under FACTORY_ID give null values and are
                // skipped.
                ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
                byte[] values = record.getManufacturerSpecificData().get(FACTORY_ID);
                if (values != null) {
                    // The manufacturer bytes, as a hex string, serve as the serial number in both
                    // matches below.
                    String serialNumber = Hex.bytesToHexString(values);
                    Log.d(TAG, "serialNumber = [" + serialNumber + "]");
                    // Only strong signals are reported as discovered: an rssi of -45 passes and
                    // -60 is dropped.
                    if (mBleScanCallback != null&&rssi>-50) {
                        Log.e("rssi", "" + rssi);
                        mBleScanCallback.discoverDevice(bluetoothDevice, serialNumber);
                    }

                    // The saved device name and serial number identify a device bound earlier.
                    String deviceName = SharedPreferencesUtil
                            .loadDeviceParams(SennoSmartBleService.this, "KEY_DEVICE_NAME");

                    String deviceSerialNumber = SharedPreferencesUtil
                            .loadDeviceParams(SennoSmartBleService.this, "KEY_DEVICE_SERIAL_NUMBER");
                    if (deviceName != null && deviceSerialNumber != null) {
                        // Both the advertised name and the serial number must match the saved
                        // values. This check ignores rssi, so a bound device at -70 is still
                        // reported through discoverBindDevice.
                        if (deviceName.equals(bluetoothDevice.getName())
                                && deviceSerialNumber.equals(serialNumber)
                                && mBleScanCallback != null) {
                            mBleScanCallback.discoverBindDevice(bluetoothDevice);
                        }
                    }
                }
            }
        }
    }
}
