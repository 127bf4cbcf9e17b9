// Stand-in for com.alibaba.sdk.android.oss.ClientException (Aliyun OSS Android SDK; uploads are not made here).
package com.alibaba.sdk.android.oss;

/** An upload failed on the client side (e.g. the network). */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
