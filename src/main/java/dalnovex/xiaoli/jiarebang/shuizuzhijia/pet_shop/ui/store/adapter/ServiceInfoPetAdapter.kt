/*
 * Lists the user's pets as checkable rows, showing the name followed by the pet type description
 * in parentheses. Taps on the check icon and on the edit area are forwarded as child clicks.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetTypeDes

class ServiceInfoPetAdapter(mList: MutableList<PetBean>) :
    BaseQuickAdapter<PetBean, BaseViewHolder>(R.layout.item_service_info_pet, mList) {
    override fun convert(helper: BaseViewHolder, item: PetBean) {
        helper.setImageResource(R.id.ivCheck, if (item.isCheck) R.drawable.icon_select_tag else R.drawable.icon_unselect_tag)
            .setText(R.id.tvNameType, item.name + "(${item.pet_type.getPetTypeDes()})")
            .addOnClickListener(R.id.ivCheck)
            .addOnClickListener(R.id.llEditPetInfo)
    }
}
