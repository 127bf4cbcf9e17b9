package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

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
public class PetFeedDWEActivityTest {

    private static final String DID = "S10-2A00001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        device().addProperty("ws", 0);
        device().addProperty("fp", "[]");
    }

    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    /** B8: the five feeding times fill up, switching one on sends all five, and a manual feed reaches the feeder. */
    @Test
    public void aFeedingTimeIsSwitchedOnAndAMealIsFed() throws Exception {
        PetFeedDWEActivity feeder = FeederScreens.openFromList(DID, PetFeedDWEActivity.class);
        RecyclerView rows = feeder.findViewById(R.id.rvTimeSetting);
        await(() -> rows.getAdapter().getItemCount() == 5);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchCompat).performClick();
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 5);
        JsonArray fp = FeederScreens.jsonArray(device(), "fp");
        assertEquals(1, fp.get(0).getAsJsonObject().get("en").getAsInt());
        assertEquals(0, fp.get(1).getAsJsonObject().get("en").getAsInt());
        assertEquals("1000", fp.get(4).getAsJsonObject().get("t").getAsString());

        feeder.findViewById(R.id.btnNextMeal).performClick();
        await(() -> device().get("ws").getAsInt() == 1);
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
        feeder.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) feeder.getSupportFragmentManager().findFragmentByTag("timePicker");
        Button ok = picker.getView().findViewById(R.id.btnOK);
        assertEquals("确定", ok.getText().toString());
        // the wheels open on 00:00, which the first row (06:00 UTC) takes
        ok.performClick();
        await(() -> FeederScreens.jsonArray(device(), "fp").size() == 5
                && !FeederScreens.jsonArray(device(), "fp").get(0).getAsJsonObject().get("t").getAsString().equals("0600"));
    }
}
