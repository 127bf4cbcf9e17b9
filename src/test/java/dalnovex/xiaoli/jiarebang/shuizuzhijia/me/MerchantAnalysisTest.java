/*
 * Tests the merchant dashboard, goods analysis and order analysis screens against a StubServer,
 * with user "2" signed in. Before each test the orders and ware_views tables are emptied into
 * saved lists and refilled with known rows, and a store with no orders is added. After each test
 * the saved rows go back and the added store is removed. Each test waits for the screen's
 * default-range figures, then narrows the range to today with pickToday and waits for the figures
 * to fall.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.GoodsAnalyseAdapter;
import stubserver.StubServer;

/**
 * The merchant's figures, computed by the stand-in server from the shop's orders: one paid
 * order yesterday, one unpaid today, one paid a month ago (outside the default ten days).
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantAnalysisTest {

    private StubServer server;
    /**
     * Hold the seed rows of orders and ware_views while a test runs, so restore can put them back.
     */
    private final List<JsonElement> savedOrders = new ArrayList<>(), savedViews = new ArrayList<>();
    /**
     * Stores added by the test, removed again in restore.
     */
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void merchantWithOrders() throws Exception {
        server = StubServer.startOnFreePort();
        // The merchant of shop 1.
        SPUtils.put(MyApplication.getInstance(), null, "id", "2");
        // Passing an empty list leaves the orders table empty apart from the orders added below.
        swap(server.data().table("orders"), new ArrayList<>(), savedOrders);
        // The seed's views: goods 1 twice by user 1, goods 2 once by user 2.
        swap(server.data().table("ware_views"), seedViews(), savedViews);
        // createtime is kept in seconds, as a string, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Prices are in fen: 25800 fen is 258 yuan, the amount the dashboard is expected to show
        // as paid.
        order(1, "买家已付款", now - 86400, 25800, 1);
        order(1, "等待买家付款", now, 1990, 2);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 15 of the previous month is at least 14 days before today: with today on day d it
        // lies (days in that month − 15) + d days back, and 28 − 15 + 1 = 14 at the least.
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        order(1, "交易成功", lastMonth.getTimeInMillis() / 1000, 12900, 1);
        // Shop 2 gets two orders, both from last month.
        order(2, "交易成功", lastMonth.getTimeInMillis() / 1000, 8800, 3);
        order(2, "买家已付款", lastMonth.getTimeInMillis() / 1000, 8800, 3);
        JsonObject store = new JsonObject();
        store.addProperty("name", "第三水族店");
        // A store with no orders, added so the store ranking has a row with nothing in it.
        added.add(server.data().add("stores", store));
    }

    @After
    public void restore() {
        swap(server.data().table("orders"), savedOrders, new ArrayList<>());
        swap(server.data().table("ware_views"), savedViews, new ArrayList<>());
        for (JsonObject o : added) server.data().remove("stores", o);
    }

    /** Moves the table's records to saved and puts in the given ones. */
    private static void swap(JsonArray table, List<JsonElement> in, List<JsonElement> saved) {
        // Copies every record out first, then empties the table by removing index 0 until none is
        // left, then adds the new records.
        for (JsonElement e : table) saved.add(e);
        while (table.size() > 0) table.remove(0);
        for (JsonElement e : in) table.add(e);
    }

    private static List<JsonElement> seedViews() {
        List<JsonElement> views = new ArrayList<>();
        // Each pair is {ware_id, uid}; the ids are numbered 1 to 3 in order.
        int[][] wareUid = {{1, 1}, {1, 1}, {2, 2}};
        for (int i = 0; i < wareUid.length; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("id", i + 1);
            v.addProperty("ware_id", wareUid[i][0]);
            v.addProperty("uid", wareUid[i][1]);
            views.add(v);
        }
        return views;
    }

    /**
     * Each order has one item with count 1, buyer uid "1", the given shop and status, the time in
     * seconds as a string, and real_price in fen.
     */
    private void order(int shop, String status, long time, int fen, int ware) {
        JsonObject item = new JsonObject();
        item.addProperty("ware_id", ware);
        item.addProperty("name", "商品" + ware);
        item.addProperty("count", 1);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject o = new JsonObject();
        o.addProperty("uid", "1");
        o.addProperty("shop_id", shop);
        o.addProperty("order_status", status);
        o.addProperty("createtime", String.valueOf(time));
        o.addProperty("real_price", fen);
        o.add("items", items);
        o.add("evaluate", new JsonArray());
        server.data().add("orders", o);
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the date range dialog with the view and picks today to today. */
    private static void pickToday(FragmentActivity a, int opener) {
        a.findViewById(opener).performClick();
        // Idling the main looper lets the DialogFragment tagged "time" be added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("time")).getDialog();
        Calendar today = Calendar.getInstance();
        // Start and end are both set to today, so the range is a single day.
        for (int id : new int[]{R.id.dpStart, R.id.dpEnd}) {
            ((DatePicker) picker.findViewById(id)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }
        picker.findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void f7_theDashboardShowsTheShopsFigures() throws Exception {
        // The users of the shop's city, 杭州.
        int hangzhou = 0;
        // The expected user count is taken from the server's users table rather than written in,
        // so it follows whatever the seed holds.
        for (JsonElement u : server.data().table("users")) {
            if (u.getAsJsonObject().has("city") && u.getAsJsonObject().get("city").getAsString().startsWith("杭州")) hangzhou++;
        }
        String users = String.valueOf(hangzhou);
        MyStoreActivity a = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        // The awaited fields are the last to arrive, and the plain asserts below rely on their
        // answers having been shown by then.
        await(() -> text(a, R.id.tvPayAmount).equals("258") && text(a, R.id.tvAllOrderCount).equals("2")
                && text(a, R.id.tvStoreName1).equals("鱼乐宠物店") && text(a, R.id.tvAllUserCount).equals(users));
        assertEquals("1", text(a, R.id.tvPayOrderNum));
        assertEquals("1", text(a, R.id.tvPendingPayCount));
        assertEquals("1", text(a, R.id.tvDeliveredCount));
        // Shop 1 has two orders in the default range, yesterday's paid one and today's unpaid one;
        // last month's order falls outside it.
        assertEquals("2单", text(a, R.id.tvStoreOrderCount1));
        assertEquals("小鲤水族店", text(a, R.id.tvStoreName2));
        assertEquals("0单", text(a, R.id.tvStoreOrderCount3));
        assertEquals("1", text(a, R.id.tvTransactionsCount));
        assertEquals("50%", text(a, R.id.tvBuyRateCount));
        assertEquals("杭州市", text(a, R.id.txt_right));

        // Only today: the unpaid order counts for nothing, and one day shows no chart.
        pickToday(a, R.id.tvDateSelect);
        // Today's only order is unpaid, so the paid amount is 0.
        await(() -> text(a, R.id.tvPayAmount).equals("0"));
        assertEquals(View.GONE, a.findViewById(R.id.lcOrderData).getVisibility());
    }

    @Test
    public void f8_goodsAnalysisForADateRange() throws Exception {
        GoodsAnalyseActivity a = Robolectric.buildActivity(GoodsAnalyseActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rvGoodsAnalyse);
        // Two rows, one each for goods 1 and goods 2 from the seed views.
        await(() -> ((GoodsAnalyseAdapter) rows.getAdapter()).getData().size() == 2);
        // The grid is measured and laid out so that it creates the row views read below.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Bought goods first: the filter's one visitor bought it.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tvGoodsPayCount)).getText().toString());
        assertEquals("100.00%", ((TextView) rows.getChildAt(0).findViewById(R.id.tvGoodsBuyRate)).getText().toString());
        assertEquals("1", text(a, R.id.tvTransactionsCount));

        pickToday(a, R.id.tvChooseTime);
        // No order placed today is paid, so the transaction count falls to 0.
        await(() -> text(a, R.id.tvTransactionsCount).equals("0"));
    }

    @Test
    public void f9_orderAnalysisCountsAndListsByStatus() throws Exception {
        OrderAnalyseActivity a = Robolectric.buildActivity(OrderAnalyseActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        ListView list = a.findViewById(R.id.lv_orders);
        // Tab texts are CharSequences holding a label and a count on two lines, hence the use of
        // contentEquals.
        await(() -> "全部\n2".contentEquals(tabs.getTabAt(0).getText()) && list.getAdapter().getCount() == 2);
        assertEquals("待付款\n1", tabs.getTabAt(1).getText().toString());
        assertEquals("待发货\n1", tabs.getTabAt(2).getText().toString());

        tabs.getTabAt(1).select();
        // Selecting the second tab, 待付款, leaves the one unpaid order in the list.
        await(() -> list.getAdapter().getCount() == 1);

        pickToday(a, R.id.tvTime);
        // Only today's unpaid order is left in range, so the all count is 1 and the to-ship count
        // is 0.
        await(() -> "全部\n1".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("待发货\n0", tabs.getTabAt(2).getText().toString());
    }
}
