/*
 * Checks how ChineseAddressParser splits a one-line address into province, city, county and
 * street, including a municipality, a missing city and blank input.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChineseAddressParserTest {

    @Test
    public void provinceCityCountyAndStreetAreSplit() {
        // The leading 中国 appears in none of the four parts.
        ChineseAddress a = ChineseAddressParser.parse("中国浙江省杭州市西湖区文三路90号");
        assertEquals("浙江省", a.getProvince());
        assertEquals("杭州市", a.getCity());
        assertEquals("西湖区", a.getCounty());
        assertEquals("文三路90号", a.getStreet());
    }

    @Test
    public void aMunicipalityIsProvinceAndCity() {
        ChineseAddress a = ChineseAddressParser.parse("上海市浦东新区世纪大道1号");
        assertEquals("上海市", a.getProvince());
        assertEquals("上海市", a.getCity());
        assertEquals("浦东新区", a.getCounty());
    }

    @Test
    public void withoutACityTheCountyIsKept() {
        ChineseAddress a = ChineseAddressParser.parse("浙江省西湖区市民路1号");
        assertNull(a.getCity());
        assertEquals("西湖区", a.getCounty());
        // A blank address gives null rather than an empty result.
        assertNull(ChineseAddressParser.parse(" "));
    }
}
