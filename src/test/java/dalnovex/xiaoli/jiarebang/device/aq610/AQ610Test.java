package dalnovex.xiaoli.jiarebang.device.aq610;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import stubserver.StubServer;

/** The AQ610 controller opened from the device list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AQ610Test {

    StubServer server;
    static StubServer server0;

    @Before
    public void signIn() throws Exception {
        server = server0 = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Taps the device's row in the list and starts the screen the list opens, with its extras. */
    public static <T extends Activity> T openFromList(Class<T> screen, String did) throws InterruptedException {
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        await(() -> list.arrayList != null);
        int row = -1;
        for (int i = 0; i < list.arrayList.size(); i++) {
            DeviceListBean b = list.arrayList.get(i);
            if (b.getDid().equals(did)) row = i;
        }
        android.widget.ListView lv = list.findViewById(dalnovex.xiaoli.jiarebang.R.id.listview_device);
        lv.performItemClick(null, row, row);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(list).peekNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    JsonObject device() {
        return server.data().find("devices", "did", "S15A00002");
    }

    @Test
    public void modeLockAndSocket() throws Exception {
        AQ610Activity a = openFromList(AQ610Activity.class, "S15A00002");
        // no periods yet: the screen sends the default three
        await(() -> device().get("per").getAsString().startsWith("[{"));
        // manual mode while in manual (m 0) flips the socket
        a.findViewById(dalnovex.xiaoli.jiarebang.R.id.re_mode_shoudong).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> device().get("sw").getAsInt() == 0);
        a.findViewById(dalnovex.xiaoli.jiarebang.R.id.img_shebeisuoding).performClick();
        await(() -> device().get("dev_lock").getAsInt() == 1);
    }
}
