// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK; statistics and push are services not used here).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private UMConfigure() {
    }

    /** Records the app key and channel; nothing is sent. */
    public static void preInit(Context context, String appKey, String channel) {
    }
}
