/*
 * Draws the day picker as one cell per ServiceInfoPetWeekDayBean: the day number, a weekday
 * character, a peak or daily label and a checked highlight. The caller toggles isCheck and rebinds
 * to move the highlight.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ServiceInfoPetWeekDayBean

class ServiceInfoPetWeekDayAdapter(mList: MutableList<ServiceInfoPetWeekDayBean>) :
    BaseQuickAdapter<ServiceInfoPetWeekDayBean, BaseViewHolder>(
        R.layout.item_service_info_pet_week_day,
        mList
    ) {
    override fun convert(helper: BaseViewHolder, item: ServiceInfoPetWeekDayBean) {
        helper.setText(R.id.tvDay, item.day.toString())
            .setText(R.id.tvWeek, getWeekStr(item.week))
            .setText(R.id.tvYaLi, if(item.week==7||item.week==1) "高峰" else "日常")
            .setTextColor(R.id.tvYaLi,if(item.week==7||item.week==1) Color.parseColor("#f17c1f") else Color.parseColor("#1a7abd"))
            .setBackgroundRes(R.id.llDay,if(item.isCheck) R.drawable.solid_40b597_dp5 else R.drawable.solid_ffffffff_dp20)
            .setTextColor(R.id.tvDay,if(item.isCheck) Color.WHITE else Color.BLACK)
    }

    /**
     * 1-7，1 为周日，7 为周六
     */
    private fun getWeekStr(week: Int) = when (week) {
        // For example, week 4 maps to "三"; values outside 1–7 give "未知".
        1 -> {
            "日"
        }
        2 -> {
            "一"
        }
        3 -> {
            "二"
        }
        4 -> {
            "三"
        }
        5 -> {
            "四"
        }
        6 -> {
            "五"
        }
        7 -> {
            "六"
        }
        else -> "未知"
    }
}
