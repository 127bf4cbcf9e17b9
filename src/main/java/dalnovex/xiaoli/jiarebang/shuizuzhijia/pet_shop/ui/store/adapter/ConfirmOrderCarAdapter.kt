/*
 * Fills one cart row per ConfirmItemBean with a rounded picture that falls back to lingshou_logo
 * on load failure, plus title, subtitle, count and unit price. Plus and reduce taps go to the
 * adapter's child-click listener, and nothing here shows totals.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.utils.GlideRoundTransform

class ConfirmOrderCarAdapter(resId: Int, mList: MutableList<ConfirmItemBean>,val hasAddReduce:Boolean=true) :
    BaseQuickAdapter<ConfirmItemBean, BaseViewHolder>(resId, mList) {
    override fun convert(helper: BaseViewHolder, item: ConfirmItemBean) {
        Glide.with(mContext).load(item.img)
            .error(R.drawable.lingshou_logo)
            .transform(GlideRoundTransform(mContext,20))
            .into(helper.getView<ImageView>(R.id.ivPicture))
        helper.addOnClickListener(R.id.framePlus)
            .addOnClickListener(R.id.frameReduce)
            .setText(R.id.tvTitle, item.title)
            .setText(R.id.tvTimeDes, if(item.sku_title.isEmpty()) item.sub_title else item.sku_title)
            .setText(R.id.tvCount, item.cnt.toString())
            .setText(R.id.tvPrice, format2Point(item.price).toString())
            .setGone(R.id.tvDividingLine,helper.adapterPosition != data.size - 1)
        // When hasAddReduce is false, tvReduce and tvPlus are GONE, but the frame click listeners
        // are still registered.
        helper.setGone(R.id.tvReduce,hasAddReduce)
            .setGone(R.id.tvPlus,hasAddReduce)
    }
}
