/*
 * Robolectric tests open the rainforest tank S19A00001 from the device list and check each socket
 * and alarm setting in the server's record for it. Each socket keeps its config as a JSON string
 * under sk_ctrl0 to sk_ctrl5, and ctrl decodes it so a test can check its type and periods. After
 * a socket is set, the tank asks for part of its state again through By_DalnovexFgy08_partialInfo.
 * partAsked spots that request by comparing the server's last parameter map with the one captured
 * before the tap. Settings screens come from open(), which also waits out the detail request each
 * screen makes a few seconds after it starts.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest;

import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.await;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.json;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.openFromList;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.bean.FengShanModel;
import com.dalmenix.pondteam.bean.PenLinCustomModel;
import com.dalmenix.pondteam.bean.PenLinModel;
import com.dalmenix.pondteam.bean.PenWuModel;
import com.dalmenix.pondteam.bean.YuLinLightModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test;
import stubserver.ServerTests;
import stubserver.StubServer;

/** The rainforest tank and its socket settings opened from the device list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RainForestTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // A new server on a free port for each test, so no device state is carried over.
        server = StubServer.startOnFreePort();
        // Stores user id "1" as the signed-in user the app's requests use.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        ServerTests.reseed(server, "devices", "did", "S19A00001");
    }

    @After
    public void settle() throws InterruptedException {
        AQ610Test.settleAnswers();
    }

    private JsonObject device() {
        return server.data().find("devices", "did", "S19A00001");
    }

    /** Socket n's config as the device keeps it ({} while none is set). */
    private JsonObject ctrl(int n) {
        // An empty sk_ctrl string means no config yet; an empty object stands for it, so
        // has("type") checks simply fail instead of a parse being tried.
        return device().get("sk_ctrl" + n).getAsString().isEmpty() ? new JsonObject()
                : json(device(), "sk_ctrl" + n).getAsJsonObject();
    }

    /** True once the tank's state after a set of socket part n was asked for since `before`. */
    private boolean partAsked(Map<String, String> before, int n) {
        Map<String, String> last = server.lastParams("By_DalnovexFgy08_partialInfo");
        // A new request is recognised by a map object other than the one captured in before, so it
        // is compared by reference. The part number must also match.
        return last != before && String.valueOf(n).equals(last.get("part"));
    }

    private boolean ctrl(int n, int type) {
        // Each ctrl(n) call reads the server record again, so both checks see the current config.
        return ctrl(n).has("type") && ctrl(n).get("type").getAsInt() == type;
    }

    /** The tank once its first detail is shown. */
    private RainForestActivity tank() throws Exception {
        RainForestActivity f = openFromList(RainForestActivity.class, "S19A00001");
        // 24.5℃ is the temperature the seeded device reports, so once it shows, the first detail
        // has been applied.
        await(() -> ((TextView) f.findViewById(R.id.txt_wendu)).getText().toString().equals("24.5℃"));
        return f;
    }

    /** A settings screen of the tank, once the detail it asks for after a few seconds has come. */
    private <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        T s = AQ610Test.openFrom(tank(), row, screen);
        // Advances the main looper three seconds so the screen's delayed detail request is sent,
        // then waits for its progress dialog to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return s;
    }

    @Test
    public void manualMistSprayAndCustomRun() throws Exception {
        RainForestActivity f = tank();
        f.findViewById(R.id.re_manual_atom).performClick();
        // sk_sta2 is the mist socket, turned on by the manual mist row.
        await(() -> device().get("sk_sta2").getAsInt() == 1);
        // the spray socket is on: a tap turns it off
        f.findViewById(R.id.re_penlinmoshi).performClick();
        await(() -> device().get("sk_sta1").getAsInt() == 0);
        f.findViewById(R.id.re_custom1).performClick();
        // The first custom row switches socket 4 on.
        await(() -> device().get("sk_sta4").getAsInt() == 1);
    }

    @Test
    public void aSwitchTheTankRefusedIsSentAgainOnTheNextTap() throws Exception {
        RainForestActivity f = tank();
        // While is_disconnect is 1 the tap is refused, and the screen shows the offline toast.
        device().addProperty("is_disconnect", 1);
        f.findViewById(R.id.re_manual_atom).performClick();
        await(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        device().addProperty("is_disconnect", 0);
        // The refused tap must not have flipped the shown state; otherwise this tap would ask for
        // off and sk_sta2 would stay 0.
        f.findViewById(R.id.re_manual_atom).performClick();
        await(() -> device().get("sk_sta2").getAsInt() == 1);
    }

    @Test
    public void lightPeriods() throws Exception {
        RainForestLightPeriodSetActivity l = open(R.id.re_shiduan, RainForestLightPeriodSetActivity.class);
        Map<String, String> before = server.lastParams("By_DalnovexFgy08_partialInfo");
        l.findViewById(R.id.period_switch1).performClick();
        // Socket 0 becomes a light config, type 2, with its first period enabled, and part 2 is
        // asked for afterwards.
        await(() -> ctrl(0, 2) && ctrl(0).getAsJsonArray("per").get(0).getAsJsonObject().get("en").getAsInt() == 1
                && partAsked(before, 2));
    }

    @Test
    public void seasonalSprayOfTodaysSeason() throws Exception {
        RainForestPenLinSetActivity p = open(R.id.re_penlin_set, RainForestPenLinSetActivity.class);
        Map<String, String> before = server.lastParams("By_DalnovexFgy08_partialInfo");
        p.findViewById(R.id.iv_pen_lin_and_feng_shan_switch).performClick();
        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added before asking for the season.
        int season = SeasonUtilKt.getSeason(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        await(() -> ctrl(1, 3) && partAsked(before, 3));
        JsonArray per = ctrl(1).getAsJsonArray("per");
        for (int i = 0; i < 4; i++) {
            // Turning on seasonal spray sets fen to 0 only for today's season among the four
            // entries; the other three read 1.
            assertEquals(i == season ? 0 : 1, per.get(i).getAsJsonObject().get("fen").getAsInt());
        }
        // autumn's start date offers the autumn months (7 to 9); confirmed as shown, the first
        Map<String, String> before2 = server.lastParams("By_DalnovexFgy08_partialInfo");
        p.findViewById(R.id.tv_autumn_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> partAsked(before2, 3));
        // Entry 2 is autumn, whose month is now 7.
        assertEquals(7, ctrl(1).getAsJsonArray("per").get(2).getAsJsonObject().get("mon").getAsInt());
    }

    @Test
    public void mistIntervalPattern() throws Exception {
        RainForestPenWuSetActivity p = open(R.id.re_time_set_atom, RainForestPenWuSetActivity.class);
        // Selects the winter tab, entry 3 of the mist config.
        p.findViewById(R.id.tv_winter_title).performClick();
        Map<String, String> before = server.lastParams("By_DalnovexFgy08_partialInfo");
        p.findViewById(R.id.iv_interval_pattern_switch).performClick();
        // Winter's first interval period has c set to 0, and part 4 is asked for afterwards.
        await(() -> ctrl(2, 4)
                && ctrl(2).getAsJsonArray("per").get(3).getAsJsonObject().getAsJsonArray("per").get(0)
                .getAsJsonObject().get("c").getAsInt() == 0 && partAsked(before, 4));
    }

    @Test
    public void fanSwitch() throws Exception {
        FengShanSetActivity s = open(R.id.re_fengshan_set, FengShanSetActivity.class);
        Map<String, String> before = server.lastParams("By_DalnovexFgy08_partialInfo");
        s.findViewById(R.id.iv_feng_shan_switch).performClick();
        // The fan switch on socket 3 sets sm to 1 in a type 5 config, and part 5 is asked for.
        await(() -> ctrl(3, 5) && ctrl(3).get("sm").getAsInt() == 1 && partAsked(before, 5));
    }

    @Test
    public void customSocketScheduleAndType() throws Exception {
        RainForestCustomSetActivity c = open(R.id.re_custom2_set, RainForestCustomSetActivity.class);
        // the schedule's page gets its data a moment after it is added
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        c.findViewById(R.id.iv_switch_2).performClick();
        // Socket 5 starts as a custom config, type 6; the second schedule switch enables period
        // index 1.
        await(() -> ctrl(5, 6) && ctrl(5).getAsJsonArray("per").get(1).getAsJsonObject().get("en").getAsInt() == 1);
        // the socket made a light: the first type of the list
        Map<String, String> before = server.lastParams("By_DalnovexFgy08_partialInfo");
        c.findViewById(R.id.tv_append_type).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the change socket 5 is a light config, type 2, yet the part asked for is still 6.
        await(() -> ctrl(5, 2) && partAsked(before, 6));
        // Changing socket 5 leaves socket 4 unset.
        assertEquals("", device().get("sk_ctrl4").getAsString());
        // the light page now shown edits the same socket
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        c.findViewById(R.id.period_switch1).performClick();
        // The light page writes its first period to socket 5 and keeps type 2.
        await(() -> ctrl(5, 2) && ctrl(5).getAsJsonArray("per").get(0).getAsJsonObject().get("en").getAsInt() == 1);
    }

    @Test
    public void temperatureAlarm() throws Exception {
        ActivityPenLinTempSet t = open(R.id.re_wendushezhi, ActivityPenLinTempSet.class);
        t.findViewById(R.id.wendu_baojing).performClick();
        // The alarm switch sets temp_on inside the extra JSON.
        await(() -> json(device(), "extra").getAsJsonObject().get("temp_on").getAsInt() == 1);
        t.findViewById(R.id.re_gaowen_sheding).performClick();
        pick(35);
        // The picked 35 is kept as 350, ten times the value shown.
        await(() -> json(device(), "extra").getAsJsonObject().get("temp_h").getAsInt() == 350);
    }

    @Test
    public void temperatureAlarmOfATankWithNoExtra() throws Exception {
        // An empty extra string: the alarm screen must still be able to build and send extra.
        device().addProperty("extra", "");
        ActivityPenLinTempSet t = open(R.id.re_wendushezhi, ActivityPenLinTempSet.class);
        t.findViewById(R.id.wendu_baojing).performClick();
        await(() -> !device().get("extra").getAsString().isEmpty());
        // The first extra written carries temp_on = 1.
        assertEquals(1, json(device(), "extra").getAsJsonObject().get("temp_on").getAsInt());
    }

    @Test
    public void socketConfigsKeepEveryKeyThroughTheirModels() {
        // Each default socket config is paired with the model class it is read into.
        Object[][] configs = {{RainForestConst.LIGHT, YuLinLightModel.class}, {RainForestConst.PENLIN, PenLinModel.class},
                {RainForestConst.PENWU, PenWuModel.class}, {RainForestConst.FENGSHAN, FengShanModel.class},
                {RainForestConst.CUSTOM, PenLinCustomModel.class}};
        Gson gson = new Gson();
        for (Object[] c : configs) {
            // Reads a default config into its model and writes it back out; any key the model
            // lacks drops out here.
            String sent = gson.toJson(gson.fromJson((String) c[0], (Class<?>) c[1]));
            // Comparing parsed trees ignores key order and spacing, so only a lost or changed key
            // or value fails.
            assertEquals(JsonParser.parseString((String) c[0]), JsonParser.parseString(sent));
        }
    }
}
