/*
 * Receives Bluetooth scan events: devices found with a serial number or as bound, scan start and
 * stop, and requests to enable Bluetooth or check permission.
 */
package child.sennotech.com.child.listener;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {
    void discoverDevice(BluetoothDevice device, String serialNumber);
    void discoverBindDevice(BluetoothDevice device);
    void startScanning();
    void stopScanning();

    void enableBluetooth();
    boolean checkBluetoothPermission();
}
