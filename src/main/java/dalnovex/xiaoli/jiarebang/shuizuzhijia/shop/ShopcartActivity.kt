/*
 * Shows the shopping cart by hosting ShopCartFragment, which gets the city string from the
 * launching intent's "city" extra.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalmenix.pondteam.base.BaseActivity
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.ShopCartFragment

class ShopcartActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context) =
            Intent(context, ShopcartActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopcart)
        // If the intent has no "city" extra, null is passed to the fragment.
        val fragment=ShopCartFragment.create(intent.getStringExtra("city"))
        // commitNow applies the replace synchronously, so the fragment is attached inside
        // R.id.content before onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content,fragment)
            .commitNow()
    }

    override fun onClick(v: View?) {
        when(v!!.id){

        }
    }
}
