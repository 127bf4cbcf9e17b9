// Stand-in for the app's backend (part of the local stand-in server): the device-control endpoints
// of the heater, fish bowl, drinking fountain, pump and pond filter screens. No device is behind
// it: what the app sets is stored on the device's record and read back in its detail.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * By_DeviceSet_set stores the device fields sent (by did); By_UserDevice_updateExtra merges the alarm
 * settings into the record's "extra" JSON (by record id); By_PondClean_list pages the "pond_clean" table
 * (did, create_time), newest first. In both setters an empty value or "-1" leaves a field as it is.
 */
final class DeviceControlApi {

    static final int PAGE_SIZE = 10;

    private DeviceControlApi() {
    }

    static void register(StubServer server) {
        server.route("By_DeviceSet_set", DeviceControlApi::set);
        server.route("By_UserDevice_updateExtra", DeviceControlApi::updateExtra);
        server.route("By_PondClean_list", DeviceControlApi::cleanRecords);
    }

    private static boolean unset(String v) {
        return v == null || v.isEmpty() || v.equals("-1") || v.equals("-1.0") || v.equals("null");
    }

    /** Numbers are kept as numbers, other text (period lists) as text. */
    private static void put(JsonObject o, String key, String v) {
        try {
            o.addProperty(key, Long.parseLong(v));
        } catch (NumberFormatException e) {
            try {
                o.addProperty(key, Double.parseDouble(v));
            } catch (NumberFormatException e2) {
                o.addProperty(key, v);
            }
        }
    }

    private static Object set(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "did");
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            if (e.getKey().equals("did") || unset(e.getValue())) continue;
            put(d, e.getKey(), e.getValue());
        }
        return "设置成功";
    }

    private static Object updateExtra(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "id");
        JsonObject extra;
        try {
            extra = JsonParser.parseString(d.has("extra") ? d.get("extra").getAsString() : "{}").getAsJsonObject();
        } catch (RuntimeException e) {
            extra = new JsonObject();
        }
        for (String key : new String[]{"abnormal", "temp_l", "temp_h", "temp_on", "lack_switch"}) {
            if (!unset(call.opt(key))) put(extra, key, call.opt(key));
        }
        d.addProperty("extra", extra.toString());
        return "设置成功";
    }

    private static Object cleanRecords(Call call) throws ApiException {
        int page = Math.max(1, Integer.parseInt(call.need("page")));
        List<JsonObject> all = new ArrayList<>(call.data.where("pond_clean", "did", call.need("did")));
        all.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject r = new JsonObject();
            r.addProperty("create_time", all.get(i).get("create_time").getAsString());
            out.add(r);
        }
        return out;
    }
}
