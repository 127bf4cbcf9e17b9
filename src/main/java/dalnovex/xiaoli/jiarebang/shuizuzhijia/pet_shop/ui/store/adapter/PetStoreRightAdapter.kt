/*
 * Draws the right-hand product list: cover, name, type text and formatted price. Rows with has_sku
 * == 1 show a specification button, and rows with has_sku == 0 show a check icon. Both controls
 * are wired as child clicks.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerStoreRightBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point

class PetStoreRightAdapter(mList: MutableList<PerStoreRightBean>) :
    BaseQuickAdapter<PerStoreRightBean, BaseViewHolder>(R.layout.item_pet_store_right, mList) {

    var type = "猫咪服务"

    override fun convert(helper: BaseViewHolder, item: PerStoreRightBean) {
        Glide.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.ivPicture))
        helper.setText(R.id.tvTitle, item.name)
            .setText(R.id.tvTimeDes, item.type)
            .setText(R.id.tvPrice, format2Point(item.price).toString())
            .setImageResource(R.id.ivCheck, if (item.isCheck) R.drawable.icon_select_tag else R.drawable.icon_unselect_tag)
            .addOnClickListener(R.id.ivCheck).addOnClickListener(R.id.tvSelectSpecifications)
        // Any has_sku value other than 0 or 1 hides both the specification button and the check
        // icon.
        helper.setGone(R.id.tvSelectSpecifications, item.has_sku == 1)
        helper.setGone(R.id.ivCheck, item.has_sku == 0)
    }
}
