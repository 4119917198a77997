package child.sennotech.com.child.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import child.sennotech.com.child.common.InsoleDataFile;
import child.sennotech.com.child.listener.SennoSmartMotionDataCallback;
import child.sennotech.com.child.listener.SennoSmartPedometerDataCallback;
import child.sennotech.com.child.listener.SennoSmartSystemDataCallback;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.UUID;

/**
 * GATT client of one insole. The insole's service has two characteristics: COMMAND, which the app
 * writes (first byte an opcode CMD_*, then the little-endian arguments listed at each opcode), and
 * DATA, which the insole notifies (first byte a type DATA_*, then the little-endian payload listed
 * at each type). GATT operations run one at a time from a queue. The connection is reported by
 * the three BluetoothLeDevice broadcasts; the insole's data goes to the pedometer callback and the
 * gait samples into the InsoleDataFile handed over before a day is requested.
 */
public class SennoSmart {

    private static final String TAG = "SennoSmart";

    public static final String ACTION_SERVICES_DISCOVERED
            = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_SERVICES_DISCOVERED";
    public static final String ACTION_DISCONNECTED
            = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_DISCONNECTED";
    public static final String ACTION_CONNECT_TIMEOUT
            = "com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_CONNECT_TIMEOUT";
    /** The device name, sent with ACTION_DISCONNECTED. */
    public static final String EXTRA_NAME = "com.sennotech.kisscat.ble.BluetoothLeDevice.EXTRA_NAME";

    /** Company id of the advertised manufacturer data, whose bytes are the serial number. */
    public static final int MANUFACTURER_ID = 0x5453;

    public static final UUID SERVICE_UUID = UUID.fromString("53540001-c0de-4b1e-9a5e-5e2a0b1e0000");
    public static final UUID COMMAND_UUID = UUID.fromString("53540002-c0de-4b1e-9a5e-5e2a0b1e0000");
    public static final UUID DATA_UUID = UUID.fromString("53540003-c0de-4b1e-9a5e-5e2a0b1e0000");
    /** The standard client characteristic configuration descriptor. */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** From connect to service discovery, else ACTION_CONNECT_TIMEOUT. */
    public static final long CONNECT_TIMEOUT = 10000;

    // Commands (COMMAND characteristic). Those marked "answer" are answered on DATA.
    /** u32 phone time in epoch seconds. */
    public static final byte CMD_SYNC_TIME = 0x01;
    /** u8 on: pedometer status notifications; when on, the status is sent at once and on change. */
    public static final byte CMD_NOTIFY_PEDOMETER_STATUS = 0x02;
    /** Answer DATA_PEDOMETER_RECORD_STATUS. */
    public static final byte CMD_READ_PEDOMETER_RECORD_STATUS = 0x03;
    /** u8 on: pedometer record notifications. */
    public static final byte CMD_NOTIFY_PEDOMETER_RECORD = 0x04;
    /** u32 id: answer one DATA_PEDOMETER_RECORD per record with a greater id, in id order. */
    public static final byte CMD_SYNC_PEDOMETER_RECORDS = 0x05;
    /** Answer DATA_RECORD_STATUS. */
    public static final byte CMD_READ_RECORD_STATUS = 0x06;
    /**
     * u8 day (0-2), u8 day count, u32 start id, u32 end id: answer DATA_GAIT_SAMPLE for each sample
     * of that day with start id &lt; id &lt;= end id, then DATA_GAIT_DAY_END.
     */
    public static final byte CMD_GAIT_DAY = 0x07;
    /** u8 on. */
    public static final byte CMD_NOTIFY_MOTION = 0x10;
    /** u8 on. */
    public static final byte CMD_NOTIFY_CONNECTION_PARAM = 0x11;
    public static final byte CMD_READ_CONNECTION_PARAM = 0x12;
    /** u16 min and max interval (1.25 ms units), u16 latency, u16 supervision timeout (10 ms units). */
    public static final byte CMD_UPDATE_CONNECTION_PARAM = 0x13;
    /** u32 firmware size in bytes. */
    public static final byte CMD_FIRMWARE_ACTIVE = 0x20;
    public static final byte CMD_FIRMWARE_ENABLE = 0x21;
    /** u16 chain id, then the chunk. */
    public static final byte CMD_FIRMWARE_DATA = 0x22;
    /** u8 on. */
    public static final byte CMD_NOTIFY_FIRMWARE_STATE = 0x23;
    public static final byte CMD_READ_FIRMWARE_VERSION = 0x24;
    public static final byte CMD_READ_FIRMWARE_UPDATE_TIME = 0x25;

    // Data (DATA characteristic).
    /** u8 state (0 sleep, 1 idle, 2 sport, 3 game, 4 max), u8 reserved, s16 type, s16 walk, s16 run. */
    public static final byte DATA_PEDOMETER_STATUS = (byte) 0x81;
    /** u32 first id, u32 last id of the records held (0, 0 when none). */
    public static final byte DATA_PEDOMETER_RECORD_STATUS = (byte) 0x82;
    /** u32 id, u32 time (epoch s), s16 seconds, s16 walk steps, s16 run steps, s16 x, y, z activity. */
    public static final byte DATA_PEDOMETER_RECORD = (byte) 0x83;
    /** Three times u32 day start (epoch s), u32 end id (the day's last gait sample id). */
    public static final byte DATA_RECORD_STATUS = (byte) 0x84;
    /** u32 time (10 ms units), s16 gyro x, y, z, s16 acc x, y, z: the sample InsoleDataFile writes. */
    public static final byte DATA_GAIT_SAMPLE = (byte) 0x85;
    /** u8 day, u8 day count echoed from CMD_GAIT_DAY. */
    public static final byte DATA_GAIT_DAY_END = (byte) 0x86;

    public static final int PEDOMETER_STATUS_LENGTH = 8;
    public static final int PEDOMETER_RECORD_LENGTH = 20;
    public static final int GAIT_SAMPLE_LENGTH = 16;

    private interface GattOperation {
        boolean start(BluetoothGatt gatt);
    }

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final String mName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Queue<GattOperation> mOperations = new ArrayDeque<>();
    private boolean mBusy;
    private boolean mRunning;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mCommand;
    private InsoleDataFile mInsoleDataFile;
    private SennoSmartPedometerDataCallback mPedometerDataCallback;
    private SennoSmartSystemDataCallback mSystemDataCallback;
    private SennoSmartMotionDataCallback mMotionDataCallback;

    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "connect timeout: " + mName);
            releaseGatt();
            mContext.sendBroadcast(new Intent(ACTION_CONNECT_TIMEOUT));
        }
    };

    public SennoSmart(Context context, BluetoothDevice device, String name) {
        mContext = context;
        mDevice = device;
        mName = name;
    }

    public void connect() {
        mHandler.removeCallbacks(mConnectTimeout);
        mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
        BluetoothGatt gatt = mDevice.connectGatt(mContext, false, mGattCallback);
        synchronized (this) {
            if (mGatt == null) {
                mGatt = gatt;
            }
        }
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnectTimeout);
        BluetoothGatt gatt = mGatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        mHandler.removeCallbacks(mConnectTimeout);
        releaseGatt();
    }

    public void synchronizeTimeStamp() {
        write(command(CMD_SYNC_TIME, 4).putInt((int) (System.currentTimeMillis() / 1000)));
    }

    public void controlNotifyMotionData(SennoSmartMotionDataCallback callback, boolean control) {
        mMotionDataCallback = callback;
        write(command(CMD_NOTIFY_MOTION, 1).put(flag(control)));
    }

    public void notifyConnectionParam(boolean control) {
        write(command(CMD_NOTIFY_CONNECTION_PARAM, 1).put(flag(control)));
    }

    public void readConnectionParam() {
        write(command(CMD_READ_CONNECTION_PARAM, 0));
    }

    /** Intervals and timeout in milliseconds. */
    public void updateConnectionSetting(double minInterval, double maxInterval, int latency,
                                        double timeout) {
        write(command(CMD_UPDATE_CONNECTION_PARAM, 8)
                .putShort((short) Math.round(minInterval / 1.25))
                .putShort((short) Math.round(maxInterval / 1.25))
                .putShort((short) latency)
                .putShort((short) Math.round(timeout / 10)));
    }

    /** Asks for one day's gait samples; date ("yyyy-MM-dd") is that day, known to the caller. */
    public void notifyAndContrl(int day, int daysize, int startId, int endId, String date) {
        Log.d(TAG, "notifyAndContrl: day " + day + " (" + date + "), " + daysize + " day(s) to go");
        write(command(CMD_GAIT_DAY, 10).put((byte) day).put((byte) daysize)
                .putInt(startId).putInt(endId));
    }

    /** The file the next day's samples go into; it is closed when that day ends. */
    public synchronized void insoleDataFile(InsoleDataFile insoleDataFile) {
        mInsoleDataFile = insoleDataFile;
    }

    public void readCharacteristicsRecordStatus() {
        write(command(CMD_READ_RECORD_STATUS, 0));
    }

    public void activeUpgrade(int dataSize) {
        write(command(CMD_FIRMWARE_ACTIVE, 4).putInt(dataSize));
    }

    public void enableUpgrade() {
        write(command(CMD_FIRMWARE_ENABLE, 0));
    }

    public void writeFirmwareUpgradeData(int varChainId, byte[] segChunk) {
        write(command(CMD_FIRMWARE_DATA, 2 + segChunk.length).putShort((short) varChainId).put(segChunk));
    }

    public void notifyFirmwareUpgradeStatus(boolean control) {
        write(command(CMD_NOTIFY_FIRMWARE_STATE, 1).put(flag(control)));
    }

    public void readFirmwareVersion() {
        write(command(CMD_READ_FIRMWARE_VERSION, 0));
    }

    public void readFirmwareUpdateTime() {
        write(command(CMD_READ_FIRMWARE_UPDATE_TIME, 0));
    }

    public void notifyPedometerStatus(boolean control) {
        write(command(CMD_NOTIFY_PEDOMETER_STATUS, 1).put(flag(control)));
    }

    public void readPedometerRecordStatus() {
        write(command(CMD_READ_PEDOMETER_RECORD_STATUS, 0));
    }

    public void notifyPedometerRecordData(boolean control) {
        write(command(CMD_NOTIFY_PEDOMETER_RECORD, 1).put(flag(control)));
    }

    /** Asks for the records after the given id. */
    public void startSynchronizePedometerRecordData(int startId) {
        write(command(CMD_SYNC_PEDOMETER_RECORDS, 4).putInt(startId));
    }

    public void setSennoSmartSystemDataCallback(SennoSmartSystemDataCallback callback) {
        mSystemDataCallback = callback;
    }

    public void setSennoSmartPedometerDataCallback(SennoSmartPedometerDataCallback callback) {
        mPedometerDataCallback = callback;
    }

    //===========================Private===========================//

    private static ByteBuffer command(byte opcode, int length) {
        return ByteBuffer.allocate(1 + length).order(ByteOrder.LITTLE_ENDIAN).put(opcode);
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    private void write(ByteBuffer command) {
        final byte[] value = command.array();
        enqueue(new GattOperation() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                if (mCommand == null) {
                    Log.w(TAG, "command dropped, services not discovered: " + value[0]);
                    return false;
                }
                mCommand.setValue(value);
                return gatt.writeCharacteristic(mCommand);
            }
        });
    }

    private synchronized void enqueue(GattOperation operation) {
        mOperations.add(operation);
        runOperations();
    }

    /**
     * Starts queued operations until one is in flight. A GATT callback that completes the running
     * operation may come back inside start(); the loop then carries on instead of nesting.
     */
    private synchronized void runOperations() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        try {
            while (!mBusy && mGatt != null && !mOperations.isEmpty()) {
                mBusy = true;
                if (!mOperations.poll().start(mGatt)) {
                    mBusy = false;
                }
            }
        } finally {
            mRunning = false;
        }
    }

    private synchronized void operationDone() {
        mBusy = false;
        runOperations();
    }

    private synchronized void releaseGatt() {
        mOperations.clear();
        mBusy = false;
        mCommand = null;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    private void onData(byte[] value) {
        SennoSmartPedometerDataCallback callback = mPedometerDataCallback;
        ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte type = b.get();
            switch (type) {
                case DATA_PEDOMETER_STATUS: {
                    byte[] status = new byte[PEDOMETER_STATUS_LENGTH];
                    b.get(status);
                    if (callback != null) {
                        callback.getPedometerStatusData(status);
                    }
                    break;
                }
                case DATA_PEDOMETER_RECORD_STATUS: {
                    int firstId = b.getInt();
                    int lastId = b.getInt();
                    if (callback != null) {
                        callback.getPedometerRecordStatusData(firstId, lastId);
                    }
                    break;
                }
                case DATA_PEDOMETER_RECORD: {
                    PedometerRecordData record = new PedometerRecordData(b.getInt(), b.getInt(),
                            b.getShort(), b.getShort(), b.getShort(),
                            b.getShort(), b.getShort(), b.getShort());
                    if (callback != null) {
                        callback.getPedometerRecordData(record);
                    }
                    break;
                }
                case DATA_RECORD_STATUS: {
                    int[] days = new int[6];
                    for (int i = 0; i < days.length; i++) {
                        days[i] = b.getInt();
                    }
                    if (callback != null) {
                        callback.getRecordStatus(days[0], days[1], days[2], days[3], days[4], days[5]);
                    }
                    break;
                }
                case DATA_GAIT_SAMPLE: {
                    byte[] sample = new byte[GAIT_SAMPLE_LENGTH];
                    b.get(sample);
                    InsoleDataFile file;
                    synchronized (this) {
                        file = mInsoleDataFile;
                    }
                    if (file != null) {
                        file.write(sample);
                    }
                    break;
                }
                case DATA_GAIT_DAY_END: {
                    b.get();
                    int daySize = b.get() & 0xFF;
                    // The day's file is complete: close it before the callback hands over the next.
                    InsoleDataFile file;
                    synchronized (this) {
                        file = mInsoleDataFile;
                        mInsoleDataFile = null;
                    }
                    if (file != null) {
                        file.close();
                    }
                    if (callback != null) {
                        callback.onReceiveDaySize(daySize);
                    }
                    break;
                }
                default:
                    Log.w(TAG, "unknown data type " + type);
                    break;
            }
        } catch (BufferUnderflowException e) {
            Log.w(TAG, "short data " + Arrays.toString(value));
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status " + status + ", state " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (SennoSmart.this) {
                    mGatt = gatt;
                }
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mHandler.removeCallbacks(mConnectTimeout);
                synchronized (SennoSmart.this) {
                    mOperations.clear();
                    mBusy = false;
                    mCommand = null;
                }
                Intent intent = new Intent(ACTION_DISCONNECTED);
                intent.putExtra(EXTRA_NAME, mName);
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null
                    || service.getCharacteristic(COMMAND_UUID) == null
                    || service.getCharacteristic(DATA_UUID) == null) {
                // Not the insole's service: the connect timeout ends the attempt.
                Log.w(TAG, "onServicesDiscovered: no insole service, status " + status);
                return;
            }
            final BluetoothGattCharacteristic data = service.getCharacteristic(DATA_UUID);
            synchronized (SennoSmart.this) {
                mCommand = service.getCharacteristic(COMMAND_UUID);
            }
            gatt.setCharacteristicNotification(data, true);
            enqueue(new GattOperation() {
                @Override
                public boolean start(BluetoothGatt gatt) {
                    BluetoothGattDescriptor config = data.getDescriptor(CLIENT_CONFIG_UUID);
                    if (config == null) {
                        return false;
                    }
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(config);
                }
            });
            mHandler.removeCallbacks(mConnectTimeout);
            mContext.sendBroadcast(new Intent(ACTION_SERVICES_DISCOVERED));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            operationDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            operationDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (DATA_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                onData(characteristic.getValue().clone());
            }
        }
    };
}
