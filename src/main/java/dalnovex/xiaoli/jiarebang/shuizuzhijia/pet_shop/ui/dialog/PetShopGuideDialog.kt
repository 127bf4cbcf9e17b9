package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The first-visit guide of the pet-service map: how a booking goes (your details, the service
 * details, then the store's goods) and which store serves you, once the nearest one is known.
 * A tap anywhere closes it.
 */
class PetShopGuideDialog(context: Context, private var shopAddress: String) : Dialog(context) {

    private lateinit var tvShop: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val tvSteps = TextView(context)
        tvSteps.text = "1. 填写您的信息(联系人和上门地址)\n2. 填写服务信息(宠物、水族和服务时间)\n3. 选择服务门店的商品并提交订单"
        root.addView(tvSteps)
        tvShop = TextView(context)
        tvShop.gravity = Gravity.CENTER
        root.addView(tvShop)
        val tvKnow = TextView(context)
        tvKnow.text = "我知道了"
        tvKnow.gravity = Gravity.CENTER
        tvKnow.setPadding(0, padding, 0, 0)
        root.addView(tvKnow)
        root.setOnClickListener { dismiss() }
        tvKnow.setOnClickListener { dismiss() }
        setContentView(root)
        showShopAddress()
    }

    /** Shows the store that serves the user once it is known. */
    fun setShopAddress(shopAddress: String) {
        this.shopAddress = shopAddress
        if (::tvShop.isInitialized) showShopAddress()
    }

    private fun showShopAddress() {
        tvShop.text = if (shopAddress.isEmpty()) "" else "为您服务的门店: $shopAddress"
    }
}
