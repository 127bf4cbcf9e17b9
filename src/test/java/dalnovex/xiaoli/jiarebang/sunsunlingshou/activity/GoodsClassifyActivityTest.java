/*
 * Drives the two-level goods category screen under Robolectric, against one stub server that is
 * started once for the class. The open helper signs in a fresh user, launches the screen with a
 * city extra and waits until the top-category list holds both of its entries. Each test then
 * clicks through the lists and inspects the Intent the screen starts. The second test also builds
 * the goods list screen from that Intent, to check which goods the server returns for it.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.GoodsListAdapter;
import dalnovex.xiaoli.jiarebang.beans.ClassifyBean;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NewShelvesActivity;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsClassifyActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * The cast assumes the grid's adapter hands out ClassifyBean.SubCate items; any other item
     * type fails with a ClassCastException.
     */
    private static String name(GridView grid, int i) {
        return ((ClassifyBean.SubCate) grid.getAdapter().getItem(i)).getName();
    }

    /** The screen opened in Hangzhou by a new user, once its two top categories have come. */
    private static GoodsClassifyActivity open() throws Exception {
        // A new user on each call keeps one test's data apart from the next, since the server is
        // shared.
        ShopTests.signInNewUser(server, 0);
        GoodsClassifyActivity act = Robolectric.buildActivity(GoodsClassifyActivity.class,
                new Intent().putExtra("city", "杭州市")).setup().get();
        ListView tops = act.findViewById(R.id.list_item_1);
        // Categories arrive asynchronously, so the screen is only usable once the adapter reports
        // both top entries.
        ServerTests.await(() -> tops.getAdapter().getCount() == 2);
        return act;
    }

    /** Old screen: a top category shows "全部" once before its subs; a sub opens its goods list in the city. */
    @Test
    public void topCategoryShowsItsSubsAndOpensTheGoods() throws Exception {
        GoodsClassifyActivity act = open();
        ListView tops = act.findViewById(R.id.list_item_1);
        GridView subs = act.findViewById(R.id.list_item_2);
        assertEquals("全部", name(subs, 0));
        assertEquals("过滤照明", name(subs, 1));

        // Going to the second top category, back to the first and then to the second again checks
        // that switching rebuilds the sub list instead of appending to it: the grid must end with
        // exactly two items, "全部" plus one sub.
        tops.performItemClick(null, 1, 1);
        tops.performItemClick(null, 0, 0);
        tops.performItemClick(null, 1, 1);
        assertEquals(2, subs.getAdapter().getCount());
        assertEquals("鱼粮", name(subs, 1));
        // Position 1 skips "全部" at 0, so this opens the one real sub of top category 2, whose id
        // the server gives as 21.
        subs.performItemClick(null, 1, 1);
        Intent list = shadowOf(act).getNextStartedActivity();
        assertEquals(NewShelvesActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("鱼粮", list.getStringExtra("title"));
        assertEquals(2, list.getIntExtra("top_cate_id", 0));
        assertEquals(21, list.getIntExtra("cate_id", 0));
        assertEquals("杭州市", list.getStringExtra("city"));
    }

    /** "全部" opens the goods of the whole top category shown, and only those. */
    @Test
    public void allEntryOpensTheShownCategorysGoods() throws Exception {
        GoodsClassifyActivity act = open();
        GridView subs = act.findViewById(R.id.list_item_2);
        // Position 0 is "全部" of the first top category, which is shown by default; cate_id 0
        // stands for the whole category, and the -1 default makes a missing extra fail.
        subs.performItemClick(null, 0, 0);
        Intent list = shadowOf(act).getNextStartedActivity();
        assertEquals(1, list.getIntExtra("top_cate_id", 0));
        assertEquals(0, list.getIntExtra("cate_id", -1));
        // The shelves screen is built from the captured Intent, so its extras alone must be enough
        // to load the right goods.
        NewShelvesActivity shelves = Robolectric.buildActivity(NewShelvesActivity.class, list).setup().get();
        GoodsListAdapter goods = (GoodsListAdapter) ((RecyclerView) shelves.findViewById(R.id.rv_goodlist)).getAdapter();
        // Waiting for exactly two items and then comparing the names in order checks that no goods
        // of another top category are mixed in.
        ServerTests.await(() -> goods.getData().size() == 2);
        assertEquals("[水族灯, 鱼缸过滤器]", goods.getData().stream().map(ShopGoodsListBean.ListBean::getName)
                .collect(Collectors.toList()).toString());
    }
}
