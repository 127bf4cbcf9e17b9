/*
 * Exercises three custom views in isolation: MyRatingBar's tap-to-rate and clamping,
 * DefaultDialogFragment's reporting of sent text or of closing through its input listener, and
 * RedBagWindow's message. The dialog's views are reached by walking its tree from
 * android.R.id.content, so its layout order is part of what the tests rely on: a LinearLayout with
 * the edit field at index 0 and the send button at index 1.
 */
package dalnovex.xiaoli.jiarebang.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.RedBagWindow;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void ratingBarTapSetsAndReportsTheStarCount() {
        // Tapping the child at index 2, the third star, sets the rating to 3 and reports 3 exactly
        // once; setStar(9) is then clamped to 5.
        MyRatingBar bar = new MyRatingBar(RuntimeEnvironment.getApplication());
        List<Float> reported = new ArrayList<>();
        bar.setOnRatingChangeListener(reported::add);
        bar.getChildAt(2).performClick();
        assertEquals(3f, bar.getStar(), 0);
        assertEquals(1, reported.size());
        assertEquals(3f, reported.get(0), 0);
        bar.setStar(9);
        assertEquals(5f, bar.getStar(), 0);
    }

    /**
     * Shows a fresh dialog in a new activity and idles the looper so the fragment transaction
     * commits and getDialog() has a view tree before the caller looks into it.
     */
    private DefaultDialogFragment showInput(List<String> inputs) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultDialogFragment dialog = new DefaultDialogFragment();
        dialog.setOnInputListener(inputs::add);
        dialog.show(activity.getSupportFragmentManager(), "DefaultDialogFragment");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void chatInputSendsTheTextOrNullWhenClosedWithoutSending() {
        List<String> inputs = new ArrayList<>();
        DefaultDialogFragment dialog = showInput(inputs);
        EditText edit = findEdit(dialog);
        // An empty field sends nothing and keeps the dialog.
        ((Button) ((LinearLayout) edit.getParent()).getChildAt(1)).performClick();
        assertEquals(0, inputs.size());
        // Surrounding spaces are trimmed, so "  hello " is reported as "hello", and only once.
        edit.setText("  hello ");
        ((Button) ((LinearLayout) edit.getParent()).getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hello", inputs.get(0));
        assertEquals(1, inputs.size());

        inputs.clear();
        // Dismissing without sending reports a single null, which lets the listener tell closing
        // apart from sending.
        DefaultDialogFragment closed = showInput(inputs);
        closed.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, inputs.size());
        assertNull(inputs.get(0));
    }

    @Test
    public void redBagWindowShowsItsMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The window is already showing once constructed, with the message in txt_message.
        RedBagWindow window = new RedBagWindow(activity, "恭喜发财");
        assertTrue(window.isShowing());
        assertEquals("恭喜发财", ((TextView) window.getContentView().findViewById(R.id.txt_message)).getText().toString());
    }

    /**
     * Assumes the content's first child is the LinearLayout whose child 0 is the EditText; a
     * change to the dialog's layout breaks this cast chain.
     */
    private static EditText findEdit(DefaultDialogFragment dialog) {
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.getDialog().findViewById(android.R.id.content);
        LinearLayout bar = (LinearLayout) root.getChildAt(0);
        return (EditText) bar.getChildAt(0);
    }
}
