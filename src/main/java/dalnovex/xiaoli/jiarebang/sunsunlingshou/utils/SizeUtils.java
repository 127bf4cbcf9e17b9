package dalnovex.xiaoli.jiarebang.sunsunlingshou.utils;

import android.content.Context;

/**
 * dp / px conversion by the screen density of the given context.
 */
public class SizeUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
