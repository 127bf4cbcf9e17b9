package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import dalnovex.xiaoli.jiarebang.app.CommonParams;

/**
 * Finds where the phone is and tells the caller once, on the main thread, after the constructor
 * returns. The fix is the place kept in CommonParams (the app locates when it starts its services),
 * or a fixed default place when none is kept yet; the fix is kept in CommonParams.
 */
public class LocationUtil {

    /** Callback of the screens: province, city, latitude, longitude, district. */
    public interface OnLocationResult {
        void getLatAndLng(String province, String city, double lat, double lng, String area);
    }

    /** Callback of the order screen: province, city, latitude, longitude, address. */
    public interface CallBack {
        void getLocationSuccess(String province, String city, double latitude, double longitude, String address);
    }

    static final String DEFAULT_PROVINCE = "浙江省";
    static final String DEFAULT_CITY = "杭州市";
    static final String DEFAULT_AREA = "上城区";
    static final double DEFAULT_LAT = 30.2741;
    static final double DEFAULT_LNG = 120.1551;

    public LocationUtil(Context context, final OnLocationResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fix();
                result.getLatAndLng(CommonParams.getRealProvince(), CommonParams.getCity(),
                        CommonParams.getLat(), CommonParams.getLng(),
                        DEFAULT_CITY.equals(CommonParams.getCity()) ? DEFAULT_AREA : "");
            }
        });
    }

    public LocationUtil(Context context, final CallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fix();
                callBack.getLocationSuccess(CommonParams.getRealProvince(), CommonParams.getCity(),
                        CommonParams.getLat(), CommonParams.getLng(),
                        CommonParams.getRealProvince() + CommonParams.getCity()
                                + (DEFAULT_CITY.equals(CommonParams.getCity()) ? DEFAULT_AREA : ""));
            }
        });
    }

    /** Keeps the default place in CommonParams unless a place is kept there already. */
    private static void fix() {
        if (TextUtils.isEmpty(CommonParams.getCity()) || CommonParams.getLat() == 0) {
            CommonParams.setProvince(DEFAULT_PROVINCE);
            CommonParams.setCity(DEFAULT_CITY);
            CommonParams.setLat(DEFAULT_LAT);
            CommonParams.setLng(DEFAULT_LNG);
        }
    }
}
