package com.dalmenix.pondteam.utils.udp;

import android.content.pm.PackageInfo;

import com.dalmenix.pondteam.app.MyApplication;

/** The installed app's version, read from the package manager. */
public class VersionUtil {

    /** e.g. "1.2.0"; "" when it cannot be read. */
    public static String getVersionName() {
        PackageInfo info = info();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code; 0 when it cannot be read. */
    public static int getVersionCode() {
        PackageInfo info = info();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo info() {
        try {
            MyApplication app = MyApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
