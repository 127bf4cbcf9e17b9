/*
 * Fills rows for a user's own posts with an optional header image, the title, the content (through
 * the emoji-aware setter) and a creation time. The time is reformatted when it contains dashes and
 * shown unchanged otherwise. When display_type is 101, the time view is passed to setInVisible
 * instead of being filled.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.bean.MyPostListModel
import com.dalmenix.pondteam.utils.ColoTextUtil
import com.dalmenix.pondteam.utils.Const

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

class PersonalForumListAdapter(private var activity: Activity, datas: ArrayList<MyPostListModel>, vararg layoutId: Int) : MutiplyCommonAdapter<MyPostListModel>(activity, datas, layoutId[0]) {
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: MyPostListModel?, type: Int, position: Int) {
        val imgs = t!!.img
        // A null or empty image list hides the header image. Otherwise only the first image is
        // shown, with its path appended to Const.imgurl.
        if (imgs != null) {
            if (imgs.size > 0) {
                val img_url = Const.imgurl + imgs[0]
                holder!!.setVisible(R.id.iv_artical_head, true)
                XGlideLoader.displayImage(activity, img_url, holder!!.getView<ImageView>(R.id.iv_artical_head))
            } else {
                holder!!.setVisible(R.id.iv_artical_head, false)
            }
        } else {
            holder!!.setVisible(R.id.iv_artical_head, false)
        }

        holder.setText(R.id.tv_item_artical_title, t.title)
        holder.setTextWithEmoj(R.id.tv_item_artical_author, t.content)
        val create_time_desc = t.create_time_desc
        if (t.display_type != 101) {
            // A dashed value is rebuilt as the third part, then the second part, then the month
            // character. For example, "x-05-09" becomes "0905月". The length of the third part
            // (here 2) marks the leading span that ColoTextUtil sizes differently.
            if (create_time_desc.contains("-")) {
                val create_time_descs = create_time_desc.split("-").toTypedArray()
                val formatTime = create_time_descs[2] + create_time_descs[1] + "月"
                ColoTextUtil.setDifferentSizeForMonthAndDay(0, create_time_descs[2].length, formatTime, holder.getView<TextView>(R.id.tv_item_my_artical_time))
            } else {
                holder.setText(R.id.tv_item_my_artical_time, t.create_time_desc)
            }
        } else {
            holder.setInVisible(R.id.tv_item_my_artical_time, false)
        }

    }

}
