package dalnovex.xiaoli.jiarebang.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera snapshots and recordings are saved, and their time-stamped file names.
 */
public class FileOperateUtil {

    /** The snapshot directory, created if needed; ends with "/". */
    public static String getFileSavePath() {
        return dir("snapshot");
    }

    /** The recording directory, created if needed; ends with "/". */
    public static String getRecordFileSavePath() {
        return dir("record");
    }

    /** The current time as yyyyMMddHHmmss, a file name without extension. */
    public static String getTimesString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static String dir(String name) {
        File d = new File(Environment.getExternalStorageDirectory(), "dalnovex/" + name);
        d.mkdirs();
        return d.getAbsolutePath() + "/";
    }
}
