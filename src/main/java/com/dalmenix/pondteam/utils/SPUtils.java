package com.dalmenix.pondteam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Preference storage; a null file means the default preferences, where EmptyUtil reads. */
public class SPUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return file == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long or Float as such; anything else as its text (null removes). */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The stored value as it was stored, or def when the key is absent. */
    public static Object get(Context context, String file, String key, Object def) {
        Object value = prefs(context, file).getAll().get(key);
        return value == null ? def : value;
    }
}
