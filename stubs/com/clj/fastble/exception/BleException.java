// Stand-in for com.clj.fastble.exception.BleException (FastBle; Bluetooth devices are not present here).
package com.clj.fastble.exception;

/** Why a Bluetooth operation failed. */
public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
