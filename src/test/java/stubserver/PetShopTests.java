/*
 * Test helpers for the pet-services shop. They place the device at a position by setting a
 * location fix and a geocoder shadow that answers every lookup with one address. They seed a
 * user's address, pet, fish tank and order records into the stub server. They also find rows and
 * texts in laid-out views. order() calls address() and pet() first, then copies both records into
 * the order, so every order brings its own address and pet rows.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Test help for the pet-services shop: the device's position, the user's records, an order, rows. */
public final class PetShopTests {

    /** How long (s) an order waits for a store to accept it. */
    public static final long ACCEPT_TIME = PetShopApi.ACCEPT_TIMEOUT;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PetShopTests() {
    }

    /** The device's geocoder (test shadow): every point and name resolves to the one place set. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Shared by the whole run; locateAt replaces its contents.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the point and the maximum and returns a copy of every stored place, so
            // callers cannot change the stored list.
            return new ArrayList<>(places);
        }
    }

    /** Puts the device at the point, in the city (of 浙江省) and street given. */
    public static void locateAt(double lat, double lng, String city, String street) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Grants the location permissions, enables location and GPS, then sets the GPS provider's
        // last known fix to the point given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality(city);
        a.setAddressLine(0, street);
        // Clearing first leaves exactly one place, so every geocoder answer is the city and street
        // just given.
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.add(a);
    }

    /**
     * Seeds the user's default address (is_default 1) at the same point that the orders use as the
     * user's position.
     */
    public static JsonObject address(StubServer server, String uid) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("name", "张三");
        a.addProperty("phone", "13900000000");
        a.addProperty("detail", "杭州市湖滨路3号 2幢101");
        a.addProperty("lat", 30.2745);
        a.addProperty("lng", 120.156);
        a.addProperty("is_default", 1);
        a.addProperty("create_time", 1700000000);
        // Returns what add returns; order() reads "id" from it, so it relies on the stored record
        // carrying its id.
        return server.data().add("ps_addresses", a);
    }

    /**
     * Seeds one cat for the user; order() links it by its id.
     */
    public static JsonObject pet(StubServer server, String uid) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("name", "咪咪");
        p.addProperty("pet_type", "sh_cat");
        p.addProperty("age", 2);
        p.addProperty("note", "怕水");
        p.addProperty("sex", 1);
        p.addProperty("sterilise", 0);
        p.addProperty("vaccin", 1);
        p.addProperty("diseases", 0);
        p.addProperty("create_time", 1700000000);
        return server.data().add("ps_pets", p);
    }

    /**
     * Seeds a fish tank that is not the default; here every value is stored as a string, including
     * the flag and the time.
     */
    public static JsonObject bowl(StubServer server, String uid) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("bowl_name", "60cm");
        b.addProperty("bowl_type", "孔雀鱼");
        b.addProperty("bowl_info", "");
        b.addProperty("is_default", "0");
        b.addProperty("create_time", "1700000000");
        return server.data().add("ps_bowls", b);
    }

    /** An order of the user's pet for one 猫咪洗护 (88.00) by car 1 of store 1, in the status given. */
    public static JsonObject order(StubServer server, String uid, String status, String evaluateStatus) {
        JsonObject address = address(server, uid);
        JsonObject pet = pet(server, uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        // nanoTime keeps order numbers distinct when several orders are created in one run.
        o.addProperty("order_no", "PS" + System.nanoTime());
        o.addProperty("order_type", "visit");
        o.addProperty("order_status", status);
        o.addProperty("evaluate_status", evaluateStatus);
        o.add("address_id", address.get("id"));
        // deepCopy snapshots the address, so later changes to the address record do not reach the
        // order.
        o.add("address_info", address.deepCopy());
        o.addProperty("address_detail", "杭州市湖滨路3号 2幢101");
        o.addProperty("user_lat", 30.2745);
        o.addProperty("user_lng", 120.156);
        o.addProperty("time_start", "1000");
        o.addProperty("time_end", "1200");
        // The order's day and time window (1000 to 1200) are fixed values, not tied to the current
        // time.
        o.addProperty("order_day", "20261218");
        o.addProperty("note", "怕水");
        o.add("pet_id", pet.get("id"));
        o.add("pet_info", pet.deepCopy());
        // The order has no fish tank: an empty id and an empty info object.
        o.addProperty("bowl_id", "");
        o.add("bowl_info", new JsonObject());
        o.addProperty("store_id", "1");
        o.addProperty("store_phone", "05710000011");
        o.addProperty("store_uid", "2");
        o.addProperty("store_car_id", "1");
        o.addProperty("store_car_name", "1");
        o.addProperty("store_car_phone", "13800000011");
        o.addProperty("store_car_uid", "3");
        o.addProperty("store_car_username", "driver1");
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        // The item's image, SKU id and SKU title are left empty.
        for (String k : new String[]{"img", "sku_id", "sku_title"}) item.addProperty(k, "");
        item.addProperty("cate", "1");
        // 8800 is the 88.00 price in hundredths; with cnt 1, order_price is also 8800.
        item.addProperty("price", "8800");
        item.addProperty("sub_title", "约60分钟");
        item.addProperty("title", "猫咪洗护");
        item.addProperty("item_id", "1");
        item.addProperty("cnt", "1");
        items.add(item);
        o.add("item_info", items);
        o.addProperty("order_price", "8800");
        // Both times are in whole seconds since the epoch.
        o.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
        return server.data().add("ps_orders", o);
    }

    /** The row view at the position, after laying the list out. */
    public static View row(RecyclerView rv, int position) {
        // Lays the list out at an exact 1080 by 8000 pixels so that rows get bound holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        // A position that is not laid out has no holder, which makes this line throw rather than
        // return null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // the root itself is checked first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            // Searches children depth first and in order, so the first match in that order wins;
            // null means no view shows the text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
