/*
 * Lists water-bowl entries as checkable rows showing bowl_name. Taps on the check icon and on the
 * edit area go to the adapter's child-click listener.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.WaterInfoBean

class ServiceInfoWaterAdapter(mList: MutableList<WaterInfoBean>) :
    BaseQuickAdapter<WaterInfoBean, BaseViewHolder>(R.layout.item_service_info_water, mList) {
    override fun convert(helper: BaseViewHolder, item: WaterInfoBean) {
        // The icon reflects isCheck only at bind time, so changing the flag needs a rebind.
        helper.setImageResource(R.id.ivCheck, if (item.isCheck) R.drawable.icon_select_tag else R.drawable.icon_unselect_tag)
            .setText(R.id.tvNameType, item.bowl_name)
            .addOnClickListener(R.id.ivCheck)
            .addOnClickListener(R.id.llEditWaterInfo)
    }
}
