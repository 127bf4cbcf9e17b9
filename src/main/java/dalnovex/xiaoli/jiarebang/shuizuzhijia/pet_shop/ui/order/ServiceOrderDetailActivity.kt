/*
 * Shows one Order, passed as the serializable "data" extra. It fills the toolbar, the order
 * number, the dates, the status, the address, the appointment window, a computed total and the
 * goods list. Order times are in seconds and are multiplied by 1000 before being given to Date. A
 * button opens OrderMapActivity with the order id. Whether that button shows depends on both the
 * evaluation status and the order status.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.activity_service_order_detail.*

import com.dalmenix.pondteam.utils.UtilsBigDecimal

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.adapter.ServiceOrderChildGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ft4
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getOrderStateDes
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getServiceStateDes

class ServiceOrderDetailActivity : BaseActivity() {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Prints the date with the weekday name in the default locale. It is used for the appointment
     * date, which is taken from update_time.
     */
    private val weekFormat = SimpleDateFormat("yyyy-MM-dd (EEEE)", Locale.getDefault())
    private lateinit var bean: Order

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("")
        // The "as" cast throws if the extra is missing or is not an Order.
        bean = intent.getSerializableExtra("data") as Order
        initCustomToolbar("${bean.address_info.name}(${bean.address_info.phone})")
        tvNumber.text = "订单编号:${bean.order_no}"
        tvTime.text = dateFormat.format(Date(bean.create_time.toLong() * 1000))
        tvAppointmentTime.text = weekFormat.format(Date(bean.update_time.toLong() * 1000))
        tvState.text = getOrderStateDes(bean.order_status)

        //判断订单是否完成
        if (bean.order_status == "complete") {
            // A completed order shows its evaluation state instead of the general order state.
            tvState.text = getServiceStateDes(bean.evaluate_status)
        }
        // The string is split at every space, but only the first two parts are used. For example,
        // "A B C" shows "A" and "B", and "C" is dropped. An empty string still gives one element,
        // so index 0 exists.
        val address_detail = bean.address_detail.split(" ")
        tvAddress.text = address_detail[0]
        tvAddressName.text = if (address_detail.size > 1) {
            address_detail[1]
        } else {
            ""
        }

        // If any item has cate "6", the screen switches to the sale layout and hides the
        // appointment views.
        var isSale = false
        try {
            bean.item_info.forEach {
                if (it.cate == "6") {
                    isSale = true
                }
            }
            if (isSale) {
                tvAppointmentChildTime.text = ""
                tvOrder.visibility = View.VISIBLE
                llAppointment.visibility = View.GONE
                tvAppointmentChildTime.visibility = View.GONE
            } else {
                // Each ft4 result is read as HHMM. For example, "0930" and "1100" give
                // "09:30-11:00". A result shorter than four characters throws, and the catch
                // leaves these views as the layout set them.
                tvAppointmentChildTime.text = "${ft4(bean.time_start).substring(0, 2)}:${ft4(bean.time_start).substring(2, 4)}-${ft4(bean.time_end).substring(0, 2)}:${ft4(bean.time_end).substring(2, 4)}"
                tvOrder.visibility = View.GONE
                llAppointment.visibility = View.VISIBLE
                tvAppointmentChildTime.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
        var countPrice = 0.0

        // Each item adds price × cnt to the total. The product uses the scale argument 2. For
        // example, price 12.5 with cnt 3 adds 37.5.
        bean.item_info.forEachIndexed { _, it ->
            countPrice = UtilsBigDecimal.add(
                    UtilsBigDecimal.mul(
                            format2Point(it.price), it.cnt.toDouble(), 2
                    ),
                    countPrice
            )
        }
        // The count is the number of item lines, not the sum of cnt.
        tvCountPrice.text = "共${bean.item_info.size}件 实付$countPrice"

        //商品列表
        val goodsList = bean.item_info
        val adapter = ServiceOrderChildGoodsAdapter(goodsList)
        rvGoods.adapter = adapter
        rvGoods.layoutManager = LinearLayoutManager(this)
        // The list does not scroll on its own, so it scrolls together with the page around it.
        rvGoods.isNestedScrollingEnabled = false
        btnService.setOnClickListener {
            startActivity(Intent(mBaseActivity, OrderMapActivity::class.java).putExtra("order_id", bean.id))
        }
        btnService.visibility = if (bean.evaluate_status != "wait") {
            View.GONE
        } else {
            View.VISIBLE
        }
        // This check runs after the evaluation check, so the button shows only when
        // evaluate_status is "wait" and the order is neither "cancel" nor "initial".
        if (bean.order_status == "cancel" || bean.order_status == "initial") {
            btnService.visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun setView(): Int {
        return R.layout.activity_service_order_detail
    }
}
