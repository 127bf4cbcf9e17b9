package dalnovex.xiaoli.jiarebang.device;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.PetShopTests;
import stubserver.StubServer;

/** Test help for the feeder screens: the signed-in user, the screens they open and their dialogs. */
public final class FeederScreens {

    private FeederScreens() {
    }

    /** The stand-in server (one for the whole run) with user 1 signed in. */
    public static StubServer signedIn() throws Exception {
        StubServer server = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        return server;
    }

    public static void await(BooleanSupplier done) throws Exception {
        stubserver.ServerTests.await(done::getAsBoolean);
    }

    /** Taps the device's row in the device list and builds the screen it opens. */
    public static <T extends Activity> T openFromList(String did, Class<T> screen) throws Exception {
        return OtherDevicesTest.openFromList(did, screen);
    }

    /** Builds the screen that the given screen started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Sets the picker of the dialog shown last to index and confirms it. */
    public static void pick(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The first view of the type in the tree, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Sets the time picker shown last to hour:minute (minute a multiple of its step) and confirms it. */
    public static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        ShadowLooper.idleMainLooper();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types the name into the name dialog shown last and confirms it. */
    public static void enterName(String name) {
        View root = latestDialog().getWindow().getDecorView();
        find(root, EditText.class).setText(name);
        click(root, "确定");
    }

    /** Clicks the view in the tree that shows the text; fails when there is none. */
    public static void click(View root, String text) {
        View v = PetShopTests.withText(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static JsonArray jsonArray(JsonObject device, String field) {
        return JsonParser.parseString(device.get(field).getAsString()).getAsJsonArray();
    }
}
