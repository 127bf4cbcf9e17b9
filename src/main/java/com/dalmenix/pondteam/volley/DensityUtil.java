package com.dalmenix.pondteam.volley;

import com.dalmenix.pondteam.app.MyApplication;

/** Screen size and dp conversion from the application's display metrics. */
public class DensityUtil {

    /** Screen height in pixels. */
    public static int screenHeigh() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to pixels, rounded half up. */
    public static int dip2px(float dpValue) {
        float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
