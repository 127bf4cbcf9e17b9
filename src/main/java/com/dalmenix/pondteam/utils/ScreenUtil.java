package com.dalmenix.pondteam.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Screen helpers. */
public class ScreenUtil {

    /** Keeps the screen on while the activity is shown, or lets it turn off again. */
    public static void keepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
