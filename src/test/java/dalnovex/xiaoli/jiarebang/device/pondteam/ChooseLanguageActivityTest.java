/*
 * One Robolectric test chooses German on the language screen and checks that, after a two-second
 * success message, the choice is stored under select_language. It also checks that the choice is
 * applied to the application's resources, that the login screen is started and this screen
 * finishes, and that reopening the screen ticks the stored row. The default Locale changed by
 * applying the language is captured per test instance and restored afterwards.
 */
package dalnovex.xiaoli.jiarebang.device.pondteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;

/** Choosing the app language. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {

    /**
     * Captured before the test runs, since choosing a language changes the default locale.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void f11_theChosenLanguageIsStoredAppliedAndLoginReopens() {
        ChooseLanguageActivity a = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_language);
        // German, the last row.
        list.performItemClick(null, 16, 16);
        // The right-hand title button confirms the chosen row.
        a.findViewById(R.id.txt_right).performClick();
        // Nothing is stored until the success message has shown for two seconds.
        assertEquals("", SPUtils.get(a, null, "select_language", ""));
        // Moves the main looper's clock on by two seconds so the delayed store, apply and restart
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("de-DE", SPUtils.get(a, null, "select_language", ""));
        // The application-wide configuration, not just this activity's, carries the new locale.
        assertEquals(Locale.GERMANY, a.getApplicationContext().getResources().getConfiguration().locale);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The login screen opens next, and the language screen finishes.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Opened again, the stored language is the one ticked.
        ChooseLanguageActivity again = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        // The new screen reads select_language back and marks row 16 again.
        assertEquals(16, again.selectPositon);
    }
}
