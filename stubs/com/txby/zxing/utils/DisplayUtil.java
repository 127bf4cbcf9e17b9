// Stand-in for com.txby.zxing.utils.DisplayUtil (a QR scanning library): dp to pixels.
package com.txby.zxing.utils;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
