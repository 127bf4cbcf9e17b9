/*
 * Binds a list of image paths to album cells in which the last cell shows a default choose-image
 * drawable with its close icon hidden. Every earlier cell loads its path with Glide and shows the
 * close icon. Clicks on both icons are registered as child clicks.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import dalnovex.xiaoli.jiarebang.R

class ImageAlbumAdapter(list: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.image_album_layout, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.addOnClickListener(R.id.ivClose)
                .addOnClickListener(R.id.ivPicture)
        // The final list entry acts as the picker cell, so its string is never loaded.
        if (helper.adapterPosition == data.size - 1) {
            Glide.with(mContext)
                    .load(R.drawable.ic_choose_image_default)
                    .into(helper.getView<ImageView>(R.id.ivPicture))
            helper.setVisible(R.id.ivClose, false)
        } else {
            Glide.with(mContext)
                    .load(item)
                    .into(helper.getView<ImageView>(R.id.ivPicture))
            helper.setVisible(R.id.ivClose, true)
        }
    }
}
