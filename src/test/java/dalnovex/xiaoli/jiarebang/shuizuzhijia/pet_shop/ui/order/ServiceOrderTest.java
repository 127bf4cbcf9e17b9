/*
 * Robolectric tests cover the service-order screens against a shared stub server. They exercise
 * the map screen that tracks an order's car and confirms completion, the tabbed list of a user's
 * orders, and the submitting screen that cancels an order no store accepts in time and lets it be
 * sent again. A last test presses the call button when no order detail has been loaded. Helpers
 * pick a tab by pager index, force a layout so the pager builds that page, find the fragment by
 * its "type" argument and open its first row. Orders are seeded through PetShopTests and read back
 * from the server's tables or from the same JsonObjects.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.ServiceFinishPop;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.SubmittingActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate.EvaluateActivity;
import stubserver.PetShopTests;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** Tracking the car and confirming completion; my service orders by tab. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {

    /**
     * Shared by all tests in the class and started once in startServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    @Test
    public void theCarIsShownOnTheWayAndCompletionLeadsToTheEvaluation() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // The map screen is opened for an order that is in service.
        JsonObject order = PetShopTests.order(server, uid, "in_service", "wait");
        String id = order.get("id").getAsString();
        OrderMapActivity m = Robolectric.buildActivity(OrderMapActivity.class,
                new Intent().putExtra("order_id", id)).setup().get();
        TextView car = m.findViewById(R.id.tvShopCarNumberName);
        // The car line fills in after the order loads, so the test waits for the plate before
        // checking the whole line.
        ServerTests.await(() -> car.getText().toString().contains("浙A·P0001"));
        assertEquals("车牌号:浙A·P0001    服务人员:王师傅", car.getText().toString());
        // The order id check keeps a location request made for some other order from satisfying
        // the wait.
        ServerTests.await(() -> server.lastParams("By_PsStoreCar_getLocation") != null
                && id.equals(server.lastParams("By_PsStoreCar_getLocation").get("order_id")));
        // The location request names car 1.
        assertEquals("1", server.lastParams("By_PsStoreCar_getLocation").get("store_car_id"));
        // the car's marker and the route from the car to the user's address
        java.lang.reflect.Field overlays = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("overlays");
        // setAccessible lets the test read the map's overlay list by field name.
        overlays.setAccessible(true);
        Object map = ((com.baidu.mapapi.map.MapView) m.findViewById(R.id.mapView)).getMap();
        // At least three overlays must be present before the test moves on.
        ServerTests.await(() -> ((java.util.List<?>) overlays.get(map)).size() >= 3);

        m.findViewById(R.id.btnMakeSureFinish).performClick();
        ServerTests.await(() -> ShadowDialog.getLatestDialog() instanceof ServiceFinishPop);
        // The status is already "complete" before the dialog's button is pressed, so the click on
        // the finish button made the change on the server.
        assertEquals("complete", order.get("order_status").getAsString());
        ((ServiceFinishPop) ShadowDialog.getLatestDialog()).getButton().performClick();
        // The dialog's button starts the evaluation screen with the order in the "data" extra and
        // closes the map.
        Intent evaluate = shadowOf(m).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(id, ((Order) evaluate.getSerializableExtra("data")).getId());
        assertTrue(m.isFinishing());
    }

    /**
     * Returns the ServiceOrderFragment whose "type" argument matches, or null while the pager
     * hasn't created that page.
     */
    private static ServiceOrderFragment tab(PetServiceOrderActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceOrderFragment && type.equals(f.getArguments().getString("type"))) {
                return (ServiceOrderFragment) f;
            }
        }
        return null;
    }

    /**
     * After the item is chosen, the decor view is measured and laid out at a fixed 1080 by 1920
     * and the main looper is drained, so the pager creates that page. The await then retries until
     * both the fragment and its view exist. Index and type must agree, for example index 4 with
     * "complete".
     */
    private static ServiceOrderFragment show(PetServiceOrderActivity a, int index, String type) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(index);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        ServerTests.await(() -> tab(a, type) != null && tab(a, type).getView() != null);
        return tab(a, type);
    }

    /**
     * Clicks the first row of the fragment's order list; callers wait for a non-empty list first.
     */
    private static void openRow(ServiceOrderFragment f) {
        RecyclerView rows = f.getView().findViewById(R.id.rvOrder);
        PetShopTests.row(rows, 0).performClick();
    }

    @Test
    public void myServiceOrdersAreListedByTab() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // The user gets four orders: one initial, one store-confirmed, one complete awaiting
        // evaluation, and one complete and already evaluated.
        JsonObject waiting = PetShopTests.order(server, uid, "initial", "wait");
        JsonObject accepted = PetShopTests.order(server, uid, "store_confirm", "wait");
        JsonObject toEvaluate = PetShopTests.order(server, uid, "complete", "wait");
        PetShopTests.order(server, uid, "complete", "evaluated");
        PetServiceOrderActivity a = Robolectric.buildActivity(PetServiceOrderActivity.class).setup().get();

        ServiceOrderFragment all = show(a, 0, "");
        // The all tab, whose type is empty, lists all four orders.
        ServerTests.await(() -> all.getServiceOrderList().size() == 4);

        ServiceOrderFragment evaluate = show(a, 4, "complete");
        // Only one of the two complete orders shows here, the one still awaiting evaluation.
        ServerTests.await(() -> evaluate.getServiceOrderList().size() == 1);
        assertEquals(toEvaluate.get("id").getAsString(), evaluate.getServiceOrderList().get(0).getId());
        openRow(evaluate);
        // Its row opens the evaluation screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), next.getComponent().getClassName());

        // an accepted order's detail leads to the car on the map
        ServiceOrderFragment confirmed = show(a, 2, "store_confirm");
        ServerTests.await(() -> confirmed.getServiceOrderList().size() == 1);
        openRow(confirmed);
        // The detail screen is built from the intent that the row click started.
        ServiceOrderDetailActivity detail = Robolectric.buildActivity(ServiceOrderDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // For an accepted order the service button is visible, and it leads to the map for that
        // order's id.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnService).getVisibility());
        detail.findViewById(R.id.btnService).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(accepted.get("id").getAsString(), next.getStringExtra("order_id"));

        ServiceOrderFragment initial = show(a, 1, "initial");
        ServerTests.await(() -> initial.getServiceOrderList().size() == 1);
        openRow(initial);
        // A waiting order's row reopens the submitting screen with the order's id and its time
        // slot.
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmittingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(waiting.get("id").getAsString(), next.getStringExtra("order_id"));
        assertEquals("10:00-12:00", next.getStringExtra("PET_TIME_HMS"));
        // The BOWL_ID extra is absent for this order.
        assertTrue(next.getStringExtra("BOWL_ID") == null);
    }

    @Test
    public void anOrderNoStoreAcceptsInTimeIsCancelledAndCanBeSubmittedAgain() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject order = PetShopTests.order(server, uid, "initial", "wait");
        org.robolectric.android.controller.ActivityController<PetServiceOrderActivity> orders =
                Robolectric.buildActivity(PetServiceOrderActivity.class).setup();
        PetServiceOrderActivity a = orders.get();
        ServiceOrderFragment initial = show(a, 1, "initial");
        ServerTests.await(() -> initial.getServiceOrderList().size() == 1);
        openRow(initial);
        org.robolectric.android.controller.ActivityController<SubmittingActivity> control =
                Robolectric.buildActivity(SubmittingActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        SubmittingActivity s = control.get();
        TextView state = s.findViewById(R.id.tvState);
        // The submitting screen shows the sent state first.
        ServerTests.await(() -> "订单已发送".equals(state.getText().toString()));
        // no store accepts it within its time
        order.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000 - PetShopTests.ACCEPT_TIME - 1));
        ServerTests.await(() -> "此时间段服务人员正忙".equals(state.getText().toString()));
        assertEquals("cancel", order.get("order_status").getAsString());
        // Choosing again asks for confirmation, and its positive button sends the order again.
        s.findViewById(R.id.btnAgainChoose).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ServerTests.await(() -> "订单已发送".equals(state.getText().toString()));
        java.util.List<JsonObject> mine = server.data().where("ps_orders", "uid", uid);
        // The user now has two orders: the cancelled one and a new one carrying the same pet_id.
        assertEquals(2, mine.size());
        assertEquals(order.get("pet_id").getAsString(), mine.get(1).get("pet_id").getAsString());
        control.destroy();
        // back in the list, the new order (a pet's, without a tank) waits and opens again
        orders.pause().resume();
        String again = mine.get(1).get("id").getAsString();
        // The tab now holds only the new order and no longer the cancelled one.
        ServerTests.await(() -> initial.getServiceOrderList().size() == 1
                && initial.getServiceOrderList().get(0).getId().equals(again));
        openRow(initial);
        assertEquals(again, shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
    }

    @Test
    public void theCallButtonBeforeTheOrderDetailLeavesTheMapOpen() throws Exception {
        ShopTests.signInNewUser(server, 0);
        // The map is opened with order id "0", and the call button is pressed right after setup.
        OrderMapActivity m = Robolectric.buildActivity(OrderMapActivity.class,
                new Intent().putExtra("order_id", "0")).setup().get();
        m.findViewById(R.id.llShopInfoCall).performClick();
        // The click must not close the map.
        assertTrue(!m.isFinishing());
    }
}
