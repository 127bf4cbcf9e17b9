package dalnovex.xiaoli.jiarebang.utils;

import dalnovex.xiaoli.jiarebang.BuildConfig;

/**
 * App-wide constants. APP_TYPE names the brand this build is for; screens compare it with
 * "小鲤智能" to pick that brand's splash and privacy texts.
 */
public class SpContants {
    public static final String APP_TYPE = BuildConfig.APP_TYPE;
}
