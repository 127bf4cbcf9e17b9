/*
 * Reaches each device screen the way a user does, by tapping its row in DeviceActivity, then
 * drives the screen's controls and checks the result in the StubServer's devices table. Helpers
 * look up a device record by did and parse its JSON-string fields "per" and "extra". connected
 * reads a private isConnect flag by reflection, so tests can wait until a screen reports itself
 * connected. Tests wait with await because each change reaches the server asynchronously.
 */
package dalnovex.xiaoli.jiarebang.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.bluetooth.cdp.CdpBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump.ElectromagneticAirPumpScanQRCode;
import dalnovex.xiaoli.jiarebang.device.hewfishbowl.HewFishBowlActivity;
import dalnovex.xiaoli.jiarebang.device.hewfishbowl.HewFishBowlPeriodActivity;
import dalnovex.xiaoli.jiarebang.device.jiarebang.DeviceJiaReBangDetailActivity;
import dalnovex.xiaoli.jiarebang.device.petdrink.PetDrinkActivity;
import dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump.ElectromagneticAirPumpStepOne;
import dalnovex.xiaoli.jiarebang.device.pondteam.PondCleanLogActivity;
import dalnovex.xiaoli.jiarebang.device.pondteam.PondDeviceDetailActivity;
import dalnovex.xiaoli.jiarebang.device.shuibeng.ShuiBengDetailActivity;
import dalnovex.xiaoli.jiarebang.device.shuibeng.ZiDingYiModeSetActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.ForumTest;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import stubserver.StubServer;

/** The pump, pond filter, Bluetooth and air-pump screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class OtherDevicesTest {

    /**
     * Held so tests can read the server's device records and change them directly.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    /**
     * Returns the devices row with that did; heaterReadingJustBelowTheHighLimitShowsNoWarning
     * edits the returned object before opening the screen, relying on the server reading that same
     * object.
     */
    private JsonObject device(String did) {
        return server.data().find("devices", "did", did);
    }

    /**
     * "per" holds the periods as a JSON string, so it is parsed again on each call and shows the
     * server's latest write.
     */
    private JsonArray periods(String did) {
        return JsonParser.parseString(device(did).get("per").getAsString()).getAsJsonArray();
    }

    /** Taps the device's row in the device list and builds the screen the list opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromList(String did, Class<T> screen) throws Exception {
        // Also used by FeederScreens. It waits for the list and picks the row with the matching
        // did; if the did repeats, the last match wins, and if it is absent the row is -1. It
        // clicks that row and waits for a started intent, because the list may start the screen
        // only after an asynchronous call. The intent must name the expected screen class.
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        await(() -> list.arrayList != null);
        int row = -1;
        for (int i = 0; i < list.arrayList.size(); i++) {
            if (list.arrayList.get(i).getDid().equals(did)) row = i;
        }
        ListView rows = list.findViewById(R.id.listview_device);
        rows.performItemClick(null, row, row);
        // peek leaves the intent in place, so the next line can still consume it.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Consumes the next started intent and fails if there is none.
     */
    private static Intent started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void pumpCustomModeSwitchesAPeriodOnTheDevice() throws Exception {
        // The pump screen registers itself as App.deviceShuiBengUI while it is open.
        ShuiBengDetailActivity pump = openFromList("S05A00001", ShuiBengDetailActivity.class);
        assertSame(pump, App.getInstance().deviceShuiBengUI);
        pump.findViewById(R.id.re_zidingyi).performClick();
        ZiDingYiModeSetActivity custom = Robolectric.buildActivity(ZiDingYiModeSetActivity.class, started(pump)).setup().get();
        // The seed has two periods; the screen fills in the third, and the second goes on.
        custom.findViewById(R.id.period_switch2).performClick();
        await(() -> periods("S05A00001").size() == 3);
        assertEquals(1, periods("S05A00001").get(1).getAsJsonObject().get("en").getAsInt());
        assertEquals(20, periods("S05A00001").get(1).getAsJsonObject().get("m").getAsInt());
    }

    @Test
    public void pondFilterFirmwareUpgradesToTheNewest() throws Exception {
        // The upgrade screen must see a newer version ending in 1.2a; my_progress2 starts the
        // upgrade, the screen finishes, and the server then stores "ver" as v1.2a.
        PondDeviceDetailActivity pond = openFromList("S01A00001", PondDeviceDetailActivity.class);
        pond.findViewById(R.id.re_upgrade).performClick();
        PondTeamVersionUpdateActivity up = Robolectric.buildActivity(PondTeamVersionUpdateActivity.class, started(pond)).setup().get();
        await(() -> !up.isMostNew);
        assertTrue(((TextView) up.findViewById(R.id.tv_currentVersion)).getText().toString().endsWith("1.2a"));
        up.findViewById(R.id.my_progress2).performClick();
        await(up::isFinishing);
        assertEquals("v1.2a", device("S01A00001").get("ver").getAsString());
    }

    @Test
    public void pondFilterCleaningLogPagesTheRecords() throws Exception {
        PondDeviceDetailActivity pond = openFromList("S01A00001", PondDeviceDetailActivity.class);
        pond.findViewById(R.id.re_clean_log).performClick();
        PondCleanLogActivity log = Robolectric.buildActivity(PondCleanLogActivity.class, started(pond)).setup().get();
        // The first page loads 10 records; requesting page 2 through the screen's own presenter,
        // after setPageIndex(2), appends to the same list for 12 in total, which the adapter shows
        // as well.
        await(() -> log.getPondCleanLogArrayList().size() == 10);
        log.setPageIndex(2);
        log.getUserPresenter().pondCleanRecords("S01A00001", 2);
        await(() -> log.getPondCleanLogArrayList().size() == 12);
        ListView rows = log.findViewById(R.id.pull_refresh_lv);
        assertEquals(12, rows.getAdapter().getCount());
    }

    @Test
    public void bluetoothDeviceScreensOpenUnconnected() {
        // Only the address and bleName extras are given and nothing connects, so isConnect stays
        // false; the title shows bleName, and each screen registers itself on App.
        Intent link = new Intent().putExtra("address", "00:11:22:33:44:55").putExtra("bleName", "HEW-1");
        HewBluetoothDeviceActivity bowl = Robolectric.buildActivity(HewBluetoothDeviceActivity.class, link).setup().get();
        assertSame(bowl, App.getInstance().hewBleUI);
        assertFalse(bowl.isConnect);
        assertEquals("HEW-1", ((TextView) bowl.findViewById(R.id.txt_title)).getText().toString());
        // Without a link nothing is written and the screen stays.
        bowl.findViewById(R.id.img_open).performClick();
        assertFalse(bowl.isFinishing());
        CdpBluetoothDeviceActivity pump = Robolectric.buildActivity(CdpBluetoothDeviceActivity.class, link).setup().get();
        assertSame(pump, App.getInstance().cdpBleUI);
    }

    @Test
    public void airPumpPairingGoesOnToTheScan() {
        // Next on the first pairing step must start ElectromagneticAirPumpScanQRCode.
        ElectromagneticAirPumpStepOne one = Robolectric.buildActivity(ElectromagneticAirPumpStepOne.class,
                new Intent().putExtra("device", DeviceType.DEVICE_KONGQIBENG)).setup().get();
        one.findViewById(R.id.btn_next).performClick();
        assertEquals(ElectromagneticAirPumpScanQRCode.class.getName(), started(one).getComponent().getClassName());
    }
    /**
     * getDeclaredField looks only at the screen's own class, so an isConnect inherited from a
     * superclass is not found and the test fails with an AssertionError.
     */
    private static boolean connected(Object screen) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("isConnect");
            f.setAccessible(true);
            return f.getBoolean(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * "extra" is also stored as a JSON string and is parsed again on each call.
     */
    private JsonObject extra(String did) {
        return JsonParser.parseString(device(did).get("extra").getAsString()).getAsJsonObject();
    }

    @Test
    public void heaterAbnormalAlarmIsKeptByTheServer() throws Exception {
        // After the screen connects, toggling the abnormal warning must store abnormal=1 in the
        // device's extra.
        DeviceJiaReBangDetailActivity heater = openFromList("S02A00001", DeviceJiaReBangDetailActivity.class);
        await(() -> connected(heater));
        heater.findViewById(R.id.toggle_exception_warn).performClick();
        await(() -> extra("S02A00001").has("abnormal"));
        assertEquals(1, extra("S02A00001").get("abnormal").getAsInt());
    }

    @Test
    public void heaterReadingJustBelowTheHighLimitShowsNoWarning() throws Exception {
        // "t" is set as the string "283" and temp_max as the number 285; with the reading just
        // under the limit, txt_wendu_warn must have no drawable at index 2, the right one, of
        // getCompoundDrawables.
        device("S02A00001").addProperty("t", "283");
        device("S02A00001").addProperty("temp_max", 285);
        DeviceJiaReBangDetailActivity heater = openFromList("S02A00001", DeviceJiaReBangDetailActivity.class);
        await(() -> connected(heater));
        assertNull(((TextView) heater.findViewById(R.id.txt_wendu_warn)).getCompoundDrawables()[2]);
    }

    @Test
    public void heaterPulledDownAsksItsDetailAgain() throws Exception {
        DeviceJiaReBangDetailActivity heater = openFromList("S02A00001", DeviceJiaReBangDetailActivity.class);
        await(() -> connected(heater));
        // Compared by identity, so the wait ends once a newer request's map replaces this one,
        // even when its values are equal.
        Map<String, String> before = server.lastParams("By_UserDevice_detail");
        View root = heater.getWindow().getDecorView();
        // The window is laid out with ForumTest.layOut before the drag from y 100 to 700 on ptr,
        // so the pull has real geometry.
        ForumTest.layOut(root, 800);
        ForumTest.drag(heater.findViewById(R.id.ptr), 100, 700);
        await(() -> server.lastParams("By_UserDevice_detail") != before);
        assertEquals("S02A00001", server.lastParams("By_UserDevice_detail").get("did"));
    }

    @Test
    public void wifiFishBowlLightAndPeriodsReachTheDevice() throws Exception {
        // Waits until the record has "tz"; the light switch must then set "sw" to 1, and switching
        // the first period on must leave three periods with the first enabled.
        HewFishBowlActivity bowl = openFromList("S12A00001", HewFishBowlActivity.class);
        await(() -> device("S12A00001").has("tz"));
        bowl.findViewById(R.id.img_light_switch).performClick();
        await(() -> device("S12A00001").get("sw").getAsInt() == 1);
        bowl.findViewById(R.id.re_shiduan).performClick();
        HewFishBowlPeriodActivity periods = Robolectric.buildActivity(HewFishBowlPeriodActivity.class, started(bowl)).setup().get();
        periods.findViewById(R.id.period_switch1).performClick();
        await(() -> periods("S12A00001").size() == 3);
        assertEquals(1, periods("S12A00001").get(0).getAsJsonObject().get("en").getAsInt());
    }

    @Test
    public void fountainHeaterSwitchIsSetOnTheDevice() throws Exception {
        // On the connected fountain, tapping the heating switch must set "hsw" to 0 on the server.
        PetDrinkActivity fountain = openFromList("S14A00001", PetDrinkActivity.class);
        await(() -> connected(fountain));
        fountain.findViewById(R.id.iv_jiawen_switch).performClick();
        await(() -> device("S14A00001").get("hsw").getAsInt() == 0);
    }
}
