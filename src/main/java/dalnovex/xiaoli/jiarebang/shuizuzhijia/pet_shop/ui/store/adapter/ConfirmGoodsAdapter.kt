/*
 * Fills one order-confirmation row per ConfirmItemBean with its picture, title, subtitle, count
 * and unit price. Taps on the plus and reduce frames go to the adapter's child-click listener.
 * Only the last row shows the totals, which are summed over all of data on every bind, so they
 * update only when that last row is rebound.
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

class ConfirmGoodsAdapter(resId: Int, mList: MutableList<ConfirmItemBean>,val hasAddReduce:Boolean=true) :
    BaseQuickAdapter<ConfirmItemBean, BaseViewHolder>(resId, mList) {
    override fun convert(helper: BaseViewHolder, item: ConfirmItemBean) {
        Glide.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.ivPicture))
        helper.addOnClickListener(R.id.framePlus)
            .addOnClickListener(R.id.frameReduce)
            .setText(R.id.tvTitle, item.title)
            .setText(R.id.tvTimeDes, if(item.sku_title.isEmpty()) item.sub_title else item.sku_title)
            .setText(R.id.tvCount, item.cnt.toString())
            .setText(R.id.tvAllCount, calcCount().toString() + "件")
            .setText(R.id.tvPrice, format2Point(item.price).toString())
            .setText(R.id.tvAllPrice, calcPrice().toString())
            .setGone(R.id.tvDividingLine,helper.adapterPosition != data.size - 1)
            .setGone(R.id.llPrice,helper.adapterPosition == data.size - 1)
        helper.setGone(R.id.tvReduce,hasAddReduce)
            .setGone(R.id.tvPlus,hasAddReduce)
    }

    /**
     * Sums format2Point(price) times cnt over every item, starting from 0.0; prices 10.5 and 3.0
     * with counts 2 and 1 give 24.0.
     */
    private fun calcPrice(): Double {
        return data.fold(0.0){allPrice,data ->
            UtilsBigDecimal.add(UtilsBigDecimal.mul(format2Point(data.price),data.cnt.toDouble(),2),allPrice)
        }
    }

    private fun calcCount(): Int {
        return data.fold(0){allCount,data->allCount + data.cnt}
    }
}
