/*
 * Drives the QR scan screen under Robolectric through its gallery path: tapping the right-hand
 * image starts a pick intent, and the test answers that intent with PNG files it writes itself.
 * The helper picked builds both answers, so a blank image and an encoded one reach the screen the
 * same way. The blank must be delivered first, because the encoded result finishes the screen.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.txby.zxing.utils.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dalnovex.xiaoli.jiarebang.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeTest {

    /** A picked gallery image: a PNG file of the QR code of text, or a blank one when text is null. */
    public static Intent picked(String name, String text) throws IOException {
        // Both images are 300 by 300, so the only difference the scanner meets is whether a code
        // is present; the blank bitmap from createBitmap is fully transparent.
        Bitmap image = text != null ? CodeUtils.createImage(text, 300, 300, null)
                : Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Files go in the test application's cache dir, and the distinct names keep the two picks
        // apart.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 is ignored and the code's pixels are kept
            // exactly.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the data Uri is set, the way a gallery pick result carries the chosen image.
        return new Intent().setData(Uri.fromFile(f));
    }

    /** A gallery image without a code shows the failure dialog and the scan stays open; one with a code is returned. */
    @Test
    public void galleryCodeIsReturnedToTheCaller() throws Exception {
        ScanQRCode scan = Robolectric.buildActivity(ScanQRCode.class).setup().get();
        scan.findViewById(R.id.img_right).performClick();
        // getNextStartedActivity also takes the intent off the queue of started activities.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The same request intent is answered twice, so the screen must handle a second result
        // after a failed decode.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked("blank.png", null));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(scan.isFinishing());

        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked("code.png", "S12A0001"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // A result_type of 1 is expected for a decoded code; the default of 0 makes a missing
        // extra fail.
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("S12A0001", result.getStringExtra("result_string"));
    }
}
