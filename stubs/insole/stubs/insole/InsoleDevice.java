/*
 * Stand-in for the BLE insole: it plays the insole's side of the protocol that
 * child.sennotech.com.child.ble.SennoSmart speaks (UUIDs, opcodes and layouts are SennoSmart's
 * constants), through Robolectric's Bluetooth shadows. It advertises to the running legacy LE
 * scans (manufacturer data under SennoSmart.MANUFACTURER_ID = its serial, name = string
 * device_name), accepts the GATT connection the app opens to its BluetoothDevice, offers the
 * insole service for discovery, and answers the commands written to COMMAND with notifications on
 * DATA, posted to the main looper. Its state (pedometer status, pedometer records with ids, three
 * days of gait samples) is set by the test and read by the answers.
 */
package stubs.insole;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import child.sennotech.com.child.R;
import child.sennotech.com.child.ble.Hex;
import child.sennotech.com.child.ble.SennoSmart;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class InsoleDevice {

    public static final int DAYS = 3;

    private final String mAddress;
    private final byte[] mSerial;
    private final String mName;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final BluetoothGattService mService;
    private final BluetoothGattCharacteristic mData;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mRssi = -40;
    private boolean mInRange = true;

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private boolean mConnected;
    private boolean mSubscribed;
    private boolean mStatusNotify;
    private boolean mRecordNotify;

    private long mSyncedTime;
    private final byte[] mStatus = new byte[SennoSmart.PEDOMETER_STATUS_LENGTH];
    private final TreeMap<Integer, byte[]> mRecords = new TreeMap<>();
    private final int[] mDayStarts = new int[DAYS];
    private final List<List<byte[]>> mDays = new ArrayList<>();

    /**
     * @param address      Bluetooth address, "AA:BB:CC:DD:EE:FF"
     * @param serialNumber hex digits of the advertised manufacturer data
     */
    public InsoleDevice(String address, String serialNumber) {
        Context context = RuntimeEnvironment.getApplication();
        mAddress = address;
        mSerial = new byte[serialNumber.length() / 2];
        for (int i = 0; i < mSerial.length; i++) {
            mSerial[i] = (byte) Integer.parseInt(serialNumber.substring(2 * i, 2 * i + 2), 16);
        }
        mName = context.getString(R.string.device_name);
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mDevice = mAdapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(mDevice);
        shadowDevice.setName(mName);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);

        mService = new BluetoothGattService(SennoSmart.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mService.addCharacteristic(new BluetoothGattCharacteristic(SennoSmart.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        mData = new BluetoothGattCharacteristic(SennoSmart.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mData.addDescriptor(new BluetoothGattDescriptor(SennoSmart.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mData);

        // The insole keeps the last three days: the day before yesterday, yesterday and today.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        for (int i = 0; i < DAYS; i++) {
            mDayStarts[i] = (int) (day.getTimeInMillis() / 1000);
            mDays.add(new ArrayList<byte[]>());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mAddress;
    }

    /** The serial number as the app reads it from the advertisement. */
    public String getSerialNumber() {
        return Hex.bytesToHexString(mSerial);
    }

    public String getName() {
        return mName;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    /** Out of range, connection attempts go unanswered (the app's connect timeout ends them). */
    public void setInRange(boolean inRange) {
        mInRange = inRange;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Sends one advertisement to every running legacy LE scan; returns how many got it. */
    public int advertise() {
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(Math.max(62, 3 + 2 + name.length + 4 + mSerial.length));
        record.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        record.put((byte) (1 + name.length)).put((byte) 0x09).put(name);
        record.put((byte) (3 + mSerial.length)).put((byte) 0xFF)
                .put((byte) SennoSmart.MANUFACTURER_ID).put((byte) (SennoSmart.MANUFACTURER_ID >> 8))
                .put(mSerial);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(mAdapter);
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowAdapter.getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(mDevice, mRssi, record.array());
        }
        return scans.size();
    }

    /** Drops the link from the insole's side, for every GATT client the app opened to it. */
    public void disconnect() {
        ShadowBluetoothDevice shadowDevice = Shadow.extract(mDevice);
        for (BluetoothGatt gatt : new ArrayList<>(shadowDevice.getBluetoothGatts())) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            if (shadowGatt.isConnected()) {
                shadowGatt.notifyDisconnection(mAddress);
            }
        }
    }

    /** The phone time the app last synchronised (epoch seconds), 0 before. */
    public long getSyncedTime() {
        return mSyncedTime;
    }

    /** state 0 sleep, 1 idle, 2 sport, 3 game, 4 max; notified when the app listens. */
    public void setPedometerStatus(int state, int type, int walk, int run) {
        ByteBuffer.wrap(mStatus).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) state).put((byte) 0).putShort((short) type)
                .putShort((short) walk).putShort((short) run);
        if (mStatusNotify) {
            sendStatus();
        }
    }

    /** A pedometer record; time in epoch seconds. */
    public void addRecord(int id, int time, int seconds, int walkSteps, int runSteps,
                          int xActivity, int yActivity, int zActivity) {
        byte[] record = new byte[SennoSmart.PEDOMETER_RECORD_LENGTH];
        ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(id).putInt(time).putShort((short) seconds)
                .putShort((short) walkSteps).putShort((short) runSteps)
                .putShort((short) xActivity).putShort((short) yActivity).putShort((short) zActivity);
        mRecords.put(id, record);
    }

    /** Start of day 0..2 in epoch seconds. */
    public int getDayStart(int day) {
        return mDayStarts[day];
    }

    public void setDayStart(int day, int epochSeconds) {
        mDayStarts[day] = epochSeconds;
    }

    /**
     * Adds a gait sample to day 0..2; its id is its position in the day, from 1. time in 10 ms
     * units, gyro at 4000/65536 dps, acc at 9.8/2048 m/s² per unit.
     */
    public void addGaitSample(int day, int time, int gyroX, int gyroY, int gyroZ,
                              int accX, int accY, int accZ) {
        byte[] sample = new byte[SennoSmart.GAIT_SAMPLE_LENGTH];
        ByteBuffer.wrap(sample).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(time).putShort((short) gyroX).putShort((short) gyroY).putShort((short) gyroZ)
                .putShort((short) accX).putShort((short) accY).putShort((short) accZ);
        mDays.get(day).add(sample);
    }

    //===========================Private===========================//

    private void onNewGattConnection(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        mGatt = gatt;
        mAppCallback = shadowGatt.getGattCallback();
        mConnected = false;
        reset();
        shadowGatt.setGattCallback(new Link(gatt, mAppCallback));
        shadowGatt.addDiscoverableService(mService);
        shadowGatt.allowCharacteristicNotification(mData);
        // Every client the app opens is connected (they share one link); the newest one is served.
        if (mInRange) {
            mHandler.post(() -> {
                if (mInRange && !shadowGatt.isClosed()) {
                    shadowGatt.notifyConnection(mAddress);
                }
            });
        }
    }

    private void reset() {
        mSubscribed = false;
        mStatusNotify = false;
        mRecordNotify = false;
    }

    private void onCommand(byte[] command) {
        ByteBuffer b = ByteBuffer.wrap(command).order(ByteOrder.LITTLE_ENDIAN);
        switch (b.get()) {
            case SennoSmart.CMD_SYNC_TIME:
                mSyncedTime = b.getInt() & 0xFFFFFFFFL;
                break;
            case SennoSmart.CMD_NOTIFY_PEDOMETER_STATUS:
                mStatusNotify = b.get() != 0;
                if (mStatusNotify) {
                    sendStatus();
                }
                break;
            case SennoSmart.CMD_READ_PEDOMETER_RECORD_STATUS:
                send(packet(SennoSmart.DATA_PEDOMETER_RECORD_STATUS, 8)
                        .putInt(mRecords.isEmpty() ? 0 : mRecords.firstKey())
                        .putInt(mRecords.isEmpty() ? 0 : mRecords.lastKey()));
                break;
            case SennoSmart.CMD_NOTIFY_PEDOMETER_RECORD:
                mRecordNotify = b.get() != 0;
                break;
            case SennoSmart.CMD_SYNC_PEDOMETER_RECORDS: {
                int after = b.getInt();
                if (mRecordNotify) {
                    for (Map.Entry<Integer, byte[]> record : mRecords.tailMap(after, false).entrySet()) {
                        send(packet(SennoSmart.DATA_PEDOMETER_RECORD, record.getValue().length)
                                .put(record.getValue()));
                    }
                }
                break;
            }
            case SennoSmart.CMD_READ_RECORD_STATUS: {
                ByteBuffer status = packet(SennoSmart.DATA_RECORD_STATUS, 8 * DAYS);
                for (int i = 0; i < DAYS; i++) {
                    status.putInt(mDayStarts[i]).putInt(mDays.get(i).size());
                }
                send(status);
                break;
            }
            case SennoSmart.CMD_GAIT_DAY: {
                int day = b.get();
                byte daySize = b.get();
                int startId = b.getInt();
                int endId = b.getInt();
                if (day < 0 || day >= DAYS) {
                    break;
                }
                List<byte[]> samples = mDays.get(day);
                for (int id = Math.max(startId, 0) + 1; id <= Math.min(endId, samples.size()); id++) {
                    send(packet(SennoSmart.DATA_GAIT_SAMPLE, SennoSmart.GAIT_SAMPLE_LENGTH)
                            .put(samples.get(id - 1)));
                }
                send(packet(SennoSmart.DATA_GAIT_DAY_END, 2).put((byte) day).put(daySize));
                break;
            }
            default:
                // Motion, connection-parameter and firmware commands are taken without an answer.
                break;
        }
    }

    private void sendStatus() {
        send(packet(SennoSmart.DATA_PEDOMETER_STATUS, mStatus.length).put(mStatus));
    }

    private static ByteBuffer packet(byte type, int length) {
        return ByteBuffer.allocate(1 + length).order(ByteOrder.LITTLE_ENDIAN).put(type);
    }

    /** Notifies DATA later on the main looper, if the app is still connected and subscribed. */
    private void send(ByteBuffer packet) {
        final byte[] value = packet.array();
        final BluetoothGatt gatt = mGatt;
        mHandler.post(() -> {
            if (gatt == mGatt && mConnected && mSubscribed) {
                mData.setValue(value);
                mAppCallback.onCharacteristicChanged(gatt, mData, value);
            }
        });
    }

    /** Sits between the shadow GATT and the app's callback to see what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt mmGatt;
        private final BluetoothGattCallback mmApp;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            mmGatt = gatt;
            mmApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mmGatt == mGatt) {
                mConnected = newState == BluetoothProfile.STATE_CONNECTED;
                reset();
            }
            mmApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mmApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mmGatt == mGatt && descriptor.getCharacteristic() == mData) {
                mSubscribed = Arrays.equals(descriptor.getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            mmApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            byte[] value = characteristic.getValue();
            if (mmGatt == mGatt && mConnected && value != null && value.length > 0
                    && SennoSmart.COMMAND_UUID.equals(characteristic.getUuid())) {
                onCommand(value.clone());
            }
            mmApp.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
