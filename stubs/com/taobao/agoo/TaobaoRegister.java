// Stand-in for com.taobao.agoo.TaobaoRegister (agoo registration of the Umeng push SDK; push is a device service).
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    private static String accsConfigTag;

    private TaobaoRegister() {
    }

    /** Names the channel configuration that registration uses. */
    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }
}
