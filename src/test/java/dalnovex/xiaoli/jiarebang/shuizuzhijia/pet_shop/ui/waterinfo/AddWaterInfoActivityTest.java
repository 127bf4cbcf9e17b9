/*
 * A Robolectric test of the tank form in its add and edit modes against a stub server shared by
 * the class, checking the "ps_bowls" row after each save and after the delete.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.waterinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.SingleGson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.WaterInfoBean;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** Adding, editing and deleting a tank. */
@RunWith(RobolectricTestRunner.class)
public class AddWaterInfoActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    @Test
    public void addEditAndDeleteATank() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        AddWaterInfoActivity a = Robolectric.buildActivity(AddWaterInfoActivity.class,
                new Intent().putExtra("type", AddWaterInfoActivity.ADD_WATER_INFO)).setup().get();
        ((TextView) a.findViewById(R.id.etFishTankSize)).setText("120cm");
        // With only the size filled in, save is refused and the form stays open.
        a.findViewById(R.id.btnSave).performClick();
        assertFalse(a.isFinishing());
        ((TextView) a.findViewById(R.id.etWaterType)).setText("七彩神仙");
        ((TextView) a.findViewById(R.id.etReminder)).setText("换水三分之一");
        a.findViewById(R.id.btnSave).performClick();
        ServerTests.await(a::isFinishing);
        // etFishTankSize maps to bowl_name, etWaterType to bowl_type and etReminder to bowl_info,
        // as the three asserts show.
        JsonObject bowl = server.data().find("ps_bowls", "uid", uid);
        assertEquals("120cm", bowl.get("bowl_name").getAsString());
        assertEquals("七彩神仙", bowl.get("bowl_type").getAsString());
        assertEquals("换水三分之一", bowl.get("bowl_info").getAsString());

        // The edit intent carries the server row parsed into a WaterInfoBean with the shared Gson
        // instance, and the form prefills from it.
        Intent edit = new Intent().putExtra("type", AddWaterInfoActivity.EDIT_WATER_INFO)
                .putExtra("data", SingleGson.getGson().fromJson(bowl.toString(), WaterInfoBean.class));
        AddWaterInfoActivity editor = Robolectric.buildActivity(AddWaterInfoActivity.class, edit).setup().get();
        assertEquals("120cm", ((TextView) editor.findViewById(R.id.etFishTankSize)).getText().toString());
        ((TextView) editor.findViewById(R.id.etWaterType)).setText("孔雀鱼");
        editor.findViewById(R.id.btnSave).performClick();
        ServerTests.await(editor::isFinishing);
        // bowl is the server's row object found earlier, so the edited type is read from it
        // directly.
        assertEquals("孔雀鱼", bowl.get("bowl_type").getAsString());

        // The same edit intent opens a new editor whose delete removes the row, after which the
        // lookup by uid gives null.
        AddWaterInfoActivity remover = Robolectric.buildActivity(AddWaterInfoActivity.class, edit).setup().get();
        remover.findViewById(R.id.tvDelete).performClick();
        ServerTests.await(remover::isFinishing);
        assertNull(server.data().find("ps_bowls", "uid", uid));
    }
}
