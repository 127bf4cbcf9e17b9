/*
 * Checks both paths of LoginController.doAction. With a LoginState set, the action runs and no
 * activity is started. With an UnLoginState set, the action does not run and the jinligang
 * LoginActivity is started instead. The state is set through a static call, so @After sets
 * UnLoginState again to leave the next test signed out.
 */
package dalnovex.xiaoli.jiarebang.logincontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    @After
    public void signOut() {
        // The state set by one test would otherwise still be in place when the next test starts.
        LoginController.setLoginState(new UnLoginState());
    }

    @Test
    public void signedInRunsTheActionAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean ran = new AtomicBoolean();
        LoginController.setLoginState(new LoginState());
        LoginController.doAction(app, () -> ran.set(true));
        assertTrue(ran.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signedOutOpensTheLoginScreenInsteadOfTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean ran = new AtomicBoolean();
        // The state is set to signed in first and then switched back, so the test checks that the
        // switch takes effect and not just the starting state.
        LoginController.setLoginState(new LoginState());
        LoginController.setLoginState(new UnLoginState());
        LoginController.doAction(app, () -> ran.set(true));
        assertFalse(ran.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The expected activity is named by a string rather than a class literal.
        assertEquals("dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity", started.getComponent().getClassName());
    }
}
