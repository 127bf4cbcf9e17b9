/*
 * Binds navigation detail entries into rows with a fixed drawable image, the entry's name, and its
 * addressDetail behind a label prefix.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.content.Context
import android.widget.ImageView

import com.dalmenix.pondteam.bean.NavigationBean

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

class ShopAdapter(private var context: Context, datas: List<NavigationBean.NavigationDetail>, vararg layoutId: Int) : MutiplyCommonAdapter<NavigationBean.NavigationDetail>(context, datas, layoutId[0]) {
    /**
     * Holds the holder from the most recent convert call. notifyData dereferences it with !!, so
     * it must be set before notifyData runs.
     */
    var holder: ViewHolder? = null
    var needChange = false

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {

    }


    override fun convert(holder: ViewHolder?, t: NavigationBean.NavigationDetail?, type: Int, position: Int) {
        this.holder = holder
        XGlideLoader.displayImage(context, R.drawable.taobao, holder!!.getView<ImageView>(R.id.iv_shop))
        holder.setText(R.id.tv_shop_name, t!!.name)
        holder.setText(R.id.tv_shop_address, "地址：" + t.addressDetail)

    }

    /**
     * Sets needChange and passes it only to the address view of the last bound holder, then
     * refreshes every row.
     */
    fun notifyData() {
        needChange = true
        holder!!.setNeedChange(R.id.tv_shop_address, needChange)
        notifyDataSetChanged()
    }
}
