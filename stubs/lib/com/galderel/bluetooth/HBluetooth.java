// Stand-in for the HBluetooth library's HBluetooth: switches the platform Bluetooth adapter on, runs
// a classic discovery scan reported through ScanCallBack, and lists the bonded devices.
package com.galderel.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.galderel.bluetooth.entity.BluetoothDevice;
import com.galderel.bluetooth.inter.ScanCallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HBluetooth {
    public static final int ERROR_NO_ADAPTER = 1;
    public static final int ERROR_DISABLED = 2;
    public static final int ERROR_START_FAILED = 3;

    private static HBluetooth instance;

    private final Context context;
    private BroadcastReceiver scanReceiver;

    private HBluetooth(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new HBluetooth(context);
    }

    public static synchronized HBluetooth getInstance() {
        if (instance == null) throw new IllegalStateException("HBluetooth.init(context) was not called");
        return instance;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Turns the adapter on when it is off; returns this for chaining. */
    @SuppressWarnings("MissingPermission")
    public HBluetooth enableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        try {
            if (adapter != null && !adapter.isEnabled()) adapter.enable();
        } catch (SecurityException ignored) {
        }
        return this;
    }

    /**
     * Starts a discovery scan (type is the library's scan type; callers pass 1, classic). Found devices
     * are reported once each through onScanning, and onScanFinished gets the whole list when the
     * discovery ends (also after cancelScan).
     */
    @SuppressWarnings("MissingPermission")
    public void scan(int type, final ScanCallBack callBack) {
        // The type argument is ignored: every call runs a classic discovery through the platform
        // adapter, whereas the library also runs a BLE scan when given its LE type.
        final BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            callBack.onError(ERROR_NO_ADAPTER, "Bluetooth is not supported");
            return;
        }
        if (!adapter.isEnabled()) {
            callBack.onError(ERROR_DISABLED, "Bluetooth is disabled");
            return;
        }
        stopReceiver();
        final List<BluetoothDevice> found = new ArrayList<>();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (android.bluetooth.BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    android.bluetooth.BluetoothDevice device =
                            intent.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) return;
                    for (BluetoothDevice d : found) {
                        if (d.getDevice().getAddress().equals(device.getAddress())) return;
                    }
                    BluetoothDevice item = new BluetoothDevice(device);
                    found.add(item);
                    callBack.onScanning(found, item);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                    if (scanReceiver == this) stopReceiver();
                    callBack.onScanFinished(found);
                }
            }
        };
        IntentFilter filter = new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        scanReceiver = receiver;
        callBack.onScanStart();
        boolean started;
        try {
            if (adapter.isDiscovering()) adapter.cancelDiscovery();
            started = adapter.startDiscovery();
        } catch (SecurityException e) {
            started = false;
        }
        if (!started) {
            stopReceiver();
            callBack.onError(ERROR_START_FAILED, "Discovery could not be started");
        }
    }

    /** Stops a running discovery; its ScanCallBack then gets onScanFinished. */
    @SuppressWarnings("MissingPermission")
    public void cancelScan() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
    }

    @SuppressWarnings("MissingPermission")
    public Collection<android.bluetooth.BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getAdapter();
        Collection<android.bluetooth.BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        return bonded == null ? Collections.<android.bluetooth.BluetoothDevice>emptyList() : bonded;
    }

    private void stopReceiver() {
        if (scanReceiver != null) {
            try {
                context.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            scanReceiver = null;
        }
    }
}
