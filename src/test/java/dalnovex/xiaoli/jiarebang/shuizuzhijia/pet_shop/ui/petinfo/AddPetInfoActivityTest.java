/*
 * A single Robolectric test takes one pet through the add, edit and delete modes of the pet form,
 * checking the stub server's ps_pets row after each step. In add mode the type and sex pickers
 * must be saved before a save finishes the screen. The edit and delete steps both reopen the form
 * from the saved row, converted into a PetBean.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.petinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.SingleGson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** Adding, editing and deleting a pet. */
@RunWith(RobolectricTestRunner.class)
public class AddPetInfoActivityTest {

    /**
     * Shared stub server, started once for the class.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    @Test
    public void addEditAndDeleteAPet() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        AddPetInfoActivity a = Robolectric.buildActivity(AddPetInfoActivity.class,
                new Intent().putExtra("type", AddPetInfoActivity.ADD_PET_INFO)).setup().get();
        ((TextView) a.findViewById(R.id.etPetName)).setText("旺财");
        // With only a name filled in, save keeps the form open.
        a.findViewById(R.id.btnSave).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tvPetType).performClick();
        // Each picker dialog is saved with its default choice, which stores type sh_cat and sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        a.findViewById(R.id.tvPetSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        ((TextView) a.findViewById(R.id.etPetYearsOld)).setText("3");
        ((CompoundButton) a.findViewById(R.id.swiYiMiao)).setChecked(true);
        // The vaccine switch was turned on, so vaccin is stored as 1; the other switch was left
        // alone, so sterilise is 0.
        a.findViewById(R.id.btnSave).performClick();
        ServerTests.await(a::isFinishing);
        // The pet is looked up by the new user's uid, so only this test's pet matches.
        JsonObject pet = server.data().find("ps_pets", "uid", uid);
        assertEquals("旺财", pet.get("name").getAsString());
        assertEquals("sh_cat", pet.get("pet_type").getAsString());
        assertEquals(1, pet.get("sex").getAsInt());
        assertEquals(1, pet.get("vaccin").getAsInt());
        assertEquals(0, pet.get("sterilise").getAsInt());

        // Edit mode receives the stored row as a PetBean, converted through the app's Gson.
        Intent edit = new Intent().putExtra("type", AddPetInfoActivity.EDIT_PET_INFO)
                .putExtra("data", SingleGson.getGson().fromJson(pet.toString(), PetBean.class));
        AddPetInfoActivity editor = Robolectric.buildActivity(AddPetInfoActivity.class, edit).setup().get();
        // The stored type sh_cat is shown as its label.
        assertEquals("短毛猫", ((TextView) editor.findViewById(R.id.tvPetType)).getText().toString());
        ((TextView) editor.findViewById(R.id.etPetYearsOld)).setText("4");
        editor.findViewById(R.id.btnSave).performClick();
        ServerTests.await(editor::isFinishing);
        // The pet JsonObject now reads age 4, so it follows the stored row, and vaccin keeps its
        // earlier value.
        assertEquals(4, pet.get("age").getAsInt());
        assertEquals(1, pet.get("vaccin").getAsInt());

        // The same edit intent reopens the form for deletion.
        AddPetInfoActivity remover = Robolectric.buildActivity(AddPetInfoActivity.class, edit).setup().get();
        remover.findViewById(R.id.tvDelete).performClick();
        ServerTests.await(remover::isFinishing);
        // After the delete, no pet is left for this uid.
        assertNull(server.data().find("ps_pets", "uid", uid));
    }
}
