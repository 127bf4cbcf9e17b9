/*
 * Opens the newer goods category screen without extras under Robolectric, against a stub server
 * shared by the class. The test waits for the sub-category list to load, then fires one entry's
 * click listener and checks the Intent that the screen starts.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.NewGoodsCate;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NewShelvesActivity;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGoodsClassifyActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** The category groups from the server, "全部" first among the sub categories; a sub category opens its goods list. */
    @Test
    public void categoriesOpenTheirGoods() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NewGoodsClassifyActivity act = Robolectric.buildActivity(NewGoodsClassifyActivity.class).setup().get();
        RecyclerView child = act.findViewById(R.id.rvChild);
        // The child list is filled from the server asynchronously; its two items are "全部" plus the
        // single sub of the first group.
        ServerTests.await(() -> child.getAdapter().getItemCount() == 2);
        // BaseQuickAdapter is generic, so this cast is unchecked; if the items are not
        // NewGoodsCate.SubCateBean, getName below throws a ClassCastException.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<NewGoodsCate.SubCateBean, ?> adapter = (BaseQuickAdapter<NewGoodsCate.SubCateBean, ?>) child.getAdapter();
        assertEquals("全部", adapter.getItem(0).getName());
        assertEquals("过滤照明", adapter.getItem(1).getName());
        // Calls the registered listener directly instead of clicking a view, passing a null view
        // and position 1, the real sub whose ids 1 and 11 come from the stub server.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        Intent list = shadowOf(act).getNextStartedActivity();
        assertEquals(NewShelvesActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("top_cate_id", 0));
        assertEquals(11, list.getIntExtra("cate_id", 0));
    }
}
