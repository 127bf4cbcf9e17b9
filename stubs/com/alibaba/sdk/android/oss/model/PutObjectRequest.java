// Stand-in for com.alibaba.sdk.android.oss.model.PutObjectRequest (Aliyun OSS Android SDK; uploads are not made here).
package com.alibaba.sdk.android.oss.model;

/** An upload of one file. */
public class PutObjectRequest {
}
