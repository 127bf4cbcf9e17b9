// Stand-in for the app's backend (part of the local stand-in server): the feeder settings (fish, pet and
// pond feeders) and the storage of the feeders' voice files. Device control is a plain stand-in: what the
// app sets is kept on the device's record and comes back in its detail.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/**
 * By_DalnovexFeeder_set keeps every given setting on the "devices" record of the did (-1 and empty
 * mean "leave as it is"); the feeding periods (fp) get their ids from the server; clr=1 empties the
 * device's feed history, and a feed that starts (ws from another state to 1) adds one to it.
 * The feeder finishes a feed it started: the next status read still reports it, the one after
 * that reads ws 0 again (see {@link #read}).
 * By_DalnovexFeeder_extra keeps the alert settings in the record's extra JSON. Files PUT under
 * /audio/{key} (the voice uploads) are kept in memory and served back by GET.
 */
final class FeederApi {

    static final String FEED_HISTORY = "STATISTICAL_DATA_TYPE_PET_FEED";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private FeederApi() {
    }

    static void register(StubServer server) {
        server.route("By_DalnovexFeeder_set", FeederApi::set);
        server.route("By_DalnovexFeeder_extra", FeederApi::extra);
    }

    private static Object set(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "did");
        boolean feeding = d.has("ws") && d.get("ws").getAsString().equals("1");
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            String key = e.getKey(), v = e.getValue();
            if (key.equals("did") || key.equals("clr") || key.equals("cnt") || v.isEmpty() || v.equals("-1")) continue;
            if (key.equals("fp")) v = withIds(d, v);
            if (v.matches("-?\\d+")) d.addProperty(key, Long.parseLong(v));
            else d.addProperty(key, v);
        }
        if ("1".equals(call.opt("clr"))) {
            for (JsonObject p : call.data.where("history", "did", d.get("did").getAsString())) {
                if (p.get("type").getAsString().equals(FEED_HISTORY)) call.data.remove("history", p);
            }
        }
        if ("1".equals(call.opt("ws")) && !feeding) {
            JsonObject p = new JsonObject();
            p.add("did", d.get("did"));
            p.addProperty("type", FEED_HISTORY);
            p.addProperty("time", System.currentTimeMillis() / 1000);
            String cnt = call.opt("cnt");
            p.addProperty("value", cnt.isEmpty() || cnt.equals("-1") ? 1 : Integer.parseInt(cnt));
            call.data.add("history", p);
            d.addProperty("last_feed_time", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("feed_reads", 0);
        }
        return "设置成功";
    }

    /** A status read of the device: a feed started by set is reported once, then it is over (ws 0). */
    static JsonObject read(JsonObject d) {
        if (!d.has("feed_reads")) return d;
        if (d.get("feed_reads").getAsInt() == 0) {
            d.addProperty("feed_reads", 1);
        } else {
            d.remove("feed_reads");
            d.addProperty("ws", 0);
        }
        return d;
    }

    /**
     * The screens send the periods without ids and key the period names by them, so each period sent
     * without one gets the id of the stored period at the same time, else (its time was changed) a stored
     * id left over, in order, else (a new period) the next id.
     */
    private static String withIds(JsonObject d, String fp) {
        JsonArray sent, stored;
        try {
            sent = JsonParser.parseString(fp).getAsJsonArray();
            stored = JsonParser.parseString(d.has("fp") ? d.get("fp").getAsString() : "[]").getAsJsonArray();
        } catch (RuntimeException e) {
            return fp;
        }
        List<JsonObject> left = new ArrayList<>(), unmatched = new ArrayList<>();
        int next = 1;
        for (JsonElement e : stored) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) continue;
            left.add(e.getAsJsonObject());
            next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        for (JsonElement e : sent) {
            if (!e.isJsonObject() || e.getAsJsonObject().has("id")) continue;
            JsonObject same = null;
            for (JsonObject p : left) {
                if (same == null && Objects.equals(p.get("t"), e.getAsJsonObject().get("t"))) same = p;
            }
            if (same == null) unmatched.add(e.getAsJsonObject());
            else e.getAsJsonObject().add("id", same.get("id"));
            left.remove(same);
        }
        for (JsonObject p : unmatched) p.addProperty("id", left.isEmpty() ? next++ : left.remove(0).get("id").getAsInt());
        return sent.toString();
    }

    private static Object extra(Call call) throws ApiException {
        JsonObject d = DeviceApi.device(call, "id");
        JsonObject extra;
        try {
            extra = JsonParser.parseString(d.has("extra") ? d.get("extra").getAsString() : "{}").getAsJsonObject();
        } catch (RuntimeException e) {
            extra = new JsonObject();
        }
        for (String key : new String[]{"alert_switch", "temp_h", "temp_on"}) {
            String v = call.opt(key);
            if (!v.isEmpty() && !v.equals("-1")) extra.addProperty(key, Integer.parseInt(v));
        }
        d.addProperty("extra", extra.toString());
        return "设置成功";
    }

    /** PUT stores the body under the path, GET returns it (404 when there is none). */
    static void audio(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if ("PUT".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                files.put(key, buf.toByteArray());
            }
            body = new byte[0];
        } else {
            body = files.get(key);
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        }
        StubServer.send(ex, status, body);
    }
}
