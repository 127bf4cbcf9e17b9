package dalnovex.xiaoli.jiarebang.utils;

import com.amap.api.maps2d.model.LatLng;

/**
 * Store positions come in Baidu coordinates; Gaode's map needs GCJ-02 (see GPSUtil).
 */
public class LatLngUtil {

    public static LatLng convert2Gaode(double lat, double lng) {
        double[] gcj = GPSUtil.bd09_To_Gcj02(lat, lng);
        return new LatLng(gcj[0], gcj[1]);
    }
}
