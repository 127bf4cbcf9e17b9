// Stand-in for com.clj.fastble.BleManager (FastBle; Bluetooth devices are not present here).
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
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

/**
 * No Bluetooth LE device is present: scans find nothing, connections fail, and writes and notifications are
 * refused. Results arrive on the main thread, as from the library.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final String NO_DEVICE = "no Bluetooth device available";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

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
            callback.onScanFinished(new ArrayList<>());
        });
    }

    public void cancelScan() {
    }

    public void connect(String mac, BleGattCallback callback) {
        handler.post(() -> {
            callback.onStartConnect();
            callback.onConnectFail(new BleDevice(mac, null), new BleException(NO_DEVICE));
        });
    }

    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        handler.post(() -> callback.onWriteFailure(new BleException(NO_DEVICE)));
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        handler.post(() -> callback.onNotifyFailure(new BleException(NO_DEVICE)));
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return null;
    }

    public void disconnectAllDevice() {
    }
}
