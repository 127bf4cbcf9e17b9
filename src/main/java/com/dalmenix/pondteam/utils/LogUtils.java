package com.dalmenix.pondteam.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Logcat output of the app. */
public class LogUtils {

    private static final String TAG = "pondteam";

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs the title, then the JSON indented; text that is not JSON is logged as it is. */
    public static void json(String tag, String title, String json) {
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (Exception ignored) {
            // logged unformatted
        }
        Log.w(tag, title + "\n" + text);
    }
}
