/*
 * Binds system messages into rows with title, content, a formatted creation time and an unread
 * marker. A null holder or item leaves the row untouched.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.support.v4.app.Fragment

import com.dalmenix.pondteam.bean.MessageBean

import java.text.SimpleDateFormat
import java.util.Locale

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder

class SystemAnnounceAdapter(fragment: Fragment, datas: List<MessageBean.MessageArrayEntity>, vararg layoutId: Int) : MutiplyCommonAdapter<MessageBean.MessageArrayEntity>(fragment.activity, datas, layoutId[0]) {
    /**
     * Formats with Chinese year, month and day characters. One instance is reused for every row of
     * this adapter.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {}

    override fun convert(holder: ViewHolder?, t: MessageBean.MessageArrayEntity?, type: Int, position: Int) {
        if (holder != null && t != null) {
            holder.setText(R.id.title, t.title)
            holder.setText(R.id.content, t.content)
            // createTime is read as seconds and scaled to milliseconds; for example, "1500000000"
            // becomes 1500000000000.
            holder.setText(R.id.time, dateFormat.format(t.createTime.toLong() * 1000))
            // The marker is visible unless msgStatus equals "1". A null msgStatus therefore also
            // leaves it visible.
            val read = "1" != t.msgStatus
            holder.setVisible(R.id.msg_status, read)
        }
    }
}
