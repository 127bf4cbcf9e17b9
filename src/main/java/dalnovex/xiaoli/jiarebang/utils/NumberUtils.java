package dalnovex.xiaoli.jiarebang.utils;

/**
 * Number formatting for time fields shown or sent as HH, mm or dd.
 */
public class NumberUtils {

    /**
     * Left-pads n with zeros to len characters, so "7" becomes "07" for len 2. A value that is
     * already len characters or longer is returned unchanged; null counts as empty.
     */
    public static String getHHmmddStr(String n, int len) {
        StringBuilder sb = new StringBuilder(n == null ? "" : n);
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
