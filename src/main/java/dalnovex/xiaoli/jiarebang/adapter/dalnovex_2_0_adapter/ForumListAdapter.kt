/*
 * Binds a summary of one forum post to each row: title, author, time description and view count,
 * plus a circular avatar loaded from Const.IMAGE_HEAD + uid. Posts whose uid is 41007 get a red
 * title and author and a visible ivOfficial badge. All others are set back to black with the badge
 * hidden.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.widget.ImageView

import com.dalmenix.pondteam.bean.TieZiModel
import com.dalmenix.pondteam.utils.Const

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

/**
 * 帖子列表适配器
 */
class ForumListAdapter(
    private var activity: FragmentActivity,
    datas: ArrayList<TieZiModel.PostsAll>,
    vararg layoutId: Int
) :
    MutiplyCommonAdapter<TieZiModel.PostsAll>(activity, datas, layoutId[0]) {

    override fun convert(holder: ViewHolder?, t: TieZiModel.PostsAll?, type: Int, position: Int) {
        // A null holder or post leaves the row untouched.
        if (holder == null || t == null) return

        holder.setText(R.id.tv_item_artical_title, t.title)
        holder.setText(R.id.tv_item_artical_author, t.uname)
        holder.setText(R.id.tv_item_artical_publish_time, t.create_time_desc)
        holder.setText(R.id.tv_item_artical_view_count, t.views.toString())

        XGlideLoader.displayImageCircularForUser(
            activity,
            Const.IMAGE_HEAD + t.uid,
            holder.getView<ImageView>(R.id.iv_artical_head)
        )

        // Here uid is compared as the number 41007, while CommentAdapter compares a string.
        if (t.uid == 41007) {
            holder.setTextColor(R.id.tv_item_artical_author, Color.RED)
                .setTextColor(R.id.tv_item_artical_title, Color.RED).setVisible(R.id.ivOfficial, true)
        } else {
            // Both branches set every styled view, so a recycled row never keeps the red styling
            // from an earlier post.
            holder.setTextColor(R.id.tv_item_artical_author, Color.BLACK)
                .setTextColor(R.id.tv_item_artical_title, Color.BLACK).setVisible(R.id.ivOfficial, false)
        }
    }

    override fun getItemPosition(position: Int) {}
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
