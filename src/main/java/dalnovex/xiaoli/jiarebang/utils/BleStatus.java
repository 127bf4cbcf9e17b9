package dalnovex.xiaoli.jiarebang.utils;

/**
 * Stages of asking a freshly connected Bluetooth device for its type.
 */
public enum BleStatus {
    BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING,
    BLE_STATUS_CONNECT_GET_DEVICE_TYPE_SUCCESS,
    BLE_STATUS_CONNECT_DESTROY
}
