package dalnovex.xiaoli.jiarebang.utils;

import java.util.Locale;

/**
 * Decimal and hexadecimal conversion for device values that pack two bytes into one int (for
 * example a spray duration "td" holds minutes in the high byte and seconds in the low byte).
 */
public class NumberConversionUtil {

    /** v as upper-case hex, left-padded with zeros to width digits (255, 4 gives "00FF"). */
    public static String c10to16(int v, int width) {
        String hex = Integer.toHexString(v).toUpperCase(Locale.US);
        return NumberUtils.getHHmmddStr(hex, width);
    }

    /** Parses a hex string ("FF" gives 255). */
    public static int c16to10(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
