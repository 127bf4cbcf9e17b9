/*
 * Signs in through the login screen against a shared StubServer and checks what is left in the
 * default SharedPreferences. A correct password must store the user's id, nickname, invite code
 * and a non-empty s_id, and a later UserPresenter request must carry uid "1". A wrong password
 * must show the server's message as a toast, keep the screen open and leave id empty.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalmenix.pondteam.presenter.UserPresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    private static String sp(String key) {
        // Missing keys read as an empty string, so an unset id compares equal to "".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /**
     * Fills both fields and taps login without waiting; callers await the outcome themselves.
     */
    private static LoginActivity signIn(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_account)).setText(account);
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void theRightPasswordStoresTheUserAndLaterRequestsCarryItsUid() throws Exception {
        LoginActivity a = signIn("13800000001", "123456");
        ServerTests.await(a::isFinishing);
        assertEquals("1", sp("id"));
        assertEquals("小鲤", sp("nickname"));
        assertEquals("XL0001", sp("invite_code"));
        assertFalse(sp("s_id").isEmpty());

        AtomicBoolean answered = new AtomicBoolean();
        // Any answer from the presenter ends the wait. The test then checks the uid the server
        // received with By_User_sendCode.
        new UserPresenter((o, arg) -> answered.set(true)).sendVerificationCode("86", "13800000001", "2", 0);
        ServerTests.await(answered::get);
        assertEquals("1", server.lastParams("By_User_sendCode").get("uid"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        LoginActivity a = signIn("xiaoli", "654321");
        // Waits for the exact server message instead of a fixed delay.
        ServerTests.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", sp("id"));
    }
}
