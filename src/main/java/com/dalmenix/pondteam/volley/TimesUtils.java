package com.dalmenix.pondteam.volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time text helpers. Devices keep their periods in UTC as "HHmm" or "HH"; the screens show and
 * enter local time.
 */
public class TimesUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Device UTC time to local time, e.g. "2330" (HHmm) at UTC+8 gives "0730". */
    public static String utc2Local(String time, String inFmt, String outFmt) {
        return shift(time, inFmt, outFmt, true);
    }

    /** Local time to device UTC time, the reverse of utc2Local. */
    public static String localToUTC(String time, String inFmt, String outFmt) {
        return shift(time, inFmt, outFmt, false);
    }

    /**
     * Both directions: the text is read as a UTC wall time and moved by the local offset. A pattern
     * without a year (a time of day) takes today's offset, so summer time counts; a full date takes
     * the offset of that date. Unreadable text comes back as given.
     */
    private static String shift(String time, String inFmt, String outFmt, boolean toLocal) {
        try {
            Date wall = format(inFmt).parse(time);
            long at = inFmt.contains("y") ? wall.getTime() : System.currentTimeMillis();
            int offset = TimeZone.getDefault().getOffset(at);
            return format(outFmt).format(new Date(wall.getTime() + (toLocal ? offset : -offset)));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(UTC);
        return f;
    }

    /** Rewrites a time from one pattern to another, e.g. "0930" (HHmm) to "09:30" (HH:mm). */
    public static String parseTime(String time, String inFmt, String outFmt) {
        try {
            return format(outFmt).format(format(inFmt).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /** A moment in ms as local time in the given pattern. */
    public static String getStringTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    /**
     * The forum time: create_time in seconds (a number or its text) as local "yyyy-MM-dd HH:mm".
     * Text that is not a number is shown as it came.
     */
    public static String parseTime_1(Object createTime) {
        if (createTime == null) {
            return "";
        }
        String text = String.valueOf(createTime).trim();
        try {
            return getStringTime(Long.parseLong(text) * 1000L, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secToTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        int h = sec / 3600;
        int m = sec % 3600 / 60;
        int s = sec % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The current local time as "HH:mm". */
    public static String getHourAndMinute() {
        return getStringTime(System.currentTimeMillis(), "HH:mm");
    }
}
