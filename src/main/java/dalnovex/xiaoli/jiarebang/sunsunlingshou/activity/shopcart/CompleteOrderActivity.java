/*
 * Shows a finished order by reading the order code and the shop from the launching Intent, asking
 * ShopPresenter for the order details, and rendering them when the result comes back. The activity
 * is passed to ShopPresenter and implements Observer, so the result arrives in update. On success,
 * update hands the payload to setOrderDetailData, which copies each order item into a ShopCartBean
 * list for MakeSureOrderAdapter and adds a footer with the discount, the item count and the total.
 * Clicks leave the screen, keep a single-choice payment selection, or copy the shop's WeChat ID
 * before opening WeChat.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aliyun.pusher.core.utils.ToastUtils;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.kevin.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.lingshouadapter.MakeSureOrderAdapter;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragment;
import dalnovex.xiaoli.jiarebang.utils.CyUtils;

public class CompleteOrderActivity extends BaseActivity implements Observer {

    WrapRecyclerView order_goods_list;

    TextView btn_go_home;

    ImageView img_back;

    TextView nodata;
    TextView txt_totalprice;

    TextView txt_title;
    TextView txt_offer;
    TextView tv_count;
    /**
     * Filled only by setOrderDetailData, one entry per order item, and handed to
     * MakeSureOrderAdapter as its data.
     */
    List<ShopCartBean> skuInfoEntityList = new ArrayList<ShopCartBean>();
    double totalPrice = 0.00;
    /**
     * Set from the "orderCode" Intent extra in initData and sent as the key of the detail request.
     */
    String orderCode = "";
    ShopPresenter shopPresenter = new ShopPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        initData();
    }

    void initData() {
        txt_title.setText("完成订单");
        orderCode = getIntent().getStringExtra("orderCode");
        shopBean = (StoreListBean.ListEntity) getIntent().getSerializableExtra("shop");
        // Must run after orderCode is read, because the request is built from it; the reply comes
        // back later through update, not as a return value.
        getOrderDetail();
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        order_goods_list.setLayoutManager(linearLayout);
    }

    private void getOrderDetail() {
        // Fires the request only; success or failure is reported to update as orderDetail_success
        // or orderDetail_fail.
        shopPresenter.orderDetail(0, orderCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_home:
                Intent intent = new Intent(CompleteOrderActivity.this, OrderFragment.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;

            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;

            case R.id.rbWaitPay://货到付款
                // Clearing all three buttons before checking the tapped one leaves exactly one
                // payment option selected.
                resetRadioButtonCheckState();
                rbWaitPay.setChecked(true);
                break;
            case R.id.rbAliPay://支付宝
                resetRadioButtonCheckState();
                rbAliPay.setChecked(true);
                break;
            case R.id.rbWxPay://微信
                resetRadioButtonCheckState();
                rbWxPay.setChecked(true);
                break;
            case R.id.rl_wx://复制商铺微信号并跳转到微信

                // shopBean comes from the "shop" extra; when it has no WeChat ID the user gets an
                // alert and the clipboard is left untouched.
                if (TextUtils.isEmpty(shopBean.getWeixin_qr())) {
                    MAlert.alert("该商铺暂未配置微信号");
                    return;
                }

                // WeChat is opened only if the ID was copied, so the user has something to paste
                // there.
                if (CyUtils.copyText(CompleteOrderActivity.this, shopBean.getWeixin_qr())) {
                    ToastUtils.showToast(CompleteOrderActivity.this, "微信号已复制，跳转到微信APP内自行粘贴");
                    CyUtils.goToWechat(CompleteOrderActivity.this);
                }
                break;
        }
    }

    /**
     * 重置三个按钮的选择状态为未选择
     */
    private void resetRadioButtonCheckState() {
        rbWaitPay.setChecked(false);
        rbAliPay.setChecked(false);
        rbWxPay.setChecked(false);
    }

    LinearLayout rl_wx;
    /**
     * 支付方式选择：货到付款
     */
    RadioButton rbWaitPay;

    /**
     * 支付方式选择：支付宝
     */
    RadioButton rbAliPay;

    /**
     * 支付方式选择：微信支付
     */
    RadioButton rbWxPay;


    @Override
    public void update(Observable observable, Object data) {
        ResultEntity r = handlerError(data);
        // Only a non-null result from handlerError is examined; any other event type is ignored.
        if (r != null) {
            if (r.getEventType() == shopPresenter.orderDetail_success) {//获取订单详情
                orderDetailBean = (OrderBean.ListEntity) r.getData();
                setOrderDetailData();
            } else if (r.getEventType() == shopPresenter.orderDetail_fail) {
                MAlert.alert(r.getMsg());
            }
        }

    }

    /**
     * Starts as an empty entity and is replaced by the payload of an orderDetail_success event
     * before setOrderDetailData reads it.
     */
    private OrderBean.ListEntity orderDetailBean = new OrderBean.ListEntity();

    private void setOrderDetailData() {
        int count = 0;
        for (OrderBean.ListEntity.ItemsEntity bean : orderDetailBean.getItems()) {
            ShopCartBean entity = new ShopCartBean();
            entity.setName(bean.getName());
            entity.setColor(bean.getColor());
            entity.setPrice(bean.getPrice());
            // The adapter's bean stores the count as text, so the integer is turned into a string
            // here.
            entity.setCount("" + bean.getCount());
            entity.setCover(bean.getCover());
            entity.setXs_discount(bean.getXs_discount());
            // Sums the quantities rather than the rows, so items with counts 2 and 3 give "共5件".
            count += bean.getCount();
            skuInfoEntityList.add(entity);
        }
        MakeSureOrderAdapter adapter = new MakeSureOrderAdapter(CompleteOrderActivity.this, skuInfoEntityList);
        order_goods_list.setAdapter(adapter);
        // The footer is inflated without a parent and attached to the list, and its text views are
        // then looked up inside it.
        View header = LayoutInflater.from(this).inflate(R.layout.complete_order_footer, null);
        txt_totalprice = (TextView) header.findViewById(R.id.txt_totalprice);
        order_goods_list.addFooterView(header);
        txt_offer = (TextView) header.findViewById(R.id.txt_offer);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        txt_totalprice = (TextView) header.findViewById(R.id.txt_totalprice);



        // Prices are in hundredths of the currency unit. For example, an original_price of 2500
        // and a price of 2000 give (2500 - 2000) / 100.00 = 5.0, which is formatted as
        // "会员优惠￥5.00".
        txt_offer.setText("会员优惠￥" + String.format("%.2f", (orderDetailBean.getOriginal_price() - orderDetailBean.getPrice()) / 100.00));
        tv_count.setText("共" + count + "件");
        // The total is concatenated without formatting, so a price of 2000 renders as "￥20.0" in
        // red through the HTML font tag.
        txt_totalprice.setText(Html.fromHtml("合计： <font color='red'>￥" + orderDetailBean.getPrice() / 100.00 + "</font>"));
    }


    private StoreListBean.ListEntity shopBean;
}
