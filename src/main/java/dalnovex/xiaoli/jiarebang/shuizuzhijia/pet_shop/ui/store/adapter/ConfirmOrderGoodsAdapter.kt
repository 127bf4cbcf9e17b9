/*
 * Fills one order-goods row per ConfirmItemBean with a rounded picture (lingshou_logo on load
 * error), title, subtitle, count and unit price. Taps on the plus and reduce frames go to the
 * child-click listener. The last row also shows the whole list's piece count and price. Both
 * totals are folded over data on each bind, so they change on screen only when the last row binds
 * again.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.utils.UtilsBigDecimal

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.utils.GlideRoundTransform

class ConfirmOrderGoodsAdapter(resId: Int, mList: MutableList<ConfirmItemBean>, val hasAddReduce:Boolean=true) :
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
            .setText(R.id.tvAllCount, calcCount().toString() + "件")
            .setText(R.id.tvAllPrice, calcPrice().toString())
            .setGone(R.id.llPrice,helper.adapterPosition == data.size - 1)
        helper.setGone(R.id.tvReduce,hasAddReduce)
            .setGone(R.id.tvPlus,hasAddReduce)
    }

    /**
     * Each item adds format2Point(price) × cnt to a running total from 0.0; e.g. 5.0 × 3 plus 2.5
     * × 2 gives 20.0.
     */
    private fun calcPrice(): Double {
        return data.fold(0.0){allPrice,data ->
            UtilsBigDecimal.add(UtilsBigDecimal.mul(format2Point(data.price),data.cnt.toDouble(),2),allPrice)
        }
    }

    /**
     * An empty list gives 0, so the total label reads "0件".
     */
    private fun calcCount(): Int {
        return data.fold(0){allCount,data->allCount + data.cnt}
    }
}
