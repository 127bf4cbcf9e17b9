// Stand-in for com.aliyun.pusher.core.utils.ToastUtils (Aliyun live pusher SDK toast helper).
package com.aliyun.pusher.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
