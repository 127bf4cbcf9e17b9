/*
 * Tests the cart screen against the shared stub server for user 1. It seeds one cart row, raises
 * its count with the plus button, then deletes the row through edit mode. Both the server record
 * and the list are awaited after each step.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.ShopcartActivity;
import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopCartFragmentTest {

    /**
     * Shared by the class's tests and set once before them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** The cart lists the user's entries, plus changes the count on the server, delete removes it. */
    @Test
    public void cartEditsAndDeletesOnTheServer() throws Exception {
        // Stores "1" as the signed-in user's id, which matches the uid of the seeded cart row.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        JsonObject row = new JsonObject();
        row.addProperty("uid", "1");
        row.addProperty("ware_id", "2");
        row.addProperty("color_id", "2");
        row.addProperty("count", 1);
        server.data().add("carts", row);
        ShopcartActivity act = Robolectric.buildActivity(ShopcartActivity.class,
                new Intent().putExtra("city", "浙江|杭州市")).setup().get();
        ListView list = act.findViewById(R.id.lv_cart);
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cart_plus).performClick();
        // The plus click raises the count on the server from 1 to 2, and the test waits on that
        // record.
        ServerTests.await(() -> row.get("count").getAsInt() == 2);

        act.findViewById(R.id.cb_cart_all).performClick();
        // In edit mode the settle button deletes the checked rows instead of settling them;
        // select-all has already checked the one row.
        act.findViewById(R.id.tv_cart_edit).performClick();
        act.findViewById(R.id.tv_cart_settle).performClick();
        // The row is removed on the server first, then the list is awaited to empty.
        ServerTests.await(() -> server.data().where("carts", "uid", "1").isEmpty());
        ServerTests.await(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.data().where("carts", "uid", "1").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
