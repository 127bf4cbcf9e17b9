/*
 * Draws one appointment time slot per ServiceInfoPetHourMinuteBean. canCheck sets the text colour,
 * and isSelect with the first and second flags picks the slot's highlight shape. Every branch sets
 * both backgrounds explicitly, so a recycled view never keeps the previous slot's look.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ServiceInfoPetHourMinuteBean

class ServiceInfoPetHourMinuteAdapter(mList: MutableList<ServiceInfoPetHourMinuteBean>) :
    BaseQuickAdapter<ServiceInfoPetHourMinuteBean, BaseViewHolder>(
        R.layout.item_service_info_pet_hour_minute,
        mList
    ) {
    override fun convert(helper: BaseViewHolder, item: ServiceInfoPetHourMinuteBean) {
        helper.setText(R.id.tvTime, item.time)
            .addOnClickListener(R.id.llParentBg)
        // Both branches use a white background; only the text colour marks a slot that cannot be
        // picked.
        if (item.canCheck) {
            helper.setBackgroundColor(R.id.llParentBg, Color.WHITE)
                .setTextColor(R.id.tvTime, Color.BLACK)
        } else {
            helper.setBackgroundColor(R.id.llParentBg, Color.WHITE)
                .setTextColor(R.id.tvTime, Color.parseColor("#E0E1E4"))
        }
        helper.setVisible(R.id.ivAppointment, false)
        if (item.isSelect) {
            // Per the drawable names, a slot that is both first and second gets both ends rounded,
            // and a first or second slot gets its left or right end rounded. A selected slot in
            // between gets a flat fill of the same colour, so consecutive selected slots join into
            // one band.
            if (item.isFirstCheck && item.isSecondCheck) {
                helper.setBackgroundRes(R.id.llChildBg, R.drawable.solid_73c5a9_dp45)
            } else if (item.isFirstCheck) {
                helper.setBackgroundRes(R.id.llChildBg, R.drawable.solid_73c5a9_left_dp45)
            } else if (item.isSecondCheck) {
                helper.setBackgroundRes(R.id.llChildBg, R.drawable.solid_73c5a9_right_dp45)
            } else {
                helper.setBackgroundColor(R.id.llChildBg, Color.parseColor("#73c5a9"))
            }
        } else {
            helper.setBackgroundColor(R.id.llChildBg, Color.TRANSPARENT)
        }
    }
}
