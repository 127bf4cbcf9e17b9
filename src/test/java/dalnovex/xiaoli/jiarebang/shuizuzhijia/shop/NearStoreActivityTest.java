/*
 * Robolectric tests of the nearby-store screens against a stub server shared by the class. They
 * cover picking a store in select mode, starting a route in Baidu Map once its package is
 * registered with the shadow package manager, and listing the shops of the located city. Each test
 * signs in a new user first. The "type" parameter last sent to "/shop/nearby" is read back from
 * the server: "1" for the nearest-first list and "0" for the city list.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearStoreActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** In select mode the stores come nearest first and a row's select returns that store. */
    @Test
    public void selectANearbyStore() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NearStoreActivity act = Robolectric.buildActivity(NearStoreActivity.class,
                NearStoreActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())
                        .putExtra("SELECT_MODE", true)).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_store_list);
        ServerTests.await(() -> rv.getAdapter().getItemCount() == 2);
        // lastParams gives the parameters of the most recent request to that path.
        assertEquals("1", server.lastParams("/shop/nearby").get("type"));
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // Child 1 is the second store in nearest-first order; tapping its select sets RESULT_OK
        // and puts the store under SELECTED_STORE.
        rv.getChildAt(1).findViewById(R.id.select_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        StoreListBean.ListEntity store = (StoreListBean.ListEntity) shadowOf(act).getResultIntent().getSerializableExtra("SELECTED_STORE");
        assertEquals("鱼乐宠物店", store.getName());
    }

    /** With Baidu Map installed, its route opens there with the mode and region as their own parameters. */
    @Test
    public void navigateWithBaiduMap() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NearStoreActivity act = Robolectric.buildActivity(NearStoreActivity.class,
                NearStoreActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_store_list);
        ServerTests.await(() -> rv.getAdapter().getItemCount() == 2);
        // A PackageInfo for com.baidu.BaiduMap, with its own ApplicationInfo naming the same
        // package, is installed so that the screen finds the app.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(act.getPackageManager()).installPackage(baidu);
        // onClick is called directly with a new View given the id open_camera, the option that
        // starts the Baidu route here.
        View option = new View(act);
        option.setId(R.id.open_camera);
        act.onClick(option);
        Intent route = shadowOf(act).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertEquals("driving", route.getData().getQueryParameter("mode"));
        // The region parameter must equal the destination parameter, each read as its own query
        // value.
        assertEquals(route.getData().getQueryParameter("destination"), route.getData().getQueryParameter("region"));
    }

    /** The shops of the located city come with their Taobao store links. */
    @Test
    public void shopsByCity() throws Exception {
        ShopTests.signInNewUser(server, 0);
        // An empty intent; the list must show two shops for the city.
        NearShopActivityByCity act = Robolectric.buildActivity(NearShopActivityByCity.class, new Intent()).setup().get();
        ListView list = act.findViewById(R.id.list_shop);
        ServerTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("0", server.lastParams("/shop/nearby").get("type"));
        StoreListBean.ListEntity first = (StoreListBean.ListEntity) list.getAdapter().getItem(0);
        // Each entry carries its Taobao store url as given by the server.
        assertEquals("https://xiaoli.taobao.example", first.getTaobao_store_url());
    }
}
