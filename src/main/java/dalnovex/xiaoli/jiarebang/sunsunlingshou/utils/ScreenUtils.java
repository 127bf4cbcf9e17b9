/*
 * Converts between dp and px using the application's display density, and reports the screen size
 * in pixels. getScreenWidth and getScreenHeight read DisplayMetrics from the WindowManager of the
 * context passed in. screenWidth and screenHeigh use the application instance and Display's
 * getWidth and getHeight instead.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalmenix.pondteam.app.MyApplication;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService ( Context.WINDOW_SERVICE );
        DisplayMetrics outMetrics = new DisplayMetrics ();
        wm.getDefaultDisplay ().getMetrics ( outMetrics );
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService ( Context.WINDOW_SERVICE );
        DisplayMetrics outMetrics = new DisplayMetrics ();
        wm.getDefaultDisplay ().getMetrics ( outMetrics );
        return outMetrics.heightPixels;
    }

    public static int dip2px(float dpValue) {
        try {
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at
            // density 2.75 gives 27.5 + 0.5 = 28.
            dpValue = dpValue * MyApplication.getInstance ().getResources ()
                    .getDisplayMetrics ().density + 0.5f;
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return (int) dpValue;
    }

    public static int px2dip(float pxValue) {
        final float scale = MyApplication.getInstance ().getResources ()
                .getDisplayMetrics ().density;
        // Rounds in the same way as dip2px: 28px at density 2.75 gives 10.18 + 0.5, which casts to
        // 10.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 屏幕高度
     */
    public static int screenHeigh() {
        int height = ((WindowManager) MyApplication.getInstance ().getSystemService ( Context.WINDOW_SERVICE )).getDefaultDisplay ().getHeight ();
        return height;
    }
    /**
     * 屏幕宽度
     */

    public static int screenWidth() {
        int width = ((WindowManager) MyApplication.getInstance ().getSystemService ( Context.WINDOW_SERVICE )).getDefaultDisplay ().getWidth ();
        return width;
    }
}
