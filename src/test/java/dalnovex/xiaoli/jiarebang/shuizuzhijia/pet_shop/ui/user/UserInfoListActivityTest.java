/*
 * Robolectric tests that drive the contact list and its editor against one stub server that every
 * test in the class shares. A contact is added with an address picked from a geocoded place list,
 * then edited, handed back by a tap on its row, and deleted, and each step is checked against the
 * server's "ps_addresses" table. Each test signs in a fresh user first, so a row found by uid
 * belongs to that test alone. One screen never opens the next by itself: the intent an activity
 * started is read from its shadow and used to build the next activity by hand.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.UserInfoBean;
import stubserver.PetShopTests;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** The service contacts, with the map picker for the address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PetShopTests.DeviceGeocoder.class)
public class UserInfoListActivityTest {

    /**
     * Started once per class in startServer, so rows pile up across tests; the new user each test
     * signs in keeps their data apart.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * Sets the text straight on the view with no key events; the cast accepts EditText and any
     * other TextView.
     */
    private static void type(AddUserInfoActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void addEditChooseAndDeleteAContact() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // Fixes what the geocoder shadow reports, so the address dialog lists exactly this one
        // place, and its city and street join to "杭州市湖滨路3号" in the check below.
        PetShopTests.locateAt(30.2745, 120.156, "杭州市", "湖滨路3号");
        // An empty infoId opens the list with no contact chosen; the controller is kept so the
        // list can be paused and resumed later.
        ActivityController<UserInfoListActivity> listControl = Robolectric.buildActivity(UserInfoListActivity.class,
                new Intent().putExtra("infoId", "")).setup();
        UserInfoListActivity list = listControl.get();
        list.findViewById(R.id.btnAdd).performClick();
        AddUserInfoActivity add = Robolectric.buildActivity(AddUserInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.llSelectAddress).performClick();
        RecyclerView places = ShadowDialog.getLatestDialog().findViewById(R.id.rvAddress);
        // The place list fills asynchronously, so await polls until the single located place is
        // there.
        ServerTests.await(() -> places.getAdapter().getItemCount() == 1);
        PetShopTests.row(places, 0).performClick();
        assertEquals("杭州市湖滨路3号", ((TextView) add.findViewById(R.id.tvChooseAddress)).getText().toString());
        type(add, R.id.etAddress, "2幢101");
        type(add, R.id.etName, "李四");
        // A ten-digit phone: the save must be refused, so the activity is still not finishing on
        // the next line.
        type(add, R.id.etPhone, "2390000000");
        add.findViewById(R.id.btnSave).performClick();
        assertFalse(add.isFinishing());
        // With an eleven-digit phone and the default switch on, the same save goes through and
        // closes the editor.
        type(add, R.id.etPhone, "13900000001");
        ((CompoundButton) add.findViewById(R.id.swiDefault)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        ServerTests.await(add::isFinishing);
        // The stored detail joins the chosen place and the typed line with a space, lat comes from
        // the geocoded place, and is_default is 1 because of the switch.
        JsonObject saved = server.data().find("ps_addresses", "uid", uid);
        assertEquals("杭州市湖滨路3号 2幢101", saved.get("detail").getAsString());
        assertEquals(30.2745, saved.get("lat").getAsDouble(), 1e-9);
        assertEquals(1, saved.get("is_default").getAsInt());

        // The list is paused and resumed before its rows are awaited, and the await below waits
        // for the one saved contact to show.
        listControl.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rvAddUserInfo);
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 1);
        PetShopTests.row(rows, 0).findViewById(R.id.ivEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The editor opens filled from the edit intent, and etAddress holds only the typed line
        // "2幢101", not the place part.
        AddUserInfoActivity editor = Robolectric.buildActivity(AddUserInfoActivity.class, edit).setup().get();
        assertEquals("2幢101", ((TextView) editor.findViewById(R.id.etAddress)).getText().toString());
        type(editor, R.id.etName, "王五");
        editor.findViewById(R.id.btnSave).performClick();
        ServerTests.await(editor::isFinishing);
        // saved is the server's row object found earlier, and the edit is read through that same
        // reference with no new lookup.
        assertEquals("王五", saved.get("name").getAsString());
        assertEquals("杭州市湖滨路3号 2幢101", saved.get("detail").getAsString());

        // a tap on the row hands the contact back to the map screen
        listControl.pause().resume();
        ServerTests.await(() -> "王五".equals(((TextView) PetShopTests.row(rows, 0).findViewById(R.id.tvUsername)).getText().toString()));
        PetShopTests.row(rows, 0).performClick();
        // The result intent carries the tapped contact under "data" as a serializable
        // UserInfoBean, and its id must equal the server row's id.
        UserInfoBean chosen = (UserInfoBean) shadowOf(list).getResultIntent().getSerializableExtra("data");
        assertEquals(saved.get("id").getAsString(), chosen.getId());

        // The same edit intent opens a fresh editor for this contact, and its delete removes the
        // row.
        AddUserInfoActivity remover = Robolectric.buildActivity(AddUserInfoActivity.class, edit).setup().get();
        remover.findViewById(R.id.tvDelete).performClick();
        ServerTests.await(remover::isFinishing);
        // find gives null once this uid has no address row left.
        assertNull(server.data().find("ps_addresses", "uid", uid));
    }

    @Test
    public void backReturnsTheChosenContactsCurrentCopyOrAnEmptyOneWhenItIsGone() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // Two contacts for the user; the first one is passed as infoId.
        JsonObject chosen = PetShopTests.address(server, uid);
        PetShopTests.address(server, uid);
        // The name changes only on the server after creation, so back must return the name the
        // list loaded, not one fixed when the test was set up.
        chosen.addProperty("name", "改过的名字");
        Intent open = new Intent().putExtra("infoId", chosen.get("id").getAsString());
        UserInfoListActivity list = Robolectric.buildActivity(UserInfoListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvAddUserInfo);
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 2);
        list.onBackPressed();
        assertEquals("改过的名字", ((UserInfoBean) shadowOf(list).getResultIntent().getSerializableExtra("data")).getName());

        // With the chosen row gone only one contact loads, and back then returns a bean whose id
        // is empty.
        server.data().remove("ps_addresses", chosen);
        UserInfoListActivity after = Robolectric.buildActivity(UserInfoListActivity.class, open).setup().get();
        RecyclerView left = after.findViewById(R.id.rvAddUserInfo);
        ServerTests.await(() -> left.getAdapter().getItemCount() == 1);
        after.onBackPressed();
        assertEquals("", ((UserInfoBean) shadowOf(after).getResultIntent().getSerializableExtra("data")).getId());
    }

    @Test
    public void theListOpensWithoutAChosenContact() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        PetShopTests.address(server, uid);
        // No extras at all: the list must still load the user's one contact.
        UserInfoListActivity list = Robolectric.buildActivity(UserInfoListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvAddUserInfo);
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 1);
    }
}
