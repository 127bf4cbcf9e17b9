/*
 * Runs the Bluetooth device flows end to end under Robolectric. The add-device chooser opens
 * BluetoothSearchActivity, a tapped search row starts the device screen, and each screen's
 * controls are driven through dialogs. Time moves only when runFor advances the paused main
 * looper, so each step that waits for a device's answer is followed by runFor. The 1100 ms steps
 * let main-thread work scheduled within that span run. Each test composes search, then connect,
 * then pick, and the expected texts are what the devices report back.
 */
package dalnovex.xiaoli.jiarebang.device.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.BluetoothSearchBean;
import dalnovex.xiaoli.jiarebang.device.AddDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.BluetoothSearchActivity;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.device.bluetooth.cdp.CdpBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewFishBowlBlePeriodActivity;

/** The Bluetooth jobs from the add-device chooser to the stand-in fishbowl (HEW-BLE) and pump (CDP-BLE). */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceJobsTest {
    /**
     * The fishbowl's address; connect matches search rows against it and against PUMP.
     */
    private static final String BOWL = "C0:00:00:00:00:01";
    private static final String PUMP = "C0:00:00:00:00:02";

    private static void runFor(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs each task due by then;
        // with nothing posted, it only moves the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chooser's row with this label opens the search; the search lists the devices around. */
    private static ActivityController<BluetoothSearchActivity> search(String label) {
        // setup takes the chooser through create, start and resume before its list is read.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ListView choices = add.findViewById(R.id.listview_add);
        // If several rows match, the last one wins; if none matches, row stays -1.
        int row = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Matches on the adapter item's toString, so the chooser's items must render their
            // label there.
            if (choices.getAdapter().getItem(i).toString().equals(label)) row = i;
        }
        choices.performItemClick(null, row, row);
        // The search is built from the intent the chooser started, so it gets the extras the
        // chosen row set. The controller is returned so that a test can pause and resume it.
        ActivityController<BluetoothSearchActivity> search = Robolectric.buildActivity(BluetoothSearchActivity.class,
                shadowOf(add).getNextStartedActivity()).setup();
        // A short advance lets work posted during setup, such as scan results, reach the list.
        runFor(10);
        return search;
    }

    /** Taps the search row of the device at this address and builds the screen it opens, if any. */
    private static <T extends Activity> T connect(BluetoothSearchActivity search, String mac, Class<T> screen) {
        ListView rows = search.findViewById(R.id.listView);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (mac.equals(((BluetoothSearchBean) rows.getAdapter().getItem(i)).getAddress())) row = i;
        }
        // The name is read before the tap so that it can be compared with the bleName extra the
        // opened screen receives.
        String name = ((BluetoothSearchBean) rows.getAdapter().getItem(row)).getDeviceName();
        rows.performItemClick(null, row, row);
        // 1100 ms covers the connection work the tap schedules; afterwards either a screen has
        // been started or, for a refused device, nothing has.
        runFor(1100);
        Intent next = shadowOf(search).getNextStartedActivity();
        // A null screen class means the device is expected to be refused: nothing is started and
        // the method returns null.
        if (screen == null) {
            assertNull(next);
            return null;
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("bleName"));
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        // Waiting again after setup lets the screen's first exchange with the device arrive, so
        // values such as the temperature can be read at once.
        runFor(1100);
        return opened;
    }

    private static void pick(int value) {
        // Turns the open number dialog and confirms; the wait after it lets the device's answer
        // reach the screen.
        FeederScreens.pick(value);
        runFor(1100);
    }

    /** The search finds both devices; the fishbowl opens its screen, a pump found for the fishbowl opens none. */
    @Test
    public void searchConnectsAndOpensTheScreenOfTheDeviceType() {
        ActivityController<BluetoothSearchActivity> searching = search("HEW鱼缸（蓝牙）");
        BluetoothSearchActivity search = searching.get();
        // Each return to the screen scans again and lists each device once.
        searching.pause().resume();
        // Lets the rescan's results land before the rows are counted.
        runFor(10);
        assertEquals(2, ((ListView) search.findViewById(R.id.listView)).getAdapter().getCount());
        // The pump is offered under the fishbowl's chooser label, so the search refuses it with a
        // toast and opens nothing.
        connect(search, PUMP, null);
        assertEquals("当前不是HEW 蓝牙鱼缸设备", ShadowToast.getTextOfLatestToast());
        HewBluetoothDeviceActivity bowl = connect(search, BOWL, HewBluetoothDeviceActivity.class);
        assertTrue(bowl.isConnect);
    }

    /** Manual mode, the light, the high alarm, a rename; the periods and hours lit on the period screen. */
    @Test
    public void fishbowlTakesItsCommands() {
        HewBluetoothDeviceActivity bowl = connect(search("HEW鱼缸（蓝牙）").get(), BOWL, HewBluetoothDeviceActivity.class);
        assertEquals("25.5℃", text(bowl, R.id.txt_wendu));
        bowl.findViewById(R.id.img_close).performClick();
        runFor(1100);
        assertEquals(bowl.getString(R.string.current_mode) + bowl.getString(R.string.manual), text(bowl, R.id.txt_moshistatus));
        bowl.findViewById(R.id.img_light_switch).performClick();
        runFor(1100);
        assertEquals(bowl.getString(R.string.fish_bowl_light_open), text(bowl, R.id.txt_light_switch_status));

        bowl.findViewById(R.id.re_gaowen_sheding).performClick();
        // The high limit of 28 comes back shown with one decimal, as 28.0°C.
        pick(28);
        assertEquals("28.0°C", text(bowl, R.id.txt_wendu_sheding_high));

        bowl.findViewById(R.id.img_right).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.editIntPart)).setText("Tank");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only 100 ms is advanced here, which is enough for the new title to show.
        runFor(100);
        assertEquals("Tank", text(bowl, R.id.txt_title));

        bowl.findViewById(R.id.re_shiduan).performClick();
        HewFishBowlBlePeriodActivity periods = Robolectric.buildActivity(HewFishBowlBlePeriodActivity.class,
                shadowOf(bowl).getNextStartedActivity()).setup().get();
        runFor(1100);
        // Records the drawable the second period switch was built from, so the check after the tap
        // only needs it to change, whatever state it started in.
        int switched = shadowOf(periods.findViewById(R.id.period_switch2).getBackground()).getCreatedFromResId();
        periods.findViewById(R.id.period_switch2).performClick();
        runFor(1100);
        assertNotEquals(switched, shadowOf(periods.findViewById(R.id.period_switch2).getBackground()).getCreatedFromResId());
        // Clearing asks for confirmation first; after OK and the device's answer, the lit-hours
        // total reads zero.
        periods.findViewById(R.id.switch_qingling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(1100);
        assertEquals(periods.getString(R.string.dengguangzhaomingleiji) + 0 + periods.getString(R.string.hour),
                text(periods, R.id.textView2));
    }

    /** The pump stops and runs again, takes a flow gear, and a wave mode with its wave gears. */
    @Test
    public void pumpTakesItsCommands() {
        CdpBluetoothDeviceActivity pump = connect(search("水泵（蓝牙）").get(), PUMP, CdpBluetoothDeviceActivity.class);
        // The first tap on the status stops the pump, which then reports 0W; the second tap runs
        // it again.
        pump.findViewById(R.id.txt_status).performClick();
        runFor(1100);
        assertEquals("0W", text(pump, R.id.txt_gonglv));
        pump.findViewById(R.id.txt_status).performClick();
        runFor(1100);
        pump.findViewById(R.id.re_liuliang_choose).performClick();
        // Picker values count from zero: 6 shows as gear 7, and the power then reads 23W.
        pick(6);
        assertEquals("7档", text(pump, R.id.txt_liuliangchoose));
        assertEquals("23W", text(pump, R.id.txt_gonglv));

        pump.findViewById(R.id.re_moshi_choose).performClick();
        pick(1);
        assertEquals(pump.getString(R.string.zaolang_choose), text(pump, R.id.txt_mooshichoose));
        pump.findViewById(R.id.re_zaolang_zhouqi_choose).performClick();
        // Period gear index 3 shows as gear 4, the same off-by-one as the flow gear.
        pick(3);
        assertEquals("4档", text(pump, R.id.tv_zaolang_zhouqi_gear));
        pump.findViewById(R.id.re_moshi_choose).performClick();
        // Picks mode index 0 at the end; nothing is checked after it.
        pick(0);
    }
}
