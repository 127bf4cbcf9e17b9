// Stand-in for com.taobao.accs.ACCSClient (ACCS channel of the Umeng push SDK; push is a device service).
package com.taobao.accs;

import android.content.Context;

/** Keeps the channel configuration; no connection is made. */
public class ACCSClient {
    private static AccsClientConfig config;

    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig clientConfig) {
        config = clientConfig;
    }
}
