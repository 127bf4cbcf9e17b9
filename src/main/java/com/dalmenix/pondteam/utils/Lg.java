/*
 * Logs info messages under tag "Lg"; a null message logs "null".
 */
package com.dalmenix.pondteam.utils;

import android.util.Log;

/** Short info logging. */
public class Lg {

    public static void i(String msg) {
        Log.i("Lg", String.valueOf(msg));
    }
}
