/*
 * Confirmation screen shown after an order is generated, displaying the shop's name, phone, WeChat
 * ID and QR code image taken from the "shop" Intent extra. Callers launch it through start, which
 * puts the shop under that key, and onCreate reads it back. Buttons dial the shop, copy its WeChat
 * ID and open WeChat, or leave for the order list or the aquarium home screen.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.pusher.core.utils.ToastUtils;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.CyUtils;

public class GenerateOrderActivity extends BaseActivity {

    TextView tvShopName;
    TextView tvShopPhone;
    TextView tvWeChat;
    ImageView ivCode;
    Button btnCall;
    Button btnGoWeChat;
    Button btnViewOrder;
    Button btnReShop;
    ImageView img_back;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_order);
        txt_title.setText("完成订单");
        shopBean = (StoreListBean.ListEntity) getIntent().getSerializableExtra("shop");
        // Without a shop the alert is shown and the views keep their layout defaults, but the
        // screen stays open.
        if (shopBean == null) {
            MAlert.alert("获取商铺信息出错！");
            return;
        }
        tvShopName.setText(shopBean.getName());
        tvShopPhone.setText(shopBean.getMobile());
        tvWeChat.setText("微信号：" + shopBean.getWeixin_qr());
        GlidHelper.glidLoad(ivCode, shopBean.getWeixin_qrcode());

    }

    /**
     * 跳转到生成订单成功界面
     */
    public static void start(Activity activity, StoreListBean.ListEntity shop) {
        // The shop travels as a Serializable extra under "shop", the same key onCreate reads back.
        activity.startActivity(new Intent(activity, GenerateOrderActivity.class).putExtra("shop", shop));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnViewOrder:
                startActivity(new Intent(GenerateOrderActivity.this, OrderFragment.class));
                // Finishing after starting the next screen removes this confirmation from the back
                // stack, so Back does not return to it.
                finish();
                break;

            case R.id.btnReShop:
                startActivity(new Intent(GenerateOrderActivity.this, AquariumHomeMainActivity.class));
                finish();
                break;

            case R.id.btnGoWeChat://微信
                // The null check is repeated here because onCreate returns early without closing
                // the screen when the shop is missing.
                if (shopBean == null || TextUtils.isEmpty(shopBean.getWeixin_qr())) {
                    MAlert.alert("该商铺暂未配置微信号");
                    return;
                }

                // WeChat opens only after a successful copy, so the ID is ready to paste there.
                if (CyUtils.copyText(GenerateOrderActivity.this, shopBean.getWeixin_qr())) {
                    ToastUtils.showToast(GenerateOrderActivity.this, "微信号已复制，跳转到微信APP内自行粘贴");
                    CyUtils.goToWechat(GenerateOrderActivity.this);
                }
                break;
            case R.id.btnCall://拨打
                // ACTION_DIAL opens the dialer with the shop's number from a "tel:" URI, and the
                // user must still press call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + shopBean.getMobile());
                intent.setData(data);
                startActivity(intent);
                break;

            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }

    private StoreListBean.ListEntity shopBean;
}
