/*
 * Runs the home-service flow of the pet shop against one StubServer shared by the class: opening
 * the map screen from the home tab bar at a position set by PetShopTests.locateAt, reading store
 * and car cards, choosing contact, pet, tank and time, and submitting and cancelling an order.
 * Each test signs in a new user, so rows from other tests do not match its uid queries. Choices
 * pass between screens through activity results and through values saved in SPPetShopUtil, which
 * later screens read. Markers are tapped by calling the listener the screen gave the map.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.SplashActivity;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Car;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.UserInfoBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.OrderMapActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.ConfirmOrderActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.PetStoreActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.ServiceInfoActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.SPPetShopUtil;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.NewGoodsClassifyActivity;
import stubserver.PetShopTests;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** The pet-services map from the fix taken at the start, choosing the visit and submitting the order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PetShopTests.DeviceGeocoder.class)
public class PetShopActivityTest {

    /**
     * Started once for the class in startServer and shared by all its tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap on a marker of the screen's map. */
    private static void tap(Activity a, Overlay marker) throws Exception {
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        // Reads BaiduMap's private markerClickListener field, where the screen's listener is kept,
        // and calls it as a tap would; the overlay must be a Marker or the cast fails.
        Field f = BaiduMap.class.getDeclaredField("markerClickListener");
        f.setAccessible(true);
        ((BaiduMap.OnMarkerClickListener) f.get(map)).onMarkerClick((Marker) marker);
    }

    /** The shop, opened from the home's tab bar at the user's position, once its map is drawn. */
    private static PetShopActivity openShop() throws Exception {
        AquariumHomeMainActivity home = Robolectric.buildActivity(AquariumHomeMainActivity.class).setup().get();
        // getNextStartedActivity removes one intent per call, so the empty loop drains every
        // screen the home started on its own, and the next intent taken is the shop's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened by itself
        }
        PetShopTests.withText(home.getWindow().getDecorView(), "上门服务").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PetShopActivity.class.getName(), open.getComponent().getClassName());
        // Set before the shop is built, so its nearby query uses this position.
        PetShopTests.locateAt(30.2745, 120.156, "杭州市", "湖滨路3号");
        PetShopActivity a = Robolectric.buildActivity(PetShopActivity.class, open).setup().get();
        // Two cars and one store must be drawn before a test can tap them.
        ServerTests.await(() -> a.getCarOverlayList().size() == 2 && a.getShopOverlayList().size() == 1);
        return a;
    }

    @Test
    public void nearbyStoresAndCarsOnTheMapShowTheirCards() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject contact = PetShopTests.address(server, uid);
        PetShopActivity a = openShop();
        // the default contact fills "your details" when none is chosen yet
        ServerTests.await(() -> text(a, R.id.tvNamePhone).equals("张三13900000000"));
        // The chosen contact's id is also saved for later screens.
        assertEquals(contact.get("id").getAsString(), SPPetShopUtil.INSTANCE.get("USER_ADDRESS_ID"));
        // The nearby query used the fix's latitude.
        assertEquals("30.2745", server.lastParams("By_PsStore_nearby").get("lat"));
        assertEquals("小鲤宠物上门服务中心", text(a, R.id.tvShopAddress));
        Overlay car2 = null;
        for (Overlay o : a.getCarOverlayList()) {
            // Each overlay carries its Car under "data"; the loop keeps the one with id 2.
            if (((Car) o.getExtraInfo().getSerializable("data")).getId().equals("2")) car2 = o;
        }
        tap(a, car2);
        // The card fills in once the tap's request is answered.
        ServerTests.await(() -> text(a, R.id.tvPetCarNamePhone).contains("13800000012"));
        assertEquals("空闲中", text(a, R.id.tvServiceState));
        a.findViewById(R.id.llPetCarInfoCall).performClick();
        // The call button dials the car's number through a tel: URI.
        assertEquals("tel:13800000012", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a, a.getShopOverlayList().get(0));
        ServerTests.await(() -> text(a, R.id.tvShopName).equals("小鲤宠物上门服务中心"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.frameShopInfo).getVisibility());
        // The opening hours are shown after a leading space.
        assertEquals(" 08:30-21:00", text(a, R.id.tvShopTime));
    }

    @Test
    public void theAppLocatesAtTheConsentForTheCarDistancesAndTheShopArea() throws Exception {
        ShopTests.signInNewUser(server, 0);
        // Clears the saved position, so the distance and area below can come only from the fix
        // taken at consent.
        CommonParams.setLat(0);
        CommonParams.setLng(0);
        CommonParams.setCity("");
        CommonParams.setProvince("");
        PetShopTests.locateAt(30.2745, 120.156, "杭州市", "湖滨路3号");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Presses the continue button of the dialog the splash screen shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoOn).performClick();
        PetShopActivity a = openShop();
        // Latitude differs by 0.0145°, about 1.61 km, and longitude by 0.009°, about 0.87 km at
        // this latitude, so the distance is about 1.83 km, shown as 1.8km; measured from 0,0 it
        // would be thousands of kilometres.
        tap(a, a.getCarOverlayList().get(0));
        // the first car drawn, car 2 (30.26, 120.165), measured from the fix, not from 0,0
        ServerTests.await(() -> text(a, R.id.tvPetCarDistance).equals("1.8km"));
        Robolectric.buildActivity(NewGoodsClassifyActivity.class).setup();
        // The area sent by the goods screen names both province and city, though locateAt was
        // given only the city.
        ServerTests.await(() -> "浙江省|杭州市".equals(server.lastParams("/ware/cateGroup").get("area")));
    }

    @Test
    public void choosingContactPetTankAndTimeLeadsToTheStore() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject pet = PetShopTests.pet(server, uid);
        JsonObject bowl = PetShopTests.bowl(server, uid);
        PetShopActivity shop = openShop();
        shop.findViewById(R.id.btnChooseService).performClick();
        // With nothing chosen yet, the service button opens no screen.
        assertTrue(shadowOf(shop).getNextStartedActivity() == null);

        shop.findViewById(R.id.llServiceInfo).performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        ServiceInfoActivity a = Robolectric.buildActivity(ServiceInfoActivity.class, open).setup().get();
        RecyclerView pets = a.findViewById(R.id.rvPet);
        RecyclerView bowls = a.findViewById(R.id.rvWater);
        // One pet and one tank were seeded for this new user.
        ServerTests.await(() -> pets.getAdapter().getItemCount() == 1 && bowls.getAdapter().getItemCount() == 1);
        // without the agreement nothing is returned
        a.findViewById(R.id.btnSure).performClick();
        assertTrue(!a.isFinishing());
        a.findViewById(R.id.ivChoose).performClick();
        // tomorrow, 10:00 to 12:00 (a range over 3 hours is refused)
        PetShopTests.row(a.findViewById(R.id.rvWeekDay), 1).performClick();
        RecyclerView hours = a.findViewById(R.id.rvMinuteSecond);
        PetShopTests.row(hours, 1).findViewById(R.id.llParentBg).performClick();
        // Rows 1 and 3 give 10:00-12:00, so the rows are an hour apart; rows 1 to 5 would span
        // four hours, so the pick of row 5 is refused before row 3 ends the range.
        PetShopTests.row(hours, 5).findViewById(R.id.llParentBg).performClick();
        PetShopTests.row(hours, 3).findViewById(R.id.llParentBg).performClick();
        a.findViewById(R.id.btnSure).performClick();
        // The screen closes only once the agreement, the day and the time range are all set.
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(pet.get("id").getAsString(), result.getStringExtra("pet_id"));
        assertEquals(bowl.get("id").getAsString(), result.getStringExtra("bowl_id"));
        assertEquals("咪咪(短毛猫)", result.getStringExtra("pet_name_type"));
        assertEquals("10:00-12:00", result.getStringExtra("pet_Hms"));
        // Hands the result back to the shop, as the system would when ServiceInfoActivity closes.
        shadowOf(shop).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("咪咪(短毛猫)", text(shop, R.id.tvPetNameType));
        assertEquals("60cm 孔雀鱼", text(shop, R.id.tvWaterNameType));

        JsonObject address = PetShopTests.address(server, uid);
        shop.findViewById(R.id.llYouInfo).performClick();
        Intent contacts = shadowOf(shop).getNextStartedActivity();
        // Builds the contact the address screen would return, for the address just seeded.
        UserInfoBean contact = new UserInfoBean("张三", "13900000000", address.get("detail").getAsString(),
                30.2745, 120.156, uid, 0, "", address.get("id").getAsString(), 1);
        shadowOf(shop).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("data", contact));
        assertEquals("张三13900000000", text(shop, R.id.tvNamePhone));
        shop.findViewById(R.id.btnChooseService).performClick();
        // With contact, pet and time all chosen, the button now opens the store.
        Intent store = shadowOf(shop).getNextStartedActivity();
        assertEquals(PetStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeId"));
        assertEquals(address.get("id").getAsString(), SPPetShopUtil.INSTANCE.get("USER_ADDRESS_ID"));
        // The choices were saved for the store and order screens.
        assertEquals(pet.get("id").getAsString(), SPPetShopUtil.INSTANCE.get("PET_ID"));
    }

    @Test
    public void submittedOrderWaitsForTheStoreAndCanBeCancelled() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject address = PetShopTests.address(server, uid);
        JsonObject pet = PetShopTests.pet(server, uid);
        String[][] booking = {{"USER_NAME", "张三"}, {"USER_PHONE", "13900000000"},
                {"USER_ADDRESS_ID", address.get("id").getAsString()}, {"USER_ADDRESS_LAT", "30.2745"},
                {"USER_ADDRESS_LNG", "120.156"}, {"SERVICE_ADDRESS", "杭州市湖滨路3号 2幢101"},
                {"PET_ID", pet.get("id").getAsString()}, {"PET_PET_NAME_TYPE", "咪咪(短毛猫)"}, {"PET_REMINDER", "怕水"},
                {"PET_TIME_YMD", "2026-12-18"}, {"PET_TIME_HMS", "10:00-12:00"}, {"STORE_ID", "1"}, {"CAR_ID", "1"}};
        // Saves the booking the earlier screens would have stored, which the confirm and submit
        // screens read.
        for (String[] kv : booking) SPPetShopUtil.INSTANCE.save(kv[0], kv[1]);
        ArrayList<ConfirmItemBean> goods = new ArrayList<>();
        // The item's 2 and 8800 give 2 × 8800 = 17600, shown as 176.0 and stored below as
        // order_price 17600, so the screen divides by 100.
        goods.add(new ConfirmItemBean("1", 2, "1", "", "8800", "", "", "约60分钟", "猫咪洗护"));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("data", goods)).setup().get();
        assertEquals("176.0", text(confirm, R.id.tvAllPrices));
        confirm.findViewById(R.id.tvCommitOrder).performClick();
        // The commit button starts the submitting screen, and this intent is reused for both
        // screens below.
        Intent submit = shadowOf(confirm).getNextStartedActivity();

        ActivityController<SubmittingActivity> first = Robolectric.buildActivity(SubmittingActivity.class, submit).setup();
        SubmittingActivity s = first.get();
        ServerTests.await(() -> "订单已发送".equals(text(s, R.id.tvState)));
        JsonObject order = server.data().find("ps_orders", "uid", uid);
        assertEquals(pet.get("id").getAsString(), order.get("pet_id").getAsString());
        // The booked day is stored without its dashes and the start time without its colon.
        assertEquals("20261218", order.get("order_day").getAsString());
        assertEquals("1000", order.get("time_start").getAsString());
        assertEquals("17600", order.get("order_price").getAsString());
        // the value the order screens compare to offer the evaluation once it is complete
        assertEquals("wait", order.get("evaluate_status").getAsString());
        // the store accepts: the waiting screen shows it and leads to the car's map
        order.addProperty("order_status", "store_confirm");
        // The order object is changed in place in the server's store, and the waiting screen must
        // pick up the new status on its own.
        ServerTests.await(() -> "已接单".equals(text(s, R.id.tvState)));
        s.findViewById(R.id.btnAgainChoose).performClick();
        Intent map = shadowOf(s).getNextStartedActivity();
        assertEquals(OrderMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), map.getStringExtra("order_id"));
        // Destroys the first screen so it stops before a second one submits the same booking.
        first.destroy();

        // A second screen built from the same intent submits a second order for this user.
        ActivityController<SubmittingActivity> second = Robolectric.buildActivity(SubmittingActivity.class, submit).setup();
        SubmittingActivity s2 = second.get();
        ServerTests.await(() -> "订单已发送".equals(text(s2, R.id.tvState)));
        s2.findViewById(R.id.btnCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerTests.await(s2::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        java.util.List<JsonObject> orders = server.data().where("ps_orders", "uid", uid);
        // Index 1 is this user's second order, the one cancelled.
        assertEquals("cancel", orders.get(1).get("order_status").getAsString());
        second.destroy();
    }

    @Test
    public void aTapOnTheUsersOwnMarkerLeavesTheScreenOpen() throws Exception {
        ShopTests.signInNewUser(server, 0);
        PetShopActivity a = openShop();
        // openShop waits only for the cars and the store, so the user's own marker is awaited
        // here.
        ServerTests.await(() -> !a.getUserOverlayList().isEmpty());
        tap(a, a.getUserOverlayList().get(0));
        // The tap on the user's own marker must not close the screen.
        assertTrue(!a.isFinishing());
    }
}
