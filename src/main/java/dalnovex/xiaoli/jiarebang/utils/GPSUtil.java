package dalnovex.xiaoli.jiarebang.utils;

/**
 * Map coordinate conversion.
 */
public class GPSUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Converts a Baidu (BD-09) position to the GCJ-02 system other maps use; returns
     * {lat, lng}.
     */
    public static double[] bd09_To_Gcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
