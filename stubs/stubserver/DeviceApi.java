// Stand-in for the app's backend (part of the local stand-in server): the device endpoints of the
// device list and the common device menu. Device control itself is a plain stand-in: what the app
// sets is stored on the device's record and read back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * Tables: "devices" (one record per device with its owner uid and its state fields), "camera_binds"
 * (master_did, slave_did, slave_pwd, slave_name), "feedback", "history" (did, type, time, value)
 * and "firmware" (device_type, version, version_desc).
 */
final class DeviceApi {

    private DeviceApi() {
    }

    static void register(StubServer server) {
        server.route("By_UserDevice_list", DeviceApi::list);
        server.route("By_UserDevice_detail", DeviceApi::detail);
        server.route("By_UserDevice_update", DeviceApi::update);
        server.route("By_UserDevice_delete", DeviceApi::delete);
        server.route("By_UserDevice_add", DeviceApi::add);
        server.route("By_UserDevice_cameraQuery", DeviceApi::cameraQuery);
        server.route("By_Feedback_add", DeviceApi::feedback);
        server.route("By_DeviceStatistics_list", DeviceApi::history);
        server.route("By_Firmware_newest", DeviceApi::newest);
        server.route("By_Firmware_upgrade", DeviceApi::upgrade);
    }

    private static Object list(Call call) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject d : call.data.where("devices", "uid", call.need("uid"))) out.add(d.deepCopy());
        return out;
    }

    /** The device whose field has this value; a device that isn't there is refused as the server does. */
    static JsonObject device(Call call, String field, String value) throws ApiException {
        JsonObject d = call.data.find("devices", field, value);
        if (d == null) throw new ApiException(1, "设备不存在");
        return d;
    }

    /** The device named by the request's own field of that name. */
    static JsonObject device(Call call, String field) throws ApiException {
        return device(call, field, call.need(field));
    }

    private static Object detail(Call call) throws ApiException {
        return FeederApi.read(device(call, "did")).deepCopy();
    }

    /** Empty texts and -1 leave a field as it is. */
    private static Object update(Call call) throws ApiException {
        JsonObject d = device(call, "id");
        for (String key : new String[]{"device_nickname", "ph_min", "ph_max", "temp_min", "temp_max"}) {
            String v = call.opt(key);
            if (v.isEmpty()) continue;
            if (key.startsWith("device")) d.addProperty(key, v);
            else d.addProperty(key, Math.round(Float.parseFloat(v)));
        }
        for (String key : new String[]{"temp_alert", "is_state_notify"}) {
            String v = call.opt(key);
            if (!v.isEmpty() && !v.equals("-1")) d.addProperty(key, Integer.parseInt(v));
        }
        return "修改成功";
    }

    private static Object delete(Call call) throws ApiException {
        JsonObject d = device(call, "id");
        if (!d.get("uid").getAsString().equals(call.need("uid"))) throw new ApiException(1, "无权删除该设备");
        call.data.remove("devices", d);
        return "删除成功";
    }

    private static Object add(Call call) throws ApiException {
        String did = call.need("did");
        JsonObject old = call.data.find("devices", "did", did);
        if (old != null) {
            throw new ApiException(1, old.get("uid").getAsString().equals(call.need("uid")) ? "设备已添加" : "设备已被其他用户绑定");
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", Long.parseLong(call.need("uid")));
        d.addProperty("did", did);
        d.addProperty("device_type", call.need("device_type"));
        d.addProperty("device_nickname", call.need("device_nickname"));
        d.addProperty("extra", call.opt("extra").isEmpty() ? "{}" : call.opt("extra"));
        d.addProperty("is_disconnect", 0);
        d.addProperty("offline_status", 0);
        d.addProperty("last_login_time", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("ver", "v1.0");
        call.data.add("devices", d);
        return "添加成功";
    }

    /** The cameras bound to a master device (did), or the bindings of one camera (slave_did). */
    private static Object cameraQuery(Call call) throws ApiException {
        call.need("uid");
        List<JsonObject> found = call.opt("did").isEmpty()
                ? call.data.where("camera_binds", "slave_did", call.need("slave_did"))
                : call.data.where("camera_binds", "master_did", call.opt("did"));
        JsonArray out = new JsonArray();
        for (JsonObject b : found) out.add(b.deepCopy());
        return out;
    }

    private static Object feedback(Call call) throws ApiException {
        JsonObject f = new JsonObject();
        f.addProperty("uid", call.need("uid"));
        f.addProperty("did", call.opt("did"));
        f.addProperty("device_type", call.opt("device_type"));
        f.addProperty("content", call.need("content"));
        f.addProperty("contact", call.opt("contact"));
        call.data.add("feedback", f);
        return "反馈已提交，谢谢";
    }

    /** The device's records of the type, oldest first. */
    private static Object history(Call call) throws ApiException {
        String type = call.need("type");
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject p : call.data.where("history", "did", call.need("did"))) {
            if (p.get("type").getAsString().equals(type)) points.add(p);
        }
        points.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject p : points) {
            JsonObject o = new JsonObject();
            o.add("time", p.get("time"));
            o.add("value", p.get("value"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject firmware(Call call, JsonObject device) throws ApiException {
        String type = device.get("device_type").getAsString();
        for (JsonElement e : call.data.table("firmware")) {
            if (type.startsWith(e.getAsJsonObject().get("device_type").getAsString())) return e.getAsJsonObject();
        }
        throw new ApiException(1, "没有该设备的固件");
    }

    private static Object newest(Call call) throws ApiException {
        JsonObject fw = firmware(call, device(call, "did"));
        JsonObject out = new JsonObject();
        out.add("version", fw.get("version"));
        out.add("version_desc", fw.get("version_desc"));
        return out;
    }

    /** The stand-in device takes the newest firmware at once and reports the update done. */
    private static Object upgrade(Call call) throws ApiException {
        JsonObject d = device(call, "did");
        d.addProperty("ver", "v" + firmware(call, d).get("version").getAsString());
        d.addProperty("upd_state", 100);
        return "开始升级";
    }
}
