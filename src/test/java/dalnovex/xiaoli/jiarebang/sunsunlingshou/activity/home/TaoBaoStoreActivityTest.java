/*
 * Tests the Taobao store list on its own screen and as the home screen's shopping tab. Each test
 * starts the stub server and waits for the list to load the stores of Hangzhou (330100). It then
 * changes the city and waits for the list to reload with the Guangzhou branch. The first test
 * changes the city by calling the activity's picker callback directly. The second fills in and
 * confirms the city dialog, as a user would.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmenix.pondteam.bean.NavigationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.TaoBaoStoreFragment;
import stubserver.StubServer;

/** Taobao stores by city: only branches with a Taobao link, another city from the picker; also as the home's shopping tab. */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoStoreActivityTest {

    @Test
    public void storesOfTheCityWithALinkAndThePickedCity() throws Exception {
        // Each test starts its own stub server on a free port before building any screen, so the
        // screen's requests have somewhere to go.
        StubServer.startOnFreePort();
        // The three extras give the starting city by code, name and province; setup() runs the
        // activity through its create, start and resume callbacks.
        TaoBaoStoreActivity a = Robolectric.buildActivity(TaoBaoStoreActivity.class, new Intent()
                .putExtra("cityNo", "330100").putExtra("cityName", "杭州市").putExtra("provinceName", "浙江省"))
                .setup().get();
        ListView list = a.findViewById(R.id.list_shop);
        // The stores load asynchronously, so the test polls until exactly one row shows; a count
        // of one means the branch without a link was left out.
        await(() -> list.getAdapter().getCount() == 1);
        // the other Hangzhou branch has no Taobao link
        assertEquals("杭州湖滨店", ((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName());

        a.findViewById(R.id.txt_exist).performClick();
        // Idling the main looper runs the pending fragment transaction, so the address fragment
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("addressfragment"));
        // Calls the picker's result callback directly with province 广东省 (440000) and city 广州市
        // (440100), with no district name or code.
        a.onGetinforListener("广东省", "广州市", null, "440000", "440100", null);
        // Waits on the first row's name rather than the count, because the old Hangzhou row also
        // gives a count of one until the reload finishes.
        await(() -> "广州天河店".equals(((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("广州市", a.getTxt_exist().getText().toString());
    }

    @Test
    public void shoppingTabOfTheHomeListsTheStoresOfThePickedCity() throws Exception {
        StubServer.startOnFreePort();
        // The home activity builds with no extras, yet the shopping tab still starts on Hangzhou,
        // as the awaited row shows.
        AquariumHomeMainActivity home = Robolectric.buildActivity(AquariumHomeMainActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.ll_home_tabs)).getChildAt(1).performClick();
        // The fragment is found by the tag it was added under after the second tab was clicked; a
        // different tag gives null here.
        TaoBaoStoreFragment shop = (TaoBaoStoreFragment) home.getSupportFragmentManager().findFragmentByTag("taoBaoStoreFragment");
        ListView list = shop.getView().findViewById(R.id.list_shop);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("杭州湖滨店", ((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName());

        shop.getView().findViewById(R.id.txt_exist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The city picker here is a dialog rather than a fragment, so it is taken as the latest
        // dialog shown.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText under the dialog's window is used as the province field, and its
        // parent's second child as the city field.
        EditText province = FeederScreens.find(picker.getWindow().getDecorView(), EditText.class);
        province.setText("广东省");
        ((EditText) ((ViewGroup) province.getParent()).getChildAt(1)).setText("广州市");
        // Confirming the dialog reloads the list; the wait below passes once the Guangzhou branch
        // heads it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "广州天河店".equals(((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName()));
    }
}
