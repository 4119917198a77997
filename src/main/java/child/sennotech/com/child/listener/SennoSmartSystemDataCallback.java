/*
 * Receives firmware upgrade phase and offset, upload success, erase time, and raw connection
 * parameter bytes.
 */
package child.sennotech.com.child.listener;

public interface SennoSmartSystemDataCallback {

    void onReceiveFirmwareUpgradeState(byte firmwareUpgradephase, int offset);
    void onUploadFirmwareSuccess();
    void onReceiveFirmwareUpgradeTime(int eraseTime);
    void getConnectionParamData(byte[] connectionParamData);

}
