package dalnovex.xiaoli.jiarebang.utils;

/**
 * Byte helpers for the chat socket frames.
 */
public class BaseConversion {

    /** The byte read as unsigned, 0 to 255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Lower-case hex of all bytes, two digits each, no separators. */
    public static String bytesToHexFun1(byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        char[] buf = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            buf[i++] = digits[(b >>> 4) & 0x0F];
            buf[i++] = digits[b & 0x0F];
        }
        return new String(buf);
    }
}
