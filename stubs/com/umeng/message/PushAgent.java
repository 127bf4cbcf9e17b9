// Stand-in for com.umeng.message.PushAgent (Umeng push SDK; push is a device service, nothing is registered here).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No push service is registered: alias operations report failure. */
public class PushAgent {
    private static PushAgent instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            handler.post(() -> callBack.onMessage(false, "push service not registered"));
        }
    }
}
