// Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode): screen and app window sizes.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Width of the whole screen in pixels. */
    public static int getScreenWidth() {
        return realSize().x;
    }

    /** Width of the app's window in pixels. */
    public static int getAppScreenWidth() {
        return appSize().x;
    }

    /** Height of the app's window in pixels. */
    public static int getAppScreenHeight() {
        return appSize().y;
    }

    private static Point realSize() {
        Point p = new Point();
        windowManager().getDefaultDisplay().getRealSize(p);
        return p;
    }

    private static Point appSize() {
        Point p = new Point();
        windowManager().getDefaultDisplay().getSize(p);
        return p;
    }

    private static WindowManager windowManager() {
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }
}
