// Stand-in for com.umeng.message.UTrack (Umeng push SDK; push is a device service, nothing is registered here).
package com.umeng.message;

public class UTrack {
    private UTrack() {
    }

    /** Told whether an alias operation succeeded, with a message. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
