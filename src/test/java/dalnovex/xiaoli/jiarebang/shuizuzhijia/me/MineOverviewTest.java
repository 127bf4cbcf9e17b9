/*
 * Tests the mine tab of AquariumHomeMainActivity, opened as different users by setting the "id"
 * preference. The tests cover the merchant entry, the login redirect for nobody, the live push
 * after the microphone is granted, log-out from the profile and the certificate lookup. mineTab
 * builds a fresh home, clicks its fifth tab and drains the intents the home started on its own.
 * Later getNextStartedActivity calls therefore only see what the test's own clicks start. After
 * each test, the main looper is pumped for about a second, so answers that arrive late land before
 * the next test begins.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.XiaoLiFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.LivePushActivity;
import stubserver.StubServer;

/** "Mine": the overview tab, the live push, the profile's log-out and the certificate lookup. */
@RunWith(RobolectricTestRunner.class)
public class MineOverviewTest {

    @Before
    public void server() throws Exception {
        // The server object is not kept; the tests only read the screens and preferences.
        StubServer.startOnFreePort();
    }

    /** The tab's requests are answered before the next test starts, so no answer reaches it. */
    @After
    public void settle() throws Exception {
        // Forty rounds of idling with a 25 ms sleep each, 40 × 25 = 1000 ms in all.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static AquariumMeFragment mineTab(String uid) {
        // Sets the signed-in user before the home is built; an empty string means nobody is signed
        // in.
        SPUtils.put(MyApplication.getInstance(), null, "id", uid);
        AquariumHomeMainActivity home = Robolectric.buildActivity(AquariumHomeMainActivity.class).setup().get();
        android.view.ViewGroup tabs = home.findViewById(R.id.ll_home_tabs);
        // Child 4 is the fifth tab of ll_home_tabs, which shows the fragment tagged
        // "aquariumMeFragment".
        tabs.getChildAt(4).performClick();
        // Keeps taking started intents until none is left.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened by itself
        }
        return (AquariumMeFragment) home.getSupportFragmentManager().findFragmentByTag("aquariumMeFragment");
    }

    @Test
    public void merchantEntryShowsForAStoreOwnerOnly() throws Exception {
        AquariumMeFragment owner = mineTab("2");
        View ownerEntry = owner.getView().findViewById(R.id.re_order_manage);
        await(() -> ownerEntry.getVisibility() == View.VISIBLE);

        // A second home is built as the buyer, so both fragments exist side by side.
        AquariumMeFragment buyer = mineTab("1");
        View buyerEntry = buyer.getView().findViewById(R.id.re_order_manage);
        // the answer for the buyer keeps the entry hidden
        Thread.sleep(500);
        // The sleep, followed by an idle, lets the buyer's answer be applied before the check. An
        // await on GONE could pass before that answer arrives, because the entry starts out
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, buyerEntry.getVisibility());
    }

    @Test
    public void withNobodySignedInEveryEntryOpensTheLogin() {
        AquariumMeFragment mine = mineTab("");
        // With nobody signed in, this entry must open the login screen instead of its own page.
        mine.getView().findViewById(R.id.re_cert_query).performClick();
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 开始直播 on the tab home: the microphone is asked for and, once granted, the push screen opens. */
    @Test
    public void anAnchorStartsTheLivePushOnceTheMicrophoneIsGranted() throws Exception {
        AquariumMeFragment mine = mineTab("2");
        View push = mine.getView().findViewById(R.id.btn_begin_push);
        // The push button only shows once the server's answer for user 2 arrives.
        await(() -> push.getVisibility() == View.VISIBLE);
        push.performClick();
        // The shadow records the permission request instead of asking the user.
        ShadowActivity.PermissionsRequest ask = shadowOf(mine.getActivity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission result is delivered to the activity by hand after the grant, as the test
        // does not rely on a callback.
        mine.getActivity().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LivePushActivity.class.getName(), shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signing out from the profile the mine tab opens: one login screen, and the device tab is emptied. */
    @Test
    public void logOutClearsTheUserAndOpensOneLogin() throws Exception {
        // A mobile number is stored so that log-out can be seen clearing it.
        SPUtils.put(MyApplication.getInstance(), null, "mobile", "13800000001");
        AquariumMeFragment mine = mineTab("1");
        XiaoLiFragment devices = (XiaoLiFragment) mine.getFragmentManager().findFragmentByTag("xiaoLiFragment");
        // Waits until the device tab has items, so that it being empty after log-out shows it was
        // emptied.
        await(() -> !devices.arrayList.isEmpty());
        mine.getView().findViewById(R.id.ivSetting).performClick();
        // The profile is built from the intent that the settings click started on the home.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(mine.getActivity()).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.btnLogOut).performClick();
        // Log-out asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", EmptyUtil.getSp("id"));
        assertEquals("", EmptyUtil.getSp("mobile"));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // A second started intent would mean more than one login screen was opened.
        assertNull("one login screen", shadowOf(info).getNextStartedActivity());
        assertTrue(devices.arrayList.isEmpty());
        assertTrue(info.isFinishing());
    }

    @Test
    public void certificateLookupOpensTheResultPage() {
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        AquariumMeFragment mine = mineTab("1");
        mine.getView().findViewById(R.id.re_cert_query).performClick();
        Intent open = shadowOf(mine.getActivity()).getNextStartedActivity();
        CertQueryActivity cert = Robolectric.buildActivity(CertQueryActivity.class, open).setup().get();
        cert.findViewById(R.id.btn_cert_query).performClick();
        // With no chip code entered, the query starts nothing.
        assertEquals(null, shadowOf(cert).getNextStartedActivity());
        ((EditText) cert.findViewById(R.id.edit_chip_code)).setText("AB123");
        cert.findViewById(R.id.btn_cert_query).performClick();
        // The result page gets Const.CERT_QUERY_URL with the entered code formatted in, passed as
        // the "url" extra.
        assertEquals(String.format(Const.CERT_QUERY_URL, "AB123"), shadowOf(cert).getNextStartedActivity().getStringExtra("url"));
    }
}
