/*
 * A Robolectric test of the seller's WeChat code screen. It serves a generated QR code PNG from a
 * local JDK HttpServer, opens the screen with that image URL and a store name, and checks the
 * title, the name, that the image gets a drawable, and that back finishes the activity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.txby.zxing.utils.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SellerWxCodeActivityTest {

    /** The seller's WeChat code image is loaded and shown under the store's name; back closes the screen. */
    @Test
    public void sellerCodeIsShownWithTheStoreName() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Makes a 200 by 200 code bitmap for the given text and compresses it to PNG bytes kept in
        // memory.
        CodeUtils.createImage("wx:xiaoli_shop", 200, 200, null).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/wx.png", ex -> {
            // The length sent is png.size(), exactly the number of bytes written next.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            SellerWxCodeActivity act = Robolectric.buildActivity(SellerWxCodeActivity.class, new Intent()
                    .putExtra("wx", "http://127.0.0.1:" + images.getAddress().getPort() + "/wx.png")
                    .putExtra("storeName", "小鲤水族店")).setup().get();
            assertEquals("就近店铺", ((TextView) act.findViewById(R.id.txt_title)).getText().toString());
            assertEquals("小鲤水族店", ((TextView) act.findViewById(R.id.tv_storeName)).getText().toString());
            ImageView iv = act.findViewById(R.id.iv_code);
            // The image loads asynchronously, so the test waits until the ImageView has a
            // drawable.
            ServerTests.await(() -> iv.getDrawable() != null);
            act.findViewById(R.id.img_back).performClick();
            assertTrue(act.isFinishing());
        } finally {
            // In finally, so a failed assertion still stops the server; 0 means no delay.
            images.stop(0);
        }
    }
}
