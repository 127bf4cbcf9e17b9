/*
 * Shows one shop's name, phone number, WeChat id and QR code image from a serialized ListEntity
 * passed in the intent. Its buttons go back, return to AquariumHomeMainActivity, open the dialer
 * with the shop's number, or copy the WeChat id and then open WeChat. The start method is the
 * launch path, because it stores the shop under the "shop" key that onCreate reads.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.pusher.core.utils.ToastUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.beans.StoreListBean.ListEntity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper
import dalnovex.xiaoli.jiarebang.utils.CyUtils

class ShopPayActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var shopBean: ListEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pay)
        supportActionBar?.hide()
        // This cast has no null check, so the activity must be started with a non-null "shop"
        // extra, as start provides.
        shopBean = intent.getSerializableExtra("shop") as ListEntity
        findViewById<TextView>(R.id.tvShopName).text = shopBean.getName()
        findViewById<TextView>(R.id.tvShopPhone).text = shopBean.getMobile()
        findViewById<TextView>(R.id.tvWeChat).text = "微信号：" + shopBean.getWeixin_qr()
        GlidHelper.glidLoad(findViewById<ImageView>(R.id.ivCode), shopBean.getWeixin_qrcode())
        findViewById<ImageView>(com.dalmenix.pondteam.R.id.img_back).setOnClickListener(this)
        findViewById<Button>(R.id.btnReShop).setOnClickListener(this)
        findViewById<Button>(R.id.btnGoWeChat).setOnClickListener(this)
        findViewById<Button>(R.id.btnCall).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            // Opens the home screen and finishes this one, so Back does not return to this payment
            // page.
            R.id.btnReShop -> {
                startActivity(Intent(this, AquariumHomeMainActivity::class.java))
                finish()
            }
            R.id.btnCall -> {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                val intent: Intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:" + shopBean.getMobile())
                intent.data = data
                startActivity(intent)
            }
            R.id.btnGoWeChat -> {
                if (!TextUtils.isEmpty(shopBean.getWeixin_qr())) {
                    // WeChat is opened only if the copy succeeds, so the user has the id ready to
                    // paste.
                    if (CyUtils.copyText(this, shopBean.getWeixin_qr())) {
                        ToastUtils.showToast(this, "微信号已复制，跳转到微信APP内自行粘贴")
                        CyUtils.goToWechat(this)
                    }
                } else {
                    // A shop with a null or empty WeChat id gets an alert instead of a copy
                    // attempt.
                    MAlert.alert("该商铺暂未配置微信号")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, shopBean: ListEntity?): Unit {
            activity.startActivity(Intent(activity, ShopPayActivity::class.java).putExtra("shop", shopBean))
        }
    }

}
