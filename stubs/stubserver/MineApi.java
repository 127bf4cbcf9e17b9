// Stand-in for the app's backend (part of the local stand-in server): the "mine" endpoints (unread
// counts, messages, the app config, the merchant's shop analyses and the area statistics).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "messages" {uid, cate_id, title, content, create_time (s), msg_status "0"|"1"}, "config"
 * (one record of app settings), the shop's "orders" as ShopApi keeps them {shop_id, order_status,
 * createtime (s), real_price (fen), items [{ware_id, count}]}, "ware_views" {ware_id, uid} and the
 * users' "city" with their devices.
 */
final class MineApi {

    /** Message categories counted as system notices, site mail and forum replies. */
    private static final String SYSTEM = "6258", SITEMAIL = "6259", BBS = "6236";

    private MineApi() {
    }

    static void register(StubServer server) {
        server.route("By_User_updateNickname", call -> {
            JsonObject user = call.data.find("users", "id", call.need("uid"));
            if (user == null) throw new ApiException(1, "用户不存在");
            user.addProperty("nickname", call.need("nickname"));
            return "修改成功";
        });
        server.route("By_Message_notify", MineApi::notifyCounts);
        server.route("By_Message_query", MineApi::queryMessage);
        server.route("By_Message_read", MineApi::readMessage);
        server.route("By_Message_delete", MineApi::deleteMessage);
        server.route("By_App_config", call -> call.data.table("config").size() > 0 ? call.data.table("config").get(0) : new JsonObject());
        server.route("/shopAnalyse/shopRank", MineApi::shopRank);
        server.route("/shopAnalyse/wareAnalyse", MineApi::wareAnalyse);
        server.route("/shopAnalyse/orderSum", MineApi::orderSum);
        server.route("/shopAnalyse/paySum", MineApi::paySum);
        server.route("/shopAnalyse/orderList", MineApi::orderList);
        server.route("By_AreaStatics_user", MineApi::areaUsers);
        server.route("By_AreaStatics_device", MineApi::areaDevices);
    }

    private static Object notifyCounts(Call call) throws ApiException {
        String uid = call.need("uid");
        JsonObject out = new JsonObject();
        out.addProperty("system", String.valueOf(unread(call, uid, SYSTEM)));
        out.addProperty("sitemail", String.valueOf(unread(call, uid, SITEMAIL)));
        out.addProperty("bbs", String.valueOf(unread(call, uid, BBS)));
        return out;
    }

    private static int unread(Call call, String uid, String cate) {
        int n = 0;
        for (JsonObject m : call.data.where("messages", "uid", uid)) {
            if (cate.equals(m.get("cate_id").getAsString()) && !"1".equals(m.get("msg_status").getAsString())) n++;
        }
        return n;
    }

    /** A page (1-based) of the user's messages of the category, newest first; status -1 is any. */
    private static Object queryMessage(Call call) throws ApiException {
        String uid = call.need("uid");
        String cate = call.need("cate_id");
        String status = call.opt("status");
        int page = Integer.parseInt(call.need("page"));
        int size = Integer.parseInt(call.need("page_size"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : call.data.where("messages", "uid", uid)) {
            if (!cate.equals(m.get("cate_id").getAsString())) continue;
            if (!status.isEmpty() && !"-1".equals(status) && !status.equals(m.get("msg_status").getAsString())) continue;
            found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) list.add(found.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", found.size());
        return out;
    }

    private static JsonObject message(Call call) throws ApiException {
        JsonObject m = call.data.find("messages", "id", call.need("id"));
        if (m == null || !m.get("uid").getAsString().equals(call.need("uid"))) throw new ApiException(1, "消息不存在");
        return m;
    }

    private static Object readMessage(Call call) throws ApiException {
        message(call).addProperty("msg_status", "1");
        return "已读";
    }

    private static Object deleteMessage(Call call) throws ApiException {
        call.data.remove("messages", message(call));
        return "删除成功";
    }

    /** The shop of the merchant, or a refusal for a plain user. */
    private static String shopOf(Call call) throws ApiException {
        JsonObject user = call.data.find("users", "id", call.need("uid"));
        if (user == null || !user.has("shop_id")) throw new ApiException(1, "您还不是商家");
        return user.get("shop_id").getAsString();
    }

    /** The merchant's orders placed in [start_time, end_time) (seconds). */
    private static List<JsonObject> ordersIn(Call call, String shopId) throws ApiException {
        long start = Long.parseLong(call.need("start_time"));
        long end = Long.parseLong(call.need("end_time"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : call.data.where("orders", "shop_id", shopId)) {
            long t = time(o);
            if (t >= start && t < end) out.add(o);
        }
        return out;
    }

    private static long time(JsonObject order) {
        return Long.parseLong(order.get("createtime").getAsString());
    }

    /** Paid for and not closed. */
    private static boolean paid(JsonObject order) {
        String st = order.get("order_status").getAsString();
        return !ShopApi.TO_PAY.equals(st) && !ShopApi.CLOSED.equals(st);
    }

    /** Shops by their number of orders in the month ("Y-M"), most first. */
    private static Object shopRank(Call call) throws ApiException {
        shopOf(call);
        String[] ym = call.need("month").split("-");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : call.data.table("stores")) counts.put(e.getAsJsonObject().get("id").getAsString(), 0);
        SimpleDateFormat month = local("yyyy-M");
        for (JsonElement e : call.data.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            String m = month.format(new Date(time(o) * 1000));
            if (m.equals(Integer.parseInt(ym[0]) + "-" + Integer.parseInt(ym[1]))) {
                counts.merge(o.get("shop_id").getAsString(), 1, Integer::sum);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject store = call.data.find("stores", "id", c.getKey());
            JsonObject r = new JsonObject();
            r.addProperty("num", c.getValue());
            r.addProperty("shop_id", c.getKey());
            r.addProperty("shop_name", store == null ? "" : store.get("name").getAsString());
            out.add(r);
        }
        out.sort((a, b) -> b.get("num").getAsInt() - a.get("num").getAsInt());
        return out;
    }

    /** Per goods of the shop: views, visitors, buyers and the buy rate in the period. */
    private static Object wareAnalyse(Call call) throws ApiException {
        String shopId = shopOf(call);
        int page = Integer.parseInt(call.need("page"));
        int size = Integer.parseInt(call.need("page_size"));
        Map<String, Integer> buy = new HashMap<>();
        for (JsonObject o : ordersIn(call, shopId)) {
            if (!paid(o)) continue;
            for (JsonElement it : o.getAsJsonArray("items")) {
                buy.merge(it.getAsJsonObject().get("ware_id").getAsString(), 1, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        int views = 0, visitors = 0, buyers = 0;
        for (JsonObject g : call.data.where("goods", "shop_id", shopId)) {
            String id = g.get("id").getAsString();
            List<JsonObject> seen = call.data.where("ware_views", "ware_id", id);
            java.util.Set<String> who = new java.util.HashSet<>();
            for (JsonObject v : seen) who.add(v.get("uid").getAsString());
            int b = buy.getOrDefault(id, 0);
            JsonObject r = new JsonObject();
            r.addProperty("ware_id", g.get("id").getAsInt());
            r.addProperty("name", g.get("name").getAsString());
            r.addProperty("cover", g.has("main_img") ? g.get("main_img").getAsString() : "");
            r.addProperty("views", seen.size());
            r.addProperty("visitors", who.size());
            r.addProperty("buy", b);
            r.addProperty("buy_rate", rate(b, who.size()));
            rows.add(r);
            views += seen.size();
            visitors += who.size();
            buyers += b;
        }
        rows.sort((a, b) -> b.get("buy").getAsInt() - a.get("buy").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) list.add(rows.get(i));
        JsonObject total = new JsonObject();
        total.addProperty("views", views);
        total.addProperty("visitors", visitors);
        total.addProperty("buy", buyers);
        total.addProperty("buy_rate", rate(buyers, visitors));
        JsonObject store = call.data.find("stores", "id", shopId);
        JsonObject out = new JsonObject();
        out.addProperty("city", store != null && store.has("city") ? store.get("city").getAsString() : "");
        out.addProperty("count", rows.size());
        out.addProperty("page", page);
        out.addProperty("page_size", size);
        out.add("list", list);
        out.add("total", total);
        return out;
    }

    private static double rate(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 10000.0 / whole) / 10000.0;
    }

    /** The shop's orders of the period by status tab (ShopApi.statusTab). */
    private static Object orderSum(Call call) throws ApiException {
        List<JsonObject> orders = ordersIn(call, shopOf(call));
        String[] tabs = {null, "to_pay", "to_deliver", "to_receive", "to_evaluate", "to_service"};
        int[] n = new int[tabs.length];
        for (JsonObject o : orders) n[ShopApi.statusTab(o)]++;
        JsonObject out = new JsonObject();
        for (int i = 1; i < tabs.length; i++) out.addProperty(tabs[i], n[i]);
        out.addProperty("total", orders.size());
        return out;
    }

    /** A page of the shop's orders of the period under the status tab (0 all), as the merchant reads them. */
    private static Object orderList(Call call) throws ApiException {
        int status = Integer.parseInt(call.need("status"));
        int page = Integer.parseInt(call.need("page"));
        int size = Integer.parseInt(call.need("page_size"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : ordersIn(call, shopOf(call))) {
            if (status == 0 || ShopApi.statusTab(o) == status) found.add(o);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) list.add(ShopApi.shown(found.get(i), true));
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** The paid sum (fen) and count of the period, with one entry per day. */
    private static Object paySum(Call call) throws ApiException {
        String shopId = shopOf(call);
        long start = Long.parseLong(call.need("start_time"));
        long end = Long.parseLong(call.need("end_time"));
        SimpleDateFormat day = local("yyyy-MM-dd");
        Map<String, int[]> days = new LinkedHashMap<>();
        for (long t = start; t < end; t += 86400) days.put(day.format(new Date(t * 1000)), new int[2]);
        int pay = 0, count = 0;
        for (JsonObject o : ordersIn(call, shopId)) {
            if (!paid(o)) continue;
            int p = o.get("real_price").getAsInt();
            int[] d = days.get(day.format(new Date(time(o) * 1000)));
            if (d != null) {
                d[0] += p;
                d[1]++;
            }
            pay += p;
            count++;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> d : days.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("date", d.getKey());
            r.addProperty("pay", d.getValue()[0]);
            r.addProperty("count", d.getValue()[1]);
            list.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("pay", pay);
        out.addProperty("count", count);
        out.add("days", list);
        return out;
    }

    private static SimpleDateFormat local(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getDefault());
        return f;
    }

    /** The users of the city, which the app names without "市". */
    private static List<JsonObject> usersIn(Call call) throws ApiException {
        String city = call.need("city").replace("市", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.data.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("city") && u.get("city").getAsString().replace("市", "").equals(city)) out.add(u);
        }
        return out;
    }

    /** The users of the city: all, joined in the last 30 days, and those with a device online. */
    private static Object areaUsers(Call call) throws ApiException {
        List<JsonObject> users = usersIn(call);
        long since = System.currentTimeMillis() / 1000 - 30L * 86400;
        int added = 0, online = 0;
        for (JsonObject u : users) {
            if (u.has("reg_time") && u.get("reg_time").getAsLong() >= since) added++;
            for (JsonObject d : call.data.where("devices", "uid", u.get("id").getAsString())) {
                if (d.get("is_disconnect").getAsInt() == 0) {
                    online++;
                    break;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", String.valueOf(users.size()));
        out.addProperty("newly_added", String.valueOf(added));
        out.addProperty("online", String.valueOf(online));
        return out;
    }

    /** The devices of the city's users by device type, with how many are online. */
    private static Object areaDevices(Call call) throws ApiException {
        Map<String, int[]> byType = new LinkedHashMap<>();
        for (JsonObject u : usersIn(call)) {
            for (JsonObject d : call.data.where("devices", "uid", u.get("id").getAsString())) {
                int[] c = byType.computeIfAbsent(d.get("device_type").getAsString(), k -> new int[2]);
                c[0]++;
                if (d.get("is_disconnect").getAsInt() == 0) c[1]++;
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> e : byType.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("dtype", e.getKey());
            r.addProperty("cnt", e.getValue()[0]);
            r.addProperty("online", e.getValue()[1]);
            out.add(r);
        }
        return out;
    }
}
