/*
 * Uploads one local file to voice-file storage on a new thread: it reads the whole file into
 * memory and sends it by HTTP PUT to the object's read-back address. The listener receives one
 * outcome, posted to the main thread: success for a 2xx status, failure otherwise. The
 * PutObjectRequest only identifies the upload to the listener; HttpURLConnection does the
 * transfer.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalmenix.pondteam.utils.Const;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Uploads files to the object storage of the voice files, whose objects are read back at
 * "http://" + Const.OSS_AUDIO_URL + "/" + key: the file is PUT at that address.
 */
public class OSSClientUtils {

    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Uploads the local file under the object key (e.g. "did/4") off the main thread. */
    public static void uploadFiles(String localPath, String objectKey, OnOSSUploadListener listener) {
        PutObjectRequest request = new PutObjectRequest(Const.OSS_AUDIO_URL, objectKey, localPath);
        new Thread(() -> {
            try {
                byte[] body = Files.readAllBytes(new File(localPath).toPath());
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + Const.OSS_AUDIO_URL + "/" + objectKey).openConnection();
                int code;
                try {
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    // Fixed-length mode sends a Content-Length header and streams the body instead
                    // of buffering or chunking it.
                    c.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                    code = c.getResponseCode();
                } finally {
                    // Runs even when writing fails, so the connection is released before any
                    // outcome is posted.
                    c.disconnect();
                }
                if (code / 100 == 2) {
                    main.post(() -> listener.onSuccess(request, new PutObjectResult()));
                } else {
                    // A refusal puts the HTTP status in the service exception; an I/O or read
                    // error, caught below, puts its text in the client exception instead.
                    ServiceException e = new ServiceException("upload refused: HTTP " + code);
                    main.post(() -> listener.onFailure(request, new ClientException(""), e));
                }
            } catch (Exception e) {
                ClientException ce = new ClientException(e.toString());
                main.post(() -> listener.onFailure(request, ce, new ServiceException("")));
            }
        }).start();
    }
}
