// Stand-in for com.txby.zxing.activity.AnalyzeCallback (a QR scanning library): the result of decoding a QR code.
package com.txby.zxing.activity;

import android.graphics.Bitmap;

public interface AnalyzeCallback {
    void onAnalyzeSuccess(Bitmap bitmap, String result);

    void onAnalyzeFailed();
}
