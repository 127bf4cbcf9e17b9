// Stand-in for com.alibaba.sdk.android.oss.model.PutObjectResult (Aliyun OSS Android SDK; uploads are not made here).
package com.alibaba.sdk.android.oss.model;

/** The answer to a PutObjectRequest. */
public class PutObjectResult {
}
