/*
 * Toggles one alert on the pet feeder's abnormal screen and checks the bit mask the StubServer
 * then holds in the device's JSON extra. The model starts with alert_switch 8 (binary 1000), and
 * after the stuck-food tap the server must hold 10 (binary 1010). So the stuck-food switch adds
 * bit value 2 while bit value 8 is kept.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import android.content.Intent;

import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbnormalActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** Switching the stuck-food alert on keeps the other alert bits and the server holds the mask. */
    @Test
    public void anAlertSwitchIsKeptInTheDevicesExtra() throws Exception {
        DeviceDetailModel model = new DeviceDetailModel();
        model.setId("20");
        model.setDid("S10-1A00001");
        model.setExtra("{\"alert_switch\":8}");
        AbnormalActivity screen = Robolectric.buildActivity(AbnormalActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        screen.findViewById(R.id.iv_feed_push_stuck_food).performClick();
        // Polls until the server's extra holds the new mask, because the update is sent
        // asynchronously.
        ServerTests.await(() -> extra().has("alert_switch") && extra().get("alert_switch").getAsInt() == 10);
        assertEquals(10, extra().get("alert_switch").getAsInt());
    }

    /**
     * extra is kept as a JSON string inside the record, so it is parsed again on every call.
     */
    private static JsonObject extra() {
        return JsonParser.parseString(server.data().find("devices", "did", "S10-1A00001").get("extra").getAsString())
                .getAsJsonObject();
    }
}
