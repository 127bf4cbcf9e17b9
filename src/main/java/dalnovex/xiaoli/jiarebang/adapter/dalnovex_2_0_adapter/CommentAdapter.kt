/*
 * Fills one comment row under a post: author name, emoji-aware content, formatted time, a circular
 * avatar, a grid of attached images that opens an image viewer dialog, and one clickable TextView
 * per reply. Clicks on the comment icon and on replies go to the hosting PostDetailActivity, so
 * the adapter only works inside that activity. Replies are rebuilt and colours are set again on
 * every bind, so a reused row keeps nothing from an earlier comment.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.bean.TieZiModel
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.volley.TimesUtils
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.custom.MyGridView
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.PostDetailActivity
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

/**
 * Only layoutId[0] is passed on, so construction throws if no layout id is given.
 */
class CommentAdapter(
    private var activity: Activity,
    datas: ArrayList<TieZiModel.TieZiEntity>,
    vararg layoutId: Int
) :
    MutiplyCommonAdapter<TieZiModel.TieZiEntity>(activity, datas, layoutId[0]) {

    override fun convert(holder: ViewHolder?, t: TieZiModel.TieZiEntity?, type: Int, position: Int) {
        // Returns without binding when either argument is null.
        if (holder == null || t == null) return

        holder.setText(R.id.tv_item_lv_post_detail_comment_author, t.uname)
        holder.setText(R.id.tv_item_lv_post_detail_comment_content, t.content)
        // 表情处理
        holder.setTextWithEmoj(R.id.tv_item_lv_post_detail_comment_content, t.content)
        holder.setText(R.id.tv_item_lv_post_detail_comment_time, TimesUtils.parseTime_1(t.create_time))

        // The icon gets the row position as its tag and the activity as its click listener. The
        // cast throws ClassCastException if the adapter was given any other Activity.
        holder.setTag(R.id.iv_item_lv_post_detail_comment, position)
        holder.setOnClickListener(R.id.iv_item_lv_post_detail_comment, position, activity as PostDetailActivity)
        XGlideLoader.displayImageCircularForUser(
            activity,
            Const.IMAGE_HEAD + t.uid,
            holder.getView<ImageView>(R.id.iv_item_lv_post_detail_comment_head)
        )
        val gv = holder.getView<MyGridView>(R.id.item_gv_comment_pic)
        val img = t.img
        // img!! throws NullPointerException for a comment whose img list is null; an empty list
        // gives an empty grid.
        gv.adapter = ImageAdapter(activity, img!!, R.layout.item_imageview)
        gv.onItemClickListener = AdapterView.OnItemClickListener { _, _, index, _ ->
            val dialog = ImageViewerDialog(activity)
            // Full URLs are built only when a cell is clicked, by putting Const.imgurl before each
            // path, and the viewer opens at the tapped cell's index.
            val url = Array(img.size) {
                Const.imgurl + img[it]
            }
            dialog.setImageUrls(url)
            dialog.show(index)
        }
        val replys = t.replys_info
        // Reply views are added on every bind, so the container is emptied first; otherwise a
        // rebound row would show its replies twice.
        holder.removeAllViews(R.id.ll_item_comment_reply)
        for (i in replys.indices) {
            val textView = TextView(activity)
            //设置tag
            textView.setTag(R.id.tag_first, position)
            textView.setTag(R.id.tag_second, i)
            // A reply addressed to the comment's own author shows only "name:" in main_blue. Any
            // other reply shows "name 回复 target:" with only 回复 coloured.
            if (replys[i].to_uid == t.uid) {
                textView.text =
                    Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.main_blue) + ">" + replys[i].uname + ":</font>")
            } else {
                textView.text = Html.fromHtml(
                    replys[i].uname + "<font color=" +
                            activity.getResources().getColor(R.color.main_blue) + ">回复</font>" + replys[i].to_uname + ":"
                )
            }
            textView.setClickable(true)
            textView.setBackground(activity.getResources().getDrawable(R.drawable.tv_selector))
            //点击事件
            textView.setOnClickListener { v -> (activity as PostDetailActivity).replyToReply(v) }
            // The reply content is appended after the HTML prefix, so it keeps the default text
            // colour.
            textView.append(replys[i].content)
            holder.addViewLinearLayout(R.id.ll_item_comment_reply, textView)
        }
        // uid is compared as the string 41007. A match turns the content and author red and shows
        // ivOfficial, and the else branch sets the colours and hides the badge again for reused
        // rows.
        if (t.uid == "41007") {
            holder.setTextColor(R.id.tv_item_lv_post_detail_comment_content, Color.RED)
                .setTextColor(R.id.tv_item_lv_post_detail_comment_author, Color.RED)
                .setVisible(R.id.ivOfficial, true)
        } else {
            holder.setTextColor(R.id.tv_item_lv_post_detail_comment_content, Color.BLACK)
                .setTextColorRes(R.id.tv_item_lv_post_detail_comment_author, R.color.blue500)
                .setVisible(R.id.ivOfficial, false)
        }
    }


    override fun getItemPosition(position: Int) {}
    override fun getItemViewType(position: Int): Int {
        return 0
    }

}
