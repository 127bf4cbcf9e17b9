/*
 * Drives the fish feeder detail screen for device S09A00001 on the server that
 * FeederScreens.signedIn returns. Each action is checked by reading the device record back from
 * the server data. setUp gives the record a known state and forces the default time zone to GMT+8,
 * so a local feeding time maps to a fixed UTC "HHmm" string. The zone in use before the test is
 * restored afterwards.
 */
package dalnovex.xiaoli.jiarebang.device.weishiqi;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeiShiQiDetailActivityTest {

    private StubServer server;
    /**
     * Captured when the test object is constructed, before setUp changes the default zone, so
     * restoreZone can put the original back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        JsonObject d = device();
        // fc starts at 1 and ws at 0, so the later awaits for fc 4 and ws 1 can only pass after
        // the clicks.
        d.addProperty("fc", 1);
        d.addProperty("m", 0);
        d.addProperty("ws", 0);
        // fp is a JSON array stored as a string, and FeederScreens.jsonArray parses it back; "[]"
        // starts the test with no custom times.
        d.addProperty("fp", "[]");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private JsonObject device() {
        return server.data().find("devices", "did", "S09A00001");
    }

    /** Portions, a manual feed and a custom feeding time (kept in UTC "HHmm") reach the fish feeder. */
    @Test
    public void portionsManualFeedAndCustomTimeReachTheFeeder() throws Exception {
        // Opens the detail screen through the device list rather than building the activity
        // directly.
        WeiShiQiDetailActivity feeder = FeederScreens.openFromList("S09A00001", WeiShiQiDetailActivity.class);
        feeder.findViewById(R.id.re_weishi_single).performClick();
        FeederScreens.pick(3);
        await(() -> device().get("fc").getAsInt() == 4);
        feeder.findViewById(R.id.mProgressView).performClick();
        await(() -> device().get("ws").getAsInt() == 1);

        feeder.findViewById(R.id.re_zidingyisetting).performClick();
        FeederCustomTime times = FeederScreens.next(feeder, FeederCustomTime.class);
        times.findViewById(R.id.txt_add_time).performClick();
        // 08:00 in GMT+8 is 00:00 UTC, which is why the stored time is "0000".
        FeederScreens.pickTime(8, 0);
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 1);
        JsonArray fp = FeederScreens.jsonArray(device(), "fp");
        assertEquals("0000", fp.get(0).getAsJsonObject().get("t").getAsString());
        assertEquals(1, fp.get(0).getAsJsonObject().get("en").getAsInt());
        // The same time again is refused: nothing more is sent.
        times.findViewById(R.id.txt_add_time).performClick();
        FeederScreens.pickTime(8, 0);
        // After the repeated pick, the main looper is idled and the test waits 300 ms so that any
        // request has time to arrive before fp is counted again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(1, FeederScreens.jsonArray(device(), "fp").size());
    }
}
