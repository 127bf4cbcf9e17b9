package com.dalmenix.pondteam.utils;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalmenix.pondteam.app.MyApplication;

/** Reads the signed-in session that SPUtils stored in the default preferences. */
public class EmptyUtil {

    /** The stored value as text, "" when the key is absent (never null). */
    public static String getSp(String key) {
        Object value = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** True for null and for an empty text. */
    public static boolean isEmpty(Object o) {
        return o == null || TextUtils.isEmpty(o.toString());
    }
}
