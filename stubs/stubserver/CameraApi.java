// Stand-in for the app's backend (part of the local stand-in server): cameras bound to devices and
// the shared tank videos with their comments, likes and follows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "camera_binds" (master_did, slave_did, slave_pwd, slave_name), "device_shares" (uid, did,
 * pwd, prov, city, lat, lng, thumbnail, summary, views, level, create_time), "share_comments"
 * (share_id, uid, parent_id, comment, create_time), "share_likes" and "share_follows" (share_id, uid).
 */
final class CameraApi {

    private CameraApi() {
    }

    static void register(StubServer server) {
        server.route("By_UserDevice_cameraBind", CameraApi::bind);
        server.route("By_UserDevice_cameraUnBind", CameraApi::unbind);
        server.route("By_ShareDevice_list", CameraApi::shares);
        server.route("By_ShareDevice_detail", CameraApi::detail);
        server.route("By_ShareDevice_commentList", CameraApi::comments);
        server.route("By_ShareDevice_commentAdd", CameraApi::addComment);
        server.route("By_ShareDevice_like", CameraApi::like);
        server.route("By_ShareDevice_attention", CameraApi::follow);
        server.route("By_ShareDevice_edit", CameraApi::edit);
    }

    /** The master device, which must be the user's. */
    private static JsonObject ownDevice(Call call) throws ApiException {
        JsonObject d = call.data.find("devices", "did", call.need("did"));
        if (d == null || !d.get("uid").getAsString().equals(call.need("uid"))) throw new ApiException(1, "设备不存在");
        return d;
    }

    private static JsonObject binding(Call call, String master, String slave) {
        for (JsonObject b : call.data.where("camera_binds", "master_did", master)) {
            if (b.get("slave_did").getAsString().equals(slave)) return b;
        }
        return null;
    }

    private static Object bind(Call call) throws ApiException {
        String master = ownDevice(call).get("did").getAsString();
        String slave = call.need("slave_did");
        if (binding(call, master, slave) != null) throw new ApiException(1, "摄像头已绑定该设备");
        JsonObject b = new JsonObject();
        b.addProperty("master_did", master);
        b.addProperty("slave_did", slave);
        b.addProperty("slave_pwd", call.opt("slave_pwd"));
        b.addProperty("slave_name", call.opt("slave_name"));
        b.addProperty("device_type", call.opt("device_type"));
        call.data.add("camera_binds", b);
        return "绑定成功";
    }

    private static Object unbind(Call call) throws ApiException {
        JsonObject b = binding(call, ownDevice(call).get("did").getAsString(), call.need("slave_did"));
        if (b == null) throw new ApiException(1, "摄像头未绑定该设备");
        call.data.remove("camera_binds", b);
        return "解绑成功";
    }

    private static JsonObject share(Call call) throws ApiException {
        JsonObject s = call.data.find("device_shares", "id", call.need("share_id"));
        if (s == null) throw new ApiException(1, "分享不存在");
        return s;
    }

    private static boolean has(Call call, String table, String shareId, String uid) {
        for (JsonObject o : call.data.where(table, "share_id", shareId)) {
            if (o.get("uid").getAsString().equals(uid)) return true;
        }
        return false;
    }

    private static String nickname(Call call, String uid) {
        JsonObject u = call.data.find("users", "id", uid);
        return u == null ? "" : u.get("nickname").getAsString();
    }

    /** A share as the list and the detail show it (the camera password only in the detail). */
    private static JsonObject view(Call call, JsonObject s, String uid, boolean detail) {
        String id = s.get("id").getAsString();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "uid", "prov", "city", "thumbnail", "summary", "level"}) o.add(key, s.get(key));
        o.addProperty("nickname", nickname(call, s.get("uid").getAsString()));
        o.addProperty("views", s.get("views").getAsString());
        o.addProperty("likes", String.valueOf(call.data.where("share_likes", "share_id", id).size()));
        o.addProperty("comments", String.valueOf(call.data.where("share_comments", "share_id", id).size()));
        long days = (System.currentTimeMillis() / 1000 - s.get("create_time").getAsLong()) / 86400 + 1;
        o.addProperty("open_day", String.valueOf(days));
        if (detail) {
            o.add("did", s.get("did"));
            o.add("pwd", s.get("pwd"));
            o.addProperty("subscribe", has(call, "share_follows", id, uid) ? 1 : 0);
            o.addProperty("had_like", has(call, "share_likes", id, uid) ? 1 : 0);
        }
        return o;
    }

    private static int num(Call call, String key, int dflt) {
        try {
            return Integer.parseInt(call.opt(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Type 1 newest, 2 most viewed, 3 within 50 km of lat/lng, 4 followed by the user; paged. */
    private static Object shares(Call call) throws ApiException {
        String uid = call.need("uid");
        int type = num(call, "type", 1);
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < call.data.table("device_shares").size(); i++) {
            JsonObject s = call.data.table("device_shares").get(i).getAsJsonObject();
            if (type == 4 && !has(call, "share_follows", s.get("id").getAsString(), uid)) continue;
            if (type == 3 && !near(call, s)) continue;
            found.add(s);
        }
        Comparator<JsonObject> order = type == 2
                ? Comparator.comparingLong(s -> -s.get("views").getAsLong())
                : Comparator.comparingLong(s -> -s.get("create_time").getAsLong());
        found.sort(order);
        return page(call, found, uid, num(call, "page", 1), num(call, "size", 10));
    }

    private static boolean near(Call call, JsonObject s) {
        try {
            double lat = Double.parseDouble(call.opt("lat")), lng = Double.parseDouble(call.opt("lng"));
            double dy = (s.get("lat").getAsDouble() - lat) * 111, dx = (s.get("lng").getAsDouble() - lng) * 111
                    * Math.cos(Math.toRadians(lat));
            return Math.sqrt(dx * dx + dy * dy) <= 50;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonArray page(Call call, List<JsonObject> all, String uid, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            out.add(view(call, all.get(i), uid, false));
        }
        return out;
    }

    private static Object detail(Call call) throws ApiException {
        JsonObject s = share(call);
        s.addProperty("views", s.get("views").getAsLong() + 1);
        return view(call, s, call.need("uid"), true);
    }

    /** Newest first, ten a page; a reply carries the nickname of the comment it answers. */
    private static Object comments(Call call) throws ApiException {
        String shareId = share(call).get("id").getAsString();
        List<JsonObject> all = call.data.where("share_comments", "share_id", shareId);
        all.sort(Comparator.comparingLong(c -> -c.get("id").getAsLong()));
        int page = num(call, "page", 1);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * 10); i < Math.min(all.size(), page * 10); i++) {
            JsonObject c = all.get(i).deepCopy();
            // kept in seconds; the comment list reads milliseconds
            c.addProperty("create_time", c.get("create_time").getAsLong() * 1000);
            c.addProperty("nickname", nickname(call, c.get("uid").getAsString()));
            JsonObject parent = call.data.find("share_comments", "id", c.get("parent_id").getAsString());
            c.addProperty("at_user_nick", parent == null ? "" : nickname(call, parent.get("uid").getAsString()));
            out.add(c);
        }
        return out;
    }

    private static Object addComment(Call call) throws ApiException {
        JsonObject c = new JsonObject();
        c.addProperty("share_id", share(call).get("id").getAsLong());
        c.addProperty("uid", Long.parseLong(call.need("uid")));
        c.addProperty("parent_id", num(call, "parent_id", 0));
        c.addProperty("comment", call.need("comment"));
        c.addProperty("create_time", System.currentTimeMillis() / 1000);
        call.data.add("share_comments", c);
        return "留言成功";
    }

    private static Object like(Call call) throws ApiException {
        String shareId = share(call).get("id").getAsString(), uid = call.need("uid");
        if (has(call, "share_likes", shareId, uid)) throw new ApiException(1, "已经赞过了");
        JsonObject l = new JsonObject();
        l.addProperty("share_id", shareId);
        l.addProperty("uid", uid);
        call.data.add("share_likes", l);
        return "点赞成功";
    }

    /** attention is the state the user sees: 1 (followed) unfollows, anything else follows. */
    private static Object follow(Call call) throws ApiException {
        String shareId = share(call).get("id").getAsString(), uid = call.need("uid");
        for (JsonObject f : call.data.where("share_follows", "share_id", shareId)) {
            if (f.get("uid").getAsString().equals(uid)) call.data.remove("share_follows", f);
        }
        if ("1".equals(call.opt("attention"))) return "已取消关注";
        JsonObject f = new JsonObject();
        f.addProperty("share_id", shareId);
        f.addProperty("uid", uid);
        call.data.add("share_follows", f);
        return "关注成功";
    }

    private static Object edit(Call call) throws ApiException {
        share(call).addProperty("summary", call.need("summary"));
        return "简介已修改";
    }
}
