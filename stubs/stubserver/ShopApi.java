// Stand-in for the app's backend (part of the local stand-in server): the goods shop API of
// dalnovex.xiaoli.jiarebang.shopapi.responsitory.ShopResponsitory (goods, categories, banners,
// cart, addresses, stores, orders with their status moves, comments and likes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "goods" (price in yuan text), "categories" (parent_id 0 = top), "banners", "stores",
 * "carts", "addresses", "orders" (items, status, evaluations), "comments" and "likes". Prices
 * leave the server in fen. Order statuses are the texts the order screens switch on.
 */
final class ShopApi {

    static final String TO_PAY = "等待买家付款";
    static final String PAID = "买家已付款";
    static final String DELIVERED = "已发货";
    static final String DONE = "交易成功";
    static final String CLOSED = "交易关闭";
    static final String SERVICE = "申请退货退款";

    private ShopApi() {
    }

    static void register(StubServer s) {
        s.route("/address/list", c -> userRows(c, "addresses"));
        s.route("/address/add", ShopApi::addressAdd);
        s.route("/address/edit", ShopApi::addressEdit);
        s.route("/address/delete", c -> {
            c.data.remove("addresses", own(c, "addresses", c.need("id")));
            return "删除成功";
        });
        s.route("/ware/cate", ShopApi::cate);
        s.route("/ware/cateGroup", ShopApi::cateGroup);
        s.route("/ware/list", ShopApi::wareList);
        s.route("/ware/detail", c -> {
            JsonObject g = goods(c, c.need("id"));
            // Each opening by a signed-in user is a view of the goods in the merchant's analysis.
            if (!c.opt("uid").isEmpty()) {
                JsonObject v = new JsonObject();
                v.add("ware_id", g.get("id"));
                v.addProperty("uid", c.opt("uid"));
                c.data.add("ware_views", v);
            }
            return ware(g);
        });
        s.serve("/ware/page/", ex -> page(ex, s));
        s.route("/ware/evaluate", ShopApi::comments);
        s.route("/ware/evaluateLike", ShopApi::like);
        s.route("/index/banner", c -> c.data.table("banners"));
        s.route("/index/wareTj", ShopApi::recommend);
        s.route("/shoppingCart/list", ShopApi::cartList);
        s.route("/shoppingCart/add", ShopApi::cartAdd);
        s.route("/shoppingCart/change", ShopApi::cartChange);
        s.route("/shoppingCart/delete", ShopApi::cartDelete);
        s.route("/shop/nearby", ShopApi::nearby);
        s.route("/order/add", ShopApi::orderAdd);
        s.route("/order/addByCart", ShopApi::orderAddByCart);
        s.route("/order/vip", ShopApi::vip);
        s.route("/order/detail", c -> order(c, false));
        s.route("/order/list", ShopApi::orderList);
        s.route("/order/num", ShopApi::orderNum);
        s.route("/order/cancel", c -> move(c, false, CLOSED, TO_PAY));
        s.route("/order/payed", c -> move(c, true, PAID, TO_PAY));
        s.route("/order/deliver", ShopApi::deliver);
        s.route("/order/received", c -> move(c, false, DONE, DELIVERED));
        s.route("/order/service", ShopApi::service);
        s.route("/order/serviced", c -> move(c, true, CLOSED, SERVICE));
        s.route("/order/cancelService", ShopApi::cancelService);
        s.route("/order/edit", ShopApi::orderEdit);
        s.route("/order/evaluate", ShopApi::evaluate);
    }

    // ---- helpers

    static int fen(JsonObject goods) {
        return (int) Math.round(Double.parseDouble(goods.get("price").getAsString()) * 100);
    }

    private static JsonObject goods(Call c, String id) throws ApiException {
        JsonObject g = c.data.find("goods", "id", id);
        if (g == null) throw new ApiException(1, "商品不存在");
        return g;
    }

    private static JsonArray userRows(Call c, String table) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject o : c.data.where(table, "uid", c.need("uid"))) out.add(o);
        return out;
    }

    /** A record of the table that belongs to the calling user. */
    private static JsonObject own(Call c, String table, String id) throws ApiException {
        JsonObject o = c.data.find(table, "id", id);
        if (o == null || !o.get("uid").getAsString().equals(c.need("uid"))) throw new ApiException(1, "记录不存在");
        return o;
    }

    /** The goods as the app reads it (ShopGoodsListBean.ListBean). */
    private static JsonObject ware(JsonObject g) {
        JsonObject w = new JsonObject();
        w.add("id", g.get("id"));
        w.add("name", g.get("name"));
        w.addProperty("cover", g.has("main_img") ? g.get("main_img").getAsString() : "");
        w.addProperty("detail", ServerSetting.get("server.url") + "/ware/page/" + g.get("id").getAsString());
        w.addProperty("price", fen(g));
        w.add("sell_count", g.get("sales"));
        w.add("score", g.get("score"));
        w.addProperty("xs_discount", 0);
        JsonArray colors = new JsonArray();
        JsonObject color = new JsonObject();
        color.add("id", g.get("id"));
        color.addProperty("name", "标准款");
        color.addProperty("cover", w.get("cover").getAsString());
        color.addProperty("price", fen(g));
        colors.add(color);
        w.add("colors", colors);
        w.add("shows", new JsonArray());
        w.add("tj_list", new JsonArray());
        w.addProperty("type", g.has("type") ? g.get("type").getAsString() : "");
        w.add("manjian", new JsonArray());
        return w;
    }

    /** The goods' detail page, GET /ware/page/{id}: its name, kind and price. */
    private static void page(HttpExchange ex, StubServer s) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/ware/page/".length());
        JsonObject g;
        synchronized (s) {
            g = s.data().find("goods", "id", id);
        }
        byte[] body = (g == null ? "<html><body>商品不存在</body></html>"
                : "<html><body><h3>" + g.get("name").getAsString() + "</h3><p>" + g.get("type").getAsString()
                + " ￥" + g.get("price").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.send(ex, g == null ? 404 : 200, body);
    }

    // ---- addresses

    private static Object addressAdd(Call c) throws ApiException {
        JsonObject a = new JsonObject();
        a.addProperty("uid", c.need("uid"));
        fillAddress(c, a);
        c.data.add("addresses", a);
        return "添加成功";
    }

    private static Object addressEdit(Call c) throws ApiException {
        fillAddress(c, own(c, "addresses", c.need("id")));
        return "修改成功";
    }

    /** A new default address takes the flag from the user's other addresses. */
    private static void fillAddress(Call c, JsonObject a) throws ApiException {
        a.addProperty("name", c.need("name"));
        a.addProperty("mobile", c.need("mobile"));
        a.addProperty("address", c.need("address"));
        a.addProperty("postal_code", c.opt("postal_code"));
        String def = "1".equals(c.opt("is_default")) ? "1" : "0";
        if (def.equals("1")) {
            for (JsonObject o : c.data.where("addresses", "uid", c.need("uid"))) o.addProperty("is_default", "0");
        }
        a.addProperty("is_default", def);
    }

    // ---- goods

    private static Object cate(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject top : c.data.where("categories", "parent_id", "0")) {
            JsonObject t = top.deepCopy();
            JsonArray subs = new JsonArray();
            for (JsonObject sub : c.data.where("categories", "parent_id", top.get("id").getAsString())) subs.add(sub);
            t.add("sub_cate", subs);
            out.add(t);
        }
        return out;
    }

    /** Three levels for the classify screen: the "cate_groups", their top categories (group_id), and those categories' subs. */
    private static Object cateGroup(Call c) {
        JsonArray tops = (JsonArray) cate(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.data.table("cate_groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("parent_id", 0);
            JsonArray subs = new JsonArray();
            for (JsonElement t : tops) {
                JsonObject top = t.getAsJsonObject();
                if (top.has("group_id") && top.get("group_id").getAsString().equals(g.get("id").getAsString())) subs.add(top);
            }
            g.add("sub_cate", subs);
            out.add(g);
        }
        return out;
    }

    /** order: 0 complex (newest first), 1 sales, 2 price up, 3 price down. */
    private static Object wareList(Call c) {
        List<JsonObject> list = new ArrayList<>();
        String name = c.opt("name");
        String cate = c.opt("cate_id");
        String top = c.opt("top_cate_id");
        for (JsonElement e : c.data.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!name.isEmpty() && !g.get("name").getAsString().contains(name)) continue;
            if (!cate.isEmpty() && !cate.equals("0") && !g.get("cate_id").getAsString().equals(cate)) continue;
            if (!top.isEmpty() && !top.equals("0") && !top.equals("-1") && (cate.isEmpty() || cate.equals("0"))) {
                JsonObject cat = c.data.find("categories", "id", g.get("cate_id").getAsString());
                if (cat == null || !cat.get("parent_id").getAsString().equals(top)) continue;
            }
            list.add(g);
        }
        String order = c.opt("order");
        // complex: newest first, which is also what the new arrivals (no category sent) show
        Comparator<JsonObject> cmp = Comparator.comparingLong((JsonObject g) -> g.get("id").getAsLong()).reversed();
        if (order.equals("1")) cmp = Comparator.comparingLong((JsonObject g) -> g.get("sales").getAsLong()).reversed();
        if (order.equals("2")) cmp = Comparator.comparingInt(ShopApi::fen);
        if (order.equals("3")) cmp = Comparator.comparingInt(ShopApi::fen).reversed();
        list.sort(cmp);
        int page = Math.max(1, parse(c.opt("page"), 1));
        int size = Math.max(1, parse(c.opt("page_size"), 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(ware(list.get(i)));
        JsonObject r = new JsonObject();
        r.addProperty("count", list.size());
        r.add("list", out);
        return r;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The best sellers: the first big, the next three small, the rest middle. */
    private static Object recommend(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.data.table("goods")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingLong((JsonObject g) -> g.get("sales").getAsLong()).reversed());
        JsonObject r = new JsonObject();
        JsonArray small = new JsonArray(), middle = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject g = list.get(i), b = new JsonObject();
            b.addProperty("pic", g.has("main_img") ? g.get("main_img").getAsString() : "");
            b.add("ware_id", g.get("id"));
            b.addProperty("price", fen(g));
            b.add("sell_count", g.get("sales"));
            if (i == 0) r.add("big", b);
            else if (i <= 3) small.add(b);
            else middle.add(b);
        }
        r.add("small", small);
        r.add("middle", middle);
        r.add("tejia", new JsonArray());
        r.add("tj", new JsonArray());
        return r;
    }

    /** level 0 all, 1 good (4-5 stars), 2 middle (3), 3 low (1-2); order 1 = most liked first; a page of page_size rows, count of all. */
    private static Object comments(Call c) throws ApiException {
        String ware = c.need("ware_id");
        int level = parse(c.opt("level"), 0);
        String uid = c.opt("uid");
        int page = Math.max(1, parse(c.opt("page"), 1));
        int size = Math.max(1, parse(c.opt("page_size"), 10));
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        int perfect = 0, good = 0, low = 0, matched = 0;
        List<JsonObject> found = c.data.where("comments", "ware_id", ware);
        if ("1".equals(c.opt("order"))) found.sort(Comparator.comparingInt((JsonObject o) -> likes(c, o)).reversed());
        for (JsonObject o : found) {
            int star = o.get("level").getAsInt();
            int band = star >= 4 ? 1 : star == 3 ? 2 : 3;
            if (band == 1) perfect++;
            else if (band == 2) good++;
            else low++;
            if (level != 0 && level != band) continue;
            if (matched++ < (page - 1) * size || list.size() >= size) continue;
            JsonObject v = o.deepCopy();
            v.addProperty("like_count", likes(c, o));
            boolean mine = false;
            for (JsonObject l : c.data.where("likes", "evaluate_id", o.get("id").getAsString())) {
                mine |= l.get("uid").getAsString().equals(uid);
            }
            v.addProperty("is_evaluated", mine ? 1 : 0);
            list.add(v);
        }
        r.addProperty("count", found.size());
        r.addProperty("perfect_count", perfect);
        r.addProperty("good_count", good);
        r.addProperty("low_count", low);
        r.add("list", list);
        return r;
    }

    private static int likes(Call c, JsonObject comment) {
        return c.data.where("likes", "evaluate_id", comment.get("id").getAsString()).size();
    }

    /** like 1 adds the user's like (once), 0 takes it back. */
    private static Object like(Call c) throws ApiException {
        String id = c.need("evaluate_id");
        String uid = c.need("uid");
        if (c.data.find("comments", "id", id) == null) throw new ApiException(1, "评价不存在");
        for (JsonObject l : c.data.where("likes", "evaluate_id", id)) {
            if (l.get("uid").getAsString().equals(uid)) c.data.remove("likes", l);
        }
        if ("1".equals(c.opt("like"))) {
            JsonObject l = new JsonObject();
            l.addProperty("evaluate_id", id);
            l.addProperty("uid", uid);
            c.data.add("likes", l);
        }
        return "操作成功";
    }

    // ---- cart

    private static Object cartList(Call c) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject row : c.data.where("carts", "uid", c.need("uid"))) {
            JsonObject g = goods(c, row.get("ware_id").getAsString());
            JsonObject b = new JsonObject();
            b.addProperty("id", row.get("id").getAsString());
            b.add("name", g.get("name"));
            b.addProperty("cover", g.has("main_img") ? g.get("main_img").getAsString() : "");
            b.addProperty("color", "标准款");
            b.addProperty("count", row.get("count").getAsString());
            b.addProperty("price", fen(g));
            b.addProperty("total_price", (long) fen(g) * row.get("count").getAsInt());
            b.addProperty("xs_discount", 0);
            b.add("manjian", new JsonArray());
            out.add(b);
        }
        return out;
    }

    /** The same goods and colour again adds to the entry's count. */
    private static Object cartAdd(Call c) throws ApiException {
        String uid = c.need("uid");
        String ware = c.need("ware_id");
        goods(c, ware);
        int count = parse(c.need("count"), 0);
        if (count < 1) throw new ApiException(1, "数量有误");
        for (JsonObject row : c.data.where("carts", "uid", uid)) {
            if (row.get("ware_id").getAsString().equals(ware) && row.get("color_id").getAsString().equals(c.opt("color_id"))) {
                row.addProperty("count", row.get("count").getAsInt() + count);
                return "加入购物车成功";
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("ware_id", ware);
        row.addProperty("color_id", c.opt("color_id"));
        row.addProperty("count", count);
        c.data.add("carts", row);
        return "加入购物车成功";
    }

    private static Object cartChange(Call c) throws ApiException {
        int count = parse(c.need("count"), 0);
        if (count < 1) throw new ApiException(1, "数量有误");
        own(c, "carts", c.need("id")).addProperty("count", count);
        return "修改成功";
    }

    /** id: one cart id or several joined by commas. */
    private static Object cartDelete(Call c) throws ApiException {
        for (String id : c.need("id").split(",")) c.data.remove("carts", own(c, "carts", id.trim()));
        return "删除成功";
    }

    // ---- stores

    /** type 1: the shop's stores nearest first, with the distance in metres; type 0: the stores of the city (its code). */
    private static Object nearby(Call c) {
        boolean byCity = "0".equals(c.opt("type"));
        double lat = Double.parseDouble(c.opt("lat").isEmpty() ? "0" : c.opt("lat"));
        double lng = Double.parseDouble(c.opt("lng").isEmpty() ? "0" : c.opt("lng"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.data.table("stores")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (byCity && !c.opt("city").equals(s.has("city_no") ? s.get("city_no").getAsString() : "")) continue;
            s.addProperty("id", s.get("id").getAsString());
            s.addProperty("address_detail", s.get("address").getAsString());
            s.addProperty("person_name", s.has("person_name") ? s.get("person_name").getAsString() : "店长");
            s.addProperty("distance", (int) distance(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble()));
            out.add(s);
        }
        out.sort(Comparator.comparingInt(s -> s.get("distance").getAsInt()));
        JsonArray arr = new JsonArray();
        out.forEach(arr::add);
        return arr;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p = Math.PI / 180;
        double a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- orders

    private static Object vip(Call c) {
        JsonObject r = new JsonObject();
        int level = vipLevel(c);
        r.addProperty("level", level);
        r.addProperty("rate", rate(level));
        return r.toString();
    }

    private static int vipLevel(Call c) {
        JsonObject user = c.data.find("users", "id", c.opt("uid"));
        return user == null || !user.has("vip_level") ? 0 : user.get("vip_level").getAsInt();
    }

    /** The fraction of the price the user pays: 2% off per VIP level. */
    private static double rate(int level) {
        return level <= 0 ? 1.0 : 1.0 - 0.02 * level;
    }

    private static Object orderAdd(Call c) throws ApiException {
        JsonObject g = goods(c, c.need("ware_id"));
        int count = parse(c.need("count"), 0);
        if (count < 1) throw new ApiException(1, "数量有误");
        JsonArray items = new JsonArray();
        items.add(item(g, count));
        return newOrder(c, items);
    }

    /** Orders the cart entries (cart_id joined by commas) and takes them out of the cart. */
    private static Object orderAddByCart(Call c) throws ApiException {
        JsonArray items = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (String id : c.need("cart_id").split(",")) {
            JsonObject row = own(c, "carts", id.trim());
            rows.add(row);
            items.add(item(goods(c, row.get("ware_id").getAsString()), row.get("count").getAsInt()));
        }
        Object r = newOrder(c, items);
        for (JsonObject row : rows) c.data.remove("carts", row);
        return r;
    }

    private static JsonObject item(JsonObject g, int count) {
        JsonObject i = new JsonObject();
        i.add("ware_id", g.get("id"));
        i.add("name", g.get("name"));
        i.addProperty("color", "标准款");
        i.addProperty("cover", g.has("main_img") ? g.get("main_img").getAsString() : "");
        i.addProperty("count", count);
        i.addProperty("price", fen(g));
        i.addProperty("xs_discount", 0);
        return i;
    }

    private static Object newOrder(Call c, JsonArray items) throws ApiException {
        String uid = c.need("uid");
        JsonObject address = own(c, "addresses", c.need("address_id"));
        JsonObject store = c.data.find("stores", "id", c.need("shop_id"));
        if (store == null) throw new ApiException(1, "店铺不存在");
        long total = 0;
        for (JsonElement e : items) total += (long) e.getAsJsonObject().get("price").getAsInt() * e.getAsJsonObject().get("count").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.add("shop_id", store.get("id"));
        o.addProperty("order_status", TO_PAY);
        o.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("deliver_type", c.opt("deliver_type").isEmpty() ? "0" : c.opt("deliver_type"));
        o.addProperty("deliver_express", "");
        o.addProperty("deliver_no", "");
        o.addProperty("beizhu", c.opt("beizhu"));
        o.add("shop_name", store.get("name"));
        o.add("shop_mobile", store.get("mobile"));
        o.add("shop_weixin_qr", store.get("weixin_qr"));
        o.add("shop_weixin_qrcode", store.get("weixin_qrcode"));
        long vipDiscount = Math.round(total * (1 - rate(vipLevel(c))));
        o.addProperty("original_price", total);
        o.addProperty("vip_discount", vipDiscount);
        o.addProperty("price", total - vipDiscount);
        o.addProperty("real_price", total - vipDiscount);
        JsonObject info = new JsonObject();
        info.add("name", address.get("name"));
        info.add("mobile", address.get("mobile"));
        info.add("address", address.get("address"));
        o.add("address_info", info);
        o.add("items", items);
        o.add("evaluate", new JsonArray());
        c.data.add("orders", o);
        o.addProperty("order_code", String.format("SO%08d", o.get("id").getAsLong()));
        JsonObject r = new JsonObject();
        r.add("order_code", o.get("order_code"));
        return r.toString();
    }

    /** The order by code: the buyer's own, or (merchant) one of any shop. */
    private static JsonObject findOrder(Call c, boolean merchant) throws ApiException {
        JsonObject o = c.data.find("orders", "order_code", c.need("order_code"));
        if (o == null) throw new ApiException(1, "订单不存在");
        if (!merchant && !"0".equals(c.opt("type")) && !c.opt("type").isEmpty()) merchant = true;
        if (!merchant && !o.get("uid").getAsString().equals(c.opt("uid"))) throw new ApiException(1, "订单不存在");
        return o;
    }

    private static Object order(Call c, boolean merchant) throws ApiException {
        return shown(findOrder(c, merchant), merchant || "1".equals(c.opt("type")));
    }

    /**
     * The order as its viewer reads it: the detail screen switches on the buyer's status texts
     * (待付款, 已付款) and on the merchant's (等待买家收货, 等待卖家处理) for the same states.
     */
    static JsonObject shown(JsonObject o, boolean merchant) {
        String st = o.get("order_status").getAsString();
        String label = merchant ? (st.equals(DELIVERED) ? "等待买家收货" : st.equals(SERVICE) ? "等待卖家处理" : st)
                : (st.equals(TO_PAY) ? "待付款" : st.equals(PAID) ? "已付款" : st);
        JsonObject v = o.deepCopy();
        v.addProperty("order_status", label);
        return v;
    }

    /** status: 0 all, 1 to pay, 2 to deliver, 3 to receive, 4 to evaluate, 5 after-sale; type 1 = the shop's orders. */
    private static Object orderList(Call c) throws ApiException {
        int status = parse(c.opt("status"), 0);
        boolean shop = "1".equals(c.opt("type"));
        // Only a store's owner sees the shop's orders; "mine" shows the merchant entry on success.
        JsonObject user = c.data.find("users", "id", c.opt("uid"));
        if (shop && (user == null || !"1".equals(user.get("is_stores").getAsString()))) throw new ApiException(1, "不是商家");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.data.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!shop && !o.get("uid").getAsString().equals(c.opt("uid"))) continue;
            if (status != 0 && status != statusTab(o)) continue;
            list.add(shown(o, shop));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    /** The status tab an order shows under (0 = none but "all"). */
    static int statusTab(JsonObject o) {
        switch (o.get("order_status").getAsString()) {
            case TO_PAY: return 1;
            case PAID: return 2;
            case DELIVERED: return 3;
            case DONE: return o.get("evaluate").getAsJsonArray().size() == 0 ? 4 : 0;
            case SERVICE: return 5;
            default: return 0;
        }
    }

    private static Object orderNum(Call c) throws ApiException {
        String uid = c.need("uid");
        int[] n = new int[6];
        for (JsonObject o : c.data.where("orders", "uid", uid)) n[statusTab(o)]++;
        JsonObject r = new JsonObject();
        r.addProperty("to_pay", n[1]);
        r.addProperty("to_deliver", n[2]);
        r.addProperty("to_receive", n[3]);
        r.addProperty("to_evaluate", n[4]);
        JsonObject user = c.data.find("users", "id", uid);
        r.addProperty("shop", user != null && "1".equals(user.get("is_stores").getAsString()) ? 1 : 0);
        return r;
    }

    /** Moves an order from one status to another; any other current status is refused. */
    private static Object move(Call c, boolean merchant, String to, String from) throws ApiException {
        JsonObject o = findOrder(c, merchant);
        if (!from.equals(o.get("order_status").getAsString())) throw new ApiException(1, "订单状态不允许此操作");
        o.addProperty("order_status", to);
        return "操作成功";
    }

    private static Object deliver(Call c) throws ApiException {
        JsonObject o = findOrder(c, true);
        if (!PAID.equals(o.get("order_status").getAsString()) && !TO_PAY.equals(o.get("order_status").getAsString())) {
            throw new ApiException(1, "订单状态不允许此操作");
        }
        o.addProperty("deliver_type", c.opt("deliver_type"));
        o.addProperty("deliver_express", c.opt("deliver_express"));
        o.addProperty("deliver_no", c.opt("deliver_no"));
        o.addProperty("order_status", DELIVERED);
        return "发货成功";
    }

    /** A refund request keeps the status it came from, so cancelling it goes back there. */
    private static Object service(Call c) throws ApiException {
        JsonObject o = findOrder(c, false);
        String st = o.get("order_status").getAsString();
        if (!st.equals(PAID) && !st.equals(DELIVERED) && !st.equals(DONE)) throw new ApiException(1, "订单状态不允许此操作");
        o.addProperty("status_before_service", st);
        o.addProperty("apply_service", c.need("reason"));
        o.addProperty("order_status", SERVICE);
        return "申请成功";
    }

    private static Object cancelService(Call c) throws ApiException {
        JsonObject o = findOrder(c, false);
        if (!SERVICE.equals(o.get("order_status").getAsString())) throw new ApiException(1, "订单状态不允许此操作");
        o.addProperty("order_status", o.get("status_before_service").getAsString());
        o.remove("apply_service");
        return "撤销成功";
    }

    /** The merchant's change of price (fen), name, mobile and address; empty fields stay as they were. */
    private static Object orderEdit(Call c) throws ApiException {
        JsonObject o = findOrder(c, true);
        if (!c.opt("price").isEmpty()) o.addProperty("real_price", parse(c.opt("price"), o.get("real_price").getAsInt()));
        JsonObject info = o.getAsJsonObject("address_info");
        for (String k : new String[]{"name", "mobile", "address"}) {
            if (!c.opt(k).isEmpty()) info.addProperty(k, c.opt(k));
        }
        return "修改成功";
    }

    /** evaluate: JSON array of {level, text, imgs} per item; each becomes a comment of its goods. */
    private static Object evaluate(Call c) throws ApiException {
        JsonObject o = findOrder(c, false);
        if (!DONE.equals(o.get("order_status").getAsString()) || o.get("evaluate").getAsJsonArray().size() > 0) {
            throw new ApiException(1, "订单状态不允许此操作");
        }
        JsonArray given = JsonParser.parseString(c.need("evaluate")).getAsJsonArray();
        JsonArray items = o.getAsJsonArray("items");
        JsonObject user = c.data.find("users", "id", c.opt("uid"));
        for (int i = 0; i < given.size() && i < items.size(); i++) {
            JsonObject g = given.get(i).getAsJsonObject();
            JsonObject cm = new JsonObject();
            cm.add("ware_id", items.get(i).getAsJsonObject().get("ware_id"));
            cm.addProperty("uid", c.opt("uid"));
            cm.addProperty("nick_name", user == null ? "" : user.get("nickname").getAsString());
            cm.addProperty("head_img", "");
            cm.addProperty("level", g.has("level") ? g.get("level").getAsInt() : 5);
            cm.addProperty("text", g.has("text") ? g.get("text").getAsString() : "");
            cm.addProperty("imgs", g.has("imgs") ? g.get("imgs").getAsString() : "");
            cm.addProperty("cover", items.get(i).getAsJsonObject().get("color").getAsString());
            cm.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.data.add("comments", cm);
            JsonObject ev = new JsonObject();
            ev.add("text", cm.get("text"));
            ev.add("imgs", cm.get("imgs"));
            o.getAsJsonArray("evaluate").add(ev);
        }
        return "评价成功";
    }
}
