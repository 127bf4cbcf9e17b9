package dalnovex.xiaoli.jiarebang.utils;

import android.os.Handler;
import android.os.Message;

import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The device push connection of a device screen. It connects to the backend host at the port of
 * the setting "device.tcp.port" (server.properties, or a JVM property of that name), sends one
 * line {"did","uid","type"} from the args {did, uid, type}, and then reads one JSON line per push.
 * A line that is a device snapshot (an object with a "did") reaches the handler as arg1=102 with
 * the DeviceDetailModel in obj; any other line as arg1=101 with the text in obj. A dropped
 * connection is retried every 5 s until releaseTcp. Without a port setting nothing connects and
 * the screens rely on their polling.
 */
public class TcpUtil {
    public static final int CODE_REFRESH = 101;
    public static final int CODE_MODEL = 102;
    private static final long RETRY_MS = 5000;

    private final Handler handler;
    private final String[] args;
    private volatile boolean running;
    private volatile Socket socket;

    public TcpUtil(Handler handler, String[] args) {
        this.handler = handler;
        this.args = args;
    }

    public void start() {
        final InetSocketAddress address = address();
        if (address == null || running) {
            return;
        }
        running = true;
        new Thread(() -> {
            while (running) {
                try (Socket s = new Socket()) {
                    socket = s;
                    s.connect(address, 5000);
                    OutputStream out = s.getOutputStream();
                    out.write((hello() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while (running && (line = in.readLine()) != null) {
                        post(line);
                    }
                } catch (Exception ignored) {
                    // Retried below while running.
                }
                if (running) {
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "TcpUtil").start();
    }

    /** Closes the connection and stops retrying. */
    public void releaseTcp() {
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
                // Already closed.
            }
        }
    }

    private void post(String line) {
        DeviceDetailModel model = parse(line);
        Message msg = handler.obtainMessage();
        msg.arg1 = model != null ? CODE_MODEL : CODE_REFRESH;
        msg.obj = model != null ? model : line;
        handler.sendMessage(msg);
    }

    private String hello() {
        JsonObject o = new JsonObject();
        o.addProperty("did", args.length > 0 ? args[0] : null);
        o.addProperty("uid", args.length > 1 ? args[1] : null);
        o.addProperty("type", args.length > 2 ? args[2] : null);
        return o.toString();
    }

    /** The snapshot in a pushed line, or null when the line is not an object with a "did". */
    static DeviceDetailModel parse(String line) {
        try {
            JsonElement e = JsonParser.parseString(line);
            if (e.isJsonObject() && e.getAsJsonObject().has("did")) {
                return new Gson().fromJson(e, DeviceDetailModel.class);
            }
        } catch (RuntimeException ignored) {
            // Not JSON, or not a snapshot: a plain refresh.
        }
        return null;
    }

    /** The backend host with the device push port, or null when no port is set. */
    static InetSocketAddress address() {
        String url = Util.serverSetting("server.url");
        String port = Util.serverSetting("device.tcp.port");
        if (url == null || port == null || port.trim().isEmpty()) {
            return null;
        }
        try {
            return new InetSocketAddress(URI.create(url.trim()).getHost(), Integer.parseInt(port.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
