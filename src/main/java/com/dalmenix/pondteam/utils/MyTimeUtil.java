package com.dalmenix.pondteam.utils;

import java.util.Locale;
import java.util.TimeZone;

/** Countdown text and the local time zone. */
public class MyTimeUtil {

    /** A countdown in seconds as "HH:mm:ss" (negative counts as 0), e.g. 3725 gives "01:02:05". */
    public static String caculcateSeconds(int sec) {
        int s = Math.max(sec, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** The current offset of the local time zone from UTC, in whole hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }
}
