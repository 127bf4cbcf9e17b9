/*
 * Uploads a small voice file through the OSS helper to a stub server that stands at the audio
 * address. It waits for the asynchronous success callback and checks the object key it reports. It
 * then fetches the file back over HTTP under that key, to compare its bytes.
 */
package dalnovex.xiaoli.jiarebang.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalmenix.pondteam.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OSSClientUtilsTest {

    /** An uploaded voice file can be fetched back at the address the feeder is given. */
    @Test
    public void anUploadedFileIsServedUnderItsKey() throws Exception {
        StubServer server = ServerTests.server();
        Const.OSS_AUDIO_URL = "127.0.0.1:" + server.port() + "/audio";
        File f = File.createTempFile("voice", ".g726");
        byte[] body = {1, 2, 3, 4, 5};
        Files.write(f.toPath(), body);
        // A one-element array lets the anonymous listener record its result from the upload's
        // callback thread.
        final String[] outcome = {null};
        OSSClientUtils.uploadFiles(f.getPath(), "S10-1A00001/2", new OnOSSUploadListener() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                outcome[0] = "ok " + request.getObjectKey();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) {
                outcome[0] = "failed";
            }
        });
        // The upload finishes asynchronously, so the test waits until one of the two callbacks has
        // run.
        ServerTests.await(() -> outcome[0] != null);
        assertEquals("ok S10-1A00001/2", outcome[0]);
        try (InputStream in = new URL("http://" + Const.OSS_AUDIO_URL + "/S10-1A00001/2").openStream()) {
            // The five bytes fit in one 16-byte read, and copyOf trims the buffer to the n bytes
            // actually read.
            byte[] back = new byte[16];
            int n = in.read(back);
            assertArrayEquals(body, java.util.Arrays.copyOf(back, n));
        }
    }
}
