/*
 * Drives BtClient against a FakeWatch installed through the WatchLink shadows, so Robolectric's
 * Bluetooth reaches that watch. The client's listener callbacks go into a blocking queue; next()
 * waits for one state, and nextMessage() feeds RECEIVE payloads through Receive until a whole
 * message or an error results. Most tests connect first and then talk to the watch; the discovery
 * test goes through EventBus instead, and the HTTP test uses a second watch it closes itself.
 */
package com.telrimex.btlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrimex.btlib.event.DevicePreference;
import com.telrimex.btlib.event.FindBluetoothDeviceEvent;
import com.telrimex.btlib.event.FindBtDeviceFinishEvent;
import com.telrimex.btlib.utils.Receive;
import com.telrimex.btlib.utils.ReceiveInfo;
import com.telrimex.btlib.utils.UploadUtils;
import com.telrimex.devhost.watch.FakeWatch;
import com.telrimex.devhost.watch.WatchLink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BtClient against the watch stand-in over Robolectric's Bluetooth: connect, request/reply through btlib's own
 * framing, a file push, end of stream, and discovery through BtReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class BtClientWatchTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private FakeWatch watch;
    private BtClient client;
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The second argument is off: this watch offers no HTTP address, which is why the first
        // test expects an empty serverAddress.
        watch = new FakeWatch(MAC, false);
        WatchLink.install(watch);
        // Receive keeps pending pieces statically, and leftovers from an earlier test would
        // otherwise join this test's messages.
        Receive.mHtRecvByteArray.clear();
        // Each callback is queued as {state, obj} so the test thread can wait for it with a
        // timeout.
        client = new BtClient((state, obj) -> events.add(new Object[]{state, obj}));
    }

    @After
    public void tearDown() {
        client.close();
        WatchLink.reset();
        watch.close();
    }

    // Polls in 100 ms steps for up to 5 s; events of other states taken meanwhile are dropped, so
    // waiting for CONNECTED discards anything queued before it.
    private Object[] next(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Object[] e = events.poll(100, TimeUnit.MILLISECONDS);
            if (e != null && (int) e[0] == state) return e;
        }
        throw new AssertionError("no event " + state);
    }

    /** the next complete message from the watch, through Receive as the app reads it */
    private ReceiveInfo nextMessage() throws InterruptedException {
        while (true) {
            // DOING_CODE means more pieces are due; any other code, success or error, ends the
            // wait.
            ReceiveInfo info = Receive.receiveByte(MAC, (byte[]) next(BtBase.Listener.RECEIVE)[1]);
            if (info.getCode() != ReceiveInfo.DOING_CODE) return info;
        }
    }

    private void connect() throws InterruptedException {
        client.connect(WatchLink.device(watch));
        next(BtBase.Listener.CONNECTED);
    }

    @Test
    public void requestGetsReplyOverTheLink() throws Exception {
        connect();
        // Connecting leaves the watch device bonded.
        assertEquals(BluetoothDevice.BOND_BONDED, WatchLink.device(watch).getBondState());
        client.sendMsg("{\"code\":10001}", null);
        ReceiveInfo info = nextMessage();
        assertEquals(ReceiveInfo.SUCCESS_MSG_CODE, info.getCode());
        JSONObject reply = JSON.parseObject(info.getMsg());
        // Replies carry the request code plus 10000: 10001 gets 20001, with the watch's settings
        // in msg.
        assertEquals(20001, reply.getIntValue("code"));
        DevicePreference pref = new DevicePreference(reply.getJSONObject("msg"));
        assertEquals(MAC, pref.getCommon().getMac());
        assertEquals(466, pref.getCommon().getWidth());
        assertEquals("", pref.getServerAddress());
        // the saved form keeps the watch size
        assertEquals(466, new DevicePreference(JSON.parseObject(pref.toJson())).getCommon().getHeight());

        // a setting is applied and answered with code + 10000; the long contact list comes back in several pieces
        StringBuilder many = new StringBuilder("[");
        // Builds a JSON array of 38 contacts, i from 2 to 39, with a comma before every entry but
        // the first.
        for (int i = 2; i < 40; i++) many.append(i > 2 ? "," : "").append("{\"name\":\"联系人").append(i).append("\",\"phone\":\"1380000").append(i).append("\",\"uId\":").append(i).append('}');
        JSONObject set = new JSONObject();
        set.put("code", Constants.SET_CODE_ADD_CONTRACT);
        set.put("msg", many.append(']').toString());
        client.sendMsg(set.toJSONString(), null);
        assertEquals(60013, JSON.parseObject(nextMessage().getMsg()).getIntValue("code"));
        client.sendMsg("{\"code\":10004}", null);
        JSONObject contacts = JSON.parseObject(nextMessage().getMsg());
        assertEquals(20004, contacts.getIntValue("code"));
        // 38 were sent and 39 come back, one more than this test added.
        assertEquals(39, contacts.getJSONArray("msg").size());
    }

    @Test
    public void endMarkerSplitsFramesArrivingInOddChunks() throws Exception {
        connect();
        // Two messages are encoded as the watch would send them, then fed to the client's socket 7
        // bytes at a time, so frames straddle reads and one read can hold the tail of one message
        // and the head of the next.
        java.io.ByteArrayOutputStream wire = new java.io.ByteArrayOutputStream();
        watch.write(wire, "{\"code\":20002,\"msg\":{\"step\":1}}");
        watch.write(wire, "{\"code\":20015,\"msg\":{\"height\":180}}");
        byte[] bytes = wire.toByteArray();
        // The last chunk takes what remains: for 100 bytes, writes start at 0, 7 … 98 and the
        // final one carries 2 bytes.
        for (int i = 0; i < bytes.length; i += 7) {
            WatchLink.socket(watch).getInputStreamFeeder().write(bytes, i, Math.min(7, bytes.length - i));
            WatchLink.socket(watch).getInputStreamFeeder().flush();
        }
        // Both must come back whole and in the order written.
        assertEquals(20002, JSON.parseObject(nextMessage().getMsg()).getIntValue("code"));
        assertEquals(20015, JSON.parseObject(nextMessage().getMsg()).getIntValue("code"));
    }

    @Test
    public void fileIsAnswered201AndKept() throws Exception {
        connect();
        // A 3000-byte file of zeros in the app's cache directory.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[3000]);
        }
        // as BTConnectService calls it: (file path, type, name on the watch)
        client.sendFile(f.getPath(), "music", "song.mp3", null);
        // The watch answers a file with code 201, lists its name under music and keeps its bytes
        // under the key type/name.
        assertEquals(201, JSON.parseObject(nextMessage().getMsg()).getIntValue("code"));
        assertTrue(watch.music.contains("song.mp3"));
        assertEquals(3000, watch.files.get("music/song.mp3").length);
    }

    @Test
    public void endOfStreamDisconnects() throws Exception {
        connect();
        // Dropping the watch's end closes the client's input stream, which the listener must
        // report as DISCONNECTED.
        WatchLink.drop(watch);
        next(BtBase.Listener.DISCONNECTED);
    }

    @Test
    public void reconnectedLinkCarriesEveryMessage() throws Exception {
        connect();
        WatchLink.drop(watch);
        next(BtBase.Listener.DISCONNECTED);
        // A second connect after the drop must carry traffic again.
        connect();
        // Six requests, 10002 to 10007, sent back to back without waiting for replies.
        for (int code = 10002; code <= 10007; code++) client.sendMsg("{\"code\":" + code + "}", null);
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 6; i++) codes.add(JSON.parseObject(nextMessage().getMsg()).getIntValue("code"));
        // Sorting makes the check independent of the order the replies arrive in; each expected
        // code is its request code plus 10000.
        java.util.Collections.sort(codes);
        assertEquals(java.util.Arrays.asList(20002, 20003, 20004, 20005, 20006, 20007), codes);
    }

    // Filled by the two subscribers below while the discovery test has this instance registered on
    // the default EventBus.
    private final List<Object> busEvents = new ArrayList<>();

    @Subscribe
    public void onFound(FindBluetoothDeviceEvent e) {
        busEvents.add(e);
    }

    @Subscribe
    public void onFinished(FindBtDeviceFinishEvent e) {
        busEvents.add(e);
    }

    @Test
    public void discoveryFindsTheWatchThroughBtReceiver() {
        // Registered only for this test and unregistered in finally, so the default bus keeps no
        // reference to a finished test.
        EventBus.getDefault().register(this);
        try {
            new BtReceiver(RuntimeEnvironment.getApplication());
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
            // Runs what discovery posted to the main looper, so both events arrive before the
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly two events: the one watch found, then the end of discovery.
            assertEquals(2, busEvents.size());
            assertEquals(MAC, ((FindBluetoothDeviceEvent) busEvents.get(0)).getDevice().getAddress());
            assertTrue(busEvents.get(1) instanceof FindBtDeviceFinishEvent);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void httpPathServesTheSameReplies() throws Exception {
        // A second watch with its own MAC and the HTTP flag on; tearDown does not close it, so
        // finally does.
        FakeWatch httpWatch = new FakeWatch("AA:BB:CC:DD:EE:02", true);
        try {
            assertTrue(httpWatch.getServerAddress().startsWith("http://"));
            // The address the watch offers equals the serverAddress its 10001 reply carries.
            assertEquals(httpWatch.getServerAddress(),
                    JSON.parseObject(httpWatch.handleMessage("{\"code\":10001}")).getJSONObject("msg").getString("serverAddress"));
            String[] result = new String[1];
            // Posts the 10002 request to that address; the callback stores the response, or "error
            // " followed by the error.
            UploadUtils.uploadData(httpWatch.getServerAddress(), "msg", "{\"code\":10002}", "", null, new UploadUtils.UploadCallback() {
                public void onStart() {}
                public void onProgress(float progress) {}
                public void onSuccess(String response) { result[0] = response; }
                public void onError(String error) { result[0] = "error " + error; }
            });
            // Waits up to 5 s, idling the main looper every 50 ms so a callback posted there can
            // run.
            long end = System.currentTimeMillis() + 5000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(result[0]);
            JSONObject reply = JSON.parseObject(result[0]);
            assertEquals(20002, reply.getIntValue("code"));
            // The same reply as over Bluetooth: 20002, here with step 8000.
            assertEquals(8000, reply.getJSONObject("msg").getIntValue("step"));
        } finally {
            httpWatch.close();
        }
    }
}
