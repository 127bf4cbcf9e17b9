// Stand-in for com.txby.zxing.activity.CameraInitCallBack (a QR scanning library): null when the camera opened,
// otherwise the reason it did not.
package com.txby.zxing.activity;

public interface CameraInitCallBack {
    void callBack(Exception e);
}
