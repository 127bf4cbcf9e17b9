// Stand-in for com.alibaba.sdk.android.oss.ServiceException (Aliyun OSS Android SDK; uploads are not made here).
package com.alibaba.sdk.android.oss;

/** The storage service refused an upload. */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
