package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;

import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.ScreenUtils;

/**
 * Screen size in pixels for adapters and QR code screens; the measuring is done by
 * sunsunlingshou.utils.ScreenUtils.
 */
public class ScreenUtil {

    /** {width, height} in pixels. */
    public static int[] getPhoneSize(Context context) {
        return new int[]{ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)};
    }

    /** {width, height} in pixels of the display, the same as getPhoneSize. */
    public static int[] getPhoneDistry(Context context) {
        return getPhoneSize(context);
    }
}
