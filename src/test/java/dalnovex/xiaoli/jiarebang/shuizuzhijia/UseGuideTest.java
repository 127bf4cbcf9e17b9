/*
 * Opens the home activity twice in one test. On the first launch the latest dialog must be a
 * UseGuidDialog that stays open for four taps on its content view and closes on the fifth. On the
 * second launch no dialog may be shown at all, so the fact that the guide was shown must last from
 * the first launch to the second.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.UseGuidDialog;

/** The first-run guide on the home. */
@RunWith(RobolectricTestRunner.class)
public class UseGuideTest {

    @Test
    public void guideIsShownOnceAndTappedThroughItsFiveImages() {
        Robolectric.buildActivity(AquariumHomeMainActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof UseGuidDialog);
        // Each tap goes to the first child of the dialog's content view; four taps leave the guide
        // open, and the fifth, below, closes it.
        for (int i = 0; i < 4; i++) {
            ((android.view.ViewGroup) guide.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
            assertTrue(guide.isShowing());
        }
        ((android.view.ViewGroup) guide.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());
        // Clears the dialogs recorded so far, so the null check only sees what the second launch
        // shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(AquariumHomeMainActivity.class).setup();
        assertNull("second visit", ShadowDialog.getLatestDialog());
    }
}
