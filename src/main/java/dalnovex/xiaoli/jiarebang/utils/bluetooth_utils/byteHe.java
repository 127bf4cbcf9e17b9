package dalnovex.xiaoli.jiarebang.utils.bluetooth_utils;

/**
 * Builds Bluetooth command frames: the header 0xAA, the command tag and its values, and a last
 * byte holding the sum of all bytes before it (low 8 bits).
 */
public class byteHe {

    public static final byte HEAD = (byte) 0xAA;

    /**
     * Frames data. Data that already starts with the header only gets the checksum, and a frame
     * whose last byte already is its checksum is returned as it is, so a built frame that is
     * passed through here again stays the same.
     */
    public static byte[] buildByte(byte... data) {
        if (data.length > 0 && data[0] == HEAD) {
            if (data.length > 2 && data[data.length - 1] == sum(data, data.length - 1)) {
                return data;
            }
            return withSum(data);
        }
        byte[] framed = new byte[data.length + 1];
        framed[0] = HEAD;
        System.arraycopy(data, 0, framed, 1, data.length);
        return withSum(framed);
    }

    /** A frame for the command tag followed by its values. */
    public static byte[] buildByte(byte tag, byte... value) {
        byte[] data = new byte[value.length + 1];
        data[0] = tag;
        System.arraycopy(value, 0, data, 1, value.length);
        return buildByte(data);
    }

    /** Hex text as typed by the user, framed like buildByte. */
    public static byte[] hexSum(String hex) {
        return buildByte(DecodeStringHexUtil.parseHexStringToBytes(hex));
    }

    private static byte[] withSum(byte[] data) {
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = sum(data, data.length);
        return out;
    }

    private static byte sum(byte[] data, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) {
            s += data[i] & 0xFF;
        }
        return (byte) s;
    }
}
