/*
 * Draws star icons from StarBean items: each item with isCheck set gets the orange icon and any
 * other the grey one, so four checked of five shows four orange.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.StarBean

class ShopInfoStarAdapter(strList: ArrayList<StarBean>) : BaseQuickAdapter<StarBean, BaseViewHolder>(R.layout.item_pet_shop_star, strList) {
    override fun convert(helper: BaseViewHolder, item: StarBean) {
        helper.setImageResource(R.id.ivStar, if (item.isCheck) R.mipmap.icon_star_orange else R.mipmap.icon_star_grey)
    }

}
