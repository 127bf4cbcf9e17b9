/*
 * Shows each image path string as a RatioImageView cell, loaded from Const.imgurl plus the path.
 * CommentAdapter uses it for a comment's picture grid.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.app.Activity

import com.dalmenix.pondteam.utils.Const

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.custom.RatioImageView
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

/**
 * Only the first layout id is used, and that layout must contain an R.id.iv_item view.
 */
class ImageAdapter(private var activity: Activity, datas: ArrayList<String>, vararg layoutId: Int) :
    MutiplyCommonAdapter<String>(activity, datas, layoutId[0]) {
    override fun convert(holder: ViewHolder?, t: String?, type: Int, position: Int) {
        // holder!! throws NullPointerException if the base adapter passes a null holder.
        val iv = holder!!.getView<RatioImageView>(R.id.iv_item)
        XGlideLoader.displayImage(activity, Const.imgurl + t, iv)
    }

    override fun getItemPosition(position: Int) {}
    override fun getItemViewType(position: Int): Int {
        return 0

    }

}
