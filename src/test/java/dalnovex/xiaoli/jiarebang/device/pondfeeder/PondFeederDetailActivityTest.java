/*
 * Robolectric tests open the pond feeder S11A00001 from the device list and check each setting in
 * the server's record for it. setUp seeds three portions, push tips on, no manual feed, throw
 * distance 50 and no custom times. It also fixes the default time zone at GMT+8, so a picked local
 * time converts to a known UTC value; restoreZone puts back the zone captured when the test
 * instance was created. Each test waits until the feeder screen reports a connection before
 * tapping anything.
 */
package dalnovex.xiaoli.jiarebang.device.pondfeeder;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.device.weishiqi.FeederCustomTime;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PondFeederDetailActivityTest {

    private static final String DID = "S11A00001";
    private StubServer server;
    /**
     * Captured when JUnit creates the instance for a test, before setUp changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        device().addProperty("fc", 3);
        device().addProperty("push_cfg", 1);
        device().addProperty("ws", 0);
        device().addProperty("v", 50);
        device().addProperty("fp", "[]");
        // Fixed so a custom time of 20:00 is stored as UTC "1200".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    private PondFeederDetailActivity open() throws Exception {
        PondFeederDetailActivity feeder = FeederScreens.openFromList(DID, PondFeederDetailActivity.class);
        // Taps made before the feeder connects might not reach the device.
        await(feeder::isConnect);
        return feeder;
    }

    /** Portions, push tips, a manual feed and a custom time reach the pond feeder. */
    @Test
    public void portionsTipsFeedAndCustomTimeReachTheFeeder() throws Exception {
        PondFeederDetailActivity feeder = open();
        feeder.findViewById(R.id.re_weishi_single).performClick();
        FeederScreens.pick(5);
        // fc is the portion count, seeded as 3 and now 5.
        await(() -> device().get("fc").getAsInt() == 5);
        feeder.findViewById(R.id.img_dongtaitishi).performClick();
        // Push tips were seeded on (1), so one tap turns them off.
        await(() -> device().get("push_cfg").getAsInt() == 0);
        feeder.findViewById(R.id.mProgressView).performClick();
        // The progress view starts a manual feed, setting ws to 1.
        await(() -> device().get("ws").getAsInt() == 1);

        feeder.findViewById(R.id.re_zidingyisetting).performClick();
        FeederCustomTime times = FeederScreens.next(feeder, FeederCustomTime.class);
        times.findViewById(R.id.txt_add_time).performClick();
        FeederScreens.pickTime(20, 0);
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 1);
        // 20:00 at GMT+8 is stored as UTC 12:00 in HHmm form.
        assertEquals("1200", FeederScreens.jsonArray(device(), "fp").get(0).getAsJsonObject().get("t").getAsString());
    }

    /** The throw distance set on its screen reaches the pond feeder. */
    @Test
    public void throwDistanceReachesTheFeeder() throws Exception {
        PondFeederDetailActivity feeder = open();
        feeder.findViewById(R.id.re_toushi_distance).performClick();
        ToushiDistanceActivity distance = FeederScreens.next(feeder, ToushiDistanceActivity.class);
        // The seek bar starts at the seeded distance of 50.
        assertEquals(50, ((SeekBar) distance.findViewById(R.id.seek_toushi_distance)).getProgress());
        ((SeekBar) distance.findViewById(R.id.seek_toushi_distance)).setProgress(70);
        distance.findViewById(R.id.tv_ok).performClick();
        // Pressing OK sends the new progress value as v.
        await(() -> device().get("v").getAsInt() == 70);
    }
}
