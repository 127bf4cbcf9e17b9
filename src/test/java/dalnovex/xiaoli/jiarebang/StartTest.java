/*
 * Drives the app's start chain under Robolectric. On a first run SplashActivity shows a consent
 * dialog, stores consent in the "isFirstOpen" preference and starts AdActivity. AdActivity counts
 * down into DeviceActivity unless a tap or a back press leaves it first. Each test builds its
 * screens fresh and reads started intents from the Robolectric shadow, so the assertions check
 * what was started without running the next screen. A StubServer is started before every test.
 */
package dalnovex.xiaoli.jiarebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AdActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.DalnovexShopHomeActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import stubserver.StubServer;

/** The start chain: privacy consent on the first run, then the ad, then the devices. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each screen is built with the server already listening.
     */
    @Before
    public void server() throws Exception {
        StubServer.startOnFreePort();
    }

    @Test
    public void firstRunAsksConsentThenOpensTheAd() {
        // setup() runs create, start and resume, so when get() returns the splash has already
        // shown its dialog; no "isFirstOpen" is stored yet, and the default true passed to
        // SPUtils.get marks this as a first run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing may start while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // the two link words open the terms pages
        TextView content = dialog.findViewById(R.id.tvContent);
        // Collecting ClickableSpans over the whole text checks that exactly two words are
        // clickable.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The ranges 189..195 and 196..202 are six characters each, one per bracketed link word;
        // any edit to the dialog text before them shifts these offsets and breaks the assertions.
        assertEquals("《隐私政策》", content.getText().subSequence(189, 195).toString());
        assertEquals("《用户协议》", content.getText().subSequence(196, 202).toString());
        // The first span must open WebActivity with a url ending in privacy.html.
        links[0].onClick(content);
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("url").endsWith("privacy.html"));

        // getNextStartedActivity already consumed the WebActivity intent above, so the next
        // started intent after accepting must be the ad; accepting also stores false and finishes
        // the splash.
        dialog.findViewById(R.id.btnGoOn).performClick();
        assertFalse((Boolean) SPUtils.get(splash, null, "isFirstOpen", true));
        assertEquals(AdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheTermsClosesWithoutConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Quitting finishes the splash, starts nothing and leaves "isFirstOpen" true, so the next
        // start asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnQuit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue((Boolean) SPUtils.get(splash, null, "isFirstOpen", true));
    }

    @Test
    public void laterRunSkipsTheDialog() {
        // Storing consent beforehand makes the splash go straight to the ad without a dialog.
        SPUtils.put(MyApplication.getInstance(), null, "isFirstOpen", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adCountsDownIntoTheDevicesAndATapOpensTheShop() {
        // The countdown advances only as the main looper idles: after 9 seconds nothing has
        // started, after 11 seconds DeviceActivity has, so the hand-off falls between those two
        // times.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNull(shadowOf(ad).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(DeviceActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // A fresh AdActivity is needed because the first one's countdown has already fired.
        AdActivity tapped = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The tap opens the shop; idling 11 more seconds must start nothing else, which shows the
        // tap cancels the pending countdown.
        tapped.findViewById(R.id.image).performClick();
        assertEquals(DalnovexShopHomeActivity.class.getName(),
                shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        // the countdown is cancelled: the device list does not open as well
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void leavingTheAdWithBackOpensNoHomeLater() {
        // A back press followed by pause, stop and destroy must cancel the countdown, so idling
        // past its end starts no DeviceActivity from the destroyed screen.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }
}
