/*
 * Robolectric tests of the goods list screen and the shop search against a stub server shared by
 * the class. They cover listing all new arrivals, the cart badge, sorting a category by sales and
 * by price, and search with its history. names waits until the adapter holds exactly n goods and
 * returns their names in display order, so each order check compares that list as a string.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.GoodsListAdapter;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.NumberRedDot;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewShelvesActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** The names of the goods the list shows once it holds n of them. */
    static List<String> names(NewShelvesActivity act, int n) throws Exception {
        RecyclerView rv = act.findViewById(R.id.rv_goodlist);
        GoodsListAdapter adapter = (GoodsListAdapter) rv.getAdapter();
        // Polls until exactly n goods are held; names is also called inside other awaits, where it
        // re-reads the order after a sort.
        ServerTests.await(() -> adapter.getData().size() == n);
        List<String> out = new ArrayList<>();
        for (ShopGoodsListBean.ListBean b : adapter.getData()) out.add(b.getName());
        return out;
    }

    /** New arrivals (top_cate_id -1) list every goods, newest first. */
    @Test
    public void newArrivalsNewestFirst() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NewShelvesActivity act = Robolectric.buildActivity(NewShelvesActivity.class,
                new Intent().putExtra("title", "新品上架").putExtra("top_cate_id", -1)).setup().get();
        assertEquals("[水族灯, 观赏鱼饲料, 鱼缸过滤器]", names(act, 3).toString());
    }

    /** The cart badge shows how many entries the signed-in user's cart holds. */
    @Test
    public void cartBadgeCountsTheCartEntries() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // Two cart rows with count 3 each: the badge must read 2, the number of entries, not 6,
        // the sum of counts.
        for (String ware : new String[]{"1", "2"}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("ware_id", ware);
            row.addProperty("color_id", "");
            row.addProperty("count", 3);
            server.data().add("carts", row);
        }
        NewShelvesActivity act = Robolectric.buildActivity(NewShelvesActivity.class,
                new Intent().putExtra("title", "新品上架").putExtra("top_cate_id", -1)).setup().get();
        NumberRedDot dot = act.findViewById(R.id.redDot);
        ServerTests.await(() -> "2".contentEquals(dot.getText()));
    }

    /** A category's goods sorted by sales, then by price up and down. */
    @Test
    public void categoryGoodsSortBySalesAndPrice() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NewShelvesActivity act = Robolectric.buildActivity(NewShelvesActivity.class,
                new Intent().putExtra("title", "过滤照明").putExtra("top_cate_id", 1).putExtra("cate_id", 11)).setup().get();
        assertEquals("[水族灯, 鱼缸过滤器]", names(act, 2).toString());
        // Sorting by sales puts 鱼缸过滤器 first.
        act.findViewById(R.id.tv_sales_count).performClick();
        ServerTests.await(() -> names(act, 2).get(0).equals("鱼缸过滤器"));
        // The first price tap puts 水族灯 first, and the second tap on the same view turns the order
        // back, so each tap flips the price direction.
        act.findViewById(R.id.rl_sales_price).performClick();
        ServerTests.await(() -> names(act, 2).get(0).equals("水族灯"));
        act.findViewById(R.id.rl_sales_price).performClick();
        ServerTests.await(() -> names(act, 2).get(0).equals("鱼缸过滤器"));
    }

    /** A search keeps its word in the history and lists the goods whose name holds it; the history can be cleared. */
    @Test
    public void searchKeepsHistoryAndListsMatches() throws Exception {
        ShopTests.signInNewUser(server, 0);
        ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("饲料");
        search.findViewById(R.id.tv_search).performClick();
        // The search starts the goods list with the word as its "name" extra.
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals("饲料", list.getStringExtra("name"));
        NewShelvesActivity act = Robolectric.buildActivity(NewShelvesActivity.class, list).setup().get();
        assertEquals("[观赏鱼饲料]", names(act, 1).toString());

        // A new search screen shows the kept word as one history child, so the history outlives
        // the screen that made it; iv_delete clears it.
        ShopSearchActivity again = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.fl_history);
        assertEquals(1, history.getChildCount());
        again.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, history.getChildCount());
    }
}
