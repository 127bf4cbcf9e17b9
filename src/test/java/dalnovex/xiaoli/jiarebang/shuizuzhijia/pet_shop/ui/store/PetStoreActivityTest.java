/*
 * Robolectric tests cover ordering service goods from store 1 against a shared stub server.
 * openStore signs in, opens the store, waits for three categories and two goods, then idles a
 * little longer so a repeated load settles; every test but the last starts from it. The tests add
 * goods from two categories to the cart and pass them to the confirm screen, submit a confirmed
 * order, and pick a specification in a goods' detail and return it. The last test checks that the
 * confirm screen prints a total of decimal subtotals without floating-point residue.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.SubmittingActivity;
import stubserver.PetShopTests;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** Picking service goods by category (submitting closes the store); a goods' detail with its specifications. */
@RunWith(RobolectricTestRunner.class)
public class PetStoreActivityTest {

    /**
     * Shared by all tests in the class and started once in startServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /**
     * Reads the current text of a TextView by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static PetStoreActivity openStore() throws Exception {
        ShopTests.signInNewUser(server, 0);
        PetStoreActivity a = Robolectric.buildActivity(PetStoreActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        RecyclerView left = a.findViewById(R.id.rvLeft);
        RecyclerView right = a.findViewById(R.id.rvRight);
        // The left list shows three categories, and the right list shows two goods for the first
        // category.
        ServerTests.await(() -> left.getAdapter().getItemCount() == 3 && right.getAdapter().getItemCount() == 2);
        // the screen asks for the categories twice (initViews and the base both run initData):
        // let the second answer and its goods arrive before acting
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling the main looper with 25 ms sleeps, about half a second, give
            // the second load time to land before the counts are checked again.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ServerTests.await(() -> left.getAdapter().getItemCount() == 3 && right.getAdapter().getItemCount() == 2);
        return a;
    }

    @Test
    public void goodsArePickedByCategoryIntoTheCart() throws Exception {
        PetStoreActivity a = openStore();
        RecyclerView left = a.findViewById(R.id.rvLeft);
        RecyclerView right = a.findViewById(R.id.rvRight);
        assertEquals("猫咪服务", text(a, R.id.tvTitle));
        // With an empty cart, submitting starts no screen.
        a.findViewById(R.id.tvCommitOrder).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        PetShopTests.row(right, 0).findViewById(R.id.ivCheck).performClick();
        assertEquals("1", text(a, R.id.tvCarCount));
        // One good is in the cart, at 88.0.
        assertEquals("88.0", text(a, R.id.tvAllPrice));

        PetShopTests.row(left, 1).performClick();
        // Picking the second category replaces the goods list with its single good.
        ServerTests.await(() -> right.getAdapter().getItemCount() == 1
                && "狗狗洗护".equals(((TextView) PetShopTests.row(right, 0).findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals("狗狗服务", text(a, R.id.tvTitle));
        PetShopTests.row(right, 0).findViewById(R.id.ivCheck).performClick();
        assertEquals("2", text(a, R.id.tvCarCount));
        // The second category's good adds 98.0, taking the total from 88.0 to 186.0.
        assertEquals("186.0", text(a, R.id.tvAllPrice));

        a.findViewById(R.id.tvCommitOrder).performClick();
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ConfirmItemBean> chosen = (ArrayList<ConfirmItemBean>) confirm.getSerializableExtra("data");
        assertEquals(2, chosen.size());
        // Items keep the order they were picked in, so the second one is goods id 3 from category
        // 2.
        assertEquals("3", chosen.get(1).getId());
        assertEquals("2", chosen.get(1).getCate());
    }

    @Test
    public void submittingTheConfirmedOrderClosesTheStore() throws Exception {
        PetStoreActivity a = openStore();
        PetShopTests.row(a.findViewById(R.id.rvRight), 0).findViewById(R.id.ivCheck).performClick();
        a.findViewById(R.id.tvCommitOrder).performClick();
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Submitting on the confirm screen starts SubmittingActivity and finishes both the confirm
        // screen and the store.
        c.findViewById(R.id.tvCommitOrder).performClick();
        assertEquals(SubmittingActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(c.isFinishing());
    }

    @Test
    public void goodsDetailReturnsTheChosenSpecification() throws Exception {
        PetStoreActivity a = openStore();
        // The second goods row opens its detail, which requests goods id 2.
        PetShopTests.row(a.findViewById(R.id.rvRight), 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        PetStoreGoodsDetailActivity d = Robolectric.buildActivity(PetStoreGoodsDetailActivity.class, open).setup().get();
        ServerTests.await(() -> "猫咪美容".equals(text(d, R.id.tvTitle)));
        assertEquals("2", server.lastParams("By_PsStoreGoods_detail").get("id"));
        assertEquals("128.0", text(d, R.id.tvPrice));
        PetShopTests.row(d.findViewById(R.id.rvColor), 1).performClick();
        // Choosing the second specification changes the price from 128.0 to 158.0.
        assertEquals("158.0", text(d, R.id.tvPrice));
        d.findViewById(R.id.tvCommitOrder).performClick();
        Intent result = shadowOf(d).getResultIntent();
        ConfirmItemBean bean = (ConfirmItemBean) result.getSerializableExtra("data");
        assertEquals("22", bean.getSku_id());
        assertEquals("长毛", bean.getSku_title());
        // The returned price is in hundredths: 15800 is shown as 158.0.
        assertEquals("15800", bean.getPrice());
        assertEquals("1", bean.getCate());
        // Feeding the result back to the store puts the chosen item in the cart at that price.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("1", text(a, R.id.tvCarCount));
        assertEquals("158.0", text(a, R.id.tvAllPrice));
    }

    @Test
    public void theConfirmedTotalOfDecimalSubtotalsHasNoRoundingNoise() {
        ArrayList<ConfirmItemBean> goods = new ArrayList<>();
        // The two items have price strings "10" and "20"; read in hundredths, as in the detail
        // test, their subtotals are 0.1 and 0.2.
        goods.add(new ConfirmItemBean("6", 1, "1", "", "10", "", "", "", "猫咪洗护"));
        goods.add(new ConfirmItemBean("1", 1, "2", "", "20", "", "", "", "猫粮"));
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("data", goods)).setup().get();
        // In plain double arithmetic 0.1 + 0.2 gives 0.30000000000000004, so the expected "0.3"
        // shows the total is formatted without that residue.
        assertEquals("0.3", text(c, R.id.tvAllPrices));
    }
}
