/*
 * Binds comment rows for a shared video with the commenter's nickname, the comment text, a time
 * string, and a circular avatar loaded from Const.IMAGE_HEAD followed by the user's uid.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.support.v4.app.FragmentActivity
import android.widget.ImageView

import com.dalmenix.pondteam.bean.VideoVisitBean
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.volley.TimesUtils

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

class VideoShareCommentsListAdapter(private var activity: FragmentActivity, datas: ArrayList<VideoVisitBean>, vararg layoutId: Int) : MutiplyCommonAdapter<VideoVisitBean>(activity, datas, layoutId[0]) {
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: VideoVisitBean?, type: Int, position: Int) {
        holder!!.setText(R.id.tv_item_comment_user_nick, t!!.nickname)
        // A nonzero parent_id marks a reply, so the text is prefixed with "@" and the replied-to
        // nick inside a font tag colored #FF9800. A zero parent_id shows the comment alone.
        if (t.parent_id != 0) {
            holder.setText(R.id.tv_item_comment_content, "<font color='#FF9800'>@" + t.at_user_nick + " </font>" + t.comment)
        } else {
            holder.setText(R.id.tv_item_comment_content, t.comment)
        }
        // create_time is formatted with a year-month-day hour:minute pattern.
        holder.setText(R.id.tv_item_comment_time, TimesUtils.getStringTime(t.create_time, "yyyy-MM-dd HH:mm"))

        XGlideLoader.displayImageCircularForUser(activity, Const.IMAGE_HEAD + t.uid, holder.getView<ImageView>(R.id.iv_item_comment_user_head))
    }

}
