/*
 * Runs one Bluetooth serial connection. After connecting, a writer thread drains a shared outgoing
 * queue, and a reader thread splits the incoming stream into frames at a fixed end marker and
 * hands them to a Listener. sendMsg and sendFile only fill that queue, each from its own thread.
 * Both worker threads keep the socket they started with and compare it to mSocket, so threads left
 * from an earlier connection neither write to nor close a newer one. close stops the loops,
 * empties the queue and closes the socket.
 */
package com.telrimex.btlib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.telrimex.btlib.utils.Send;
import com.telrimex.btlib.utils.TransmissionUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class BtBase {

    private static final String TAG = "BtBase";
    /**
     * The well-known Serial Port Profile UUID, used to create the RFCOMM socket.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Delimiter written after every outgoing message and searched for in incoming bytes; a payload
     * containing these bytes is split at that point.
     */
    private byte[] endMarker = "`&!~$%".getBytes();
    private BluetoothSocket mSocket;
    /**
     * Holds at most 50 outgoing pieces; put blocks the sending thread while the queue is full.
     */
    private final LinkedBlockingDeque<byte[]> writeQueue = new LinkedBlockingDeque<>(50);
    private Listener mListener;
    private boolean isConnect;

    BtBase(Listener listener){
        mListener = listener;
    }

    /**
     * Blocks the calling thread during connect. On success it notifies CONNECTED and starts one
     * writer thread and one reader thread, both bound to this socket.
     */
    void loopReadAndWrite(BluetoothSocket socket){
        mSocket = socket;
        TransmissionUtil.mtuSize = 512;
        try {
            if(!mSocket.isConnected())
                mSocket.connect();
            notifyMsg(Listener.CONNECTED, mSocket.getRemoteDevice());
            isConnect = true;
        }catch (Exception e){
            e.printStackTrace();
            close(true);
            Log.e(TAG, "connect fail close ------------ connect 3");
            return;
        }
        // Writer: takes queued pieces in order and writes each one followed by endMarker. After
        // close, this thread stays blocked in take until a new piece arrives.
        new Thread(() -> {
            try {
                DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
                while(isConnect) {
                    byte[] msg = writeQueue.take();
                    // a writer left from an older connection hands the message back to the current one
                    if(socket != mSocket){ writeQueue.putFirst(msg); break; }
                    outputStream.write(msg, 0, msg.length);
                    outputStream.write(endMarker, 0, endMarker.length);
                    outputStream.flush();

                }
            }catch (Exception e){
                e.printStackTrace();
                if(socket == mSocket) close(true);
                Log.e(TAG, "client error close ------------ connect 4");
            }
        }).start();

        // Reader: appends each read to arr and delivers every complete frame that ends with
        // endMarker as a RECEIVE copy, keeping only the incomplete tail.
        new Thread(() -> {
            try {
                DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                int readLen;
                while(isConnect){
                    byte[] arr = new byte[4096];
                    int end = 0;
                    byte[] b = new byte[512];
                    // keep reading until the stream reports its end, which closes the connection
                    while(true){
                        readLen = inputStream.read(b);
                        if(readLen == -1){
                            throw new EOFException();
                        }
                        if(readLen > 0){
                            // If more than 4096 bytes build up without a marker, arraycopy throws,
                            // and the catch below closes the connection.
                            System.arraycopy(b, 0,arr, end, readLen);
                            end += readLen;
                            int cur = 0;
                            // Example with the 6-byte marker: arr holds "ab" + marker + "cd" and
                            // end is 10. A match at i=2 delivers "ab", i jumps to 7 and cur
                            // becomes 8. "cd" is then moved to the front and end becomes 2.
                            for(int i = 0; i <= end - endMarker.length; i++){
                                boolean find = true;
                                for(int j = 0; j < endMarker.length; j++){
                                    if(arr[i + j] != endMarker[j]){
                                        find = false;
                                        break;
                                    }
                                }
                                if(find){
                                    notifyMsg(Listener.RECEIVE, Arrays.copyOfRange(arr, cur, i));
                                    i += endMarker.length - 1;
                                    cur = i + 1;
                                }
                            }
                            if(cur > 0 ){
                                if(cur < end){
                                    int index = 0;
                                    for(int i = cur; i < end; i++){
                                        arr[index++] = arr[i];
                                    }
                                    end = index;
                                }else{
                                    end = 0;
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Closing the socket makes the blocked read throw, so this path also runs after a
                // deliberate close of the same socket.
                e.printStackTrace();
                // a reader left from an older connection must not close the current one
                if(socket == mSocket) close(true);
                Log.e(TAG, "server error close ------------ connect 5");
            }
        }).start();
    }

    /**
     * Splits the text into pieces with Send.send and queues them on a new thread. onSendSuc means
     * every piece was queued, not that it reached the device, and the callbacks run on that
     * thread.
     */
    public void sendMsg(String msg, SendMsgCallback callback){
        new Thread(() -> {
            byte[][] d = Send.send("msg", msg, null);
            for (int i = 0; i < d.length; i++) {
                byte[] buffer = d[i];
                if (buffer != null){
                    try {
                        writeQueue.put(buffer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if(callback != null)
                            callback.onSendFail("Send Fail");
                    }
                }
            }
            if(callback != null)
                callback.onSendSuc(msg);
        }).start();
    }

    /**
     * Queues a file's pieces the same way as sendMsg. Progress is reported after each piece as
     * i*100/d.length, so 4 pieces give 0, 25, 50 and 75, then onSendFinish. After a failed put,
     * neither progress nor finish is reported.
     */
    public void sendFile(String name, String type, String path, SendFileCallback callback){
        new Thread(() -> {
            byte[][] d = Send.send(type, name, path);
            // no pieces: the file could not be read or is too large to number
            boolean isFailed = d.length == 0;
            if (isFailed && callback != null)
                callback.onSendFail();
            for (int i = 0; i < d.length; i++) {
                byte[] buffer = d[i];
                if (buffer != null){
                    try {
                        writeQueue.put(buffer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if(callback != null)
                            callback.onSendFail();
                        isFailed = true;
                    }
                }
                if(!isFailed) {
                    if (callback != null)
                        callback.onSendProgress(name, i * 100 / d.length);
                }
            }
            if(!isFailed) {
                if (callback != null)
                    callback.onSendFinish(name);
            }
        }).start();
    }

    public void unListener(){
        mListener = null;
    }

    public void close(){
        Log.i(TAG, "close ------------- ");
        close(false);
    }

    /**
     * Sets isConnect to false first so both loops stop, drops every piece still queued, closes the
     * socket and ignores errors along the way. DISCONNECTED is sent only when notify is true.
     * mSocket is kept, so isConnected then reports false for it.
     */
    public void close(boolean notify){
        Log.i(TAG, "close ------------- "+  notify);
        try {
            isConnect = false;
            try {
                if(mSocket != null && mSocket.getOutputStream() != null)
                    mSocket.getOutputStream().flush();
            }catch (Exception e){}
            writeQueue.clear();
            try {
                if(mSocket != null) {
                    mSocket.close();
                }
            }catch (Exception e){}
            if(notify)
                notifyMsg(Listener.DISCONNECTED, null);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * A null device asks whether any socket is connected; otherwise the connected socket must also
     * belong to that device.
     */
    public boolean isConnected(BluetoothDevice device){
        boolean connected = mSocket != null && mSocket.isConnected();
        if(device == null) return connected;
        return connected && mSocket.getRemoteDevice().equals(device);
    }

    /**
     * Listener calls arrive on whichever thread runs connect or the reader, not necessarily the
     * main thread, and are dropped after unListener.
     */
    private void notifyMsg(int state, Object obj){
        if(mListener != null)
            mListener.socketNotify(state, obj);
    }

    /**
     * State values passed to socketNotify: CONNECTED carries the remote BluetoothDevice, RECEIVE
     * carries one frame as a byte[] without the marker, and DISCONNECTED carries null.
     */
    public interface Listener {
        int DISCONNECTED = 0;
        int CONNECTED = 1;
        int RECEIVE = 2;
        void socketNotify(int state, Object obj);
    }

    public interface SendMsgCallback{

        public abstract void onSendSuc(String msg);

        public abstract void onSendFail(String msg);

        public abstract void onResponse(String msg);

    }

    public interface SendFileCallback{

        void onSendProgress(String fileName, int progress);

        void onSendFinish(String path);

        void onSendFail();
    }

}
