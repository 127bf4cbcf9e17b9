package dalnovex.xiaoli.jiarebang.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/** The outcome of one upload of OSSClientUtils, told on the main thread. */
public interface OnOSSUploadListener {
    void onSuccess(PutObjectRequest request, PutObjectResult result);

    void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
}
