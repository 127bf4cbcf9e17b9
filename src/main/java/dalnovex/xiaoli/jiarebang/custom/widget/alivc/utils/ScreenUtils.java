package dalnovex.xiaoli.jiarebang.custom.widget.alivc.utils;

import android.content.Context;

/**
 * Screen size for the player widgets; the work is done by the app's ScreenUtils.
 */
public class ScreenUtils {

    public static int getWidth(Context context) {
        return dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.ScreenUtils.getScreenWidth(context);
    }
}
