/*
 * Binds each image URL string in the list to its item's ivPicture view, loading it with Glide.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

import dalnovex.xiaoli.jiarebang.R

class CarInfoPictureAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pet_shop_picture, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so rebinding a recycled
        // row can reuse it.
        Glide.with(mContext).load(item)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(helper.getView<ImageView>(R.id.ivPicture))
    }

}
