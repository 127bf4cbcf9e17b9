/*
 * Walks the order detail screen through the buyer's and the merchant's actions under Robolectric,
 * against a stub server shared by the class. Each test signs in a new user, has the server create
 * an order in a given status and opens the detail with that order and a type flag: the buyer tests
 * pass 0 and the merchant tests pass 1. Button clicks are checked by polling the order's
 * JsonObject until its status or fields change, so the tests treat that object as the server's
 * live record. Reopening the same object later shows what an earlier step wrote.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.ShopPayActivity;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** The detail as the order list opens it ("model", "type"), once the server's copy is shown. */
    private static OrderDetailActivity open(JsonObject order, int type) throws Exception {
        // The order is turned into the same bean the order list passes, so the screen starts from
        // the client's copy and then loads the server's.
        OrderBean.ListEntity model = new Gson().fromJson(order, OrderBean.ListEntity.class);
        OrderDetailActivity act = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("model", model).putExtra("type", type)).setup().get();
        TextView code = act.findViewById(R.id.tv_order_code);
        // The screen counts as loaded once the code view's text ends with the order code; endsWith
        // allows a label in front of the code.
        ServerTests.await(() -> code.getText().toString().endsWith(model.getOrder_code()));
        return act;
    }

    /**
     * getAsString throws if order_status is missing or a JSON null, so every order used here must
     * carry it.
     */
    private static String status(JsonObject order) {
        return order.get("order_status").getAsString();
    }

    /**
     * The buyer pays an unpaid order offline, asks a refund for a paid one (with a reason),
     * takes the request back, and confirms receipt of a shipped one.
     */
    @Test
    public void buyerPaysRefundsCancelsTheRequestAndReceives() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        OrderDetailActivity act = open(ShopTests.order(server, uid, "等待买家付款"), 0);
        assertEquals("待付款", ((TextView) act.findViewById(R.id.tv_order_status)).getText().toString());
        // Paying offline opens the pay screen, which is built from the captured Intent to check
        // the contact line it shows.
        act.findViewById(R.id.tv_to_pay).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopPayActivity.class.getName(), pay.getComponent().getClassName());
        ShopPayActivity payAct = Robolectric.buildActivity(ShopPayActivity.class, pay).setup().get();
        assertEquals("微信号：xiaoli_shop", ((TextView) payAct.findViewById(R.id.tvWeChat)).getText().toString());

        // The paid order's JsonObject is kept so that the waits below can watch the server change
        // it.
        JsonObject paid = ShopTests.order(server, uid, "买家已付款");
        act = open(paid, 0);
        act.findViewById(R.id.btn_shenqingTuiKuan).performClick();
        TuiKuanShenQingActivity refund = Robolectric.buildActivity(TuiKuanShenQingActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        // The refund screen is reached by position: the first child of the content view is its
        // root, child 1 is the reason field and child 2 is the submit button, so any reordering of
        // that layout breaks this step.
        ViewGroup box = (ViewGroup) ((ViewGroup) refund.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(1)).setText("发错了颜色");
        box.getChildAt(2).performClick();
        ServerTests.await(() -> status(paid).equals("申请退货退款"));
        assertEquals("发错了颜色", paid.get("apply_service").getAsString());

        // Reopening after the request shows the new state, where tv_agree reads "撤销" for the buyer
        // and takes the request back, which returns the status to paid.
        act = open(paid, 0);
        TextView agree = act.findViewById(R.id.tv_agree);
        assertEquals("撤销", agree.getText().toString());
        agree.performClick();
        ServerTests.await(() -> status(paid).equals("买家已付款"));

        JsonObject shipped = ShopTests.order(server, uid, "已发货");
        act = open(shipped, 0);
        // A shipped order must show the receipt button to the buyer before it can be clicked.
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_sure_receipt).getVisibility());
        act.findViewById(R.id.tv_sure_receipt).performClick();
        ServerTests.await(() -> status(shipped).equals("交易成功"));
    }

    /**
     * The merchant changes an unpaid order's price (yuan in, fen on the server) and receiver,
     * ships a paid one by express, and agrees to a refund request.
     */
    @Test
    public void merchantEditsShipsAndAgrees() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject unpaid = ShopTests.order(server, uid, "等待买家付款");
        OrderDetailActivity act = open(unpaid, 1);
        ((EditText) act.findViewById(R.id.et_order_edit_price)).setText("100");
        ((EditText) act.findViewById(R.id.et_order_edit_name)).setText("李四");
        act.findViewById(R.id.tv_order_edit_submit).performClick();
        // The price is typed in yuan and stored in fen, so an input of 100 becomes 100 × 100 =
        // 10000 on the server.
        ServerTests.await(() -> unpaid.get("real_price").getAsInt() == 10000);
        assertEquals("李四", unpaid.getAsJsonObject("address_info").get("name").getAsString());

        JsonObject paid = ShopTests.order(server, uid, "买家已付款");
        act = open(paid, 1);
        // Express is chosen before the company and number are typed; the server then records
        // deliver_type as "0", which is asserted below.
        act.findViewById(R.id.cb_express).performClick();
        ((EditText) act.findViewById(R.id.et_express)).setText("顺丰");
        ((EditText) act.findViewById(R.id.et_express_no)).setText("SF100");
        act.findViewById(R.id.tv_deliver_goods).performClick();
        ServerTests.await(() -> status(paid).equals("已发货"));
        assertEquals("0", paid.get("deliver_type").getAsString());
        assertEquals("SF100", paid.get("deliver_no").getAsString());

        JsonObject asked = ShopTests.order(server, uid, "申请退货退款");
        act = open(asked, 1);
        // The merchant sees a refund request as waiting for the seller, and for this type tv_agree
        // accepts it, which closes the order.
        assertEquals("等待卖家处理", ((TextView) act.findViewById(R.id.tv_order_status)).getText().toString());
        act.findViewById(R.id.tv_agree).performClick();
        ServerTests.await(() -> status(asked).equals("交易关闭"));
    }

    /** A paid order offers the merchant the shipping form only, none of the other states' actions. */
    @Test
    public void paidOrderShowsOnlyTheShippingForm() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        OrderDetailActivity act = open(ShopTests.order(server, uid, "买家已付款"), 1);
        assertEquals("发货", ((TextView) act.findViewById(R.id.tv_deliver_goods)).getText().toString());
        assertTrue(act.findViewById(R.id.tv_deliver_goods).isShown());
        // isShown is false when the view or any of its ancestors is not visible, so each of these
        // actions only has to be hidden somewhere up its tree.
        for (int id : new int[]{R.id.tv_order_edit_submit, R.id.btn_2, R.id.tv_agree, R.id.tv_sure_receipt, R.id.tv_refund_submit, R.id.tv_to_pay}) {
            assertFalse(act.findViewById(id).isShown());
        }
    }

    /** The merchant confirms the buyer's offline payment, so the order can be shipped. */
    @Test
    public void merchantConfirmsPayment() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject unpaid = ShopTests.order(server, uid, "等待买家付款");
        // For the merchant, btn_2 on an unpaid order is the payment confirmation; its label is
        // checked before it is clicked.
        TextView confirm = open(unpaid, 1).findViewById(R.id.btn_2);
        assertTrue(confirm.isShown());
        assertEquals("确认收款", confirm.getText().toString());
        confirm.performClick();
        ServerTests.await(() -> status(unpaid).equals("买家已付款"));
    }

    /** The buyer cancels an unpaid order from its detail. */
    @Test
    public void buyerCancelsAnUnpaidOrder() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        JsonObject unpaid = ShopTests.order(server, uid, "等待买家付款");
        // The buyer's cancel control must be visible on an unpaid order, and clicking it closes
        // the trade on the server.
        TextView cancel = open(unpaid, 0).findViewById(R.id.txt_cancel_order);
        assertTrue(cancel.isShown());
        cancel.performClick();
        ServerTests.await(() -> status(unpaid).equals("交易关闭"));
    }
}
