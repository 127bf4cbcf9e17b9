/*
 * Checks the branch finder against a stub server that is started before each test on a free port.
 * Each test grants the call permission, builds StoreActivity and waits for the branch's phone
 * number to be bound. It then reads the intents the screen starts: a tel: call from the mobile and
 * contact fields, and a branch list handed to Navigationactivity. There, a chosen branch leads to
 * a geo: intent.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.StubServer;

/** The branch finder: the located city's branches, calling one and navigating to it. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Runs before every test, so each one gets its own server on whatever port is free.
     */
    @Before
    public void server() throws Exception {
        StubServer.startOnFreePort();
    }

    @Test
    public void locatedCityBranchesCallAndNavigate() throws Exception {
        // Granted before the screen is built, because the intent asserted below is ACTION_CALL,
        // which Android guards with this permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
        TextView mobile = a.findViewById(R.id.tvMobilePhones);
        // Branch data arrives asynchronously; a non-empty mobile field shows it has been bound.
        await(() -> mobile.getText().length() > 0);
        // nearest branch of the located city (Hangzhou) first
        assertEquals("杭州市上城区湖滨路1号", ((TextView) a.findViewById(R.id.addr)).getText().toString());
        mobile.performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getData().toString());

        a.findViewById(R.id.tvNavigation).performClick();
        Intent navi = shadowOf(a).getNextStartedActivity();
        // The navigation intent carries the branches as a serializable list under the key "list";
        // two are expected here.
        assertEquals(2, ((List<?>) navi.getSerializableExtra("list")).size());
        Navigationactivity n = Robolectric.buildActivity(Navigationactivity.class, navi).setup().get();
        // Picking position 1 selects the second branch. Its name then shows in the header, and its
        // coordinates start the geo: URI.
        n.lv_stores.performItemClick(null, 1, 1);
        assertEquals("杭州西溪店", n.tv_store_name.getText().toString());
        n.tv_start_navi.performClick();
        Intent geo = shadowOf(n).getNextStartedActivity();
        assertTrue(geo.getData().toString().startsWith("geo:30.2"));
    }

    /** The contact's name calls the branch's mobile number. */
    @Test
    public void tappingTheContactCallsTheBranchMobile() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
        TextView contact = a.findViewById(R.id.tvContacts);
        await(() -> contact.getText().length() > 0);
        contact.performClick();
        // The contact field starts the same tel: URI as the mobile field did in the other test.
        assertEquals("tel:13900000001", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
