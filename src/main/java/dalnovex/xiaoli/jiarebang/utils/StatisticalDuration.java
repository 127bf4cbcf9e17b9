package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.os.SystemClock;

import com.dalmenix.pondteam.db.StatisticalDurationDbManager;
import com.dalmenix.pondteam.utils.EmptyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts how long the signed-in user watches live video: startStatistical() starts a period,
 * closeStaticalDuration() ends it and adds its seconds to the user's total of the day in the
 * local database. Closing without a started period does nothing.
 */
public class StatisticalDuration {

    private static StatisticalDuration instance;

    private final StatisticalDurationDbManager dbManager;
    /** Start of the running period (elapsed-realtime ms), or -1 when none runs. */
    private long startedAt = -1;

    private StatisticalDuration(Context context) {
        dbManager = new StatisticalDurationDbManager(context);
    }

    public static synchronized StatisticalDuration getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticalDuration(context.getApplicationContext());
        }
        return instance;
    }

    public void startStatistical() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void closeStaticalDuration() {
        if (startedAt < 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
        startedAt = -1;
        String uid = EmptyUtil.getSp("id");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        long total = dbManager.queryTime(uid, day) + seconds;
        // updateTime changes nothing when the day has no row yet; then the row is added.
        if (dbManager.updateTime(uid, total, day) == 0) {
            dbManager.addTime(uid, total, day);
        }
    }
}
