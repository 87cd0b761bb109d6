// Stand-in for HBluetooth's entity.BluetoothDevice: a found device as reported to ScanCallBack,
// wrapping the platform device.
package com.galderel.bluetooth.entity;

public class BluetoothDevice {
    private final android.bluetooth.BluetoothDevice device;

    public BluetoothDevice(android.bluetooth.BluetoothDevice device) {
        this.device = device;
    }

    public android.bluetooth.BluetoothDevice getDevice() {
        return device;
    }
}
