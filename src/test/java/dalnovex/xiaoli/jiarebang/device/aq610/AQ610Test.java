package dalnovex.xiaoli.jiarebang.device.aq610;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import stubserver.ServerTests;
import stubserver.StubServer;

/** The AQ610 controller opened from the device list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AQ610Test {

    StubServer server;
    static StubServer server0;

    @Before
    public void signIn() throws Exception {
        server = server0 = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        ServerTests.reseed(server, "devices", "did", "S15A00002");
    }

    /** Lets answers still on their way reach the screens while these are alive. */
    @After
    public void settle() throws InterruptedException {
        settleAnswers();
    }

    public static void settleAnswers() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Taps the device's row in the list and starts the screen the list opens, with its extras. */
    public static <T extends Activity> T openFromList(Class<T> screen, String did) throws InterruptedException {
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        await(() -> list.arrayList != null);
        int row = -1;
        for (int i = 0; i < list.arrayList.size(); i++) {
            DeviceListBean b = list.arrayList.get(i);
            if (b.getDid().equals(did)) row = i;
        }
        android.widget.ListView lv = list.findViewById(dalnovex.xiaoli.jiarebang.R.id.listview_device);
        lv.performItemClick(null, row, row);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(list).peekNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Taps a row of a device screen and starts the settings screen it opens. */
    public static <T extends Activity> T openFrom(Activity host, int row, Class<T> screen) {
        host.findViewById(row).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Turns the number picker of the open dialog to the value and confirms. */
    public static void pick(int value) {
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(d).getView()).setValue(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks hour:minute in the open time picker of a phone at UTC+8. */
    public static void pickTime(int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker p = d.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A JSON text kept in a record, parsed. */
    public static JsonElement json(JsonObject record, String key) {
        return JsonParser.parseString(record.get(key).getAsString());
    }

    JsonObject device() {
        return server.data().find("devices", "did", "S15A00002");
    }

    JsonObject period(int i) {
        return json(device(), "per").getAsJsonArray().get(i).getAsJsonObject();
    }

    /** Switches the controller to mode m from its row and opens the mode's settings screen. */
    <T extends Activity> T modeScreen(int row, int m, Class<T> screen) throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        a.findViewById(row).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> a.getM() == m && device().get("m").getAsInt() == m);
        // the settings screens read the controller's last detail, which by now has the periods
        await(() -> device().get("per").getAsString().startsWith("[{"));
        a.beginRequest();
        await(() -> a.deviceDetailModel.getPer().startsWith("[{"));
        return openFrom(a, R.id.re_mode_detail_set, screen);
    }

    @Test
    public void modeLockAndSocket() throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        // no periods yet: the screen sends the default three
        await(() -> device().get("per").getAsString().startsWith("[{"));
        // once the first detail is drawn (the socket is on), manual mode while in manual (m 0) flips it
        await(() -> a.getSw() == 1);
        a.findViewById(dalnovex.xiaoli.jiarebang.R.id.re_mode_shoudong).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> device().get("sw").getAsInt() == 0);
        a.findViewById(dalnovex.xiaoli.jiarebang.R.id.img_shebeisuoding).performClick();
        await(() -> device().get("dev_lock").getAsInt() == 1);
    }

    /** The video header has no params pane: turning the phone and back shows no params tab. */
    @Test
    public void turningThePhoneAndBack() throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        Configuration turned = new Configuration(a.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(turned);
        assertEquals(View.GONE, a.findViewById(R.id.other_view).getVisibility());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        a.onConfigurationChanged(turned);
        assertEquals(View.VISIBLE, a.findViewById(R.id.other_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.li_header).getVisibility());
    }

    /** Deleting the controller from the menu closes its screen and takes it off the device list. */
    @Test
    public void deleteFromTheMenuClosesTheScreenAndLeavesTheList() throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        a.findViewById(R.id.img_right).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_Delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            await(a::isFinishing);
            assertNull(device());
            DeviceActivity list = ((dalnovex.xiaoli.jiarebang.app.App) a.getApplication()).mDeviceUi;
            await(() -> list.arrayList.stream().noneMatch(b -> b.getDid().equals("S15A00002")));
        } finally {
            // the other cases start from the seeded controller
            JsonObject back = new JsonObject();
            back.addProperty("did", "S15A00002");
            if (device() == null) server.data().add("devices", back);
            ServerTests.reseed(server, "devices", "did", "S15A00002");
        }
    }

    @Test
    public void timerModePeriods() throws Exception {
        ActivityDingShiModeSet s = modeScreen(R.id.re_mode_dingshi, 1, ActivityDingShiModeSet.class);
        s.findViewById(R.id.period_switch2).performClick();
        await(() -> period(1).get("en").getAsInt() == 1);
        // 09:37 picked at UTC+8 is kept as hour 1 (UTC) and minute 30 (tens)
        s.findViewById(R.id.tv_first_open_time).performClick();
        pickTime(9, 37);
        await(() -> period(0).get("h0").getAsInt() == 1 && period(0).get("m0").getAsInt() == 30);
    }

    /** A device that reports no periods gets the default three, and their switches work at once. */
    @Test
    public void timerModeOnADeviceWithNoPeriods() throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        a.findViewById(R.id.re_mode_dingshi).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> a.getM() == 1 && device().get("per").getAsString().startsWith("[{"));
        settleAnswers();
        device().addProperty("per", "");
        a.beginRequest();
        await(() -> a.deviceDetailModel.getPer().isEmpty());
        ActivityDingShiModeSet s = openFrom(a, R.id.re_mode_detail_set, ActivityDingShiModeSet.class);
        View second = s.findViewById(R.id.period_switch2);
        second.performClick();
        assertEquals(R.drawable.kai, shadowOf(second.getBackground()).getCreatedFromResId());
    }

    @Test
    public void intervalModeTimesAndLoopCount() throws Exception {
        ActivityJianGeModeSet s = modeScreen(R.id.re_mode_jiange, 3, ActivityJianGeModeSet.class);
        s.findViewById(R.id.rl_jiange_time).performClick();
        pick(15); // 2 hours
        await(() -> device().get("sw_cyc").getAsInt() == 120);
        assertEquals(1, device().get("cyc_restart").getAsInt());
        s.findViewById(R.id.rlLoopCount).performClick();
        pick(4); // a day: 24 hours over 32768
        await(() -> device().get("cyc_m").getAsInt() == 32768 + 24);
        // 清零 asks, then clears the total run time
        s.findViewById(R.id.tv_clear_whole_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> device().get("wh").getAsInt() == 0);
    }

    @Test
    public void temperatureModeTargetAndLimits() throws Exception {
        ActivityWenKongModeSet s = modeScreen(R.id.re_mode_wenkong, 4, ActivityWenKongModeSet.class);
        s.findViewById(R.id.re_settemperature).performClick();
        pick(28);
        await(() -> device().get("cfg_t").getAsInt() == 280);
        s.findViewById(R.id.re_diwen_sheding).performClick();
        pick(18);
        await(() -> json(device(), "extra").getAsJsonObject().get("temp_l").getAsInt() == 180);
        // a low limit above the high one (30℃) is refused and the picker stays open
        s.findViewById(R.id.re_diwen_sheding).performClick();
        pick(32);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
