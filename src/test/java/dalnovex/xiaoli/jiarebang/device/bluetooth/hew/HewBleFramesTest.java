package dalnovex.xiaoli.jiarebang.device.bluetooth.hew;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE fishbowl's frames as the search screen hands them on: the full state, and the light periods shown on
 * the period screen in local time.
 */
@RunWith(RobolectricTestRunner.class)
public class HewBleFramesTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** An 18-byte frame 0xAA, type, then the given bytes. */
    public static byte[] frame(int type, int... body) {
        byte[] f = new byte[18];
        f[0] = (byte) 0xAA;
        f[1] = (byte) type;
        for (int i = 0; i < body.length; i++) f[2 + i] = (byte) body[i];
        return f;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The state frame fills the screen; a period frame (UTC hours) shows on the period screen in local time. */
    @Test
    public void stateAndPeriodFramesAreShown() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        HewBluetoothDeviceActivity bowl = Robolectric.buildActivity(HewBluetoothDeviceActivity.class, new Intent()
                .putExtra("address", "00:11:22:33:44:55").putExtra("bleName", "HEW-1")).setup().get();
        // light on, manual, 100 h of light, 25.3 °C, alarms 30.0 / 18.0 °C
        bowl.handData(frame(0x01, 1, 0, 0, 100, 0, 253, 1, 44, 0, 180));
        assertTrue(bowl.isConnect);
        assertEquals("25.3℃", text(bowl, R.id.txt_wendu));
        assertEquals("30.0°C", text(bowl, R.id.txt_wendu_sheding_high));
        assertEquals("18.0°C", text(bowl, R.id.txt_wendu_sheding_low));
        assertEquals(bowl.getString(R.string.fish_bowl_light_open), text(bowl, R.id.txt_light_switch_status));

        bowl.findViewById(R.id.re_shiduan).performClick();
        HewFishBowlBlePeriodActivity periods = Robolectric.buildActivity(HewFishBowlBlePeriodActivity.class,
                shadowOf(bowl).getNextStartedActivity()).setup().get();
        assertEquals(bowl.getString(R.string.lightshiduan), text(periods, R.id.txt_title));
        // period 0 on, 01:30 to 10:05 UTC
        bowl.handData(frame(0x02, 0, 1, 1, 30, 10, 5));
        assertEquals("09:30", text(periods, R.id.period_textView3));
        assertEquals("18:5", text(periods, R.id.period_textView5));
        bowl.handData(frame(0x01, 1, 0, 0, 100, 0, 253, 1, 44, 0, 180));
        assertEquals(periods.getString(R.string.dengguangzhaomingleiji) + 100 + periods.getString(R.string.hour),
                text(periods, R.id.textView2));
    }
}
