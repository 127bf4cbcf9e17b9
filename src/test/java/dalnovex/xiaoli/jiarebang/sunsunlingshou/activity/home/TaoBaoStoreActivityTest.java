package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalmenix.pondteam.bean.NavigationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.StubServer;

/** Taobao stores by city (J3): only branches with a Taobao link, another city from the picker. */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoStoreActivityTest {

    @Test
    public void storesOfTheCityWithALinkAndThePickedCity() throws Exception {
        StubServer.startOnFreePort();
        TaoBaoStoreActivity a = Robolectric.buildActivity(TaoBaoStoreActivity.class, new Intent()
                .putExtra("cityNo", "330100").putExtra("cityName", "杭州市").putExtra("provinceName", "浙江省"))
                .setup().get();
        ListView list = a.findViewById(R.id.list_shop);
        await(() -> list.getAdapter().getCount() == 1);
        // the other Hangzhou branch has no Taobao link
        assertEquals("杭州湖滨店", ((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName());

        a.findViewById(R.id.txt_exist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("addressfragment"));
        a.onGetinforListener("广东省", "广州市", null, "440000", "440100", null);
        await(() -> "广州天河店".equals(((NavigationBean.NavigationDetail) list.getAdapter().getItem(0)).getName()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("广州市", a.getTxt_exist().getText().toString());
    }
}
