package child.sennotech.com.child.listener;

import child.sennotech.com.child.ble.PedometerRecordData;

public interface SennoSmartPedometerDataCallback {

    void onReceiveDaySize(int daySize);
    void getPedometerStatusData(byte[] pedometerStatusData);
    void getPedometerRecordData(PedometerRecordData recordData);
    void getPedometerRecordStatusData(int offset,int packetNum);
    void getRecordStatus(int lastSyncTime, int validCount, int firstRecordTime, int lastRecordTime, int fileSize, int flashReady);
}
