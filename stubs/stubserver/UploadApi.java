// Stand-in for the app's backend (part of the local stand-in server): the image upload that
// dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage.UploadImageUtils posts to (order comments,
// forum pictures).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /upload/image, multipart: the fields "uid" and "type" and any number of files. Each file
 * becomes a record of the table "images" (uid, type, name, imgurl) and its bytes are kept in
 * memory; GET /upload/image/{id} serves them back. The answer is plain JSON
 * {"data":[{"id","imgurl"}]} (this endpoint does not use the shop's envelope).
 */
final class UploadApi {

    static final String PATH = "/upload/image";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private UploadApi() {
    }

    static void exchange(StubServer server, HttpExchange ex) throws IOException {
        byte[] body;
        int status = 200;
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] in = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            JsonObject reply = new JsonObject();
            if (b < 0) {
                status = 400;
            } else {
                synchronized (server) {
                    reply.add("data", store(server.data(), in, type.substring(b + 9).trim()));
                }
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            String id = ex.getRequestURI().getPath().substring(PATH.length()).replace("/", "");
            body = files.getOrDefault(id, new byte[0]);
            if (body.length == 0) status = 404;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits the multipart body at the boundary; text parts are fields, parts with a filename are images. */
    private static JsonArray store(StubData data, byte[] body, String boundary) {
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String uid = "", kind = "";
        JsonArray out = new JsonArray();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            String name = n < 0 ? "" : headers.substring(n + 6, headers.indexOf('"', n + 6));
            int f = headers.indexOf("filename=\"");
            if (f < 0) {
                if (name.equals("uid")) uid = value;
                if (name.equals("type")) kind = value;
                continue;
            }
            JsonObject img = new JsonObject();
            img.addProperty("uid", uid);
            img.addProperty("type", kind);
            img.addProperty("name", new String(headers.substring(f + 10, headers.indexOf('"', f + 10))
                    .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            data.add("images", img);
            img.addProperty("imgurl", PATH + "/" + img.get("id").getAsString());
            files.put(img.get("id").getAsString(), value.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject d = new JsonObject();
            d.add("id", img.get("id"));
            d.add("imgurl", img.get("imgurl"));
            out.add(d);
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = s.read(b)) > 0; ) buf.write(b, 0, n);
            return buf.toByteArray();
        }
    }
}
