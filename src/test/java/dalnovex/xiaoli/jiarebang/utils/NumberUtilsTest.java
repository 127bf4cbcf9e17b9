/*
 * Checks zero padding of time parts and a two-byte hex round trip.
 */
package dalnovex.xiaoli.jiarebang.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void padsShortValuesAndKeepsLongOnes() {
        // A value shorter than the width gets leading zeros; a longer one is left as it is.
        assertEquals("07", NumberUtils.getHHmmddStr("7", 2));
        assertEquals("123", NumberUtils.getHHmmddStr("123", 2));
    }

    @Test
    public void hexRoundTripKeepsBothBytesOfASprayDuration() {
        // 2 minutes 30 seconds packed as 0x021E.
        String hex = NumberConversionUtil.c10to16(0x021E, 4);
        assertEquals("021E", hex);
        // The first two hex digits are the minutes byte, 02, which gives 2; the last two are 1E,
        // which gives 30.
        assertEquals(2, NumberConversionUtil.c16to10(hex.substring(0, 2)));
        assertEquals(30, NumberConversionUtil.c16to10(hex.substring(2, 4)));
    }
}
