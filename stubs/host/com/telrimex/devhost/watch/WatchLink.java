package com.telrimex.devhost.watch;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the FakeWatch stand-in (a smartwatch these machines lack) to Robolectric's Bluetooth, test scope only.
 * Use with {@code @Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})}, then
 * {@link #install(FakeWatch)}: the adapter is on, startDiscovery() broadcasts ACTION_FOUND for each installed
 * watch and then ACTION_DISCOVERY_FINISHED (run the main looper to deliver them), and the RFCOMM socket the app opens
 * to a watch's MAC (insecure or secure) is a ShadowBluetoothSocket whose pipes are pumped to the stand-in.
 * A watch is bonded once the app bonds with it or opens a socket to it.
 */
public class WatchLink {

    private static final Map<String, FakeWatch> watches = new ConcurrentHashMap<>();
    private static final Map<String, ShadowBluetoothSocket> sockets = new ConcurrentHashMap<>();
    private static final Set<String> away = ConcurrentHashMap.newKeySet();

    /** Turns the adapter on, grants the Bluetooth permissions and makes the watch discoverable; returns the adapter. */
    public static BluetoothAdapter install(FakeWatch watch) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadow.extract(app);
        shadowApp.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);
        watches.put(watch.mac, watch);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device(watch));
        shadowDevice.setName(watch.getName());
        return adapter;
    }

    /** The Robolectric BluetoothDevice for the watch's MAC. */
    public static BluetoothDevice device(FakeWatch watch) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.mac);
    }

    /** Ends the watch's side of the link: the app reads end of stream. */
    public static void drop(FakeWatch watch) throws IOException {
        ShadowBluetoothSocket s = sockets.remove(watch.mac);
        if (s != null) s.getInputStreamFeeder().close();
    }

    /** Takes the watch out of range (false: a socket the app opens to it fails) or back in range (true). */
    public static void inRange(FakeWatch watch, boolean near) {
        if (near) away.remove(watch.mac);
        else away.add(watch.mac);
    }

    /** The socket the app opened to the watch, or null. */
    public static ShadowBluetoothSocket socket(FakeWatch watch) {
        return sockets.get(watch.mac);
    }

    public static void reset() {
        watches.clear();
        sockets.clear();
        away.clear();
    }

    private static void bond(BluetoothDevice device) {
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
    }

    @Implements(BluetoothAdapter.class)
    public static class ShadowWatchAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            super.startDiscovery();
            Application app = RuntimeEnvironment.getApplication();
            for (FakeWatch w : watches.values()) {
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, device(w));
                found.putExtra(BluetoothDevice.EXTRA_NAME, w.getName());
                app.sendBroadcast(found);
            }
            super.cancelDiscovery();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return true;
        }
    }

    @Implements(BluetoothDevice.class)
    public static class ShadowWatchDevice extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return open();
        }

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return open();
        }

        @Implementation
        @Override
        protected boolean createBond() {
            super.createBond();
            bond(device);
            return true;
        }

        /** a fresh socket per call, so a reconnect gets a new link */
        private BluetoothSocket open() throws IOException {
            if (away.contains(device.getAddress())) throw new IOException("read failed, socket might closed or timeout");
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setField(socket, "mDevice", device);
            FakeWatch w = watches.get(device.getAddress());
            if (w != null) {
                ShadowBluetoothSocket s = Shadow.extract(socket);
                sockets.put(w.mac, s);
                w.serve(s.getOutputStreamSink(), s.getInputStreamFeeder());
                bond(device);
            }
            return socket;
        }
    }
}
