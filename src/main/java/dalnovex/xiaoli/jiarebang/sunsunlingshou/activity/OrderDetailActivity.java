/*
 * Shows one order's details and lets a buyer or seller act on it. initData reads the order from
 * the "model" extra and the viewer role from the "type" extra. It asks ShopPresenter for the full
 * order and hides the optional sections. The presenter's results arrive in update: a detail result
 * is rendered by setOrderDetailData, which reveals sections by order status and role, and any
 * other result reports on an action. Taps in onClick become presenter calls keyed by the order
 * code, and each successful action broadcasts "order_change", returns RESULT_OK with isNeedRefresh
 * and closes the screen.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.OrderDetailGoodsCommentsAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressListActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.ShopPayActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.OrderDetailGoodsAdapter;
import dalnovex.xiaoli.jiarebang.utils.UIAlertViewTwo;

public class OrderDetailActivity extends BaseActivity implements Observer {
    ImageView img_back;
    TextView txt_title;
    TextView tv_order_code;
    ListView list_goods;
    TextView tv_agree;
    TextView tv_order_status;
    TextView btn_contactKeFu;
    TextView btn_shenqingTuiKuan;
    TextView btn_sureReceive;
    TextView tv_order_create_time;
    TextView txt_name;
    TextView nodata;
    TextView txt_mnoren;
    TextView txt_phone;
    TextView txt_address;
    TextView tv_goods_total_price;
    TextView tv_order_total_price;
    TextView txt_real_pay;
    TextView txt_buyer_delivery_value;
    TextView tv_buyer__leaving_message;
    CheckBox cb_express;
    CheckBox cb_self;
    EditText et_express;
    EditText et_express_no;
    TextView tv_deliver_goods;
    RelativeLayout re_address;
    TextView txt_cancel_order;
    TextView tv_to_pay;
    EditText et_order_edit_price;
    EditText et_order_edit_name;
    EditText et_order_edit_mobile;
    EditText et_order_edit_address;
    TextView tv_order_edit_submit;
    LinearLayout ll_address_container;
    LinearLayout ll_refund_container;
    TextView tv_reason;
    LinearLayout ll_order_edit_container;
    TextView tv_youhui_price;
    TextView tv_xianshiyouhui;
    TextView tv_man_jian_price;
    LinearLayout ll_buyer_delivery_container;
    LinearLayout ll_leaving_message_container;
    LinearLayout ll_order_delivery_container;
    LinearLayout ll_buyer_comment_container;
    LinearLayout ll_refund_reason_edit_container;
    EditText et_refund_reason_edit;
    TextView tv_refund_submit;
    TextView tv_sure_receipt;
    TextView tv_less_pay_time;
    TextView tvDeliveryType;
    TextView tvRealPay;
    RecyclerView gv_comment_image;
    ImageView arrow_right;
    private int deliver_type;//发货方式：0:快递发货/1:自提/送货上门
    App mApp;
    /**
     * Starts as an empty entity, is replaced in initData by the order passed in the intent, and is
     * replaced again by the server's copy when the detail result arrives in update.
     */
    OrderBean.ListEntity orderBean = new OrderBean.ListEntity();
    /**
     * Built with this activity; update handles the results it reports, matched against its
     * event-type fields.
     */
    ShopPresenter shopPresenter = new ShopPresenter(this);
    private UIAlertViewTwo uiAlertView;
    /**
     * type 0用户 1商家
     */
    int type=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view field is used, starting with the title on the
        // next line.
        setContentView(R.layout.activity_order_detail);
        txt_title.setText("订单详情");
        // This dialog stays up until update runs, which closes it for every result, including one
        // that handlerError turns into null.
        showProgressDialog("正在获取订单数据", false);
        initData();
    }

    void initData() {
        mApp = (App) this.getApplication();
        // Registers this screen on the App so it can be reached from elsewhere; onDestroy clears
        // the reference.
        mApp.orderDetailUI = this;
        // The "model" extra is required: its order code is read on the next lines, and the code is
        // the only key sent with every later request.
        orderBean = (OrderBean.ListEntity) getIntent().getSerializableExtra("model");
        type=getIntent().getIntExtra("type",0);
        // Only the request is sent here; the order is drawn later, when update receives the
        // orderDetail_success event.
        shopPresenter.orderDetail(type,orderBean.getOrder_code());
        // Runs right after the request and before any response, so every optional section starts
        // hidden and setOrderDetailData reveals only those the current status needs.
        setAllInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.tv_sure_receipt://确认收货
                shopPresenter.orderReceived(orderBean.getOrder_code());
                break;
            case R.id.tv_agree://同意或撤销售后申请
                // The label decides the action: setOrderDetailData sets "撤销" for a buyer on a
                // return request, and any other label, including the layout's own text, leads to
                // agreeing.
                if (tv_agree.getText().equals("撤销")) {//撤销
                    shopPresenter.orderServiceCancel(orderBean.getOrder_code());
                } else {//同意
                    shopPresenter.orderServiceAgree(orderBean.getOrder_code());
                }
                break;
            case R.id.tv_refund_submit://提交退款/退货申请
                String reason = et_refund_reason_edit.getText().toString();
                // Blocks the request only when the field is completely empty; the reason is sent
                // untrimmed.
                if (reason.isEmpty()) {
                    MAlert.alert("请填写退款退/货理由");
                    return;
                }
                shopPresenter.orderRefundSubmit(orderBean.getOrder_code(), reason);
                break;
            case R.id.tv_order_edit_submit://提交订单修改信息
                String price = et_order_edit_price.getText().toString().trim();
                if (!TextUtils.isEmpty(price)) {
                    // The input is whole yuan and is sent in fen, for example "12" becomes "1200".
                    // An empty field is sent as an empty string. A non-integer such as "12.5"
                    // is rejected locally and nothing is sent.
                    try {
                        price = Integer.parseInt(price) * 100 + "";//金额
                    } catch (NumberFormatException e) {
                        MAlert.alert("请输入整数金额");
                        return;
                    }
                }
                // The name, mobile and address are trimmed and sent even when empty, in the same
                // call as the price.
                String order_edit_name = et_order_edit_name.getText().toString().trim();
                String order_edit_mobile = et_order_edit_mobile.getText().toString().trim();
                String order_edit_address = et_order_edit_address.getText().toString().trim();

                shopPresenter.orderEdit(orderBean.getOrder_code(), price, order_edit_name, order_edit_mobile, order_edit_address);
                break;
            case R.id.txt_cancel_order://取消订单
                shopPresenter.orderCancel(orderBean.getOrder_code());
                break;
            case R.id.tv_to_pay://去付款
                // Builds a store entry holding only the shop's QR-code fields, name and mobile
                // copied from the order, which is what ShopPayActivity is given to show payment
                // details.
                StoreListBean.ListEntity shopBean = new StoreListBean.ListEntity();
                shopBean.setWeixin_qr(orderBean.getShop_weixin_qr());
                shopBean.setWeixin_qrcode(orderBean.getShop_weixin_qrcode());
                shopBean.setName(orderBean.getShop_name());
                shopBean.setMobile(orderBean.getShop_mobile());
                ShopPayActivity.start(this,shopBean);
                break;
            case R.id.btn_2:
                // The button is dispatched on its visible text; only "确认收款" sends a request, and
                // any other label does nothing.
                switch (((TextView) v).getText().toString()) {
                    case "确认收款":
                        shopPresenter.orderSellerConfirmReceipt(orderBean.getOrder_code());
                        break;
                }
                break;
            case R.id.cb_express:
                // The two checkboxes act as an exclusive pair: checking one clears the other,
                // though both can end up unchecked.
                cb_self.setChecked(false);
                break;
            case R.id.cb_self:
                cb_express.setChecked(false);
                break;
            case R.id.tv_deliver_goods:
                // Only a checked express box gives type 0; self-pickup or neither box checked
                // gives 1. The express name and number are sent either way.
                if (cb_express.isChecked()) {
                    deliver_type = 0;
                } else {
                    deliver_type = 1;
                }
                String express = et_express.getText().toString();
                String express_no = et_express_no.getText().toString();
                shopPresenter.orderDeliverGoods(orderBean.getOrder_code(), deliver_type, express, express_no);
                break;
            case R.id.btn_contactKeFu:
                // The left button ("是") places the call and the right one only dismisses; the
                // listener is attached after the dialog is shown.
                uiAlertView = new UIAlertViewTwo(this, "是否拨打客服电话？", "400-000-0000", "是", "取消");
                uiAlertView.show();
                uiAlertView.setClicklistener(new UIAlertViewTwo.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        // ACTION_CALL needs the call-phone permission. Without it the
                        // SecurityException is caught, the dialer is opened instead and the
                        // dialog is still dismissed.
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
                            intent.setAction(Intent.ACTION_CALL);
                            startActivity(intent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000")));
                        }
                        uiAlertView.dismiss();
                    }

                    @Override
                    public void doRight() {
                        uiAlertView.dismiss();
                    }
                });
                break;
            case R.id.btn_shenqingTuiKuan:
                // This and the confirm-receipt button open the same screen with the same order and
                // differ only in the "type" extra string.
                startActivity(new Intent(this, TuiKuanShenQingActivity.class).putExtra("model", orderBean).putExtra("type", "TUIKUAN"));
                break;
            case R.id.btn_sureReceive:
                startActivity(new Intent(this, TuiKuanShenQingActivity.class).putExtra("model", orderBean).putExtra("type", "SHOUHUO"));
                break;
            case R.id.re_address:
                // Opens the address list in its "manage_address" mode; this screen does not wait
                // for a result from it.
                startActivity(new Intent(this, AddressListActivity.class).putExtra("action","manage_address"));
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null result means there is nothing to handle, but the progress dialog below is still
        // closed.
        ResultEntity resultEntity = handlerError(data);
        closeProgressDialog();
        if (resultEntity != null) {
            // Code 0 routes by event type, and an event type matching none of the branches is
            // ignored; any other code just shows the server message.
            if (resultEntity.getCode() == 0) {
                if (resultEntity.getEventType() == shopPresenter.orderEdit_success) {//修改订单信息 成功
                    // Each success branch follows the same steps: alert, broadcast "order_change"
                    // so listeners can reload, hand back the intent with isNeedRefresh=true and
                    // finish.
                    MAlert.alert(resultEntity.getData() + "修改订单成功");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderEdit_fail) {//修改订单信息 失败
                    // Failures only show the message and leave the screen open, so the user can
                    // correct the input and submit again.
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == shopPresenter.orderDeliverGoods_success) {//发货 成功
                    MAlert.alert(resultEntity.getData() + "订单已发货");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderDeliverGoods_fail) {//发货 失败
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == shopPresenter.orderReceived_success) {//确认收货 成功
                    MAlert.alert(resultEntity.getData() + "已确认收货");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderReceived_fail) {//确认收货 失败
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == shopPresenter.orderSellerConfirmReceipt_success) {//确认收款 成功
                    MAlert.alert(resultEntity.getData() + "已确认收款");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderCancel_success) {//取消订单 成功
                    MAlert.alert(resultEntity.getData() + "订单已取消");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderRefundSubmit_success) {//提交退款申请 成功
                    MAlert.alert(resultEntity.getData() + "申请已提交");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderRefundSubmit_fail) {//提交退款申请 失败
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == shopPresenter.orderServiceAgree_success) {//同意申请 成功
                    MAlert.alert(resultEntity.getData() + "售后申请已同意");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderServiceAgree_fail) {//同意申请 失败
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType().equals(shopPresenter.orderDetail_success)) {
                    // From here on, actions use the server's copy of the order, including its
                    // order code.
                    orderBean = (OrderBean.ListEntity) resultEntity.getData();
                    // Serializes the received order to JSON and writes it to standard output.
                    String json = new Gson().toJson(orderBean);
                    System.out.println(json);
                    setOrderDetailData();
                }else if (resultEntity.getEventType() == shopPresenter.orderServiceCancel_success) {//撤销申请 成功
                    MAlert.alert(resultEntity.getData() + "售后申请已撤销");
                    sendBroadcast(new Intent("order_change"));
                    this.setResult(RESULT_OK, this.getIntent().putExtra("isNeedRefresh", true));
                    this.finish();
                } else if (resultEntity.getEventType() == shopPresenter.orderServiceCancel_fail) {//撤销申请 失败
                    MAlert.alert(resultEntity.getMsg());
                }
            } else {
                MAlert.alert(resultEntity.getMsg());
            }
        }
    }

    private void setOrderDetailData() {
        // A seller (any type other than 0) always sees the address; a buyer sees it only in the
        // statuses below that call setAddress.
        if (type!=0){
            setAddress();
        }
        // The comment list is shown only when the evaluation list is present and non-empty.
        if (orderBean.getEvaluate()!=null&&orderBean.getEvaluate().size()>0){
            setGoodsComment();
        }
        // Chooses by the exact status text; a status matching no case shows only the common fields
        // set after the switch.
        switch (orderBean.getOrder_status()) {
            case "等待买家付款":
                ll_order_edit_container.setVisibility(View.VISIBLE);
                setAddress();
                break;
            case "待付款":
                if (type == 0) {
                    txt_cancel_order.setVisibility(View.VISIBLE);
                    tv_to_pay.setVisibility(View.VISIBLE);
                } else {
                    ll_order_edit_container.setVisibility(View.VISIBLE);
                }
                // The creation time is a string of epoch seconds, converted here to milliseconds.
                long createTime = Long.parseLong(orderBean.getCreatetime()) * 1000;
                long curTiem = System.currentTimeMillis();
                // The order closes 24 hours after creation, so this is the remaining time in
                // milliseconds. For example, 5,400,000 ms left gives 1 hour and a remainder of
                // 1,800,000 ms, which is 30 minutes: "1时30分后自动关闭订单".
                long less = 24 * 60 * 60 * 1000 + createTime - curTiem;
                // Once the deadline has passed, this code does not show or change the countdown
                // view.
                if (less >= 0) {
                    String text = less / (1000 * 60 * 60) + "时" + (less % (1000 * 60 * 60)) / (1000 * 60) + "分后自动关闭订单";
                    tv_less_pay_time.setVisibility(View.VISIBLE);
                    tv_less_pay_time.setText(text);
                }

                break;
            case "交易关闭":
                ll_buyer_delivery_container.setVisibility(View.VISIBLE);
                // The receipt button is hidden here and in the other finished or shipped statuses,
                // where receipt cannot be confirmed.
                tv_sure_receipt.setVisibility(View.GONE);
                setDeliveryType();
                setRefundReason();
                break;
            case "交易成功":
                tv_sure_receipt.setVisibility(View.GONE);
                setDeliveryType();
                break;
            case "已付款":
                setAddress();
                break;
            case "买家已付款":
                ll_leaving_message_container.setVisibility(View.VISIBLE);
                ll_order_delivery_container.setVisibility(View.VISIBLE);
                setLeavingMessage();
                break;
            case "等待卖家处理":
                setRefundReason();
                if (type == 0) {
                    tv_agree.setVisibility(View.GONE);
                } else {
                    tv_agree.setVisibility(View.VISIBLE);
                }
                break;
            case "等待买家收货":
                tv_sure_receipt.setVisibility(View.GONE);
                setDeliveryType();
                break;
            case "已发货":
                String action=getIntent().getStringExtra("action");
                // Appending "" turns a missing extra into "null", so the comparison cannot fail.
                // Only a caller that passed "申请售后" sees the refund-reason editor instead of the
                // delivery info.
                if((action+"").equals("申请售后")){
                    ll_refund_reason_edit_container.setVisibility(View.VISIBLE);
                }else{
                    setDeliveryType();
                }
                break;
            case "申请退货退款":
                setRefundReason();
                if (type == 0) {
                    // This label is what onClick reads to decide between cancelling and agreeing
                    // to the request.
                    tv_agree.setText("撤销");
                } else {
                    tv_agree.setText("同意");
                }
                break;
        }
        tv_order_code.setText("订单编号：" + orderBean.getOrder_code());
        tv_order_status.setText(orderBean.getOrder_status());
        // Shown in local time from the same epoch-seconds value used for the countdown.
        tv_order_create_time.setText(TimesUtils.getStringTime(Long.parseLong(orderBean.getCreatetime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
        // The goods list is rebuilt from the order's items each time the detail arrives.
        OrderDetailGoodsAdapter orderDetailGoodsAdapter = new OrderDetailGoodsAdapter(this, orderBean.getItems());
        list_goods.setAdapter(orderDetailGoodsAdapter);

        // Amounts are stored in fen and shown in yuan with two decimals, for example 1250 becomes
        // "12.50". Unpaid orders omit the real-paid row; otherwise both branches show the same
        // discounts and totals.
        if (orderBean.getOrder_status().equals("等待买家付款")||orderBean.getOrder_status().equals("待付款")){
            tv_youhui_price.setText("-￥" + String.format("%.2f", orderBean.getVip_discount() / 100F));
            tv_xianshiyouhui.setText("-￥" + String.format("%.2f", orderBean.getXs_discount() / 100F));
            tv_man_jian_price.setText("-￥" + String.format("%.2f", orderBean.getManjian_discount() / 100F));
            tv_goods_total_price.setText("￥" + String.format("%.2f", orderBean.getOriginal_price() / 100F));
            tv_order_total_price.setText("￥" + String.format("%.2f", orderBean.getReal_price() / 100D));
        }else {
            tv_youhui_price.setText("-￥" + String.format("%.2f", orderBean.getVip_discount() / 100F));
            tv_xianshiyouhui.setText("-￥" + String.format("%.2f", orderBean.getXs_discount() / 100F));
            tv_man_jian_price.setText("-￥" + String.format("%.2f", orderBean.getManjian_discount() / 100F));
            tv_goods_total_price.setText("￥" + String.format("%.2f", orderBean.getOriginal_price() / 100F));
            // The label and value of the real-paid row are revealed together, and only here, for
            // orders past the unpaid statuses.
            tvRealPay.setVisibility(View.VISIBLE);
            txt_real_pay.setVisibility(View.VISIBLE);
            txt_real_pay.setText("￥" + String.format("%.2f", orderBean.getReal_price() / 100D));
            tv_order_total_price.setText("￥" + String.format("%.2f", orderBean.getReal_price() / 100D));
        }
    }

    private void setGoodsComment() {
        ll_buyer_comment_container.setVisibility(View.VISIBLE);
        // Shows the order's evaluations as a vertical list, using the all-comments item layout.
        OrderDetailGoodsCommentsAdapter adapter=new OrderDetailGoodsCommentsAdapter(this,orderBean.getEvaluate(),R.layout.item__goods_all_comments);
        gv_comment_image.setLayoutManager(new LinearLayoutManager(this));
        gv_comment_image.setAdapter(adapter);
    }

    private void setAllInit() {
        // Puts the screen in its base state: every optional section below is hidden until
        // setOrderDetailData shows what the status needs.
        txt_cancel_order.setVisibility(View.GONE);
        tv_to_pay.setVisibility(View.GONE);
        ll_address_container.setVisibility(View.GONE);
        ll_buyer_delivery_container.setVisibility(View.GONE);
        ll_refund_container.setVisibility(View.GONE);
        ll_order_edit_container.setVisibility(View.GONE);
        ll_leaving_message_container.setVisibility(View.GONE);
        ll_order_delivery_container.setVisibility(View.GONE);
        ll_buyer_comment_container.setVisibility(View.GONE);
        ll_refund_reason_edit_container.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
    }

    private void setRefundReason() {
        // The refund section appears only when the order carries a service-request text; otherwise
        // it stays hidden.
        if (orderBean.getApply_service() != null) {
            ll_refund_container.setVisibility(View.VISIBLE);
            tv_reason.setText(orderBean.getApply_service());
        }
    }

    private void setLeavingMessage() {
        // Shows the buyer's note, which is revealed only for orders the buyer has paid.
        tv_buyer__leaving_message.setText(orderBean.getBeizhu());
    }

    private void setDeliveryType() {
        ll_buyer_delivery_container.setVisibility(View.VISIBLE);
        // Type "0" is express: the company and tracking number are shown together only when both
        // are present, or else a "not filled in" note. Any other type shows self-pickup or home
        // delivery.
        if (orderBean.getDeliver_type().equals("0")) {
            if (orderBean.getDeliver_express() != null && orderBean.getDeliver_no() != null) {
                txt_buyer_delivery_value.setText(orderBean.getDeliver_express() + " " + orderBean.getDeliver_no());
            } else {
                txt_buyer_delivery_value.setText("未填写快递信息");
            }
        } else {
            txt_buyer_delivery_value.setText("自提/送货上门");
        }
    }

    private void setAddress() {
        // Reads the order's address_info, so the order must carry one whenever this runs.
        ll_address_container.setVisibility(View.VISIBLE);
        txt_name.setText("收件人：" + orderBean.getAddress_info().getName());
        // Hides the default-address marker and the arrow, so the row is shown read-only here
        // rather than as a picker.
        txt_mnoren.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
        txt_phone.setText(orderBean.getAddress_info().getMobile());
        txt_address.setText("收件地址："+orderBean.getAddress_info().getAddress());
        tvDeliveryType.setVisibility(View.VISIBLE);
        // Comparing with the literal first keeps a missing delivery type on the self-pickup label.
        if("0".equals(orderBean.getDeliver_type())){
            tvDeliveryType.setText("配送方式：快递发货");
        }else{
            tvDeliveryType.setText("配送方式：自提/送货上门");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference set in initData so the App no longer points to a destroyed screen.
        mApp.orderDetailUI = null;
    }
}
