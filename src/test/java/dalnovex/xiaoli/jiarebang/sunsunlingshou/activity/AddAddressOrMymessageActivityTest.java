/*
 * Tests the address book and its add and edit screen against a stub server shared by the class.
 * Each test signs in a new user who starts with one stored address. The book is built with the
 * manage_address action, and its add button and list rows start AddAddressOrMymessageActivity,
 * which opened builds from the book's next started intent. Text is typed into the form and into a
 * region picker dialog, and the form is saved with its right-hand title button. Results are
 * checked on the server's address rows for that user's uid.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressListActivity;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAddressOrMymessageActivityTest {

    /**
     * One server for the whole class; every test signs in a new user, so rows are told apart by
     * uid.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * Collects every EditText under v depth-first, in child order, so the picker's fields come out
     * in the order its views are nested.
     */
    private static void edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The screen the address book opened last. */
    private static AddAddressOrMymessageActivity opened(AddressListActivity book) {
        // Takes the next started intent that has not been read yet and removes it, so each call
        // builds the screen for the latest tap.
        return Robolectric.buildActivity(AddAddressOrMymessageActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
    }

    /** The address book adds an address (region from the picker, the typed zip code), edits it and deletes it on the server. */
    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class,
                new Intent().putExtra("action", "manage_address")).setup().get();
        // The list and the add button are found by position: they are children 0 and 1 of the root
        // view's first child.
        ViewGroup box = (ViewGroup) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) box.getChildAt(0);
        ServerTests.await(() -> list.getAdapter().getCount() == 1);

        box.getChildAt(1).performClick();
        AddAddressOrMymessageActivity add = opened(book);
        ((EditText) add.findViewById(R.id.nameedit)).setText("李四");
        ((EditText) add.findViewById(R.id.phoneedit)).setText("13700000000");
        ((EditText) add.findViewById(R.id.detail)).setText("文三路 9号");
        ((EditText) add.findViewById(R.id.zipcode)).setText("310012");
        add.findViewById(R.id.locationrela).performClick();
        // Runs the pending fragment transaction so the picker's DialogFragment and its dialog
        // exist before they are looked up.
        add.getSupportFragmentManager().executePendingTransactions();
        AlertDialog picker = (AlertDialog) ((DialogFragment) add.getSupportFragmentManager()
                .findFragmentByTag("addressfragment")).getDialog();
        List<EditText> fields = new ArrayList<>();
        edits(picker.getWindow().getDecorView(), fields);
        // The three fields are filled in order as province, city and district.
        fields.get(0).setText("浙江省");
        fields.get(1).setText("杭州市");
        fields.get(2).setText("西湖区");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the form before it is saved.
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.txt_right).performClick();
        ServerTests.await(() -> server.data().where("addresses", "uid", uid).size() == 2);
        // The new row is the user's second, after the address they started with.
        JsonObject added = server.data().where("addresses", "uid", uid).get(1);
        // The stored address joins the three region parts and the detail with spaces. The space
        // typed inside the detail is gone, so "文三路 9号" is stored as "文三路9号".
        assertEquals("浙江省 杭州市 西湖区 文三路9号", added.get("address").getAsString());
        assertEquals("310012", added.get("postal_code").getAsString());

        book = Robolectric.buildActivity(AddressListActivity.class,
                new Intent().putExtra("action", "manage_address")).setup().get();
        ListView list2 = (ListView) ((ViewGroup) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ServerTests.await(() -> list2.getAdapter().getCount() == 2);
        // A fresh book is needed to see two rows; tapping row 1 opens the new address for editing.
        list2.performItemClick(null, 1, 1);
        AddAddressOrMymessageActivity edit = opened(book);
        ((EditText) edit.findViewById(R.id.phoneedit)).setText("13711111111");
        edit.findViewById(R.id.txt_right).performClick();
        // added is the server's own row, so the edit shows up in it. The address is checked again
        // to show that changing only the phone left it intact.
        ServerTests.await(() -> added.get("mobile").getAsString().equals("13711111111"));
        assertEquals("浙江省 杭州市 西湖区 文三路9号", added.get("address").getAsString());

        // Opening the same row again leads to delete; the screen finishes only after the server
        // has dropped the row.
        list2.performItemClick(null, 1, 1);
        AddAddressOrMymessageActivity delete = opened(book);
        delete.findViewById(R.id.btn_delete).performClick();
        ServerTests.await(() -> server.data().where("addresses", "uid", uid).size() == 1);
        ServerTests.await(delete::isFinishing);
    }

    /** Editing an address shows its zip code, so saving a new name keeps it. */
    @Test
    public void editingAnAddressKeepsItsZipCode() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject saved = server.data().where("addresses", "uid", uid).get(0);
        // Set on the server row before the book loads it, so the edit screen receives a zip code.
        saved.addProperty("postal_code", "310012");
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class,
                new Intent().putExtra("action", "manage_address")).setup().get();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ServerTests.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        AddAddressOrMymessageActivity edit = opened(book);
        ((EditText) edit.findViewById(R.id.nameedit)).setText("王五");
        edit.findViewById(R.id.txt_right).performClick();
        ServerTests.await(() -> saved.get("name").getAsString().equals("王五"));
        // The zip code must survive a save that changed only the name.
        assertEquals("310012", saved.get("postal_code").getAsString());
    }
}
