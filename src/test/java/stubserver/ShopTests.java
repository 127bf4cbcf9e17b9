package stubserver;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test help for the shop: a signed-in user of its own with an address, and orders in a given state. */
public final class ShopTests {

    private ShopTests() {
    }

    /** Adds a user (VIP level as given) with a default address, signs in as it and returns its id. */
    public static String signInNewUser(StubServer server, int vipLevel) {
        JsonObject user = new JsonObject();
        user.addProperty("nickname", "买家");
        user.addProperty("is_stores", "0");
        user.addProperty("vip_level", vipLevel);
        String uid = server.data().add("users", user).get("id").getAsString();
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("name", "张三");
        a.addProperty("mobile", "13900000000");
        a.addProperty("address", "浙江省 杭州市 上城区 湖滨路2号");
        a.addProperty("postal_code", "0");
        a.addProperty("is_default", "1");
        server.data().add("addresses", a);
        SPUtils.put(MyApplication.getInstance(), null, "id", uid);
        return uid;
    }

    /** An order of the user for one 鱼缸过滤器 (129.00) at store 1, in the server's status given. */
    public static JsonObject order(StubServer server, String uid, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("shop_id", 1);
        o.addProperty("order_status", status);
        o.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("deliver_type", "0");
        o.addProperty("beizhu", "");
        o.addProperty("shop_name", "小鲤水族店");
        o.addProperty("shop_mobile", "05710000001");
        o.addProperty("shop_weixin_qr", "xiaoli_shop");
        o.addProperty("price", 12900);
        o.addProperty("real_price", 12900);
        o.addProperty("original_price", 12900);
        JsonObject info = new JsonObject();
        info.addProperty("name", "张三");
        info.addProperty("mobile", "13900000000");
        info.addProperty("address", "浙江省 杭州市 上城区 湖滨路2号");
        o.add("address_info", info);
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("ware_id", 1);
        item.addProperty("name", "鱼缸过滤器");
        item.addProperty("color", "标准款");
        item.addProperty("count", 1);
        item.addProperty("price", 12900);
        items.add(item);
        o.add("items", items);
        o.add("evaluate", new JsonArray());
        server.data().add("orders", o);
        o.addProperty("order_code", String.format("SO%08d", o.get("id").getAsLong()));
        return o;
    }
}
