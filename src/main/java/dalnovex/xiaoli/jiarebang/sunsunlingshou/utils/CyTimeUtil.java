package dalnovex.xiaoli.jiarebang.sunsunlingshou.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Day boundaries (00:00 local time) in milliseconds for the date ranges of the analysis screens.
 * Months count from 0, as in Calendar. A range ends at the start of the day after its last day.
 */
public class CyTimeUtil {

    /** 00:00 nine days before today. */
    public static long getCurrentBefore9DaysStartTime() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.DAY_OF_MONTH, -9);
        return getDayStartTimeStamp(c, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** 00:00 tomorrow. */
    public static long getCurrentNextDayStartTime() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        return getNextDayStartTime(c, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public static long getDayStartTimeStamp(Calendar c, int year, int month, int day) {
        c.clear();
        c.set(year, month, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    public static long getNextDayStartTime(Calendar c, int year, int month, int day) {
        getDayStartTimeStamp(c, year, month, day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }
}
