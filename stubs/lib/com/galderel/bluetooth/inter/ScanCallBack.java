// Stand-in for HBluetooth's ScanCallBack: the scan events HBluetooth.scan reports.
package com.galderel.bluetooth.inter;

import com.galderel.bluetooth.entity.BluetoothDevice;

import java.util.List;

public interface ScanCallBack {
    void onScanStart();

    void onScanning(List<BluetoothDevice> scannedDevices, BluetoothDevice currentScannedDevice);

    void onError(int errorType, String errorMsg);

    void onScanFinished(List<BluetoothDevice> bluetoothDevices);
}
