/*
 * Tests another feeder screen in the same way. setUp signs in and clears ws, fp and period_name on
 * the record for DID. Each test opens the screen from the device list, clicks a control and polls
 * the server record. One test also follows the Intents that the screen starts, through
 * FeederScreens.next, to the history and periods screens.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeedPeriodSetting2Activity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PetFeederDWE3ActivityTest {

    private static final String DID = "S10-3A00001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        device().addProperty("ws", 0);
        device().addProperty("fp", "[]");
        device().addProperty("period_name", "[]");
    }

    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    /** A manual feed shows in the feed history, and a period added on the periods screen reaches the feeder. */
    @Test
    public void manualFeedShowsInTheHistoryAndAPeriodIsAdded() throws Exception {
        PetFeederDWE3Activity feeder = FeederScreens.openFromList(DID, PetFeederDWE3Activity.class);
        // Counted before the feed, so the history list should hold exactly one more row, with the
        // new one at index before.
        int before = server.data().where("history", "did", DID).size();
        feeder.findViewById(R.id.mProgressView).performClick();
        await(() -> device().get("ws").getAsInt() == 1);
        feeder.findViewById(R.id.re_history_data).performClick();
        ActivityTemperature history = FeederScreens.next(feeder, ActivityTemperature.class);
        ListView rows = history.findViewById(R.id.listview_history);
        await(() -> rows.getAdapter() != null);
        assertEquals(before + 1, rows.getAdapter().getCount());
        // The new row's text must end with the portion string for one portion, which is what a
        // manual feed records.
        assertEquals(true, String.valueOf(rows.getAdapter().getItem(before)).endsWith(history.getString(R.string.feed_portions, 1)));

        feeder.findViewById(R.id.re_zidingyisetting).performClick();
        PetFeedPeriodSetting2Activity periods = FeederScreens.next(feeder, PetFeedPeriodSetting2Activity.class);
        RecyclerView list = periods.findViewById(R.id.mListView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The add control sits on the last row of the periods list, so the holder at itemCount - 1
        // is taken after a forced layout.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.img_add_weishi).performClick();
        // Taking the toast count before the name is entered means the wait below needs a new toast
        // from this save, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        FeederScreens.enterName("早餐");
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 1);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(true, device().get("period_name").getAsString().contains("早餐"));
    }

    /** The push switch sends the feeding mode the feeder has. */
    @Test
    public void pushSwitchKeepsTheFeedingMode() throws Exception {
        // m starts at 2 and push_cfg at 1, so one click should turn push_cfg to 0 and leave m
        // unchanged.
        device().addProperty("m", 2);
        device().addProperty("push_cfg", 1);
        PetFeederDWE3Activity feeder = FeederScreens.openFromList(DID, PetFeederDWE3Activity.class);
        feeder.findViewById(R.id.iv_feed_push).performClick();
        await(() -> device().get("push_cfg").getAsInt() == 0);
        assertEquals(2, device().get("m").getAsInt());
    }

    /** Three portions picked reach the feeder and show on the screen; the feeding mode stays as it was. */
    @Test
    public void portionPickerSetsThePortionsAndKeepsTheMode() throws Exception {
        device().addProperty("m", 2);
        PetFeederDWE3Activity feeder = FeederScreens.openFromList(DID, PetFeederDWE3Activity.class);
        feeder.findViewById(R.id.re_weishi_single).performClick();
        // Picker index 2 is the third choice, which shows as 3 portions and is stored as fc 3.
        FeederScreens.pick(2);
        TextView portions = feeder.findViewById(R.id.txt_weishi_single_value);
        await(() -> portions.getText().toString().equals(feeder.getString(R.string.feeder_part, 3)));
        assertEquals(3, device().get("fc").getAsInt());
        assertEquals(2, device().get("m").getAsInt());
    }
}
