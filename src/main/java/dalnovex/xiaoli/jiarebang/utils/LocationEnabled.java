package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the phone's location switch is on (Wi-Fi set-up of cameras needs it).
 */
public class LocationEnabled {

    /** True when the GPS or the network location provider is enabled. */
    public static boolean locationProviderEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
