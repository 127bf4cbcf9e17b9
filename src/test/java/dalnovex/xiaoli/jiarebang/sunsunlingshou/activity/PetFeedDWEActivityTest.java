/*
 * Exercises a pet feeder's screen under Robolectric. Before each test, setUp signs in afresh
 * through FeederScreens and resets the stub server's record for DID to ws 0 and an empty fp array.
 * Each test opens the screen from the device list and acts on its time rows or its manual feed
 * button. Results are checked by polling the server record, where fp holds a JSON array stored as
 * text, and by counting the history collection's rows for DID.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.volley.TimesUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PetFeedDWEActivityTest {

    private static final String DID = "S10-2A00001";
    /**
     * Per test rather than static, because setUp signs in again before every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        // Reset before each test, so no test sees the ws or fp values an earlier test left.
        device().addProperty("ws", 0);
        device().addProperty("fp", "[]");
    }

    /**
     * Looks the record up on each call instead of caching it, so every wait reads the server's
     * current fields.
     */
    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    /**
     * Compared before and after a click, the count tells how many manual feeds the server
     * recorded.
     */
    private int feeds() {
        return server.data().where("history", "did", DID).size();
    }

    /** The five feeding times fill up, switching one on sends all five, and a manual feed reaches the feeder. */
    @Test
    public void aFeedingTimeIsSwitchedOnAndAMealIsFed() throws Exception {
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        RecyclerView rows = feeder.findViewById(R.id.rvTimeSetting);
        await(() -> rows.getAdapter().getItemCount() == 5);
        // Robolectric does not lay views out by itself; measuring and laying out on a tall box is
        // what creates view holders for all five rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchCompat).performClick();
        // Switching one row sends every row: the wait ends once fp has five entries, and only the
        // first carries en 1.
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 5);
        JsonArray fp = FeederScreens.jsonArray(device(), "fp");
        assertEquals(1, fp.get(0).getAsJsonObject().get("en").getAsInt());
        assertEquals(0, fp.get(1).getAsJsonObject().get("en").getAsInt());
        assertEquals("1000", fp.get(4).getAsJsonObject().get("t").getAsString());

        feeder.findViewById(R.id.btnNextMeal).performClick();
        await(() -> device().get("ws").getAsInt() == 1);
    }

    /** A feeder with no stored feeding times still offers five rows to set. */
    @Test
    public void aFeederWithNoStoredTimesShowsFiveRows() throws Exception {
        // An empty string instead of "[]" covers a record with nothing stored, and the screen must
        // still build five rows.
        device().addProperty("fp", "");
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        RecyclerView rows = feeder.findViewById(R.id.rvTimeSetting);
        await(() -> rows.getAdapter().getItemCount() == 5);
    }

    /** A row's time is set on the time picker, whose OK reads 确定. */
    @Test
    public void aFeedingTimeIsPicked() throws Exception {
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        RecyclerView rows = feeder.findViewById(R.id.rvTimeSetting);
        await(() -> rows.getAdapter().getItemCount() == 5);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Dialog fragments are committed asynchronously; running the pending transactions makes
        // the picker findable by its tag at once.
        feeder.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) feeder.getSupportFragmentManager().findFragmentByTag("timePicker");
        Button ok = picker.getView().findViewById(R.id.btnOK);
        assertEquals("确定", ok.getText().toString());
        // the wheels open on 00:00, which the first row (06:00 UTC) takes
        ok.performClick();
        // Done once fp holds five entries again and the first entry's t no longer reads "0600",
        // its value before the pick.
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 5
                && !FeederScreens.jsonArray(device(), "fp").get(0).getAsJsonObject().get("t").getAsString().equals("0600"));
    }

    /** A time picked while a status poll replaces the rows is set on the row at that place and sent. */
    @Test
    public void aTimePickedOverAPollIsSent() throws Exception {
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        RecyclerView rows = feeder.findViewById(R.id.rvTimeSetting);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        await(() -> adapter.getItemCount() == 5);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        Object tapped = adapter.getItem(0);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        feeder.getSupportFragmentManager().executePendingTransactions();
        // Advancing the main looper by one poll interval lets a status poll run while the picker
        // is open; the wait below confirms that the item at position 0 was replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Const.intervalTime));
        await(() -> adapter.getItem(0) != tapped);

        DialogFragment picker = (DialogFragment) feeder.getSupportFragmentManager().findFragmentByTag("timePicker");
        ((WheelPicker) picker.getView().findViewById(R.id.pickerHour)).setSelectedItemPosition(11);
        ((WheelPicker) picker.getView().findViewById(R.id.pickerMinute)).setSelectedItemPosition(45);
        picker.getView().findViewById(R.id.btnOK).performClick();
        String picked = TimesUtils.localToUTC("1145", "HHmm", "HHmm");
        await(() -> FeederScreens.jsonArray(device(), "fp").size() > 0
                && picked.equals(FeederScreens.jsonArray(device(), "fp").get(0).getAsJsonObject().get("t").getAsString()));
    }

    /** The feeder finishes a manual feed, so a second one is taken and recorded too. */
    @Test
    public void aSecondMealIsFedAfterTheFirstEnds() throws Exception {
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        TextView info = feeder.findViewById(R.id.tvInfo);
        int before = feeds();
        feeder.findViewById(R.id.btnNextMeal).performClick();
        // Both must hold: the server recorded one more feed, and the screen shows the feeding
        // text.
        await(() -> feeds() == before + 1 && info.getText().toString().equals("正在喂食"));
        // One poll interval later the screen learns that the feed has ended and drops that text;
        // only then is a second manual feed expected to go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Const.intervalTime));
        await(() -> !info.getText().toString().equals("正在喂食"));
        feeder.findViewById(R.id.btnNextMeal).performClick();
        await(() -> feeds() == before + 2);
    }
}
