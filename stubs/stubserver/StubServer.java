// Stand-in for the app's backend servers (shop API and the user, device, forum and live APIs behind
// the presenters): a small in-process HTTP server on 127.0.0.1 that speaks the app's envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the form posts of the app's request code (com.dalmenix.pondteam.volley.ByShopJsonRequest):
 * plain form fields plus the field "data", the AES text of the JSON of the caller's parameters.
 * Answers {"data": AES({"code","msg","data"})}, which XShopJsonRequest reads; code 0 is success.
 * <p>
 * Endpoints are handlers in a map of path to handler ({@link #route}). A path is looked up whole
 * ("/address/list"), then by its last segment, so the type-keyed APIs ("By_User_login") answer
 * under whatever base address the app puts in front of them.
 */
public final class StubServer {

    /**
     * One endpoint: returns the reply's data (a String, a JsonElement or any Gson-able object); a
     * String is the reply's message as well.
     */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** A refusal: a non-zero code and a message the app shows. */
    public static final class ApiException extends Exception {
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path, its parameters and the server's data. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final StubData data;

        Call(String path, Map<String, String> params, StubData data) {
            this.path = path;
            this.params = params;
            this.data = data;
        }

        /** A parameter that must be there and not be empty. */
        public String need(String key) throws ApiException {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new ApiException(1, "缺少参数: " + key);
            return v;
        }

        /** A parameter that may be missing ("" then). */
        public String opt(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private static StubServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final StubData data;
    private final HttpServer http;
    private final ChatPeer chat;
    private final Gson gson = new Gson();

    private StubServer(int port, int chatPort) throws IOException {
        data = StubData.load();
        chat = new ChatPeer(chatPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AccountApi.register(this);
        DeviceApi.register(this);
        PetShopApi.register(this);
        DeviceControlApi.register(this);
        ShopApi.register(this);
        FeederApi.register(this);
        MineApi.register(this);
        LiveApi.register(this);
        CameraApi.register(this);
        ForumApi.register(this);
        ProductApi.register(this);
        ControllerApi.register(this);
        http.createContext("/", this::exchange);
        http.createContext("/audio/", FeederApi::audio);
        http.start();
    }

    /**
     * Starts the server once per JVM (class loader) at the port of the setting's server.url, with the
     * chat peer at chat.port, and returns it; later calls return the same server.
     */
    public static synchronized StubServer startOnce() throws IOException {
        if (running == null) running = new StubServer(ServerSetting.port(), Integer.parseInt(ServerSetting.get("chat.port")));
        return running;
    }

    /**
     * For tests: starts the server and the chat peer once at the setting's ports, which the app may
     * already have read (a test class without the server can build its addresses first), or on free
     * ports if those are taken, and points the setting's server.url and chat.port at them.
     */
    public static synchronized StubServer startOnFreePort() throws IOException {
        if (running == null) {
            try {
                running = new StubServer(ServerSetting.port(), Integer.parseInt(ServerSetting.get("chat.port")));
            } catch (java.net.BindException taken) {
                running = new StubServer(0, 0);
            }
            System.setProperty("server.url", "http://127.0.0.1:" + running.port());
            System.setProperty("chat.port", running.chat.port() + "");
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public StubData data() {
        return data;
    }

    /** Adds or replaces the endpoint at a path ("/address/list") or type key ("By_User_login"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves a path prefix with a raw handler (file uploads and downloads), outside the envelope. */
    public void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The parameters of the last request that reached the endpoint, or null. */
    public synchronized Map<String, String> lastParams(String route) {
        return lastParams.get(route);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject reply;
        try {
            reply = answer(path, readForm(ex));
        } catch (ApiException e) {
            reply = envelope(e.code, e.getMessage(), e.getMessage());
        } catch (RuntimeException e) {
            reply = envelope(500, "服务器错误: " + e, "服务器错误: " + e);
        }
        JsonObject outer = new JsonObject();
        outer.addProperty("data", StubCrypto.encrypt(reply.toString()));
        byte[] body = outer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, body);
    }

    /** Sends a raw answer: the status and the body (none when empty). */
    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> form) throws ApiException {
        String key = path;
        Handler h = routes.get(key);
        if (h == null) {
            key = path.substring(path.lastIndexOf('/') + 1);
            h = routes.get(key);
        }
        if (h == null) throw new ApiException(404, "未知接口: " + path);
        Map<String, String> params = new LinkedHashMap<>(form);
        String sealed = form.get("data");
        if (sealed != null) {
            // The encrypted copy is the authority: its values win over the plain fields.
            try {
                JsonObject json = JsonParser.parseString(StubCrypto.decrypt(sealed)).getAsJsonObject();
                params.remove("data");
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            } catch (Exception e) {
                throw new ApiException(2, "数据解密失败");
            }
        }
        lastParams.put(key, params);
        Object result = h.handle(new Call(path, params, data));
        return envelope(0, result instanceof String ? (String) result : "ok", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else o.addProperty("data", String.valueOf(data));
        return o;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            if (!body.isEmpty()) text = text.isEmpty() ? body : text + "&" + body;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }
}
