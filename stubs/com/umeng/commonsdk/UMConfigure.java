// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK; statistics and push are services not used here).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /** The app key and channel of the last preInit, or null before it. */
    public static String appKey;
    public static String channel;

    private UMConfigure() {
    }

    /** Records the app key and channel; nothing is sent. */
    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
