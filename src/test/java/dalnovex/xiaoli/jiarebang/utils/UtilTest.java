/*
 * Checks the lookup of region codes by name.
 */
package dalnovex.xiaoli.jiarebang.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void regionCodesIgnoreSuffixesAndRespectTheProvince() {
        // The full name with its 自治区 suffix still finds the province code.
        assertEquals("450000", Util.queryProvinceId("广西壮族自治区"));
        assertEquals("440100", Util.queryCityNo("广州市", Util.queryProvinceId("广东省")));
        // A city outside the given province is not taken.
        assertEquals("", Util.queryCityNo("广州", "320000"));
        // A null city gives an empty code rather than an error.
        assertEquals("", Util.queryCityNo(null));
    }
}
