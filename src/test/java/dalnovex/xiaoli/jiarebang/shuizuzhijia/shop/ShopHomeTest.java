/*
 * Robolectric tests of the shop home as user 1, against a stub server started fresh before each
 * test. One checks price sorting of the goods list. The other follows the points-mall entry, whose
 * web page, on a live-share task link, opens the live room through the shop home. The user's id
 * and nickname go into shared preferences before any screen is built, and the static instance
 * fields of two fragments are cleared beforehand.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.GoodsListAdapter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.AquariumMeFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.ZhiBoFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import stubserver.StubServer;

/** The shop home and the points mall it opens, as user 1. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // Kept in a field because the second test reads the server's live_rooms table.
        server = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        SPUtils.put(MyApplication.getInstance(), null, "nickname", "小鲤");
        // the web page enters a room through the first of these screens still open, the shop home last
        ZhiBoFragment.instance = null;
        AquariumMeFragment.instance = null;
    }

    private static String firstName(RecyclerView list) {
        // Reads the first goods through GoodsListAdapter, so the list must use that adapter type.
        return ((GoodsListAdapter) list.getAdapter()).getItem(0).getName();
    }

    @Test
    public void goodsListSortsByPrice() throws Exception {
        DalnovexShopHomeActivity home = Robolectric.buildActivity(DalnovexShopHomeActivity.class).setup().get();
        RecyclerView goods = home.findViewById(R.id.rv_goodlist);
        await(() -> goods.getAdapter().getItemCount() >= 3);
        // The first price tap puts 观赏鱼饲料 first, and the second puts 鱼缸过滤器 first.
        home.findViewById(R.id.rl_sales_price).performClick();
        await(() -> "观赏鱼饲料".equals(firstName(goods)));
        home.findViewById(R.id.rl_sales_price).performClick();
        await(() -> "鱼缸过滤器".equals(firstName(goods)));
    }

    @Test
    public void pointsMallOpensAndItsLiveTaskEntersTheRoom() throws Exception {
        DalnovexShopHomeActivity home = Robolectric.buildActivity(DalnovexShopHomeActivity.class).setup().get();
        RecyclerView goods = home.findViewById(R.id.rv_goodlist);
        await(() -> goods.getAdapter().getItemCount() >= 3);
        // The room comes from the live list, which arrives apart from the goods.
        Intent[] opened = new Intent[1];
        // The click is repeated inside the await because roomID is only right once the live list
        // has come in; each pass takes the started intent off the queue.
        await(() -> {
            home.findViewById(R.id.tv_integral).performClick();
            opened[0] = shadowOf(home).getNextStartedActivity();
            return "238".equals(opened[0].getStringExtra("roomID"));
        });
        Intent mall = opened[0];
        // The mall url is Const.JIFEN_SHOP formatted with the user id "1".
        assertEquals(String.format(Const.JIFEN_SHOP, "1"), mall.getStringExtra("url"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, mall).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // For a URL holding live_share the WebView client must report the load as handled, and the
        // room is then opened from the shop home.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/task?live_share"));
        // peek leaves the intent queued for the get on the next line.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent room = shadowOf(home).getNextStartedActivity();
        // The room screen's class must be PlayerActivityTest from the zhibo.pushtest package,
        // given room 238.
        assertEquals(PlayerActivityTest.class.getName(), room.getComponent().getClassName());
        assertEquals("238", room.getStringExtra("roomID"));
        // Scans live_rooms for room 238 and checks that its online array holds the quoted id "1",
        // that is, the server counted user 1 as in the room.
        boolean online = false;
        for (JsonElement r : server.data().table("live_rooms")) {
            JsonObject o = r.getAsJsonObject();
            if (o.get("room_id").getAsString().equals("238")) online = o.getAsJsonArray("online").toString().contains("\"1\"");
        }
        assertTrue(online);
    }
}
