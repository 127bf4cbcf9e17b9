// Stand-in for the app's backend (part of the local stand-in server): reads the one server setting,
// src/main/resources/server.properties, which the app reads too.
package stubserver;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/** The server setting: server.url, aes.key, aes.iv; a JVM system property of the same name wins. */
public final class ServerSetting {

    private static Properties file;

    private ServerSetting() {
    }

    public static synchronized String get(String key) {
        String override = System.getProperty(key);
        if (override != null && !override.isEmpty()) return override;
        if (file == null) {
            file = new Properties();
            try (InputStream in = ServerSetting.class.getResourceAsStream("/server.properties")) {
                if (in != null) file.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("server.properties can't be read", e);
            }
        }
        return file.getProperty(key);
    }

    /** The port of server.url. */
    public static int port() {
        return URI.create(get("server.url")).getPort();
    }
}
