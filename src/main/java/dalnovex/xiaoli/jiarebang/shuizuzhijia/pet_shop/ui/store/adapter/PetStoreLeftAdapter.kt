/*
 * Draws the category column of the store page, one icon and name per PerStoreLeftBean. The item
 * whose isCheck is true gets the tag marker and a white background, while other items get a light
 * grey one.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerStoreLeftBean

class PetStoreLeftAdapter(mList: MutableList<PerStoreLeftBean>) :
    BaseQuickAdapter<PerStoreLeftBean, BaseViewHolder>(R.layout.item_pet_store_left, mList) {
    override fun convert(helper: BaseViewHolder, item: PerStoreLeftBean) {
        Glide.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.ivPicture))
        helper.setText(R.id.tvTag, item.name)
            .setVisible(R.id.viewTag, item.isCheck)
            .setBackgroundColor(R.id.llCate, if (item.isCheck) Color.WHITE else Color.parseColor("#f3f4f6"))
    }
}
