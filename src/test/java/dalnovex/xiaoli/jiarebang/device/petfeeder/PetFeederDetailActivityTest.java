/*
 * Checks the pet feeder detail screen for S10A00002 against its StubServer record. Opening the
 * screen must store the voice download URL. The two-meal mode and a manual feed must reach the
 * record and the history table. The portion picker must set fc without touching the mode, a
 * push_cfg of 1 must show the reminder switch on, and a landscape change must hide other_view.
 * setUp signs in and sets m and ws to 0 so every test starts from the same state.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.Const;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PetFeederDetailActivityTest {

    private static final String DID = "S10A00002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        device().addProperty("m", 0);
        device().addProperty("ws", 0);
    }

    private JsonObject device() {
        return server.data().find("devices", "did", DID);
    }

    /**
     * Counts this feeder's history rows; a manual feed is expected to add exactly one.
     */
    private int feeds() {
        return server.data().where("history", "did", DID).size();
    }

    /** The feeder learns where to fetch its voices, takes the two-meal mode and a manual feed; the mode reads back. */
    @Test
    public void modeAndManualFeedReachTheFeederAndTheModeReadsBack() throws Exception {
        PetFeederDetailActivity feeder = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        await(() -> device().has("url"));
        // The URL is Const.AUDIO_DOWNLOAD_URL formatted with the did.
        assertEquals(String.format(Const.AUDIO_DOWNLOAD_URL, DID), device().get("url").getAsString());
        feeder.findViewById(R.id.re_weishimode_choose).performClick();
        // Picker index 1 is the two-meal mode. The record's m must become 1, and a reopened screen
        // must show the two-meal label.
        FeederScreens.pick(1);
        await(() -> device().get("m").getAsInt() == 1);
        int before = feeds();
        // Tapping the progress view is the manual feed: ws must become 1 and one history row must
        // be added.
        feeder.findViewById(R.id.mProgressView).performClick();
        await(() -> device().get("ws").getAsInt() == 1 && feeds() == before + 1);

        PetFeederDetailActivity again = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        assertEquals(again.getString(R.string.mode_two_dinner),
                ((TextView) again.findViewById(R.id.txt_weishimode_choose_value)).getText().toString());
    }

    /** Three portions picked reach the feeder and show on the screen; the meal mode stays as it was. */
    @Test
    public void portionPickerSetsThePortionsAndKeepsTheMode() throws Exception {
        // fc starts at 1, and picking index 2 is expected to give 3 portions on the screen and in
        // the record.
        device().addProperty("fc", 1);
        PetFeederDetailActivity feeder = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        feeder.findViewById(R.id.re_weishi_single).performClick();
        FeederScreens.pick(2);
        TextView portions = feeder.findViewById(R.id.txt_weishi_single_value);
        await(() -> portions.getText().toString().equals(feeder.getString(R.string.feeder_part, 3)));
        assertEquals(3, device().get("fc").getAsInt());
        // m stays 0, so setting portions leaves the meal mode unchanged.
        assertEquals(0, device().get("m").getAsInt());
    }

    /** Feed reminders that are on show their switch on. */
    @Test
    public void feedRemindersThatAreOnShowTheSwitchOn() throws Exception {
        device().addProperty("push_cfg", 1);
        PetFeederDetailActivity feeder = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        View push = feeder.findViewById(R.id.iv_feed_push);
        // The switch state is judged by its background drawable, where R.drawable.kai means on;
        // the background may still be null while the screen loads.
        await(() -> push.getBackground() != null && shadowOf(push.getBackground()).getCreatedFromResId() == R.drawable.kai);
    }

    /** Turning the phone before the video was switched on shows the full-screen layout. */
    @Test
    public void turningToLandscapeBeforeTheVideoIsOn() throws Exception {
        PetFeederDetailActivity feeder = FeederScreens.openFromList(DID, PetFeederDetailActivity.class);
        // A copy of the current configuration with only the orientation changed is passed straight
        // to onConfigurationChanged, so the activity is not recreated.
        Configuration land = new Configuration(feeder.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        feeder.onConfigurationChanged(land);
        // other_view must be gone even though the video was never switched on.
        assertEquals(View.GONE, feeder.findViewById(R.id.other_view).getVisibility());
    }
}
