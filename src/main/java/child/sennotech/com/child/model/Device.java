/*
 * Wraps a scanned BluetoothDevice together with a serial number given at construction; name and
 * address start null and are filled later through their setters, while the wrapped device itself
 * can never be replaced.
 */
package child.sennotech.com.child.model;

import android.bluetooth.BluetoothDevice;

/**
 * An insole found by a scan: the Bluetooth device with its name, serial number and address.
 */
public class Device {
    private final BluetoothDevice bluetoothLeDevice;
    private String name;
    private String serialNumber;
    private String address;

    /**
     * Only the device and serial number are taken here, so getName and getAddress return null
     * until their setters run.
     */
    public Device(BluetoothDevice bluetoothLeDevice, String serialNumber) {
        this.bluetoothLeDevice = bluetoothLeDevice;
        this.serialNumber = serialNumber;
    }

    public BluetoothDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
