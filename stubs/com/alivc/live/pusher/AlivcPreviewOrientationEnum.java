// Stand-in for com.alivc.live.pusher.AlivcPreviewOrientationEnum (Aliyun live pusher SDK; the camera push is a device service).
package com.alivc.live.pusher;

/** The orientation of the push preview, in degrees. */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT(0),
    ORIENTATION_LANDSCAPE_HOME_RIGHT(90),
    ORIENTATION_LANDSCAPE_HOME_LEFT(270);

    private final int orientation;

    AlivcPreviewOrientationEnum(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
