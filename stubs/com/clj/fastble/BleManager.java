// Stand-in for com.clj.fastble.BleManager (FastBle). The devices within reach are the stand-in devices of
// stubserver.BlePeer; Android's Bluetooth stack (Robolectric's here) gives the connection's BluetoothGatt,
// and the stand-in hands it the device's GATT service through the host's test hook, since no radio finds it.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BlePeer;

/**
 * Scans find the stand-in devices, a connection reaches one by its MAC address, a write hands the frame to
 * the device and its answers arrive on the characteristic's notify callback. Results arrive on the main
 * thread, as from the library.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private final Map<String, Link> links = new HashMap<>();

    /** A connection: the device, its gatt, who hears of its end, and who hears the device's notifications. */
    private static class Link {
        BlePeer peer;
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback callback;
        BleNotifyCallback notify;
    }

    private BleManager() {
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void enableBluetooth() {
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(BleScanCallback callback) {
        handler.post(() -> {
            callback.onScanStarted(true);
            List<BleDevice> found = new ArrayList<>();
            for (BlePeer peer : BlePeer.NEARBY) {
                BleDevice device = new BleDevice(peer.mac, peer.getName());
                found.add(device);
                callback.onScanning(device);
            }
            callback.onScanFinished(found);
        });
    }

    public void cancelScan() {
    }

    public void connect(String mac, BleGattCallback callback) {
        handler.post(() -> {
            callback.onStartConnect();
            BlePeer peer = BlePeer.find(mac);
            if (peer == null) {
                callback.onConnectFail(new BleDevice(mac, null), new BleException("no device at " + mac));
                return;
            }
            Link link = new Link();
            link.peer = peer;
            link.device = new BleDevice(peer.mac, peer.getName());
            link.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peer.mac)
                    .connectGatt(null, false, new BluetoothGattCallback() {
                    });
            offer(link.gatt, peer.service());
            link.gatt.discoverServices();
            link.callback = callback;
            links.put(peer.mac, link);
            callback.onConnectSuccess(link.device, link.gatt, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /** Robolectric's Bluetooth stack discovers only the services its gatt shadow is offered. */
    private static void offer(BluetoothGatt gatt, BluetoothGattService service) {
        try {
            Object host = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, gatt);
            host.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(host, service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-in devices need Robolectric's Bluetooth stack", e);
        }
    }

    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Link link = device == null ? null : links.get(device.getMac());
        if (link == null || !BlePeer.SERVICE.toString().equals(uuidService) || !BlePeer.WRITE.toString().equals(uuidWrite)) {
            handler.post(() -> callback.onWriteFailure(new BleException("not connected to this characteristic")));
            return;
        }
        handler.post(() -> {
            callback.onWriteSuccess(1, 1, data);
            for (byte[] frame : link.peer.receive(data)) {
                if (link.notify != null && links.get(device.getMac()) == link) {
                    link.notify.onCharacteristicChanged(frame);
                }
            }
        });
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = device == null ? null : links.get(device.getMac());
        if (link == null || !BlePeer.SERVICE.toString().equals(uuidService) || !BlePeer.NOTIFY.toString().equals(uuidNotify)) {
            handler.post(() -> callback.onNotifyFailure(new BleException("not connected to this characteristic")));
            return;
        }
        link.notify = callback;
        handler.post(callback::onNotifySuccess);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Link link = links.get(device.getMac());
        return link == null ? null : link.gatt;
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            links.remove(link.device.getMac());
            link.gatt.disconnect();
            handler.post(() -> link.callback.onDisConnected(true, link.device, link.gatt, BluetoothGatt.GATT_SUCCESS));
        }
    }
}
