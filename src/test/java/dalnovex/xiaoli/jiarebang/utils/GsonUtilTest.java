/*
 * Checks the Gson setups that leave out row ids, group ids, any fields named in the call, and the
 * AQ610 time-period fields. Each check serializes an object and inspects which keys survive.
 */
package dalnovex.xiaoli.jiarebang.utils;

import static org.junit.Assert.assertEquals;

import com.dalmenix.pondteam.bean.DeviceDetailModel;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class GsonUtilTest {

    /**
     * Fixed values let the expected JSON be written out in full.
     */
    static class Period {
        int id = 5;
        int groupId = 6;
        String nickname = "早餐";
        int cnt = 2;
    }

    @Test
    public void skipsRowIdsAndNamedFields() {
        // id and groupId are always left out and nickname is named in the call, so only cnt
        // remains.
        assertEquals("{\"cnt\":2}", GsonUtil.getSkipIdAndGroupIdGson("nickname").toJson(new Period()));
    }

    @Test
    public void aq610PeriodsKeepOnlyHourMinuteAndSwitch() {
        DeviceDetailModel.TimePeriod p = new DeviceDetailModel.TimePeriod("0800", "1200", 1, 1);
        // Serializes with the AQ610 Gson, then reads the result back as a map so the test can
        // check which keys are present.
        Map<?, ?> json = GsonUtil.getSkipIdAndGroupIdGson().fromJson(
                GsonUtil.getSkipIdAndGroupIdGsonForAQ610().toJson(p), HashMap.class);
        assertEquals(false, json.containsKey("st"));
        assertEquals(false, json.containsKey("m"));
        assertEquals(true, json.containsKey("h0"));
        assertEquals(true, json.containsKey("en"));
    }
}
