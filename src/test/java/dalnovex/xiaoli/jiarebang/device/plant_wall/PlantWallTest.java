/*
 * Robolectric tests open the plant wall S16G00001 from the device list and check each setting in
 * the server's record for that device. Each test gets a freshly started StubServer, a stored user
 * id and a reseeded device; AQ610Test.settleAnswers runs after each test. Most tests start from
 * wall(), which waits until the default light periods have been sent and read back, then change
 * one control and poll the record with await. Watering, misting, light-period and temperature
 * screens are opened from the wall with openFrom.
 */
package dalnovex.xiaoli.jiarebang.device.plant_wall;

import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.await;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.json;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.openFrom;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.openFromList;
import static dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.aq610.AQ610Test;
import stubserver.ServerTests;
import stubserver.StubServer;

/** The plant wall and its settings screens opened from the device list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlantWallTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // A new server on a free port for each test, so no device state is carried over from
        // another test.
        server = StubServer.startOnFreePort();
        // Stores user id "1" as the signed-in user the app's requests use.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        // Each test works on the devices record with did S16G00001, the one device() looks up
        // below.
        ServerTests.reseed(server, "devices", "did", "S16G00001");
    }

    @After
    public void settle() throws InterruptedException {
        AQ610Test.settleAnswers();
    }

    private JsonObject device() {
        return server.data().find("devices", "did", "S16G00001");
    }

    private int number(String key) {
        // A key missing from the record makes get return null, and the getAsInt call then throws.
        return device().get(key).getAsInt();
    }

    private JsonObject period(String key, int i) {
        // The record keeps a period list as a JSON string; json parses it, and the i-th period
        // comes back as an object.
        return json(device(), key).getAsJsonArray().get(i).getAsJsonObject();
    }

    /** The wall once its first detail has sent the default light periods and come back with them. */
    private PlantWallActivity wall() throws Exception {
        // Opening the wall makes it send default light periods. The test first waits until the
        // server holds them, then asks for the detail again so the activity's model holds them
        // too.
        PlantWallActivity w = openFromList(PlantWallActivity.class, "S16G00001");
        await(() -> device().get("per").getAsString().startsWith("[{"));
        w.beginRequest();
        await(() -> w.deviceDetailModel.getPer().startsWith("[{"));
        return w;
    }

    @Test
    public void manualWaterMistLackWaterAndLight() throws Exception {
        PlantWallActivity w = wall();
        w.findViewById(R.id.re_manual_water).performClick();
        // ws becomes 1 once the manual watering tap reaches the device.
        await(() -> number("ws") == 1);
        // an S16G wall shows its mist rows
        assertEquals(View.VISIBLE, w.findViewById(R.id.re_manual_atom).getVisibility());
        w.findViewById(R.id.re_manual_atom).performClick();
        // Mist, like watering, is turned on by a single tap.
        await(() -> number("ns") == 1);
        w.findViewById(R.id.img_lack_water).performClick();
        // The lack-water notice sets push_cfg to 4.
        await(() -> number("push_cfg") == 4);
        w.findViewById(R.id.re_dengguangzhaoming).performClick();
        // sw becomes 1 when the lighting row is tapped.
        await(() -> number("sw") == 1);
    }

    /** A wall whose mist is already running shows the mist as on. */
    @Test
    public void runningMistShowsOn() throws Exception {
        // Set before opening, so the first detail the wall reads already has the mist running.
        device().addProperty("ns", 1);
        PlantWallActivity w = openFromList(PlantWallActivity.class, "S16G00001");
        // wall() is not used here: this test needs only the detail read, not the default light
        // periods.
        w.beginRequest();
        ImageView mist = w.findViewById(R.id.img_manual_atom);
        // The drawable is set once the detail arrives, so it can be null until then.
        await(() -> mist.getDrawable() != null
                && shadowOf(mist.getDrawable()).getCreatedFromResId() == R.drawable.ic_humidification_on);
    }

    @Test
    public void temperatureAlarm() throws Exception {
        ActivityPlantWallTempSet t = openFrom(wall(), R.id.re_wendushezhi, ActivityPlantWallTempSet.class);
        t.findViewById(R.id.wendu_baojing).performClick();
        // The alarm switch sets temp_switch inside the device's extra JSON.
        await(() -> json(device(), "extra").getAsJsonObject().get("temp_switch").getAsInt() == 1);
        t.findViewById(R.id.re_gaowen_sheding).performClick();
        pick(40);
        // The picked 40 is kept as 400, ten times the value shown.
        await(() -> json(device(), "extra").getAsJsonObject().get("temp_h").getAsInt() == 400);
    }

    @Test
    public void wateringAndMistingSchedules() throws Exception {
        PlantWallActivity w = wall();
        ActivityWateringSet water = openFrom(w, R.id.re_time_set_watering, ActivityWateringSet.class);
        // no watering periods yet: the five defaults go first
        await(() -> device().get("w_per").getAsString().startsWith("[{"));
        water.findViewById(R.id.iv_switch_1).performClick();
        // Tapping the first period's switch enables it.
        await(() -> period("w_per", 0).get("en").getAsInt() == 1);
        // Monday and Wednesday (5) plus Tuesday; a weekday schedule ends the day cycle
        water.findViewById(R.id.iv_tuesday_switch).performClick();
        await(() -> number("ww") == 7 && number("cd") == 0);
        ActivityWateringSet mist = openFrom(w, R.id.re_time_set_atom, ActivityWateringSet.class);
        await(() -> device().get("n_per").getAsString().startsWith("[{"));
        mist.findViewById(R.id.swIntervalEnable).performClick();
        // The interval switch sets c to 1 on the first mist period.
        await(() -> period("n_per", 0).get("c").getAsInt() == 1);
        // days of a mist cycle end the mist weekdays and leave the watering ones
        mist.findViewById(R.id.rl_cyc_days).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> number("nw") == 0);
        // Watering weekdays keep the value set above.
        assertEquals(7, number("ww"));
    }

    /** A weekday chosen after a watering day cycle is the only watering day. */
    @Test
    public void aWeekdayAfterADayCycleIsTheOnlyDay() throws Exception {
        // Starts with a watering day cycle in place.
        device().addProperty("cd", 0);
        ActivityWateringSet water = openFrom(wall(), R.id.re_time_set_watering, ActivityWateringSet.class);
        TextView days = water.findViewById(R.id.tv_cyc_days);
        water.findViewById(R.id.rl_cyc_days).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the cycle dialog as shown clears the weekdays, and the days label no longer
        // reads OFF.
        await(() -> number("ww") == 0 && !days.getText().toString().equals("OFF"));
        water.findViewById(R.id.iv_tuesday_switch).performClick();
        // Tuesday alone is 2, the same bit that made 5 into 7 in the previous test.
        await(() -> number("ww") == 2);
    }

    @Test
    public void periodTabsShowTheirPeriod() throws Exception {
        ActivityWateringSet water = openFrom(wall(), R.id.re_time_set_watering, ActivityWateringSet.class);
        TextView start = water.findViewById(R.id.tv_watering_start);
        // Remembered to show the start time changes with the tab.
        String first = start.getText().toString();
        water.findViewById(R.id.tw2).performClick();
        // Tab tw2 shows the period headed P3.
        assertEquals("P3", ((TextView) water.findViewById(R.id.tv_water_start_head)).getText().toString());
        assertNotEquals(first, start.getText().toString());
    }

    @Test
    public void lightPeriodsAndNotices() throws Exception {
        ActivityPlantWallLightPeriodSet l = openFrom(wall(), R.id.re_shiduan, ActivityPlantWallLightPeriodSet.class);
        l.findViewById(R.id.period_switch2).performClick();
        // Enabling the second switch enables period index 1 on the device.
        await(() -> period("per", 1).get("en").getAsInt() == 1);
        // the first period's end, 20:00 at UTC+8, is kept as UTC hour 12
        l.findViewById(R.id.relativeLayout3).performClick();
        AQ610Test.pickTime(20, 0);
        // 20 - 8 = 12.
        await(() -> period("per", 0).get("h1").getAsInt() == 12);
        l.findViewById(R.id.switch_dongtaitishi).performClick();
        // The notice switch sets push_cfg to 1.
        await(() -> number("push_cfg") == 1);
    }
}
