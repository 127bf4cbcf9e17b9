package com.dalmenix.pondteam.utils.loadingutil;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalmenix.pondteam.app.MyApplication;

/** Short messages to the user. */
public class MAlert {

    /** A short toast of String.valueOf(msg) ("null" for null), shown on the main thread. */
    public static void alert(Object msg) {
        final String text = String.valueOf(msg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
