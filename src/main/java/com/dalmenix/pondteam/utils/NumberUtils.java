package com.dalmenix.pondteam.utils;

/** Number text helpers. */
public class NumberUtils {

    /** value left-padded with zeros to len digits, e.g. (101, 4) gives "0101"; longer stays whole. */
    public static String getAppointNumber(int value, int len) {
        StringBuilder text = new StringBuilder(String.valueOf(value));
        while (text.length() < len) {
            text.insert(0, '0');
        }
        return text.toString();
    }
}
