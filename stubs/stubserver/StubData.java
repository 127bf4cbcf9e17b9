// Stand-in for the app's backend (part of the local stand-in server): the data it keeps in memory,
// loaded from the seed file stubs/stubserver/seed.json at start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of JSON records ("users", "devices", "goods", "stores", ...), each record with a numeric
 * "id". What is added is listed, what is changed reads back changed, what is removed is gone.
 * Handlers run one at a time, so they need no locking of their own.
 */
public final class StubData {

    /** The seed file, relative to the project root; the system property stubserver.seed overrides it. */
    public static final String SEED = "stubs/stubserver/seed.json";

    private final Map<String, JsonArray> tables = new HashMap<>();
    /** Values that live only in memory, such as the SMS codes sent, by name. */
    public final Map<String, String> scratch = new HashMap<>();

    static StubData load() {
        StubData data = new StubData();
        JsonObject seed = readSeed();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) data.tables.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        return data;
    }

    private static JsonObject readSeed() {
        Path path = Paths.get(System.getProperty("stubserver.seed", SEED));
        try (Reader in = Files.exists(path)
                ? Files.newBufferedReader(path, StandardCharsets.UTF_8)
                : new InputStreamReader(StubData.class.getResourceAsStream("/" + SEED), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in server's seed " + path.toAbsolutePath() + " can't be read", e);
        }
    }

    public synchronized JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) {
            t = new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    /**
     * Records of the table whose field equals value (compared as text). Tables are read and changed
     * under this object's lock, as the server's threads and the tests use them at once.
     */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    /** The first record whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the record with the next free id and returns it. */
    public synchronized JsonObject add(String table, JsonObject record) {
        long max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        record.addProperty("id", max + 1);
        table(table).add(record);
        return record;
    }

    public synchronized boolean remove(String table, JsonObject record) {
        return table(table).remove(record);
    }
}
