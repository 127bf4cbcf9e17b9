package dalnovex.xiaoli.jiarebang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dalnovex.xiaoli.jiarebang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaoli";
  public static final int VERSION_CODE = 209;
  public static final String VERSION_NAME = "2.0.9";
  public static final String UMENG_ALIAS = "dalnovex_xiaoli";
  public static final boolean IS_CHINESE = false;
  public static final String APP_TYPE = "小鲤智能";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final boolean IS_DEBUG = true;
}
