// Stand-in for the app's backend (part of the local stand-in server): the pet-services shop
// (the By_Ps* endpoints of UserPresenter): stores and service cars near the user, service goods,
// the user's contacts, pets and tanks, orders and their evaluations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "ps_stores", "ps_cars" (store_id, position, driver), "ps_goods_cates", "ps_goods"
 * (store_id, cate_id, price in fen, sku list) from the seed; "ps_addresses", "ps_pets",
 * "ps_bowls" (each with its owner uid), "ps_orders" and "ps_evaluates" from what the app sends.
 * An order goes initial → store_confirm (the store accepts) → in_service (the car is on its way)
 * → complete (the user confirms); the user may cancel it while it is initial or store_confirm. An
 * order no store accepts within ACCEPT_TIMEOUT is cancelled (when it is next read).
 * The store's and the car's steps are not taken by this app; they are set on the order's record.
 */
final class PetShopApi {

    /** How far (km) stores and cars count as nearby. */
    static final double NEARBY_KM = 30;
    /** How long (s) an order waits for a store to accept it. */
    static final long ACCEPT_TIMEOUT = 15 * 60;

    private PetShopApi() {
    }

    static void register(StubServer server) {
        server.route("By_PsStore_nearby", PetShopApi::nearby);
        server.route("By_PsStore_detailById", PetShopApi::storeDetail);
        server.route("By_PsStore_queryEvaluate", PetShopApi::evaluations);
        server.route("By_PsStore_queryEvaluateByScore", PetShopApi::evaluations);
        server.route("By_PsStoreCar_detail", call -> car(call, record(call, "ps_cars", call.need("id"))));
        server.route("By_PsStoreCar_getLocation", PetShopApi::carLocation);
        server.route("By_PsStoreGoods_cate", call -> call.data.table("ps_goods_cates").deepCopy());
        server.route("By_PsStoreGoods_queryShow", PetShopApi::goodsOfStore);
        server.route("By_PsStoreGoods_detail", call -> goods(record(call, "ps_goods", call.need("id"))));
        server.route("By_PsUserAddress_my", call -> page(call, "ps_addresses", true));
        server.route("By_PsUserAddress_add", call -> saveAddress(call, new JsonObject()));
        server.route("By_PsUserAddress_edit", call -> saveAddress(call, own(call, "ps_addresses")));
        server.route("By_PsUserAddress_del", call -> delete(call, "ps_addresses"));
        server.route("By_PsPetInfo_my", call -> page(call, "ps_pets", true));
        server.route("By_PsPetInfo_add", call -> savePet(call, new JsonObject()));
        server.route("By_PsPetInfo_edit", call -> savePet(call, own(call, "ps_pets")));
        server.route("By_PsPetInfo_del", call -> delete(call, "ps_pets"));
        server.route("By_PsBowl_my", call -> page(call, "ps_bowls", false));
        server.route("By_PsBowl_add", call -> saveBowl(call, new JsonObject()));
        server.route("By_PsBowl_edit", call -> saveBowl(call, own(call, "ps_bowls")));
        server.route("By_PsBowl_del", call -> delete(call, "ps_bowls"));
        server.route("By_PsOrders_create", PetShopApi::createOrder);
        server.route("By_PsOrders_status", PetShopApi::orderStates);
        server.route("By_PsOrders_detail", PetShopApi::orderDetail);
        server.route("By_PsOrders_userCancel", call -> move(call, "cancel", "initial", "store_confirm"));
        server.route("By_PsOrders_userCompleteOrder", call -> move(call, "complete", "in_service", "rider_confirm"));
        server.route("By_PsOrders_evaluateOrder", PetShopApi::evaluate);
        server.route("By_PsOrders_my", PetShopApi::myOrders);
        // the evaluations keep the uploaded images' ids, which the app shows under /upload/
        server.serve("/upload/", ForumApi::image);
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject record(Call call, String table, String id) throws ApiException {
        JsonObject o = call.data.find(table, "id", id);
        if (o == null) throw new ApiException(1, "记录不存在");
        return o;
    }

    /** The caller's own record of the table named by the parameter id. */
    private static JsonObject own(Call call, String table) throws ApiException {
        JsonObject o = record(call, table, call.need("id"));
        if (!o.get("uid").getAsString().equals(call.need("uid"))) throw new ApiException(1, "无权操作");
        return o;
    }

    private static Object delete(Call call, String table) throws ApiException {
        call.data.remove(table, own(call, table));
        return "删除成功";
    }

    /** The caller's records, newest first, one page of them; wrapped as {count, list} or bare. */
    private static Object page(Call call, String table, boolean wrapped) throws ApiException {
        List<JsonObject> mine = call.data.where(table, "uid", call.need("uid"));
        java.util.Collections.reverse(mine);
        JsonArray list = slice(call, mine);
        if (!wrapped) return list;
        JsonObject out = new JsonObject();
        out.addProperty("count", mine.size());
        out.add("list", list);
        return out;
    }

    private static JsonArray slice(Call call, List<JsonObject> all) {
        int page = Math.max(1, number(call.opt("page"), 1));
        int size = Math.max(1, number(call.opt("page_size"), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i).deepCopy());
        return out;
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double coordinate(Call call, String key) throws ApiException {
        try {
            return Double.parseDouble(call.need(key));
        } catch (NumberFormatException e) {
            throw new ApiException(1, "位置无效");
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean near(JsonObject o, double lat, double lng) {
        return km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble()) <= NEARBY_KM;
    }

    // ---- stores, cars, goods ----

    private static Object nearby(Call call) throws ApiException {
        double lat = coordinate(call, "lat"), lng = coordinate(call, "lng");
        JsonArray stores = new JsonArray();
        for (JsonElement e : call.data.table("ps_stores")) {
            if (near(e.getAsJsonObject(), lat, lng)) stores.add(e.getAsJsonObject().deepCopy());
        }
        JsonArray cars = new JsonArray();
        for (JsonElement e : call.data.table("ps_cars")) {
            if (near(e.getAsJsonObject(), lat, lng)) cars.add(car(call, e.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.add("store", stores);
        out.add("car", cars);
        return out;
    }

    /** Adds the evaluation count and mean score of the records whose field is the id. */
    private static JsonObject scored(Call call, JsonObject o, String field) {
        JsonObject out = o.deepCopy();
        List<JsonObject> evals = call.data.where("ps_evaluates", field, o.get("id").getAsString());
        double sum = 0;
        for (JsonObject e : evals) sum += e.get("score").getAsDouble();
        out.addProperty("evaluate_cnt", String.valueOf(evals.size()));
        out.addProperty("evaluate_score", evals.isEmpty() ? "5" : String.valueOf(Math.round(sum / evals.size() * 10) / 10.0));
        return out;
    }

    private static Object storeDetail(Call call) throws ApiException {
        return scored(call, record(call, "ps_stores", call.need("id")), "store_id");
    }

    /** The car with its score and its open orders (accepted or under way). */
    private static JsonObject car(Call call, JsonObject car) {
        JsonObject out = scored(call, car, "car_id");
        JsonArray orders = new JsonArray();
        for (JsonObject o : call.data.where("ps_orders", "store_car_id", car.get("id").getAsString())) {
            String s = o.get("order_status").getAsString();
            if (s.equals("store_confirm") || s.equals("in_service") || s.equals("rider_confirm")) orders.add(o.deepCopy());
        }
        out.add("orders", orders);
        return out;
    }

    private static Object carLocation(Call call) throws ApiException {
        JsonObject car = record(call, "ps_cars", call.need("store_car_id"));
        JsonObject order = record(call, "ps_orders", call.need("order_id"));
        JsonObject out = new JsonObject();
        out.add("lat", car.get("lat"));
        out.add("lng", car.get("lng"));
        out.add("status", order.get("order_status"));
        return out;
    }

    private static Object goodsOfStore(Call call) throws ApiException {
        String store = call.need("store_id"), cate = call.need("cate_id");
        JsonArray out = new JsonArray();
        for (JsonObject g : call.data.where("ps_goods", "store_id", store)) {
            if (g.get("cate_id").getAsString().equals(cate)) {
                JsonObject row = goods(g);
                row.addProperty("cate", cate);
                out.add(row);
            }
        }
        return out;
    }

    /** The goods with has_sku: 1 when it is chosen by its specifications (sku), else 0. */
    private static JsonObject goods(JsonObject g) {
        JsonObject row = g.deepCopy();
        row.addProperty("has_sku", row.getAsJsonArray("sku").size() > 0 ? 1 : 0);
        return row;
    }

    // ---- the user's contacts, pets and tanks ----

    private static Object saveAddress(Call call, JsonObject a) throws ApiException {
        String uid = call.need("uid");
        a.addProperty("uid", uid);
        a.addProperty("name", call.need("name"));
        a.addProperty("phone", call.need("phone"));
        a.addProperty("detail", call.need("detail"));
        a.addProperty("lat", coordinate(call, "lat"));
        a.addProperty("lng", coordinate(call, "lng"));
        boolean isDefault = call.opt("is_default").equals("1");
        if (isDefault) {
            for (JsonObject other : call.data.where("ps_addresses", "uid", uid)) other.addProperty("is_default", 0);
        }
        a.addProperty("is_default", isDefault ? 1 : 0);
        if (!a.has("id")) {
            a.addProperty("create_time", now());
            call.data.add("ps_addresses", a);
            return "添加成功";
        }
        return "修改成功";
    }

    private static Object savePet(Call call, JsonObject p) throws ApiException {
        p.addProperty("uid", call.need("uid"));
        p.addProperty("name", call.need("name"));
        p.addProperty("pet_type", call.need("pet_type"));
        int age = number(call.need("age"), -1);
        if (age < 0) throw new ApiException(1, "年龄须为数字");
        p.addProperty("age", age);
        p.addProperty("note", call.opt("note"));
        for (String flag : new String[]{"sex", "sterilise", "vaccin", "diseases"}) {
            p.addProperty(flag, call.opt(flag).equals("1") ? 1 : 0);
        }
        if (!p.has("id")) {
            p.addProperty("create_time", now());
            call.data.add("ps_pets", p);
            return "添加成功";
        }
        return "修改成功";
    }

    private static Object saveBowl(Call call, JsonObject b) throws ApiException {
        b.addProperty("uid", call.need("uid"));
        b.addProperty("bowl_name", call.need("bowl_name"));
        b.addProperty("bowl_type", call.need("bowl_type"));
        b.addProperty("bowl_info", call.opt("bowl_info"));
        if (!b.has("id")) {
            b.addProperty("is_default", "0");
            b.addProperty("create_time", String.valueOf(now()));
            call.data.add("ps_bowls", b);
            return "添加成功";
        }
        return "修改成功";
    }

    // ---- orders ----

    private static Object createOrder(Call call) throws ApiException {
        String uid = call.need("uid");
        JsonObject address = own(call, "ps_addresses", call.need("address_id"), uid);
        JsonObject car = record(call, "ps_cars", call.need("store_car_id"));
        JsonObject store = record(call, "ps_stores", call.need("store_id"));
        if (!car.get("store_id").getAsString().equals(store.get("id").getAsString())) {
            throw new ApiException(1, "服务车辆不属于该门店");
        }
        String petId = call.opt("pet_id"), bowlId = call.opt("bowl_id");
        if (petId.isEmpty() && bowlId.isEmpty()) throw new ApiException(1, "请选择宠物或鱼缸");
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("order_no", "PS" + now() + call.data.table("ps_orders").size());
        o.addProperty("order_type", "visit");
        o.addProperty("order_status", "initial");
        o.addProperty("evaluate_status", "wait");
        o.add("address_id", address.get("id"));
        o.add("address_info", address.deepCopy());
        o.addProperty("address_detail", call.opt("address_detail"));
        o.addProperty("user_lat", coordinate(call, "user_lat"));
        o.addProperty("user_lng", coordinate(call, "user_lng"));
        for (String k : new String[]{"time_start", "time_end", "order_day"}) o.addProperty(k, call.need(k));
        o.addProperty("note", call.opt("note"));
        o.addProperty("pet_id", petId);
        // the app reads pet_info.id and bowl_info.id to tell whether the order has a pet or a tank
        o.add("pet_info", petId.isEmpty() ? new JsonObject() : own(call, "ps_pets", petId, uid).deepCopy());
        o.addProperty("bowl_id", bowlId);
        o.add("bowl_info", bowlId.isEmpty() ? new JsonObject() : own(call, "ps_bowls", bowlId, uid).deepCopy());
        o.add("store_id", store.get("id"));
        o.add("store_phone", store.get("mobile"));
        o.add("store_uid", store.get("owner_uid"));
        o.add("store_car_id", car.get("id"));
        o.add("store_car_name", car.get("car_name"));
        o.add("store_car_phone", car.get("car_phone"));
        o.add("store_car_uid", car.get("car_uid"));
        o.add("store_car_username", car.get("car_username"));
        JsonArray items = new JsonArray();
        long price = 0;
        try {
            for (JsonElement e : JsonParser.parseString(call.need("item_info")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String k : new String[]{"cate", "img", "price", "sku_id", "sku_title", "sub_title", "title"}) {
                    item.addProperty(k, g.has(k) ? g.get(k).getAsString() : "");
                }
                // goods chosen in the store carry "id"; an order's goods submitted again carry "item_id"
                item.addProperty("item_id", (g.has("id") ? g.get("id") : g.get("item_id")).getAsString());
                item.addProperty("cnt", g.get("cnt").getAsString());
                price += Long.parseLong(item.get("price").getAsString()) * g.get("cnt").getAsLong();
                items.add(item);
            }
        } catch (RuntimeException e) {
            throw new ApiException(1, "商品信息无效");
        }
        if (items.size() == 0) throw new ApiException(1, "请选择服务商品");
        o.add("item_info", items);
        o.addProperty("order_price", String.valueOf(price));
        o.addProperty("create_time", String.valueOf(now()));
        o.addProperty("update_time", String.valueOf(now()));
        call.data.add("ps_orders", o);
        history(call, o, uid);
        return o.get("id").getAsString();
    }

    private static JsonObject own(Call call, String table, String id, String uid) throws ApiException {
        JsonObject o = record(call, table, id);
        if (!o.get("uid").getAsString().equals(uid)) throw new ApiException(1, "无权操作");
        return o;
    }

    /** Notes the order's status change in its history. */
    private static void history(Call call, JsonObject order, String operator) {
        JsonObject h = new JsonObject();
        h.add("order_id", order.get("id"));
        h.addProperty("status", order.get("order_status").getAsString());
        h.addProperty("status_type", order.get("order_type").getAsString());
        h.addProperty("operator_uid", operator);
        h.addProperty("create_time", String.valueOf(now()));
        call.data.add("ps_order_his", h);
    }

    /** Cancels the order if it is still initial past its time for acceptance. */
    private static JsonObject expired(Call call, JsonObject o) {
        if (o.get("order_status").getAsString().equals("initial")
                && now() > Long.parseLong(o.get("create_time").getAsString()) + ACCEPT_TIMEOUT) {
            o.addProperty("order_status", "cancel");
            o.addProperty("update_time", String.valueOf(now()));
            history(call, o, o.get("store_uid").getAsString());
        }
        return o;
    }

    private static Object orderStates(Call call) throws ApiException {
        JsonArray out = new JsonArray();
        for (String id : call.need("ids").split(",")) {
            JsonObject o = expired(call, record(call, "ps_orders", id.trim()));
            JsonObject s = new JsonObject();
            for (String k : new String[]{"evaluate_status", "id", "order_no", "order_status", "order_type", "update_time"}) {
                s.add(k, o.get(k));
            }
            out.add(s);
        }
        return out;
    }

    private static Object orderDetail(Call call) throws ApiException {
        JsonObject o = expired(call, record(call, "ps_orders", call.need("id")));
        JsonObject out = new JsonObject();
        out.add("order", o.deepCopy());
        out.add("car_info", car(call, record(call, "ps_cars", o.get("store_car_id").getAsString())));
        out.add("item", new JsonArray());
        JsonArray his = new JsonArray();
        for (JsonObject h : call.data.where("ps_order_his", "order_id", o.get("id").getAsString())) his.add(h.deepCopy());
        out.add("his", his);
        JsonArray evaluate = new JsonArray();
        for (JsonObject e : call.data.where("ps_evaluates", "order_id", o.get("id").getAsString())) evaluate.add(e.deepCopy());
        out.add("evaluate", evaluate);
        out.addProperty("timeout", String.valueOf(Long.parseLong(o.get("create_time").getAsString()) + ACCEPT_TIMEOUT));
        return out;
    }

    /** The user's move of the order to status, allowed only from the given statuses. */
    private static Object move(Call call, String status, String... from) throws ApiException {
        JsonObject o = expired(call, own(call, "ps_orders"));
        if (!Arrays.asList(from).contains(o.get("order_status").getAsString())) {
            throw new ApiException(1, "订单当前状态不能" + (status.equals("cancel") ? "取消" : "确认完成"));
        }
        o.addProperty("order_status", status);
        o.addProperty("update_time", String.valueOf(now()));
        history(call, o, call.need("uid"));
        return status.equals("cancel") ? "订单已取消" : "服务已完成";
    }

    private static Object evaluate(Call call) throws ApiException {
        JsonObject o = own(call, "ps_orders");
        if (!o.get("order_status").getAsString().equals("complete")) throw new ApiException(1, "订单完成后才能评价");
        if (o.get("evaluate_status").getAsString().equals("evaluated")) throw new ApiException(1, "订单已评价");
        int score = (int) Math.round(Double.parseDouble(call.need("score")));
        if (score < 1 || score > 5) throw new ApiException(1, "评分须为1到5星");
        JsonObject user = call.data.find("users", "id", call.need("uid"));
        JsonObject e = new JsonObject();
        e.add("order_id", o.get("id"));
        e.add("order_uid", o.get("uid"));
        e.add("store_id", o.get("store_id"));
        e.add("car_id", o.get("store_car_id"));
        e.add("car_uid", o.get("store_car_uid"));
        e.addProperty("score", score);
        e.addProperty("note", call.opt("note"));
        e.addProperty("imgs", call.opt("imgs"));
        e.addProperty("user_nick", user == null ? "" : user.get("nickname").getAsString());
        JsonObject snapshot = new JsonObject();
        JsonObject pet = o.getAsJsonObject("pet_info");
        snapshot.addProperty("pet_type", pet.has("pet_type") ? pet.get("pet_type").getAsString() : "");
        StringBuilder titles = new StringBuilder();
        for (JsonElement item : o.getAsJsonArray("item_info")) {
            titles.append(titles.length() == 0 ? "" : ",").append(item.getAsJsonObject().get("title").getAsString());
        }
        snapshot.addProperty("item", titles.toString());
        e.addProperty("orders_snapshot", snapshot.toString());
        e.addProperty("create_time", now());
        call.data.add("ps_evaluates", e);
        o.addProperty("evaluate_status", "evaluated");
        return "评价成功";
    }

    /** Level of a score: 4-5 good, 3 normal, 1-2 bad. */
    static String level(int score) {
        return score >= 4 ? "good" : score == 3 ? "normal" : "bad";
    }

    private static Object evaluations(Call call) throws ApiException {
        List<JsonObject> all = call.data.where("ps_evaluates", "store_id", call.need("store_id"));
        java.util.Collections.reverse(all);
        boolean byScore = call.path.endsWith("ByScore");
        int good = 0, normal = 0, bad = 0;
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject e : all) {
            String level = level(e.get("score").getAsInt());
            if (level.equals("good")) good++;
            else if (level.equals("normal")) normal++;
            else bad++;
            if (!byScore || level.equals(call.opt("level"))) shown.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("list", slice(call, shown));
        out.addProperty("good", good);
        out.addProperty("normal", normal);
        out.addProperty("bad", bad);
        return out;
    }

    private static Object myOrders(Call call) throws ApiException {
        String status = call.opt("order_status");
        boolean waiting = call.opt("evaluate").equals("wait");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject o : call.data.where("ps_orders", "uid", call.need("uid"))) {
            expired(call, o);
            if (!status.isEmpty() && !o.get("order_status").getAsString().equals(status)) continue;
            if (waiting && o.get("evaluate_status").getAsString().equals("evaluated")) continue;
            shown.add(0, o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", shown.size());
        out.add("list", slice(call, shown));
        return out;
    }
}
