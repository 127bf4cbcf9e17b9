package dalnovex.xiaoli.jiarebang.utils;

/**
 * Command tags shared by the Bluetooth device screens.
 */
public class GlobalFlag {
    /** Command 0x01: the device answers with one frame of all its data (type byte 0x01). */
    public static final byte DEVICE_ALL_DATA_FLAG = 0x01;
}
