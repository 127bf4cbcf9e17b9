// Stand-in for the live chat server (part of the local stand-in server): a TCP peer on 127.0.0.1 that
// reads the frames of the app's chat code (dalnovex.xiaoli.jiarebang.utils.ChatTcp and ChatParams) and
// relays each room's messages to the users in that room, in the frames ChatTcp parses.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * A frame is a 4-byte big-endian length and the JSON {id, type, timestamp, content, sign}: content is
 * the DES text (ECB, PKCS5, Base64) of the message's JSON under the app's key constant, sign the MD5
 * hex of id, type, content and timestamp. Frames with a wrong sign are dropped. 01001 (enter) puts the
 * connection in the room and tells the room 03001, 01003 (leave) takes it out, 01000 (chat) goes to
 * the room as 03000, 01004 (forbid) as 03005 and 01006 (resume) as 03006; replies are {type, content}.
 */
final class ChatPeer {

    /** The key constant of the app's chat code, as written there. */
    private static final String KEY = "DES_KEY_PLACEHOLDER";

    private final ServerSocket server;
    /** The room of each connection that entered one. */
    private final Map<Socket, String> rooms = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    ChatPeer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                }
            } catch (IOException closed) {
                // The peer is down.
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat-peer");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                JsonObject f = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
                String type = f.get("type").getAsString();
                String content = f.get("content").getAsString();
                if (!md5(f.get("id").getAsString() + type + content + f.get("timestamp").getAsString())
                        .equals(f.get("sign").getAsString())) continue;
                JsonObject body = JsonParser.parseString(des(Cipher.DECRYPT_MODE, content)).getAsJsonObject();
                if (type.equals("01003")) {
                    rooms.remove(s);
                    continue;
                }
                if (type.equals("01001")) rooms.put(s, body.get("room_id").getAsString());
                relay(body.get("room_id").getAsString(), type.equals("01004") ? "03005" : "03" + type.substring(2), body);
            }
        } catch (Exception gone) {
            rooms.remove(s);
        }
    }

    private void relay(String room, String type, JsonObject body) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("content", des(Cipher.ENCRYPT_MODE, gson.toJson(body)));
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        byte[] frame = ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array();
        for (Map.Entry<Socket, String> member : rooms.entrySet()) {
            if (!member.getValue().equals(room)) continue;
            try {
                OutputStream out = member.getKey().getOutputStream();
                synchronized (out) {
                    out.write(frame);
                }
            } catch (IOException gone) {
                rooms.remove(member.getKey());
            }
        }
    }

    private static String des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
