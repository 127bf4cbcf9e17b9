package stubserver;

import com.dalmenix.pondteam.utils.Const;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test help: the stand-in server on a free port, and waiting for the app's answers. */
public final class ServerTests {

    private ServerTests() {
    }

    /**
     * The server on a free port, with the app's request addresses pointed at it (Const may have
     * been built by an earlier test, before server.url named this port).
     */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.startOnFreePort();
        String url = "http://127.0.0.1:" + server.port();
        Const.SHOP_URL = url;
        Const.xiaoli_wrapUrl = url + "/xiaoli";
        Const.pondlink_wrapUrl = url + "/pondlink";
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for the server's answer");
    }

    /** Puts a record back as the seed has it (the server lives for the whole run) and returns it. */
    public static JsonObject reseed(StubServer server, String table, String field, String value) {
        synchronized (server) {
            JsonObject live = server.data().find(table, field, value);
            for (String key : new ArrayList<>(live.keySet())) live.remove(key);
            for (Map.Entry<String, JsonElement> e : StubData.load().find(table, field, value).entrySet()) {
                live.add(e.getKey(), e.getValue());
            }
            return live;
        }
    }
}
