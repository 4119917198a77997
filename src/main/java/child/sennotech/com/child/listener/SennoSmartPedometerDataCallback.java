/*
 * Receives pedometer results: the stored day count, raw status bytes, parsed records, the first
 * and last record ids, and timestamps with end ids for three days.
 */
package child.sennotech.com.child.listener;

import child.sennotech.com.child.ble.PedometerRecordData;

public interface SennoSmartPedometerDataCallback {

    void onReceiveDaySize(int daySize);
    void getPedometerStatusData(byte[] pedometerStatusData);
    void getPedometerRecordData(PedometerRecordData recordData);
    void getPedometerRecordStatusData(int firstId,int lastId);
    void getRecordStatus(int firstDayTimeStamp, int firstEndId, int secondDayTimeStamp, int secondEndId, int thirdDayTimestamp, int thirdEndId);
}
