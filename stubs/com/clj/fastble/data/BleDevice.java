// Stand-in for com.clj.fastble.data.BleDevice (FastBle; Bluetooth devices are not present here).
package com.clj.fastble.data;

/** A Bluetooth LE device, known by its MAC address. */
public class BleDevice {
    private final String mac;
    private final String name;

    public BleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
