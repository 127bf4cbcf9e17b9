/*
 * Binds store-list entries into a single row layout. Each row gets a fixed drawable image, the
 * entry's name, and its address behind a label prefix. convert remembers the last holder it was
 * given. notifyData flags that holder's address view through setNeedChange and then refreshes, so
 * convert must have run at least once before notifyData is called.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.app.Activity
import android.widget.ImageView

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder
import dalnovex.xiaoli.jiarebang.beans.StoreListBean
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

/**
 * At least one layout id must be passed, and only the first one is used.
 */
class NearShopByCityAdapter(private var fragment: Activity, datas: List<StoreListBean.ListEntity>, vararg layoutId: Int) : MutiplyCommonAdapter<StoreListBean.ListEntity>(fragment, datas, layoutId[0]) {
    var holder: ViewHolder? = null
    var needChange = false

    /**
     * Every position reports type 0, so all rows share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {

    }


    override fun convert(holder: ViewHolder?, t: StoreListBean.ListEntity?, type: Int, position: Int) {
        this.holder = holder
        XGlideLoader.displayImage(fragment, R.drawable.taobao, holder!!.getView<ImageView>(R.id.iv_shop))
        holder.setText(R.id.tv_shop_name, t!!.name)
        holder.setText(R.id.tv_shop_address, "地址：" + t.address_detail)

    }

    fun notifyData() {
        needChange = true
        holder!!.setNeedChange(R.id.tv_shop_address, needChange)
        notifyDataSetChanged()
    }
}
