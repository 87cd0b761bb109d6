/*
 * Connects as a client. Every connect runs on one background thread, so requests are handled one
 * at a time. Each connect closes the previous socket without notifying, opens an insecure RFCOMM
 * socket to the device's serial-port service and hands it to loopReadAndWrite.
 */
package com.telrimex.btlib;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BtClient extends BtBase {

    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public BtClient(Listener listener) {
        super(listener);
    }

    public void connect(BluetoothDevice device){
        executorService.execute(() -> {
            Log.e("btClient", "close old ------------ connect 8");
            close(false);
            try {
                loopReadAndWrite(device.createInsecureRfcommSocketToServiceRecord(SPP_UUID));
            }catch (Throwable e){
                e.printStackTrace();
                close(true);
                Log.e("btClient", "close ------------ connect 9");
            }
        });
    }
}
