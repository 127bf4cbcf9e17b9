// Stand-in for com.alivc.live.pusher.AlivcLivePushConfig (Aliyun live pusher SDK; the camera push is a device service).
package com.alivc.live.pusher;

import android.content.Intent;

/** The settings of a live push. */
public class AlivcLivePushConfig implements java.io.Serializable {
    private static transient Intent mediaProjectionPermissionResultData;

    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    private String networkPoorPushImage;
    private String pausePushImage;
    private boolean externMainStream;

    public int getPreviewOrientation() {
        return previewOrientation;
    }

    /** The image pushed while the network is poor. */
    public void setNetworkPoorPushImage(String path) {
        networkPoorPushImage = path;
    }

    /** The image pushed while the push is paused. */
    public void setPausePushImage(String path) {
        pausePushImage = path;
    }

    public boolean isExternMainStream() {
        return externMainStream;
    }

    public static void setMediaProjectionPermissionResultData(Intent data) {
        mediaProjectionPermissionResultData = data;
    }
}
