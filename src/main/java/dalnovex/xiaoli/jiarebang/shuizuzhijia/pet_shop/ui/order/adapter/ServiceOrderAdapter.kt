/*
 * Shows each service order as a card: order number, creation time, a weekday-style date, a status
 * label, an address split into detail and contact parts, an appointment section in either date or
 * time-range mode, and a price total. The item list feeds two steps: a scan for date mode and a
 * summed total. A nested child list is then built from that same item list.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.adapter

import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.utils.UtilsBigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ItemInfo
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ft4
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getOrderStateDes
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getServiceStateDes
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.view.DisTouchRecyclerView

class ServiceOrderAdapter(mList: MutableList<Order>)
    : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_service_order, mList) {

    /**
     * Both formatters belong to the adapter and are reused on every bind; weekFormat's EEEE adds
     * the full weekday name in the device locale, e.g. "2020-09-13 (Sunday)".
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private val weekFormat = SimpleDateFormat("yyyy-MM-dd (EEEE)", Locale.getDefault())

    /**
     * Timestamps are in seconds and are turned into Long before the multiplication by 1000, so the
     * milliseconds are computed in Long range.
     */
    override fun convert(holder: BaseViewHolder, item: Order) {
        //常规影部分设置数据
        holder.setText(R.id.tvOrderNumber, "订单编号:" + item.order_no)
            .setText(R.id.tvOrderTime, dateFormat.format(Date(item.create_time.toLong() * 1000)))
            .setText(R.id.tvAppointmentDate, weekFormat.format(Date(item.update_time.toLong() * 1000)))
            .setText(R.id.tvOrderState, getOrderStateDes(item.order_status))


        //使用通用状态转化未可用状态
        if (item.order_status == "complete") {
            // Runs after the general label is set and replaces it, so completed orders show the
            // evaluate_status description instead.
            holder.setText(R.id.tvOrderState, getServiceStateDes(item.evaluate_status))
        }

        //处理service_address
        if (item.address_detail.lastIndexOf(" ") == -1) {
            holder.setText(R.id.tvSerAddrDetail, item.address_detail)
                .setText(R.id.tvSerAddrContactMobile, "")
        } else {
            holder.setText(
                R.id.tvSerAddrDetail,
                item.address_detail.substring(0, item.address_detail.lastIndexOf(" ")).trim()
            )
                .setText(
                    R.id.tvSerAddrContactMobile,
                    item.address_detail.substring(
                        item.address_detail.lastIndexOf(" "),
                        item.address_detail.length
                    ).trim()
                )
        }

        try {
            //判断选择的服务时间还是日期
            var isDate = false
            // Any single item with cate "6" switches the whole card into date mode.
            item.item_info.forEach {
                if (it.cate == "6") {
                    isDate = true
                }
            }
            if (isDate) {
                //日期
                holder.setText(
                    R.id.tvAppointmentTime, ""
                )
                // setGone(id, true) shows a view and false hides it, so date mode shows
                // tvAppointmentTimeDate and hides tvOrderDate and tvAppointmentTime.
                holder.setGone(R.id.tvAppointmentTimeDate, true)
                holder.setGone(R.id.tvOrderDate, false)
                holder.setGone(R.id.tvAppointmentTime, false)
            } else {
                // Takes the first two and next two characters of ft4's result for each end, so
                // results "0930" and "1100" give "09:30-11:00".
                holder.setText(
                    R.id.tvAppointmentTime, ft4(item.time_start).substring(0, 2) + ":" +
                            ft4(item.time_start).substring(
                                2,
                                4
                            ) + "-" + ft4(
                        item.time_end
                    ).substring(0, 2) + ":" + ft4(item.time_end).substring(2, 4)
                )
                // Time mode reverses the date-mode visibility.
                holder.setGone(R.id.tvAppointmentTimeDate, false)
                holder.setGone(R.id.tvOrderDate, true)
                holder.setGone(R.id.tvAppointmentTime, true)
            }
        } catch (e: Exception) {

        }

        //处理item_info
        var total = 0.0
        // Each line is price times cnt at scale 2, and every product is summed via
        // UtilsBigDecimal. Price 12.5 with cnt 2 plus price 3 with cnt 1 gives 28.0.
        for ((index, info) in item.item_info.withIndex()) {
            total = UtilsBigDecimal.add(
                UtilsBigDecimal.mul(format2Point(info.price), info.cnt.toDouble(), 2), total
            )
        }
        //设置价格item
        holder.setText(R.id.tvCount, "共" + item.item_info.size + "件 实付" + total)
        val rvChildGoods = holder.getView<DisTouchRecyclerView>(R.id.rvChildGoods)
        // A new child adapter is attached on every bind.
        rvChildGoods.adapter = ServiceOrderChildGoodsAdapter(item.item_info)
        rvChildGoods.layoutManager = LinearLayoutManager(mContext)
        // Nested scrolling is turned off, so the inner list does not scroll apart from the outer
        // one.
        rvChildGoods.isNestedScrollingEnabled = false
    }
}
