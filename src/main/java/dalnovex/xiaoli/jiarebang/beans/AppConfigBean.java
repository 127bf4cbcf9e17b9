package dalnovex.xiaoli.jiarebang.beans;

/**
 * The app config; android_sunsunzhijia_ver is the latest app version, used for the update check.
 */
public class AppConfigBean {
    private String android_sunsunzhijia_ver;

    public String getAndroid_sunsunzhijia_ver() {
        return android_sunsunzhijia_ver;
    }

    public void setAndroid_sunsunzhijia_ver(String android_sunsunzhijia_ver) {
        this.android_sunsunzhijia_ver = android_sunsunzhijia_ver;
    }
}
