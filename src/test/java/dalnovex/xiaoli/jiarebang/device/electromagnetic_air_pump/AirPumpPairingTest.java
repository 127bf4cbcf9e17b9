/*
 * Drives the air pump pairing flow under Robolectric. A gallery pick on the scan screen is
 * answered twice with the same pick intent: first with a result that holds no code, then with one
 * that holds a code. The configuring screen started by the second answer is built from the
 * captured intent. Its progress ring is then advanced by idling the main looper on a virtual
 * clock, so no real time passes.
 */
package dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.PumpConfigCircleProgress;

import static dalnovex.xiaoli.jiarebang.device.ScanQRCodeTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirPumpPairingTest {

    /**
     * The pump's code read from a gallery image opens the configuring screen (a failed read offers a retry);
     * its ring counts the seconds and a second start is refused while configuring.
     */
    @Test
    public void galleryCodeStartsTheConfigRing() throws Exception {
        ElectromagneticAirPumpScanQRCode scan = Robolectric.buildActivity(ElectromagneticAirPumpScanQRCode.class).setup().get();
        // The right-hand image opens the gallery, and the started intent is kept so both results
        // below can be delivered against it.
        scan.findViewById(R.id.img_right).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The first result carries null as its code, so a dialog shows, the capture button reads
        // retry, and no screen is started.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked("blank.png", null));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(scan.getString(R.string.retry), scan.getCaptureFragment().btn_scan_next.getText().toString());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // With a code present, the test expects a toast with the read text, the configuring screen
        // started, and the scan screen still open.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked("pump.png", "AIRPUMP-0001"));
        assertEquals("解析结果:AIRPUMP-0001", ShadowToast.getTextOfLatestToast());
        Intent config = shadowOf(scan).getNextStartedActivity();
        assertEquals(SmartConfigPumpActivity.class.getName(), config.getComponent().getClassName());
        assertFalse(scan.isFinishing());

        SmartConfigPumpActivity ring = Robolectric.buildActivity(SmartConfigPumpActivity.class, config).setup().get();
        PumpConfigCircleProgress progress = ring.findViewById(R.id.circleProgress);
        assertEquals(PumpConfigCircleProgress.PumpConfigStatus.CONFIGING, progress.getStatus());
        // 3500 ms of looper time must show 4 on the ring; 1000 ms more must show 5, so the refused
        // second start neither resets nor pauses the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(4, progress.getProgress());
        // Tapping next while configuring is refused with the configuring toast.
        ring.findViewById(R.id.btn_next).performClick();
        assertEquals(ring.getString(R.string.smartconfiging), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(5, progress.getProgress());
    }
}
