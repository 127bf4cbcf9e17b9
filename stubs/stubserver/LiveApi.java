// Stand-in for the app's backend (part of the local stand-in server): the live endpoints (channels,
// rooms and their pull addresses, replays with categories, plays, likes, favourites and comments,
// barrage history, user attributes, online users and viewing time), the banners and the live notice.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "live_channels" {title, cover, ..., programme_list [{room_id, nick, pg_type, stream_status,
 * record_id, cam_did, cam_pwd, uid}]}, "live_rooms" {room_id, anchor_uid, flv, likes, popularity,
 * online [uid]}, "live_records" (replays) {cate_id, title, cover, url, likes, play_cnt, goods_id,
 * room_id}, "live_record_cates", "live_favs" {uid, record_id}, "live_comments", "live_barrage"
 * {room_id, uid, nick, text, role}, "user_attrs" {uid, user_can_chat, end_time, likes, tasks [..],
 * view_time}, "banners" {cate_id, img, url, ...} and "config" (live_notice).
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(StubServer server) {
        server.route("By_LiveChannel_query", call -> call.data.table("live_channels"));
        server.route("By_LiveRecord_index", LiveApi::records);
        server.route("By_LiveRecord_cate", call -> call.data.table("live_record_cates"));
        server.route("By_LiveStream_refreshPushUrl", LiveApi::pullUrl);
        server.route("By_LiveRoom_enter", LiveApi::enter);
        server.route("By_LiveRoom_exit", LiveApi::exit);
        server.route("By_LiveRoom_onlineUserList", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("total", room(call, call.need("room_id")).getAsJsonArray("online").size());
            return out;
        });
        server.route("By_Simple_roomInfo", call -> roomInfo(room(call, call.need("id"))));
        server.route("By_LiveRoom_like", call -> bump(room(call, call.need("room_id")), "likes"));
        server.route("By_LiveRoom_anchorInfo", LiveApi::anchorInfo);
        server.route("By_LiveRoom_incViewTime", call -> {
            JsonObject a = attrs(call, call.need("user_id"));
            a.addProperty("view_time", a.get("view_time").getAsLong() + Long.parseLong(call.need("time")));
            return "ok";
        });
        server.route("By_LiveRecord_playUrl", LiveApi::playUrl);
        server.route("By_LiveRecord_play", call -> bump(byVid(call), "play_cnt"));
        server.route("By_LiveRecord_like", call -> bump(record(call, call.need("record_id")), "likes"));
        server.route("By_LiveRecord_collect", LiveApi::collect);
        server.route("By_LiveRecordComment_add", LiveApi::addComment);
        server.route("By_LiveRecordComment_query", LiveApi::comments);
        server.route("By_LiveBarrage_history", LiveApi::barrage);
        server.route("By_LiveChat_send", LiveApi::chat);
        server.route("By_UserAttr_query", call -> attrs(call, call.need("user_id")));
        server.route("By_UserAttr_taskDone", call -> {
            JsonArray tasks = attrs(call, call.need("uid")).getAsJsonArray("tasks");
            String task = call.need("task_id");
            for (JsonElement t : tasks) if (t.getAsString().equals(task)) return "任务已完成";
            tasks.add(task);
            return "任务完成";
        });
        server.route("By_Banner_query", call -> call.data.where("banners", "cate_id", call.need("cate_id")));
        server.route("By_LiveNotice_query", call -> {
            JsonArray config = call.data.table("config");
            return config.size() > 0 && config.get(0).getAsJsonObject().has("live_notice")
                    ? config.get(0).getAsJsonObject().get("live_notice").getAsString() : "";
        });
    }

    /**
     * id 0: the replays of the category in keyword; id 1: the replays whose title holds keyword. 10 a
     * page; c_id is the user (fav 1 for the replays in his favourites).
     */
    private static Object records(Call call) throws ApiException {
        boolean search = "1".equals(call.need("id"));
        String key = call.opt("keyword");
        int page = Integer.parseInt(call.need("page"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.data.table("live_records")) {
            JsonObject r = e.getAsJsonObject();
            if (search ? r.get("title").getAsString().contains(key) : r.get("cate_id").getAsString().equals(key)) found.add(r);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < found.size() && i < page * 10; i++) {
            JsonObject r = found.get(i).deepCopy();
            r.addProperty("fav", call.data.where("live_favs", "record_id", r.get("id").getAsString()).stream()
                    .anyMatch(f -> f.get("uid").getAsString().equals(call.opt("c_id"))) ? 1 : 0);
            out.add(r);
        }
        return out;
    }

    private static JsonObject room(Call call, String roomId) throws ApiException {
        JsonObject room = call.data.find("live_rooms", "room_id", roomId);
        if (room == null) throw new ApiException(1, "直播间不存在");
        return room;
    }

    private static JsonObject record(Call call, String id) throws ApiException {
        JsonObject r = call.data.find("live_records", "id", id);
        if (r == null) throw new ApiException(1, "回放不存在");
        return r;
    }

    /** The replay whose video id (ali_video_id) is the parameter id. */
    private static JsonObject byVid(Call call) throws ApiException {
        JsonObject r = call.data.find("live_records", "ali_video_id", call.need("id"));
        if (r == null) throw new ApiException(1, "回放不存在");
        return r;
    }

    private static Object bump(JsonObject record, String field) {
        record.addProperty(field, record.get(field).getAsInt() + 1);
        return "ok";
    }

    /** The room's stream address (the room is looked up by its anchor's user id or room id). */
    private static Object pullUrl(Call call) throws ApiException {
        String id = call.need("user_id");
        JsonObject room = call.data.find("live_rooms", "anchor_uid", id);
        if (room == null) room = room(call, id);
        JsonObject original = new JsonObject();
        original.addProperty("flv", room.get("flv").getAsString());
        JsonObject out = new JsonObject();
        out.add("original", original);
        return out;
    }

    private static Object enter(Call call) throws ApiException {
        JsonObject room = room(call, call.need("room_id"));
        String uid = call.need("user_id");
        JsonArray online = room.getAsJsonArray("online");
        boolean in = false;
        for (JsonElement e : online) in |= e.getAsString().equals(uid);
        if (!in) {
            online.add(uid);
            room.addProperty("popularity", room.get("popularity").getAsInt() + 1);
        }
        return roomInfo(room);
    }

    private static Object exit(Call call) throws ApiException {
        JsonObject room = room(call, call.need("room_id"));
        String uid = call.need("user_id");
        JsonArray online = room.getAsJsonArray("online");
        for (int i = online.size() - 1; i >= 0; i--) if (online.get(i).getAsString().equals(uid)) online.remove(i);
        return "ok";
    }

    private static JsonObject roomInfo(JsonObject room) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("popularity", room.get("popularity").getAsInt());
        anchor.addProperty("is_anchor", 1);
        JsonObject out = new JsonObject();
        out.addProperty("likes", room.get("likes").getAsInt());
        out.addProperty("popularity", room.get("popularity").getAsInt());
        out.addProperty("online", room.getAsJsonArray("online").size());
        out.add("anchor_info", anchor);
        return out;
    }

    private static Object anchorInfo(Call call) throws ApiException {
        JsonObject room = call.data.find("live_rooms", "anchor_uid", call.need("user_id"));
        JsonObject out = new JsonObject();
        out.addProperty("popularity", room == null ? 0 : room.get("popularity").getAsInt());
        out.addProperty("is_anchor", room == null ? 0 : 1);
        return out;
    }

    /** The replay's address, as the app reads it: a map of groups of definitions to URLs. */
    private static Object playUrl(Call call) throws ApiException {
        JsonObject group = new JsonObject();
        group.addProperty("FD", byVid(call).get("url").getAsString());
        JsonObject out = new JsonObject();
        out.add("flv", group);
        return out;
    }

    /** is_collect 1 adds oid (the replay) to the user cid's favourites, 0 removes it. */
    private static Object collect(Call call) throws ApiException {
        String rid = record(call, call.need("oid")).get("id").getAsString();
        String uid = call.need("cid");
        for (JsonObject f : call.data.where("live_favs", "record_id", rid)) {
            if (f.get("uid").getAsString().equals(uid)) call.data.remove("live_favs", f);
        }
        if ("1".equals(call.need("is_collect"))) {
            JsonObject f = new JsonObject();
            f.addProperty("record_id", rid);
            f.addProperty("uid", uid);
            call.data.add("live_favs", f);
            return "收藏成功";
        }
        return "已取消收藏";
    }

    private static Object addComment(Call call) throws ApiException {
        String text = call.need("content");
        String uid = call.need("user_id");
        JsonObject user = call.data.find("users", "id", uid);
        JsonObject c = new JsonObject();
        c.addProperty("cate_id", record(call, call.need("cid")).get("id").getAsString());
        c.addProperty("uid", uid);
        c.addProperty("nickname", user == null ? "" : user.get("nickname").getAsString());
        c.addProperty("comment", text);
        // oid is the comment replied to (0: none); the reply names its author.
        c.addProperty("parent_id", Integer.parseInt(call.need("oid")));
        JsonObject to = call.data.find("live_comments", "id", call.opt("oid"));
        c.addProperty("at_user_nick", to == null ? "" : to.get("nickname").getAsString());
        call.data.add("live_comments", c);
        return "评论成功";
    }

    /** The comments of a replay (cate_id = the replay's id), newest first, 10 a page. */
    private static Object comments(Call call) throws ApiException {
        List<JsonObject> all = call.data.where("live_comments", "cate_id", call.need("cate_id"));
        int page = Integer.parseInt(call.need("page"));
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * 10; i >= 0 && i > all.size() - 1 - page * 10; i--) out.add(all.get(i));
        return out;
    }

    /** The chat of the room so far, as rows [uid, nick, text, role]. */
    private static Object barrage(Call call) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject b : call.data.where("live_barrage", "room_id", call.need("live_id"))) {
            JsonArray row = new JsonArray();
            row.add(b.get("uid").getAsString());
            row.add(b.get("nick").getAsString());
            row.add(b.get("text").getAsString());
            row.add(b.get("role").getAsString());
            out.add(row);
        }
        return out;
    }

    /** Keeps a chat line of a room for the barrage history. */
    private static Object chat(Call call) throws ApiException {
        String uid = call.need("send_id");
        JsonObject user = call.data.find("users", "id", uid);
        JsonObject b = new JsonObject();
        b.addProperty("room_id", call.need("room_id"));
        b.addProperty("uid", uid);
        b.addProperty("nick", user == null ? call.opt("nick") : user.get("nickname").getAsString());
        b.addProperty("text", call.need("content"));
        b.addProperty("role", call.opt("msg_type"));
        call.data.add("live_barrage", b);
        return "ok";
    }

    /** The user's live attributes, made on first use: may chat, no tasks done. */
    private static JsonObject attrs(Call call, String uid) {
        JsonObject a = call.data.find("user_attrs", "uid", uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("user_can_chat", 1);
            a.addProperty("end_time", 0);
            a.addProperty("likes", 0);
            a.add("tasks", new JsonArray());
            a.addProperty("view_time", 0);
            a = call.data.add("user_attrs", a);
        }
        return a;
    }
}
