package dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalmenix.pondteam.app.MyApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.beans.UploadImageBean;
import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * Uploads images in one multipart POST to the backend's PATH: the fields "uid" and "type"
 * ("bbs" for forum and evaluation pictures, "other" for order comments) and every file under the
 * given field name (for example "image[]"). The JSON reply {"data":[{"id","imgurl"}]} is read by
 * Gson into UploadImageBean; any network, HTTP or parse failure goes to uploadFail.
 */
public class UploadImageUtils {
    static final String PATH = "/upload/image";
    private final String uid;
    private final String type;

    public interface UploadResult {
        void uploadSuccess(UploadImageBean bean);

        void uploadFail(VolleyError error);
    }

    public UploadImageUtils(String uid, String type) {
        this.uid = uid;
        this.type = type;
    }

    public void beginUploadByPaths(String field, List<String> paths, UploadResult result) {
        List<File> files = new ArrayList<>();
        for (String p : paths) {
            files.add(new File(p));
        }
        beginUpload(field, files, result);
    }

    public void beginUpload(String field, List<File> files, UploadResult result) {
        byte[] body;
        try {
            body = body(field, files);
        } catch (IOException e) {
            result.uploadFail(new VolleyError(e));
            return;
        }
        MultipartRequest request = new MultipartRequest(Util.serverSetting("server.url") + PATH, body, result);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MyApplication.addRequest(request);
    }

    static final String BOUNDARY = "----dalnovexUpload7MA4YWxkTrZu0gW";

    /** The multipart body: uid, type, then one part per file. */
    byte[] body(String field, List<File> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text(out, "uid", uid);
        text(out, "type", type);
        for (File f : files) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            out.write(Files.readAllBytes(f.toPath()));
            write(out, "\r\n");
        }
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String name, String value) throws IOException {
        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static class MultipartRequest extends Request<UploadImageBean> {
        private final byte[] body;
        private final UploadResult result;

        MultipartRequest(String url, byte[] body, UploadResult result) {
            super(Method.POST, url, result::uploadFail);
            this.body = body;
            this.result = result;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body;
        }

        @Override
        protected Response<UploadImageBean> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                UploadImageBean bean = new Gson().fromJson(json, UploadImageBean.class);
                if (bean == null || bean.getData() == null) {
                    return Response.error(new ParseError(new IllegalStateException(json)));
                }
                return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(UploadImageBean response) {
            result.uploadSuccess(response);
        }
    }
}
