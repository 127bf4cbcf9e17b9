/*
 * Shows a store's name and its WeChat code image, both taken from the launching intent; the back
 * button closes the screen.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.base.BaseActivity

import kotlinx.android.synthetic.main.activity_seller_wx_code.*

import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper

class SellerWxCodeActivity : BaseActivity() {
    lateinit var img_back: ImageView
    lateinit var txt_title: TextView
    var wx: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_seller_wx_code)
        txt_title.text = "就近店铺"
        // The "wx" and "storeName" extras go into non-null String properties, so the intent must
        // supply both.
        wx=intent.getStringExtra("wx")
        storeName=intent.getStringExtra("storeName")
        tv_storeName.text=storeName
        // Passes the "wx" extra string to GlidHelper, which puts it into iv_code.
        GlidHelper.glidLoad(iv_code,wx)
    }

    var storeName=""
}
