/*
 * Exercises the pet feeder's custom feeding periods screen against the StubServer record of feeder
 * S10A00002, reached from the device list and the detail screen through FeederScreens. setUp
 * writes mode 2, an empty name list, and three enabled periods at 0000, 0400 and 1000, each with
 * cnt 2. The test then renames a period, switches one off and adds one. It reads the results back
 * from the record's fp and period_name JSON strings and from a second visit to the screen.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PetFeedPeriodSettingActivityTest {

    static final String DID = "S10A00002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in, with these fields overwritten in the device record; fp and
        // period_name are stored as JSON strings, not arrays.
        server = FeederScreens.signedIn();
        device().addProperty("m", 2);
        device().addProperty("period_name", "[]");
        device().addProperty("fp", "[{\"id\":1,\"en\":1,\"t\":\"0000\",\"cnt\":2,\"a\":1},"
                + "{\"id\":2,\"en\":1,\"t\":\"0400\",\"cnt\":2,\"a\":1},{\"id\":3,\"en\":1,\"t\":\"1000\",\"cnt\":2,\"a\":1}]");
    }

    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    private JsonArray fp() {
        return FeederScreens.jsonArray(device(), "fp");
    }

    /** The custom periods screen, reached from the pet feeder's detail as a user does. */
    static PetFeedPeriodSettingActivity open() throws Exception {
        PetFeederDetailActivity feeder = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        feeder.findViewById(R.id.re_zidingyisetting).performClick();
        return FeederScreens.next(feeder, PetFeedPeriodSettingActivity.class);
    }

    /** The view of a row of the period list; position -1 is the footer (add, voices, volume). */
    static View row(PetFeedPeriodSettingActivity screen, int position, int id) {
        // Rows get view holders only after layout, so the list is measured and laid out in a tall
        // 1080 by 4000 box before a row is looked up.
        RecyclerView list = screen.findViewById(R.id.mListView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // A negative position maps to the last adapter item, which is the footer.
        int at = position < 0 ? list.getAdapter().getItemCount() - 1 : position;
        return list.findViewHolderForAdapterPosition(at).itemView.findViewById(id);
    }

    /** Renaming a period, switching one off and adding a named one all reach the feeder. */
    @Test
    public void renameSwitchOffAndAddPeriods() throws Exception {
        PetFeedPeriodSettingActivity screen = open();
        // A long press on row 1's name opens the rename dialog, whose text field is found by type.
        row(screen, 1, R.id.item_rl_pet_feed_set_name).performLongClick();
        AlertDialog rename = (AlertDialog) FeederScreens.latestDialog();
        FeederScreens.find(rename.getWindow().getDecorView(), EditText.class).setText("午餐");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> device().get("period_name").getAsString().contains("午餐"));

        // Tapping row 0's switch must set en of the first fp entry to 0.
        row(screen, 0, R.id.item_iv_pet_feed_set_switch).performClick();
        await(() -> fp().get(0).getAsJsonObject().get("en").getAsInt() == 0);

        // A new period takes a free hour at random and the next id.
        row(screen, -1, R.id.img_add_weishi).performClick();
        FeederScreens.enterName("夜宵");
        // With three seeded periods, adding one gives fp four entries, and period_name then holds
        // two names: the rename and the new one.
        await(() -> fp().size() == 4);
        JsonArray names = FeederScreens.jsonArray(device(), "period_name");
        assertEquals(2, names.size());
        assertTrue(names.toString().contains("夜宵"));
        // the names come back with their periods on the next visit
        PetFeedPeriodSettingActivity again = open();
        assertEquals("午餐", ((TextView) row(again, 1, R.id.item_tv_pet_feed_set_name)).getText().toString());
        assertEquals("夜宵", ((TextView) row(again, 3, R.id.item_tv_pet_feed_set_name)).getText().toString());
    }
}
