/*
 * Pins the JVM default time zone to Asia/Shanghai for each test and restores the previous zone
 * afterwards, so every conversion uses a fixed +8 hour offset. The tests cover utc2Local and
 * localToUTC for short and full date patterns, the text returned when input cannot be parsed,
 * parseTime_1 given seconds as a number or as text, and the two formats of secToTime.
 */
package com.dalmenix.pondteam.volley;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/** Device periods are kept in UTC; the screens show local time (here UTC+8, no summer time). */
public class TimesUtilsTest {

    private TimeZone saved;

    @Before
    public void setZone() {
        // Saved so that restoreZone can put it back; leaving it changed would shift times in later
        // tests in the same JVM.
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void utcAndLocalConvertAcrossMidnightBothWays() {
        // 23:30 UTC plus 8 hours is 07:30 on the next day; an HHmm pattern drops the date.
        assertEquals("0730", TimesUtils.utc2Local("2330", "HHmm", "HHmm"));
        assertEquals("07:30", TimesUtils.utc2Local("2330", "HHmm", "HH:mm"));
        assertEquals("19", TimesUtils.localToUTC("03", "HH", "HH"));
        // "9" read with H is 09:00 local; subtracting 8 hours gives 01:00, written as "0100".
        assertEquals("0100", TimesUtils.localToUTC("9", "H", "HHmm"));
    }

    @Test
    public void aFullDateUsesItsOwnDateAndUnreadableTextComesBack() {
        // With a full pattern the date moves too: 23:00 UTC on Dec 31 becomes 07:00 on Jan 1.
        assertEquals("2024-01-01-07-00-00",
                TimesUtils.utc2Local("2023-12-31-23-00-00", "yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd-HH-mm-ss"));
        // Input the pattern cannot parse is returned unchanged.
        assertEquals("abc", TimesUtils.localToUTC("abc", "HHmm", "HHmm"));
    }

    @Test
    public void forumTimeTakesSecondsAsNumberOrTextAndKeepsOtherText() {
        assertEquals("2024-01-01 08:00", TimesUtils.parseTime_1(1704067200));
        assertEquals("2024-01-01 08:00", TimesUtils.parseTime_1("1704067200"));
        assertEquals("昨天", TimesUtils.parseTime_1("昨天"));
    }

    @Test
    public void secToTimeShowsHoursOnlyFromOneHour() {
        // 65 s is 1 min 5 s, shown as "01:05"; 3605 s reaches an hour, so hours are shown as
        // "01:00:05".
        assertEquals("01:05", TimesUtils.secToTime(65));
        assertEquals("01:00:05", TimesUtils.secToTime(3605));
    }
}
