/*
 * Runs the request path end to end against an HttpServer bound to a free port on 127.0.0.1. The
 * server's handler reads the form body, URL-decodes and decrypts the "data" field with AESCBCUtil
 * into received, and replies with whatever answer holds. Each test first sets answer through send,
 * which also builds a ByShopJsonRequest and pumps Robolectric's main looper until one of the two
 * listener lists gets an entry. startServer also stores id 41007 in the default preferences, and
 * the request is expected to carry it as uid.
 */
package com.dalmenix.pondteam.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.AESCBCUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request envelope end to end: ByShopJsonRequest encrypts the params into the "data" form
 * field, a server on 127.0.0.1 decrypts them and answers with an encrypted {code,msg,data}, and the
 * result reaches the repository listener as a ResultEntity.
 */
@RunWith(RobolectricTestRunner.class)
public class ByShopJsonRequestTest {

    /** Shape of the success answer; the JSON uses shop_name (lower case with underscores). */
    static class Shop {
        String shopName;
    }

    /**
     * Started and stopped around every test, so each test gets a fresh port.
     */
    private HttpServer server;
    private String url;
    /** What the server answers next (the raw body). */
    private volatile String answer;
    /** The decrypted payload the server last received. */
    private volatile JSONObject received;
    /**
     * The listeners run while the test thread idles the main looper, so they fill these lists on
     * that same thread.
     */
    private final List<ResultEntity> successes = new ArrayList<>();
    private final List<ResultEntity> failures = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port; the backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                String form = read(exchange.getRequestBody());
                // Splitting only on the first "=" keeps any "=" inside the value; every field
                // except "data" is ignored.
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("data")) {
                        // The form value is URL-encoded, so it is decoded before decryption.
                        received = new JSONObject(AESCBCUtil.decrypt(URLDecoder.decode(kv[1], "UTF-8")));
                    }
                }
            } catch (Exception e) {
                // Any decoding or decryption failure leaves received null, which the first test
                // reports with its message.
                received = null;
            }
            // The same body is returned with status 200 in every case, so any failure must come
            // from the content of the reply.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Where the request's uid comes from; the first test expects "41007" in the decrypted
        // payload.
        SPUtils.put(MyApplication.getInstance(), null, "id", "41007");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop ends when read returns 0 or -1 at the end of the body.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static String envelope(int code, String msg, String dataJson) throws Exception {
        // envelope(3, "no stock", "null") encrypts {"code":3,"msg":"no stock","data":null} as a
        // whole and returns {"data":"<cipher text>"}.
        String inner = "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + ",\"data\":" + dataJson + "}";
        return new JSONObject().put("data", AESCBCUtil.encrypt(inner)).toString();
    }

    /** Sends through the app's own request queue, as the repositories do. */
    private void send(String body) throws Exception {
        answer = body;
        ICompleteListener listener = new ICompleteListener() {
            @Override
            public void success(ResultEntity entity) {
                successes.add(entity);
            }

            @Override
            public void failure(ResultEntity entity) {
                failures.add(entity);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("name", "fish");
        new ByShopJsonRequest.Builder<Shop>().url(url)
                .setTypeVerParamsAndReturnClass("/shop/detail", "101", params, Shop.class)
                .requestListener(new BaseSuccessReqListener(listener))
                .errorListener(new BaseErrorListener(listener))
                .desEncodeThenBuildAndSend();
        // Volley answers on the main thread: run it until the result is in.
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds; each pass idles the main looper so Volley's delivery can
        // run the listeners.
        while (successes.isEmpty() && failures.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeZeroDeliversTheDecryptedDataParsed() throws Exception {
        send(envelope(0, "ok", "{\"shop_name\":\"Pond\"}"));

        // A non-null received proves the server could decrypt what the request sent.
        assertNotNull("server could not decrypt the request", received);
        assertEquals("fish", received.getString("name"));
        // uid is in the payload although only "name" was put into params.
        assertEquals("41007", received.getString("uid"));
        assertEquals(1, successes.size());
        ResultEntity result = successes.get(0);
        assertEquals(0, result.getCode());
        assertEquals("Pond", ((Shop) result.getData()).shopName);
    }

    @Test
    public void nonZeroCodeFailsWithTheServerCodeAndMessage() throws Exception {
        send(envelope(3, "no stock", "null"));

        assertEquals(0, successes.size());
        ResultEntity result = failures.get(0);
        assertEquals(3, result.getCode());
        assertEquals(true, result.hasError());
        assertEquals("no stock", result.getMsg());
        // On failure the entity's data carries the server's message as well.
        assertEquals("no stock", result.getData());
    }

    @Test
    public void anUndecryptableBodyFailsWithMinusOne() throws Exception {
        // The reply's "data" value cannot be decrypted, and this is reported as a failure with
        // code -1.
        send("{\"data\":\"not a cipher text\"}");

        assertEquals(0, successes.size());
        assertEquals(-1, failures.get(0).getCode());
    }

    @Test
    public void aFailedCodeIsReportedOnlyOnce() throws Exception {
        send(envelope(3, "no stock", "null"));
        // Keeps the looper running for another 500 ms, so a second delivery of the same failure
        // would be counted.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, failures.size());
    }
}
