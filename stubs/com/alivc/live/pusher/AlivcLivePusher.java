// Stand-in for com.alivc.live.pusher.AlivcLivePusher (Aliyun live pusher SDK; the camera push is a device
// service): keeps the config, the preview and the push address and their states; sends nothing.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private AlivcLivePushConfig config;
    private SurfaceView preview;
    private String pushUrl;
    private boolean pushing;
    private int cameraId;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
    }

    public AlivcLivePushConfig getLivePushConfig() {
        return config;
    }

    public void startPreview(SurfaceView view) {
        if (config == null) throw new IllegalStateException("init first");
        preview = view;
    }

    public void stopPreview() {
        preview = null;
    }

    public void startPush(String url) {
        if (preview == null) throw new IllegalStateException("start the preview first");
        pushUrl = url;
        pushing = true;
    }

    public void stopPush() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void switchCamera() {
        cameraId = 1 - cameraId;
    }

    public void destroy() {
        stopPush();
        stopPreview();
        config = null;
    }
}
