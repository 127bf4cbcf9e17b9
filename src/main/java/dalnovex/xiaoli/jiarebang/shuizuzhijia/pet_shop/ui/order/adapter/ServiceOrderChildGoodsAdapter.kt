/*
 * Binds one line item inside a service order card. It loads the item image with Glide, keeping the
 * source image in the disk cache, and fills in the title, quantity and spec text.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ItemInfo

class ServiceOrderChildGoodsAdapter(mList: MutableList<ItemInfo>)
    : BaseQuickAdapter<ItemInfo, BaseViewHolder>(R.layout.item_service_order_child_goods, mList) {

    override fun convert(holder: BaseViewHolder, item: ItemInfo) {

        Glide.with(mContext)
            .load(item.img)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(holder.getView<ImageView>(R.id.ivPicture))
        // The title goes into the view with id tvPrice; the quantity shows as "x" plus cnt, e.g.
        // "x3".
        holder.setText(R.id.tvPrice, item.title)
            .setText(R.id.tvCount, "x${item.cnt}")
            .setText(R.id.tvSpecifications, item.sku_title)

    }
}
