// Stand-in for com.pobing.uilibs.extend.utils.DensityUtil (a UI library): dp to pixels on this screen.
package com.pobing.uilibs.extend.utils;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
