package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves a start screen for the app's device home.
 */
public class DalnovexHomeUtil {
    /** The device home screen, named so that start screens need not load its class. */
    static final String HOME = "dalnovex.xiaoli.jiarebang.device.DeviceActivity";

    public static void toDalnovexHome(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
