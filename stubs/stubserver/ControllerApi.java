// Stand-in for the app's backend (part of the local stand-in server): the setting endpoints of the
// AQ610 controller (S15), the plant wall (S16) and the rainforest tank (S19). The device itself is a
// plain stand-in: what the app sets is stored on the device's record and read back in its detail.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/** Works on the "devices" table; -1 and empty parameters leave a field as it is. */
final class ControllerApi {

    private ControllerApi() {
    }

    static void register(StubServer server) {
        server.route("By_DalnovexUserDevice_setAq610", ControllerApi::setAq610);
        server.route("By_DalnovexUserDevice_setPlantWall", ControllerApi::setPlantWall);
        server.route("By_DalnovexUserDevice_updateExtra", ControllerApi::updateExtra);
        server.route("By_DalnovexFgy08_set", ControllerApi::setRainForest);
        server.route("By_DalnovexFgy08_partialInfo", ControllerApi::partialInfo);
    }

    /** Copies the numbers that are set (not "" or -1) to the record, under the same keys. */
    private static void numbers(Call call, JsonObject d, String... keys) {
        for (String key : keys) {
            String v = call.opt(key);
            if (!v.isEmpty() && !v.equals("-1")) d.addProperty(key, Integer.parseInt(v));
        }
    }

    /** Copies the texts (period and config JSON) that are set to the record. */
    private static void texts(Call call, JsonObject d, String... keys) {
        for (String key : keys) {
            String v = call.opt(key);
            if (!v.isEmpty()) d.addProperty(key, v);
        }
    }

    private static void offlineCheck(JsonObject d) throws ApiException {
        if (d.has("is_disconnect") && d.get("is_disconnect").getAsInt() == 1) throw new ApiException(1, "设备不在线");
    }

    private static Object setAq610(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "did");
        offlineCheck(d);
        numbers(call, d, "dev_lock", "sw", "m", "wh", "i6", "i7", "sw_cyc", "sw_cyc2", "cfg_t", "cyc_restart",
                "push_cfg", "tz", "cyc_m");
        texts(call, d, "per");
        return "设置成功";
    }

    private static Object setPlantWall(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "did");
        offlineCheck(d);
        numbers(call, d, "dev_lock", "sw", "m", "ws", "ww", "cd", "tz", "sw_cyc", "push_cfg", "ns", "nw", "ncd");
        texts(call, d, "per", "w_per", "n_per");
        return "设置成功";
    }

    /**
     * The rainforest tank: sk_setN commands socket N (1 on, 2 off), which the device reports as
     * sk_staN (1 on, 0 off); sk_ctrlN is the socket's config JSON.
     */
    private static Object setRainForest(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "did");
        offlineCheck(d);
        numbers(call, d, "dev_lock", "th", "tz", "tl", "push_cfg", "sw");
        String t = call.opt("t");
        if (!t.isEmpty() && !t.equals("-1")) d.addProperty("t_set", Integer.parseInt(t));
        for (int i = 0; i < 6; i++) {
            String v = call.opt("sk_set" + i);
            if (v.equals("1") || v.equals("2")) d.addProperty("sk_sta" + i, v.equals("1") ? 1 : 0);
            texts(call, d, "sk_ctrl" + i);
        }
        return "设置成功";
    }

    private static Object partialInfo(Call call) throws ApiException {
        call.need("part");
        return DeviceApi.device(call, "did").deepCopy();
    }

    /** The temperature alarm kept in the record's extra JSON (temp_l, temp_h, temp_switch / temp_on). */
    private static Object updateExtra(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "id");
        JsonObject extra;
        try {
            extra = JsonParser.parseString(d.has("extra") ? d.get("extra").getAsString() : "{}").getAsJsonObject();
        } catch (RuntimeException e) {
            extra = new JsonObject();
        }
        numbers(call, extra, "temp_l", "temp_h", "temp_switch", "temp_on");
        d.addProperty("extra", extra.toString());
        return "设置成功";
    }
}
