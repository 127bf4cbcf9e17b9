/*
 * Robolectric tests of the product centre. They cover the category fragment hosted in a bare
 * FragmentActivity, the child-category grid, the per-category page with its video, message and
 * service tabs, and the post search. A fresh stub server is started before each test. Navigation
 * is followed by reading the next started intent from an activity's shadow and building the target
 * activity from it, and the expected counts, titles and ids are those of the stub server's data.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.StubServer;

/** The product centre, a category's messages and service, and product search. */
@RunWith(RobolectricTestRunner.class)
public class ProductCentreTest {

    @Before
    public void server() throws Exception {
        // Started before each test rather than once per class; the returned server is not kept,
        // since no test here reads its data.
        StubServer.startOnFreePort();
    }

    @Test
    public void centreShowsCategoriesAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewProductFragment f = new NewProductFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.rvGoods);
        // the header plus the three top categories
        await(() -> rv.getAdapter().getItemCount() == 4);
        // llCate is a private field read by reflection, so renaming it breaks this test.
        java.lang.reflect.Field cates = NewProductFragment.class.getDeclaredField("llCate");
        cates.setAccessible(true);
        LinearLayout icons = (LinearLayout) cates.get(f);
        // Two category icons; the first opens 过滤器, as the title extra below shows.
        assertEquals(2, icons.getChildCount());
        icons.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProducenterChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("过滤器", next.getStringExtra("title"));

        ProducenterChildActivity child = Robolectric.buildActivity(ProducenterChildActivity.class, next).setup().get();
        GridView grid = child.findViewById(R.id.gv_cate);
        assertEquals(2, grid.getAdapter().getCount());
        // Only the position matters here: a null view and id 0 are passed with position 0.
        grid.performItemClick(null, 0, 0);
        assertEquals("外置过滤桶", shadowOf(child).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void aCategoryCellLeadsThroughItsLevelsToTheirVideos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewProductFragment f = new NewProductFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.rvGoods);
        await(() -> rv.getAdapter().getItemCount() == 4);
        // Without measure and layout the RecyclerView has no child views and getChildAt would give
        // null; an exact 480 by 4000 gives room for the header and the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // the row of 过滤器, below the header
        RecyclerView cells = rv.getChildAt(1).findViewById(R.id.rvGoodsCate);
        cells.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("外置过滤桶", next.getStringExtra("title"));

        ProducenterChildActivity child = Robolectric.buildActivity(ProducenterChildActivity.class, next).setup().get();
        GridView grid = child.findViewById(R.id.gv_cate);
        // This level holds one entry, and clicking it opens the category page with cate_id 1111.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent cate = shadowOf(child).getNextStartedActivity();
        assertEquals(ProductCenter_message_video_kefu_Activity.class.getName(), cate.getComponent().getClassName());
        assertEquals(1111, cate.getIntExtra("cate_id", 0));
    }

    @Test
    public void categoryVideosOpenTheirPageWithTheGoods() throws Exception {
        ProductCenter_message_video_kefu_Activity a = Robolectric.buildActivity(ProductCenter_message_video_kefu_Activity.class,
                new Intent().putExtra("title", "外置过滤桶 600型").putExtra("cate_id", 1111)).setup().get();
        // The video tab's fragment is found by its tag "video".
        ProducenterShiPinFragment videos = (ProducenterShiPinFragment) a.getSupportFragmentManager().findFragmentByTag("video");
        GridView list = videos.getView().findViewById(R.id.xlistview);
        // The adapter may still be null when polling starts, so it is checked before the count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals("外置过滤桶安装视频", page.getStringExtra("title"));
        // The url ends with the post's id query, and goodsId carries that same id as a string.
        assertTrue(page.getStringExtra("url").endsWith("video?id=1"));
        assertEquals("1", page.getStringExtra("goodsId"));
    }

    @Test
    public void categoryMessagesAndService() throws Exception {
        ProductCenter_message_video_kefu_Activity a = Robolectric.buildActivity(ProductCenter_message_video_kefu_Activity.class,
                new Intent().putExtra("title", "外置过滤桶 600型").putExtra("cate_id", 1111)).setup().get();
        a.findViewById(R.id.tv_tab_message).performClick();
        // messageList, like et_search, gv_result and tv_empty below, is read as a field of the
        // activity, so it must stay visible to this package.
        ListView messages = a.messageList;
        await(() -> messages.getAdapter().getCount() == 1);
        assertEquals("滤材多久换一次？", messages.getAdapter().getItem(0));
        a.findViewById(R.id.tv_tab_kefu).performClick();
        // The service tab starts a page whose url contains "53kf".
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("53kf"));
    }

    @Test
    public void aRecreatedCategoryHidesItsVideosForTheMessages() throws Exception {
        // recreate destroys and rebuilds the activity so that its fragments are restored; the
        // message tab must then still hide the restored video fragment.
        ActivityController<ProductCenter_message_video_kefu_Activity> c = Robolectric.buildActivity(ProductCenter_message_video_kefu_Activity.class,
                new Intent().putExtra("title", "外置过滤桶 600型").putExtra("cate_id", 1111)).setup().recreate();
        c.get().findViewById(R.id.tv_tab_message).performClick();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Only fragments tagged "video" are checked; if none were restored, the loop asserts
            // nothing.
            if ("video".equals(f.getTag())) assertTrue(f.isHidden());
        }
    }

    @Test
    public void searchFindsPostsByTitle() throws Exception {
        ProductcenterSearchActivity a = Robolectric.buildActivity(ProductcenterSearchActivity.class).setup().get();
        a.et_search.setText("过滤桶");
        a.findViewById(R.id.tv_search).performClick();
        await(() -> a.gv_result.getAdapter() != null);
        // newest first
        assertEquals(2, a.gv_result.getAdapter().getCount());
        a.gv_result.performItemClick(null, 0, 0);
        // The first result is the post with id 1.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("?id=1"));
        a.et_search.setText("没有的东西");
        a.findViewById(R.id.tv_search).performClick();
        // A word with no matches empties the adapter and must show tv_empty.
        await(() -> a.gv_result.getAdapter().getCount() == 0);
        assertEquals(android.view.View.VISIBLE, a.tv_empty.getVisibility());
    }
}
