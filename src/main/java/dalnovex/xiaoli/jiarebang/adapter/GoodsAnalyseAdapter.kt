/*
 * Binds one goods-analysis record to each list row: the view, visitor and purchase counts as text,
 * the buy rate as a percentage, and the cover image loaded with Glide.
 */
package dalnovex.xiaoli.jiarebang.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Locale

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.beans.GoodsAnalyse

class GoodsAnalyseAdapter : BaseQuickAdapter<GoodsAnalyse, BaseViewHolder>(R.layout.item_goods_analyse) {
    override fun convert(helper: BaseViewHolder, item: GoodsAnalyse?) {
        item ?: return
        // buy_rate is treated as a fraction, so 0.1234 × 100 is formatted with Locale.CHINA as
        // "12.34%".
        helper.setText(R.id.tvGoodsViewCount, item.views.toString())
                .setText(R.id.tvGoodsVisitorCount, item.visitors.toString())
                .setText(R.id.tvGoodsPayCount, item.buy.toString())
                .setText(R.id.tvGoodsBuyRate, String.format(Locale.CHINA, "%.2f", item.buy_rate * 100) + "%")

        Glide.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.ivGoodsIcon))

    }
}
