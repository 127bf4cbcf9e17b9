/*
 * Tests the order list screen and the evaluation screen it leads to, against a stub server shared
 * by the class. Each test signs in a new user and seeds that user's orders. It then switches tabs
 * and drives row actions, waiting for both the server records and the list to change. The extras
 * type and position choose the list and the tab it opens on.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.MyRatingBar;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.OrderCommentSubmitActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.OrderDetailActivity;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /**
     * Shared by the class's tests; each test's own user keeps its orders apart.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse, so the test can read and click
     * that row's views directly.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * My orders list every order under "all" and only the unpaid under "to pay", where the
     * row cancels it on the server; a row opens the buyer's order detail.
     */
    @Test
    public void ordersByStatusCancelAndOpenTheDetail() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject unpaid = ShopTests.order(server, uid, "等待买家付款");
        ShopTests.order(server, uid, "已发货");
        // Position 0 opens the tab that lists every order, so both seeded orders show.
        OrderFragment act = Robolectric.buildActivity(OrderFragment.class,
                new Intent().putExtra("type", 0).putExtra("position", 0)).setup().get();
        ListView list = act.findViewById(R.id.lv_orders);
        ServerTests.await(() -> list.getAdapter().getCount() == 2);

        act.findViewById(R.id.tab_order_pay).performClick();
        // The to-pay tab keeps only the unpaid order.
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        TextView action = row(list, 0).findViewById(R.id.tv_item_order_action);
        assertEquals("取消订单", action.getText().toString());
        action.performClick();
        // Waits on the seeded order record until the cancel click turns its status into 交易关闭.
        ServerTests.await(() -> unpaid.get("order_status").getAsString().equals("交易关闭"));
        // The cancelled order leaves the to-pay tab once the list reloads.
        ServerTests.await(() -> list.getAdapter().getCount() == 0);

        act.findViewById(R.id.tab_order_receive).performClick();
        // The shipped order (已发货) is the one the receive tab lists.
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the same type 0 that the list was opened with.
        assertEquals(0, detail.getIntExtra("type", -1));
    }

    /** A finished order is evaluated from its row: stars, text and a photo uploaded as "other". */
    @Test
    public void evaluateAFinishedOrderWithAPhoto() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject done = ShopTests.order(server, uid, "交易成功");
        OrderFragment orders = Robolectric.buildActivity(OrderFragment.class,
                new Intent().putExtra("type", 0).putExtra("position", 4)).setup().get();
        ListView list = orders.findViewById(R.id.lv_orders);
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        TextView action = row(list, 0).findViewById(R.id.tv_item_order_action);
        assertEquals("去评价", action.getText().toString());
        action.performClick();

        OrderCommentSubmitActivity act = Robolectric.buildActivity(OrderCommentSubmitActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        File pictures = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Writes a three-byte file named fish.jpg into the screen's external pictures directory
        // before the photo cell is tapped.
        Files.write(new File(pictures, "fish.jpg").toPath(), new byte[]{1, 2, 3});
        RecyclerView rows = act.findViewById(R.id.rv_comments);
        rows.measure(0, 0);
        // Measuring and laying out the RecyclerView creates its row views; without this,
        // getChildAt(0) gives null.
        rows.layout(0, 0, 1000, 2000);
        View item = rows.getChildAt(0);
        ((MyRatingBar) item.findViewById(R.id.rb_star)).getChildAt(3).performClick();
        ((EditText) item.findViewById(R.id.et)).setText("过滤器很好用，安静");
        GridView photos = item.findViewById(R.id.gv_comment_image);
        photos.performItemClick(null, 0, 0);
        // Tapping the first photo cell leads to an upload, which shows up as an image row for the
        // user.
        ServerTests.await(() -> !server.data().where("images", "uid", uid).isEmpty());
        // The screen keeps the uploaded image's id under the key "0" for the first row; submitting
        // before it is set would send no image.
        ServerTests.await(() -> act.getHashImgId().get("0") != null);

        act.findViewById(R.id.txt_right).performClick();
        // The evaluation is added to the finished order's evaluate array on the server.
        ServerTests.await(() -> done.getAsJsonArray("evaluate").size() == 1);
        JsonObject comment = done.getAsJsonArray("evaluate").get(0).getAsJsonObject();
        assertEquals("过滤器很好用，安静", comment.get("text").getAsString());
        String imageId = server.data().where("images", "uid", uid).get(0).get("id").getAsString();
        // The comment's imgs value is exactly the id of the one uploaded image.
        assertEquals(imageId, comment.get("imgs").getAsString());
        assertEquals("other", server.data().where("images", "uid", uid).get(0).get("type").getAsString());
        // The screen finishes itself after a successful submit.
        ServerTests.await(act::isFinishing);
    }
}
