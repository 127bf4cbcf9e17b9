// Stand-in for com.alibaba.sdk.android.oss.model.PutObjectRequest (Aliyun OSS Android SDK; uploads are not made here).
package com.alibaba.sdk.android.oss.model;

/** An upload of one file: the bucket (here the storage address), the object key and the local file. */
public class PutObjectRequest {
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }
}
