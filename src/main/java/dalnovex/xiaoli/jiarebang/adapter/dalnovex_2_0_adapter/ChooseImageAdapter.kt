/*
 * Wraps a list of image path strings in the shared multi-type adapter but binds nothing to its
 * rows and reports a single view type, 0. Only the first layout id is used, so at least one must
 * be passed or layoutId[0] throws.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter

import android.app.Activity

import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.MutiplyCommonAdapter
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter.ViewHolder

/**
 * 选择图片
 */
class ChooseImageAdapter(private var activity: Activity, private var datas: ArrayList<String>, vararg layoutId: Int) :
    MutiplyCommonAdapter<String>(activity, datas, layoutId[0]) {
    /**
     * Leaves each row exactly as its layout inflates it.
     */
    override fun convert(holder: ViewHolder?, t: String?, type: Int, position: Int) {}

    override fun getItemPosition(position: Int) {}

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
