package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;

import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.DalnovexShopHomeActivity;

/**
 * Leaves a start screen for the shop home.
 */
public class DalnovexHomeUtil {

    public static void toDalnovexHome(Activity activity) {
        activity.startActivity(DalnovexShopHomeActivity.createIntent(activity));
    }
}
