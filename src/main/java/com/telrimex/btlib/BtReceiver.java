/*
 * Bridges Android Bluetooth broadcasts to the default EventBus, so subscribers never handle
 * intents themselves. EventBus post is not sticky, so a subscriber must be registered on the bus
 * before the broadcast arrives, or it misses that event.
 */
package com.telrimex.btlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.telrimex.btlib.event.CloseBtEvent;
import com.telrimex.btlib.event.FindBluetoothDeviceEvent;
import com.telrimex.btlib.event.FindBtDeviceFinishEvent;
import com.telrimex.btlib.event.OPenBtEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙广播：构造时注册到传入的context（由同一context注销），
 * 把蓝牙开关、发现设备、搜索结束转成EventBus事件
 */
public class BtReceiver extends BroadcastReceiver {

    public BtReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The exported flag also lets broadcasts sent by other apps reach this receiver.
        // Registration happens here, so building two instances registers two receivers, and each
        // one posts its own copy of every event.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This guard must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (action == null) return;
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // ERROR is the fallback when the extra is missing. ERROR and the TURNING_ON and
                // TURNING_OFF states post nothing, so subscribers see only the final on or off
                // state.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    EventBus.getDefault().post(new OPenBtEvent());
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    EventBus.getDefault().post(new CloseBtEvent());
                }
                break;
            case BluetoothDevice.ACTION_FOUND:
                // A found intent without a device extra is dropped instead of posting an event
                // that carries null.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    EventBus.getDefault().post(new FindBluetoothDeviceEvent(device));
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                EventBus.getDefault().post(new FindBtDeviceFinishEvent());
                break;
        }
    }
}
