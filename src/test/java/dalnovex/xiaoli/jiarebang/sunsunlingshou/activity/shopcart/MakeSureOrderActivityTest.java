/*
 * Tests the shop's checkout path against one stub server that all tests in the class share. It
 * covers settling a cart, placing the order, and the screen shown after ordering with its call and
 * WeChat actions. It also checks that screen's button labels and the summary of a stored order.
 * Each test signs in a fresh user, so a test reads only its own cart and order rows on the shared
 * server. Later screens are built from the intents that earlier screens recorded, because
 * Robolectric does not launch them itself.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.ShopcartActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragment;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeSureOrderActivityTest {

    /**
     * Set once in startServer and shared by every test; the fresh user ids keep the tests' server
     * data apart.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * The cart's settle opens the confirmation with the default address, the
     * nearest store and the 2-star member's price (4% off); submitting with home delivery places
     * the order from the cart on the server and empties the cart.
     */
    @Test
    public void settlingTheCartPlacesTheOrder() throws Exception {
        // The 2 gives the new user member level two; the expected total below depends on that
        // level's 4% discount.
        String uid = ShopTests.signInNewUser(server, 2);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("ware_id", "1");
        row.addProperty("color_id", "1");
        row.addProperty("count", 2);
        // Puts two of ware 1 in colour 1 into the new user's cart on the server, before the cart
        // screen loads it.
        server.data().add("carts", row);
        // The city extra is the province and city joined by a vertical bar.
        ShopcartActivity cart = Robolectric.buildActivity(ShopcartActivity.class,
                new Intent().putExtra("city", "浙江|杭州市")).setup().get();
        ListView list = cart.findViewById(R.id.lv_cart);
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        // Checks every cart row, so settling takes the whole cart.
        cart.findViewById(R.id.cb_cart_all).performClick();
        cart.findViewById(R.id.tv_cart_settle).performClick();

        // Builds the confirmation screen from the intent the cart recorded when settle was
        // clicked.
        MakeSureOrderActivity act = Robolectric.buildActivity(MakeSureOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        TextView name = act.findViewById(R.id.txt_name);
        RecyclerView stores = act.findViewById(R.id.rv_store_list);
        TextView total = act.findViewById(R.id.txt_totalprice);
        // All three values come in over the network, so the test waits for all of them together:
        // 258.00 for two items at 129.00 each, less 4%, gives 247.68.
        ServerTests.await(() -> name.getText().toString().equals("张三")
                && stores.getAdapter().getItemCount() == 1 && total.getText().toString().equals("合计：￥247.68"));
        // Chooses home delivery, which the order stores as deliver_type "0".
        act.tv_post.performClick(); // in the list footer
        act.findViewById(R.id.btn_sure_pay).performClick();

        // The server clears the cart once the order is placed, so the test waits for that before
        // reading the order.
        ServerTests.await(() -> server.data().where("carts", "uid", uid).isEmpty());
        JsonObject order = server.data().where("orders", "uid", uid).get(0);
        assertEquals("0", order.get("deliver_type").getAsString());
        // Store 1 is the nearest store that the confirmation listed.
        assertEquals("1", order.get("shop_id").getAsString());
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());
        // 24768 is the 247.68 total in hundredths, so the discounted price is what the order
        // stores.
        assertEquals(24768, order.get("real_price").getAsInt());
        // The next screen starts only after the order request returns, hence the wait before it is
        // read.
        ServerTests.await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(GenerateOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The order-placed screen shows the store; WeChat copies the store's WeChat id and opens WeChat. */
    @Test
    public void offlinePaymentCopiesTheStoresWeChatId() throws Exception {
        ShopTests.signInNewUser(server, 0);
        // The store is built in code and passed as the "shop" extra; no server data backs it.
        dalnovex.xiaoli.jiarebang.beans.StoreListBean.ListEntity shop = new dalnovex.xiaoli.jiarebang.beans.StoreListBean.ListEntity();
        shop.setName("小鲤水族店");
        shop.setMobile("05710000001");
        // The field named weixin_qr holds the WeChat id that the screen shows and copies.
        shop.setWeixin_qr("xiaoli_shop");
        GenerateOrderActivity act = Robolectric.buildActivity(GenerateOrderActivity.class,
                new Intent().putExtra("shop", shop)).setup().get();
        assertEquals("微信号：xiaoli_shop", ((TextView) act.findViewById(R.id.tvWeChat)).getText().toString());
        act.findViewById(R.id.btnGoWeChat).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaoli_shop", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // com.tencent.mm is WeChat's package, so the click is expected to launch WeChat after
        // copying the id.
        assertEquals("com.tencent.mm", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
        act.findViewById(R.id.btnCall).performClick();
        // Calling the store dials its mobile number through a tel: address.
        assertEquals("tel:05710000001", shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.btnViewOrder).performClick();
        // The order list is opened as an activity class, as in OrderFragmentTest.
        assertEquals(OrderFragment.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** The order-placed and pay-the-store screens name each button by what it does. */
    @Test
    public void orderDoneAndPayButtonsSayWhatTheyDo() throws Exception {
        ShopTests.signInNewUser(server, 0);
        dalnovex.xiaoli.jiarebang.beans.StoreListBean.ListEntity shop = new dalnovex.xiaoli.jiarebang.beans.StoreListBean.ListEntity();
        shop.setName("小鲤水族店");
        // Both screens are built from the same intent, with only the store's name set.
        Intent opened = new Intent().putExtra("shop", shop);
        GenerateOrderActivity done = Robolectric.buildActivity(GenerateOrderActivity.class, opened).setup().get();
        ShopPayActivity pay = Robolectric.buildActivity(ShopPayActivity.class, opened).setup().get();
        // The call, WeChat and shop-again labels are shared, so both screens are checked against
        // the same texts.
        for (android.app.Activity act : new android.app.Activity[]{done, pay}) {
            assertEquals("拨打电话", ((TextView) act.findViewById(R.id.btnCall)).getText().toString());
            assertEquals("复制微信号", ((TextView) act.findViewById(R.id.btnGoWeChat)).getText().toString());
            assertEquals("继续购物", ((TextView) act.findViewById(R.id.btnReShop)).getText().toString());
        }
        // Only the order-placed screen has the view-order button.
        assertEquals("查看订单", ((TextView) done.findViewById(R.id.btnViewOrder)).getText().toString());
    }

    /** The order summary loads the order by its code and lists its goods. */
    @Test
    public void completeOrderShowsTheOrderFromTheServer() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // The order's status is 等待买家付款; its code is then the only extra the summary gets.
        JsonObject order = ShopTests.order(server, uid, "等待买家付款");
        CompleteOrderActivity act = Robolectric.buildActivity(CompleteOrderActivity.class,
                new Intent().putExtra("orderCode", order.get("order_code").getAsString())).setup().get();
        // The count field is read only after the test has waited for it to be set.
        ServerTests.await(() -> act.tv_count != null);
        assertEquals("共1件", act.tv_count.getText().toString());
        // The single item at 129.0 gives one piece and a total of 129.0.
        assertEquals("合计： ￥129.0", act.txt_totalprice.getText().toString());
    }
}
