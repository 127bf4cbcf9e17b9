// Stand-in for the app's backend (part of the local stand-in server): the product centre
// (categories, banners, posts) and the branches with their positions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "product_cates" (id, name, icon_url, parent "0" = top, special 1 = in the icon row),
 * "product_banners" (img, title, url = a category id), "product_posts" (cate_id, type 1 video /
 * 2 message, post_title, main_img, goods_id, time yyyy-MM-dd), "branches" (city_no, area, lat/lng
 * BD-09, contacts, taobao_store_url).
 * The product centre's own categories 2 and 3 are the posts of the last half year and year.
 */
final class ProductApi {

    private ProductApi() {
    }

    static void register(StubServer s) {
        s.route("By_ProductCenter_index", ProductApi::index);
        s.route("By_ProductCenter_post", ProductApi::posts);
        s.route("By_ProductCenter_search", ProductApi::search);
        s.route("By_Branch_search", ProductApi::branches);
        s.route("By_Branch_searchAll", c -> c.data.table("branches").deepCopy());
    }

    /** A category with its children, down the tree. */
    private static JsonObject cate(Call call, JsonObject c) {
        JsonObject out = new JsonObject();
        String id = c.get("id").getAsString();
        out.addProperty("id", id);
        out.addProperty("name", c.get("name").getAsString());
        out.addProperty("icon_url", c.has("icon_url") ? c.get("icon_url").getAsString() : "");
        JsonArray child = new JsonArray();
        for (JsonObject k : call.data.where("product_cates", "parent", id)) child.add(cate(call, k));
        out.add("child", child);
        return out;
    }

    private static Object index(Call call) {
        JsonArray special = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject c : call.data.where("product_cates", "parent", "0")) {
            JsonObject one = cate(call, c);
            list.add(one);
            if (c.has("special") && c.get("special").getAsInt() == 1) special.add(one.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("special_cate", special);
        out.add("cate_list", list);
        out.add("banner", call.data.table("product_banners").deepCopy());
        return out;
    }

    private static int num(Call call, String key, int dflt) throws ApiException {
        String v = call.opt(key);
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiException(1, "参数错误: " + key);
        }
    }

    /** Newest first, one page of {"list": [...]}. */
    private static JsonObject page(Call call, List<JsonObject> found) throws ApiException {
        found.sort(Comparator.comparing((JsonObject o) -> o.get("time").getAsString()).reversed());
        return slice(call, found);
    }

    /** One page of {"list": [...]} in the order found. */
    private static JsonObject slice(Call call, List<JsonObject> found) throws ApiException {
        int page = Math.max(1, num(call, "page", 1)), size = Math.max(1, num(call, "size", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(found.get(i).deepCopy());
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static Object posts(Call call) throws ApiException {
        String cate = call.need("cate_id");
        String type = call.opt("type").isEmpty() ? "1" : call.opt("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.data.table("product_posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("type").getAsString().equals(type)) continue;
            boolean in;
            if (cate.equals("2") || cate.equals("3")) {
                long days = ChronoUnit.DAYS.between(LocalDate.parse(p.get("time").getAsString()), LocalDate.now());
                in = days <= (cate.equals("2") ? 183 : 365);
            } else {
                in = p.get("cate_id").getAsString().equals(cate);
            }
            if (in) found.add(p);
        }
        return page(call, found);
    }

    private static Object search(Call call) throws ApiException {
        String keyword = call.need("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.data.table("product_posts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("post_title").getAsString().contains(keyword)) found.add(p);
        }
        return page(call, found);
    }

    /**
     * all = 1: every branch; else those of city_no (and area when given). With a position
     * (lng/lat not -1) the nearest come first.
     */
    private static Object branches(Call call) throws ApiException {
        List<JsonObject> found = new ArrayList<>();
        boolean all = call.opt("all").equals("1");
        String city = call.opt("city_no"), area = call.opt("area");
        if (!all && city.isEmpty()) throw new ApiException(1, "请选择城市");
        for (JsonElement e : call.data.table("branches")) {
            JsonObject b = e.getAsJsonObject();
            if (all || (b.get("city_no").getAsString().equals(city)
                    && (area.isEmpty() || b.get("area").getAsString().equals(area)))) found.add(b);
        }
        double lng = Double.parseDouble(call.opt("lng").isEmpty() ? "-1" : call.opt("lng"));
        double lat = Double.parseDouble(call.opt("lat").isEmpty() ? "-1" : call.opt("lat"));
        if (lng != -1 && lat != -1) {
            found.sort(Comparator.comparingDouble(b -> Math.hypot(b.get("lat").getAsDouble() - lat,
                    (b.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat)))));
        }
        return slice(call, found);
    }
}
