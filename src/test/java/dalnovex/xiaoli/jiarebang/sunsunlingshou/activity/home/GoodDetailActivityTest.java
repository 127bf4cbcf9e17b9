/*
 * Tests the goods detail screen under Robolectric, against one stub server started for the class,
 * and writes the user id to shared preferences before each test. open builds the screen for a
 * goods id and waits for the name to load. pickSku opens the SKU dialog from a given button,
 * selects the first colour and taps plus twice. The tests then check the price and comments, or
 * confirm the dialog and check either the cart row on the server or the order Intent that the
 * screen starts.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.AddShopCartFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.MakeSureOrderActivity;
import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {

    /**
     * Package-visible, like open and pickSku, so other classes in this package can use them.
     */
    static final String UID = "61";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    @Before
    public void signIn() {
        // Writing the id before each test fixes the signed-in user, so cart rows can be looked up
        // by uid.
        SPUtils.put(MyApplication.getInstance(), null, "id", UID);
    }

    /** Opens the detail of a goods the way GoodDetailActivity.start does, and waits for it. */
    static GoodDetailActivity open(String id) throws Exception {
        GoodDetailActivity act = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("store_id", "")).setup().get();
        TextView name = act.findViewById(R.id.tv_goods_name);
        // The name arrives from the server asynchronously; waiting for part of it marks the detail
        // as loaded.
        ServerTests.await(() -> name.getText().toString().contains("观赏鱼饲料"));
        return act;
    }

    /** Opens the SKU dialog by the button, picks the first colour and sets the count to 2. */
    static AddShopCartFragment pickSku(GoodDetailActivity act, int button, String tag) {
        act.findViewById(button).performClick();
        // Commits the pending dialog transaction so the dialog can be found at once by the tag
        // that its opening button uses.
        act.getSupportFragmentManager().executePendingTransactions();
        AddShopCartFragment dialog = (AddShopCartFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
        // The specification container's first child is the colour row, and that row's first child
        // is the first colour.
        ViewGroup colours = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.guigeContainer)).getChildAt(0);
        // the colour chosen last time comes preselected
        if (!colours.getChildAt(0).isSelected()) colours.getChildAt(0).performClick();
        // The tests expect a count of 2 after these two taps.
        dialog.getView().findViewById(R.id.jia).performClick();
        dialog.getView().findViewById(R.id.jia).performClick();
        return dialog;
    }

    /** The detail shows the goods, its price in yuan and the comment count from the server. */
    @Test
    public void detailShowsGoodsPriceAndComments() throws Exception {
        GoodDetailActivity act = open("2");
        assertEquals("￥19.9", ((TextView) act.findViewById(R.id.tv_price)).getText().toString());
        TextView comments = act.findViewById(R.id.goods_comment_title);
        ServerTests.await(() -> comments.getText().toString().equals("宝贝评价(1)"));
    }

    /** The goods' comment shows in the detail's compact list (its rows set relative layout rules). */
    @Test
    public void detailShowsTheComment() throws Exception {
        GoodDetailActivity act = open("2");
        RecyclerView list = act.findViewById(R.id.rv_comment);
        ServerTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out creates the row views, so getChildAt(0) returns the comment's
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("鱼很爱吃", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    /** "add to cart" keeps the chosen colour and count on the server; "buy now" opens the order confirmation. */
    @Test
    public void addToCartAndBuyNow() throws Exception {
        GoodDetailActivity act = open("2");
        pickSku(act, R.id.jiaruGouWuChe, "cart").getView().findViewById(R.id.ok).performClick();
        ServerTests.await(() -> !server.data().where("carts", "uid", UID).isEmpty());
        JsonObject row = server.data().where("carts", "uid", UID).get(0);
        assertEquals("2", row.get("ware_id").getAsString());
        // color_id 2 is the stub server's id for the first colour, the one that pickSku selects.
        assertEquals("2", row.get("color_id").getAsString());
        assertEquals(2, row.get("count").getAsInt());
        // Removing the row leaves the server's cart empty for later tests.
        server.data().remove("carts", row);

        pickSku(act, R.id.liJiGouMai, "buy").getView().findViewById(R.id.ok_liji).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MakeSureOrderActivity.class.getName(), next.getComponent().getClassName());
        // With true as the default, a missing extra fails; buy now must state that the order does
        // not come from the cart.
        assertFalse(next.getBooleanExtra("isShopCart", true));
        assertEquals("2", next.getStringExtra("skuPid"));
        @SuppressWarnings("unchecked")
        List<ShopCartBean> model = (ArrayList<ShopCartBean>) next.getSerializableExtra("model");
        assertEquals("2", model.get(0).getCount());
        // Two items at 19.9 yuan give a total of 3980 fen, so halving it gives back the unit price
        // of 1990.
        assertEquals(1990L, model.get(0).getTotal_price() / 2);
    }
}
