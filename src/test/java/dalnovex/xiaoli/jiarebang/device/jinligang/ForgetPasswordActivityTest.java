/*
 * Resets a password through the forgot-password screen and proves it with a sign-in. The SMS code,
 * which the StubServer keeps in its scratch map under "sms:" plus the mobile number, is typed back
 * into the screen. Once the screen finishes, a UserPresenter login with the new password must
 * report login_success.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.widget.EditText;

import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.volley.ResultEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server, taken from ServerTests, is shared by every test in the class.
        server = ServerTests.server();
    }

    @Test
    public void theSmsCodeSetsANewPasswordThatSignsIn() throws Exception {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_mobile)).setText("13800000002");
        a.findViewById(R.id.btn_get_yzm).performClick();
        // The code is read from the server's scratch map rather than from a message, so the test
        // waits until the send request has been handled.
        ServerTests.await(() -> server.data().scratch.containsKey("sms:13800000002"));
        ((EditText) a.findViewById(R.id.edit_yzm)).setText(server.data().scratch.get("sms:13800000002"));
        ((EditText) a.findViewById(R.id.edit_new_password)).setText("fresh99");
        a.findViewById(R.id.btn_sure).performClick();
        ServerTests.await(a::isFinishing);

        List<ResultEntity> results = new ArrayList<>();
        // The observer collects each ResultEntity the presenter reports, and only the first event
        // is checked.
        new UserPresenter((o, arg) -> results.add((ResultEntity) arg)).login("86", "shopkeeper", "fresh99");
        ServerTests.await(() -> !results.isEmpty());
        assertSame(UserPresenter.login_success, results.get(0).getEventType());
    }
}
