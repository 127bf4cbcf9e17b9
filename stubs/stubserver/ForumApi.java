// Stand-in for the app's backend (part of the local stand-in server): the forum endpoints (posts,
// replies with replies to replies, the user's own posts) and the image upload and download the
// forum's pictures go through.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "posts" {uid, title, content, img [image ids], create_time (s), views} and "replies"
 * {pid (the post), rid (the reply answered, 0 for the post itself), uid, to_uid, content, img,
 * create_time}. A reply by someone else leaves a forum message (category 6236) for the post's
 * author and for the user answered, whose extra {uid, uname, pid, pcontent} names the replier, the
 * post and the text answered. Uploaded images are kept in memory by id and served under /img/{id}.
 */
final class ForumApi {

    /** Message category of the forum replies. */
    static final int BBS = 6236;
    private static final Map<Long, byte[]> images = new ConcurrentHashMap<>();

    private ForumApi() {
    }

    static void register(StubServer server) {
        server.route("By_Bbs_index", ForumApi::index);
        server.route("By_Bbs_detail", ForumApi::detail);
        server.route("By_Bbs_listReply", ForumApi::listReply);
        server.route("By_Bbs_addReply", ForumApi::addReply);
        server.route("By_Bbs_addPost", ForumApi::addPost);
        server.route("By_Bbs_myPost", ForumApi::myPost);
        server.route("By_Bbs_delPost", ForumApi::delPost);
        server.serve("/upload/image", ex -> upload(ex, server));
        server.serve("/img/", ForumApi::image);
    }

    /** A page (from 1) of all posts, newest first. */
    private static Object index(Call call) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonObject p : page(newestFirst(call.data.table("posts")), call)) list.add(post(call, p));
        JsonObject out = new JsonObject();
        out.add("posts_all", list);
        return out;
    }

    private static Object detail(Call call) throws ApiException {
        JsonObject p = findPost(call, call.need("id"));
        p.addProperty("views", p.get("views").getAsInt() + 1);
        return post(call, p);
    }

    /** A page of the replies to the post under reply rid (0: the post), oldest first, each with its replies. */
    private static Object listReply(Call call) throws ApiException {
        String pid = findPost(call, call.need("id")).get("id").getAsString();
        String rid = call.opt("rid").isEmpty() ? "0" : call.opt("rid");
        JsonArray list = new JsonArray();
        for (JsonObject r : page(repliesTo(call, pid, rid), call)) list.add(reply(call, r, true));
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static Object addReply(Call call) throws ApiException {
        String uid = user(call).get("id").getAsString();
        JsonObject post = findPost(call, call.need("pid"));
        String rid = call.opt("rid").isEmpty() ? "0" : call.opt("rid");
        String answered = post.get("content").getAsString();
        if (!"0".equals(rid)) {
            JsonObject parent = call.data.find("replies", "id", rid);
            if (parent == null || !parent.get("pid").getAsString().equals(post.get("id").getAsString())) {
                throw new ApiException(1, "回复的评论不存在");
            }
            answered = parent.get("content").getAsString();
        }
        String toUid = call.opt("to_uid").isEmpty() ? post.get("uid").getAsString() : call.opt("to_uid");
        JsonObject r = new JsonObject();
        r.add("pid", post.get("id"));
        r.addProperty("rid", Long.parseLong(rid));
        r.addProperty("uid", Long.parseLong(uid));
        r.addProperty("to_uid", Long.parseLong(toUid));
        r.addProperty("content", call.need("content"));
        r.add("img", imageIds(call));
        r.addProperty("create_time", now());
        call.data.add("replies", r);
        // The post's author and the user answered hear of it, unless they replied themselves.
        List<String> told = new ArrayList<>();
        for (String to : new String[]{post.get("uid").getAsString(), toUid}) {
            if (to.equals(uid) || told.contains(to)) continue;
            told.add(to);
            JsonObject extra = new JsonObject();
            extra.addProperty("uid", uid);
            extra.addProperty("uname", uname(call, uid));
            extra.add("pid", post.get("id"));
            extra.addProperty("pcontent", answered);
            JsonObject m = new JsonObject();
            m.addProperty("uid", Long.parseLong(to));
            m.addProperty("cate_id", BBS);
            m.addProperty("title", post.get("title").getAsString());
            m.addProperty("content", r.get("content").getAsString());
            m.addProperty("extra", extra.toString());
            m.addProperty("create_time", String.valueOf(now()));
            m.addProperty("msg_status", "0");
            call.data.add("messages", m);
        }
        return "回复成功";
    }

    private static Object addPost(Call call) throws ApiException {
        JsonObject p = new JsonObject();
        p.add("uid", user(call).get("id"));
        p.addProperty("title", call.need("title"));
        p.addProperty("content", call.need("content"));
        p.add("img", imageIds(call));
        p.addProperty("create_time", now());
        p.addProperty("views", 0);
        call.data.add("posts", p);
        return "发布成功";
    }

    /** A page of the user's posts, grouped by their day, newest first: {"list": {day: [posts]}}. */
    private static Object myPost(Call call) throws ApiException {
        String uid = user(call).get("id").getAsString();
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject p : page(newestFirst(call.data.where("posts", "uid", uid)), call)) {
            JsonObject o = post(call, p);
            String day = day(p.get("create_time").getAsLong());
            int direct = repliesTo(call, p.get("id").getAsString(), "0").size();
            o.addProperty("update_time", p.get("create_time").getAsLong());
            o.addProperty("top", 0);
            o.addProperty("special", 0);
            o.addProperty("reply_limit", 0);
            o.addProperty("repeat_id", 0);
            o.addProperty("replys_count", call.data.where("replies", "pid", p.get("id").getAsString()).size());
            o.addProperty("replys_direct_count", direct);
            o.addProperty("create_day", day);
            o.addProperty("display_type", 0);
            days.computeIfAbsent(day, k -> new JsonArray()).add(o);
        }
        JsonObject out = new JsonObject();
        if (days.isEmpty()) {
            out.add("list", new JsonArray());
        } else {
            JsonObject list = new JsonObject();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) list.add(e.getKey(), e.getValue());
            out.add("list", list);
        }
        return out;
    }

    /** Deletes one of the user's posts with all its replies. */
    private static Object delPost(Call call) throws ApiException {
        String uid = user(call).get("id").getAsString();
        JsonObject p = findPost(call, call.need("id"));
        if (!p.get("uid").getAsString().equals(uid)) throw new ApiException(1, "只能删除自己的帖子");
        call.data.remove("posts", p);
        for (JsonObject r : call.data.where("replies", "pid", p.get("id").getAsString())) call.data.remove("replies", r);
        return "删除成功";
    }

    private static JsonObject user(Call call) throws ApiException {
        JsonObject u = call.data.find("users", "id", call.need("uid"));
        if (u == null) throw new ApiException(1, "请先登录");
        return u;
    }

    private static String uname(Call call, String uid) {
        JsonObject u = call.data.find("users", "id", uid);
        return u == null ? "" : u.get("nickname").getAsString();
    }

    private static JsonObject findPost(Call call, String id) throws ApiException {
        JsonObject p = call.data.find("posts", "id", id);
        if (p == null) throw new ApiException(1, "帖子不存在或已删除");
        return p;
    }

    /** The post as the app reads it (TieZiModel.PostsAll). */
    private static JsonObject post(Call call, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("uname", uname(call, p.get("uid").getAsString()));
        o.addProperty("create_time_desc", time(p.get("create_time").getAsLong()));
        return o;
    }

    /** The reply as the app reads it (TieZiModel.TieZiEntity), with its own replies when nested. */
    private static JsonObject reply(Call call, JsonObject r, boolean nested) {
        JsonObject o = r.deepCopy();
        o.addProperty("uname", uname(call, r.get("uid").getAsString()));
        o.addProperty("to_uname", uname(call, r.get("to_uid").getAsString()));
        JsonArray sub = new JsonArray();
        if (nested) {
            for (JsonObject s : repliesUnder(call, r.get("id").getAsString())) sub.add(reply(call, s, false));
        }
        o.add("replys_info", sub);
        return o;
    }

    private static List<JsonObject> repliesTo(Call call, String pid, String rid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : call.data.where("replies", "pid", pid)) {
            if (r.get("rid").getAsString().equals(rid)) out.add(r);
        }
        return out;
    }

    /** Every reply in the thread below the reply, in the order written. */
    private static List<JsonObject> repliesUnder(Call call, String rid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : call.data.where("replies", "rid", rid)) {
            out.add(r);
            out.addAll(repliesUnder(call, r.get("id").getAsString()));
        }
        return out;
    }

    private static List<JsonObject> newestFirst(Iterable<?> records) {
        List<JsonObject> out = new ArrayList<>();
        for (Object e : records) out.add(((JsonElement) e).getAsJsonObject());
        out.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, Call call) throws ApiException {
        int page = Integer.parseInt(call.need("page"));
        int size = Integer.parseInt(call.need("page_size"));
        List<JsonObject> out = new ArrayList<>();
        for (long i = (long) (page - 1) * size; i >= 0 && i < all.size() && i < (long) page * size; i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    /** The uploaded image ids of "12,15," that exist. */
    private static JsonArray imageIds(Call call) throws ApiException {
        JsonArray out = new JsonArray();
        for (String id : call.opt("img").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (call.data.find("images", "id", id.trim()) == null) throw new ApiException(1, "图片不存在: " + id);
            out.add(Long.parseLong(id.trim()));
        }
        return out;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * The multipart upload of UploadImageUtils: the fields uid and type, then files. Each file
     * becomes a record of "images" {uid, type}; the answer is {"data": [{"id", "imgurl"}]}.
     */
    static void upload(HttpExchange ex, StubServer server) throws IOException {
        StubData data = server.data();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new LinkedHashMap<>();
        List<byte[]> files = new ArrayList<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0 && !boundary.isEmpty()) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                int n = head.indexOf("name=\"");
                String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=")) files.add(content);
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        JsonObject out = new JsonObject();
        int status = 200;
        synchronized (server) {
            if (files.isEmpty() || data.find("users", "id", String.valueOf(fields.get("uid"))) == null) {
                status = 400;
                out.addProperty("msg", files.isEmpty() ? "没有图片" : "请先登录");
            } else {
                JsonArray list = new JsonArray();
                for (byte[] f : files) {
                    JsonObject img = new JsonObject();
                    img.addProperty("uid", fields.get("uid"));
                    img.addProperty("type", fields.get("type"));
                    data.add("images", img);
                    images.put(img.get("id").getAsLong(), f);
                    JsonObject item = new JsonObject();
                    item.add("id", img.get("id"));
                    item.addProperty("imgurl", "/img/" + img.get("id").getAsString());
                    list.add(item);
                }
                out.add("data", list);
            }
        }
        StubServer.send(ex, status, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /img/{id} (or /upload/{id}): the uploaded image's bytes (404 when there is none). */
    static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        try {
            body = images.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // Not an image id.
        }
        StubServer.send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
