/*
 * Shows a pet home-service order after it is submitted and follows it until it is accepted,
 * refused or cancelled. initViews copies the booking details from the intent into fields and
 * views, splits the goods JSON into two lists and clears the saved draft values. initData then
 * either resumes polling an order_id it was given or creates a new order from the text now shown
 * in the views, so initViews must run first. Server replies come in through update, which chains
 * create, then status, then startTimer, which asks for the order detail every three seconds;
 * detail replies drive setState and a one-second countdown whose ticks reach handler.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.Lg
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_submitting.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.OrderDetailBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.OrderState
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.OrderMapActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ConfirmGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ConfirmOrderGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.SPPetShopUtil
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.logi

/**
 * 宠物上门服务下单完成
 */
class SubmittingActivity : BaseActivity(), Observer {

    private val userPresenter: UserPresenter = UserPresenter(this)
    private var lat = ""
    private var lng = ""
    private var addressId = ""
    private var petId = ""
    private var petNameType = ""
    private var petReminder = ""
    private var address = ""
    private var bowlId = ""
    private var bowlName = ""
    private var bowlType = ""
    private var bowlInfo = ""
    private var storeId = ""
    private var carId = ""
    private var goodsInfo = ""
    /**
     * Filled once in initViews: goods whose cate is "6" go to mOrderList and all others go to
     * mList; each list backs its own adapter.
     */
    private lateinit var mList: ArrayList<ConfirmItemBean>
    private lateinit var mOrderList: ArrayList<ConfirmItemBean>
    private lateinit var mConfirmGoodsAdapter: ConfirmGoodsAdapter
    private lateinit var mConfirmOrderGoodsAdapter: ConfirmOrderGoodsAdapter
    /**
     * "0" means no order is known yet; initData or a status reply replaces it, and the info button
     * only opens the map once it differs from "0".
     */
    private var order_id = "0"
    /**
     * timer repeats the detail request every three seconds and timeoutTimer counts down whole
     * seconds; each is cancelled before it is replaced and again in onDestroy.
     */
    private var timer: Timer? = null
    private var timeoutTimer: Timer? = null
    /**
     * Seconds left before an unaccepted order is treated as refused; the countdown task decrements
     * it on the timer thread and posts each new value to handler.
     */
    var lTimeOut: Long = 0
    /**
     * True lets the next "initial" detail reply start a countdown; it is set false once one
     * starts, so the three-second polls don't each add a timer, and set true again on cancel or
     * store_deny.
     */
    var requestDetailFlag = true
    /**
     * Holds the entries from the last status reply, which the cancel button uses to cancel every
     * listed order.
     */
    val mOrderStateList: ArrayList<OrderState> = ArrayList()
    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("宠物上门服务")
        lat = intent.getStringExtra("USER_ADDRESS_LAT")
        lng = intent.getStringExtra("USER_ADDRESS_LNG")
        addressId = intent.getStringExtra("USER_ADDRESS_ID")
        address = intent.getStringExtra("SERVICE_ADDRESS")
        // Pet and bowl extras are optional: when an extra is missing the try block stops and the
        // remaining fields stay empty, and an empty name below hides the matching rows.
        try {
            petId = intent.getStringExtra("PET_ID")
            petNameType = intent.getStringExtra("PET_PET_NAME_TYPE")
            petReminder = intent.getStringExtra("PET_REMINDER")
           // 宠物上门服务
        } catch (e: Exception) {
        }
        try {
            bowlId = intent.getStringExtra("BOWL_ID")
            bowlName = intent.getStringExtra("BOWL_NAME")
            bowlType = intent.getStringExtra("BOWL_TYPE")
            bowlInfo = intent.getStringExtra("BOWL_INFO")
        } catch (e: Exception) {
        }
        storeId = intent.getStringExtra("STORE_ID")
        carId = intent.getStringExtra("CAR_ID")
        goodsInfo = intent.getStringExtra("GOODS_INFO")
        tvName.text = intent.getStringExtra("USER_NAME")
        tvPhone.text = intent.getStringExtra("USER_PHONE")
        tvTimeYMdW.text = intent.getStringExtra("PET_TIME_YMD")
        tvTimeHms.text = intent.getStringExtra("PET_TIME_HMS")
        if (petNameType.isEmpty()) {
            llPetInfo.visibility = View.GONE
            llPetReminder.visibility = View.GONE
        } else {
            tvPetInfo.text = petNameType
            tvPetReminder.text = petReminder
        }
        if (bowlName.isEmpty()) {
            llWaterName.visibility = View.GONE
            llWaterType.visibility = View.GONE
            llWaterReminder.visibility = View.GONE
        } else {
            tvWaterName.text = bowlName
            tvWaterType.text = bowlType
            tvWaterReminder.text = bowlInfo
        }
        // The address is split at its last space, so "Road 5 Room 301" shows "Road 5 Room" and
        // "301"; createOrder joins them again with one space.
        if (address.lastIndexOf(" ") == -1) {
            tvAddress.text = address
            tvAddressName.text = ""
        } else {
            tvAddress.text = address.substring(0, address.lastIndexOf(" ")).trim()
            tvAddressName.text = address.substring(address.lastIndexOf(" "), address.length).trim()
        }
        mList = ArrayList<ConfirmItemBean>()
        mOrderList = ArrayList<ConfirmItemBean>()
        // If the JSON fails to parse, both lists stay empty and tvOrder keeps the visibility it
        // already had.
        try {
            if (goodsInfo.isNotEmpty()) {
                val fromJson: ArrayList<ConfirmItemBean> = SingleGson.getGson().fromJson(goodsInfo, object : TypeToken<ArrayList<ConfirmItemBean>>() {}.type)
                var openOrderPolicy = false
                for (fromJsonBean in fromJson) {
                    if (fromJsonBean.cate == "6") {
                        mOrderList.add(fromJsonBean)
                        openOrderPolicy = true
                    } else {
                        mList.add(fromJsonBean)
                    }
                }
                if (openOrderPolicy) {
                    tvOrder.visibility = View.VISIBLE
                } else {
                    tvOrder.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
        mConfirmGoodsAdapter = ConfirmGoodsAdapter(R.layout.item_confirm_goods, mList, false)
        rvGoods.adapter = mConfirmGoodsAdapter
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.isNestedScrollingEnabled = false
        mConfirmOrderGoodsAdapter = ConfirmOrderGoodsAdapter(R.layout.item_confirm_order_goods, mOrderList, false)
        rvOrderGoods.adapter = mConfirmOrderGoodsAdapter
        rvOrderGoods.layoutManager = LinearLayoutManager(this)
        rvOrderGoods.isNestedScrollingEnabled = false
        llOrderGoods.visibility = if (mOrderList.isEmpty()) View.GONE else View.VISIBLE
        // 重新提交订单
        btnAgainChoose.setOnClickListener {
            // The action depends on the status text written by setState: the refusal text asks to
            // confirm and then creates the order again, and the accepted text opens the map for
            // order_id.
            val tv = tvState.text.toString()
            if (tv == "此时间段服务人员正忙") {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("您确认重新下单吗?")
                        .setPositiveButton("确认") { dialog, which ->
                            createOrder()
                        }.setNegativeButton("取消") { dialog, which ->
                        }.create().show()
            } else if (tv == "已接单") {
                if (order_id != "0") {
                    startActivity(Intent(this@SubmittingActivity, OrderMapActivity::class.java)
                            .putExtra("order_id", order_id))
                }
            }
        }
        // 取消订单
        btnCancelOrder.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("您确认取消订单吗?")
                    .setPositiveButton("确认") { dialog, which ->
                        if (mOrderStateList.isNotEmpty()) {
                            for (item in mOrderStateList) {
                                userPresenter.By_PsOrders_userCancel((EmptyUtil.getSp("id")), item.id)
                            }
                        } else {
                            userPresenter.By_PsOrders_userCancel((EmptyUtil.getSp("id")), order_id)
                        }

                    }.setNegativeButton("取消") { dialog, which ->
                    }.create().show()
        }

        // 下单成功后，请空信息
        SPPetShopUtil.save("PET_ID", "")
        // These saved draft values are cleared every time the screen opens, including when it only
        // resumes an existing order.
        SPPetShopUtil.save("PET_PET_NAME_TYPE", "")
        SPPetShopUtil.save("PET_REMINDER", "")
        SPPetShopUtil.save("BOWL_ID", "")
        SPPetShopUtil.save("BOWL_NAME", "")
        SPPetShopUtil.save("BOWL_TYPE", "")
        SPPetShopUtil.save("BOWL_INFO", "")
        SPPetShopUtil.save("STORE_ID", "")
        SPPetShopUtil.save("CAR_ID", "")
        SPPetShopUtil.save("GOODS_INFO", "")
        SPPetShopUtil.save("PET_TIME_YMD", "")
        SPPetShopUtil.save("PET_TIME_HMS", "")

    }

    /**
     * 过程状态变化
     * cancel	取消,
     * initial	初始,
     * rider_confirm	骑手确认,
     * in_service	服务中,
     * store_confirm	门店确认,
     * store_deny	门店拒绝
     *
     * 骑手确认|服务中|门店确认->已接单
     * 门店拒绝|取消->此时间段服务人员正忙
     */
    private fun setState(state: String) {
        // Any state not listed here leaves the views as they are.
        when (state) {
            "initial" -> {
                tvState.text = "订单已发送"
                tvTips.visibility = View.VISIBLE
                tvSendAboutTime.visibility = View.GONE
                btnAgainChoose.visibility = View.GONE
                btnCancelOrder.visibility = View.VISIBLE
            }
            "rider_confirm", "store_confirm", "in_service" -> { // 已接单
                tvState.text = "已接单"
                btnAgainChoose.text = "服务信息"
                btnAgainChoose.visibility = View.VISIBLE
                tvSendAboutTime.visibility = View.VISIBLE
                // The first ten characters of the date text split on "-" give year, month and day,
                // and the slot text before "-" gives the start time; the two-character prefix and
                // suffix around them mean indices 2 to length-2 color only the date and time.
                val timeYMd = tvTimeYMdW.text.toString().substring(0, 10).split("-")
                val timeHms = tvTimeHms.text.toString().split("-")[0]
                val time = "预计" + timeYMd[1] + "月" + timeYMd[2] + "日 " + timeHms + "到达"
                setSpan(tvSendAboutTime, time, 2, time.length - 2)
                tvTips.visibility = View.GONE
                btnCancelOrder.visibility = View.GONE
            }
            "cancel", "store_deny" -> {
                // Resetting the flag lets a new order start its own countdown, and cancelling both
                // timers stops polling for the refused order.
                requestDetailFlag = true
                tvState.text = "此时间段服务人员正忙"
                tvSendAboutTime.visibility = View.GONE
                tvTips.visibility = View.GONE
                btnAgainChoose.visibility = View.VISIBLE
                btnAgainChoose.text = "重新提交订单"
                btnCancelOrder.visibility = View.GONE
                timeoutTimer?.cancel()
                timer?.cancel()
            }
        }
    }

    private fun setSpan(tvSendType: TextView, str: String, startIndex:Int, endIndex:Int) {
        val spannableString = SpannableString(str)
        // SPAN_INCLUSIVE_EXCLUSIVE colors from startIndex up to, but not including, endIndex.
        spannableString.setSpan(ForegroundColorSpan(0xFFF47D1B.toInt()), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvSendType.text = spannableString
    }

    override fun initData() {
        try {
            // A missing extra makes this assignment throw, which is caught, so order_id stays "0"
            // and a new order is created.
            order_id = intent.getStringExtra("order_id")
        }catch (e:Exception){}
        Lg.i("order_id: " + order_id)
        if (order_id.isNotEmpty()&&order_id!="0") {
            startTimer(order_id)
        }else{
            createOrder()
        }
    }

    private fun createOrder() {
        val lat = lat.toDouble()
        val lng = lng.toDouble()
        val address = tvAddress.text.toString() + " " + tvAddressName.text.toString()
        // The slot text is expected as "start-end": "09:00-11:00" gives start_time "0900" and
        // end_time "1100"; text without "-" throws on index 1.
        val start_time = tvTimeHms.text.toString().split("-")[0].replace(":", "").trim()
        val end_time = tvTimeHms.text.toString().split("-")[1].replace(":", "").trim()
        // The first ten date characters with dashes removed give eight digits in yyyyMMdd order.
        val dateTime = tvTimeYMdW.text.toString().substring(0, 10).replace("-", "") // yyyyMMdd
        val note = tvPetReminder.text.toString()
        val user_id = EmptyUtil.getSp("id")
        userPresenter.By_PsOrders_create(lat,
                lng,
                addressId,
                address,
                start_time,
                end_time,
                dateTime,
                note,
                user_id,
                petId,
                storeId,
                carId,
                bowlId,
                goodsInfo)

    }

    override fun update(o: Observable?, arg: Any?) {
        // A non-zero code is reported and returns before the event dispatch, so the FAIL branches
        // below only run for replies whose code is 0.
        val resultEntity = handlerError(arg) ?: return
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
            return
        }
        when (resultEntity.eventType) {
            "BY_PSORDERS_CREATE_SUCCESS" -> {
                // The data of a create reply is passed as the status request argument, which leads
                // to "By_PsOrders_status_SUCCESS" below.
                userPresenter.By_PsOrders_status(resultEntity.data.toString())
            }
            "BY_PSORDERS_CREATE_FAIL" -> {
                MAlert.alert(resultEntity.msg)
            }
            "By_PsOrders_detail_SUCCESS" -> {
                val orderDetailBean = SingleGson.getGson().fromJson(resultEntity.data.toString(), OrderDetailBean.Data::class.java)
                logi("结果order_id: " + orderDetailBean.order.id + "   " + orderDetailBean.order.order_status)
                setState(orderDetailBean.order.order_status)
                // 计算倒计时
                val lResidueTime = orderDetailBean.timeout.toLong() - System.currentTimeMillis() / 1000

                if (orderDetailBean.order.order_status == "initial" && lResidueTime > 0  && requestDetailFlag){
                    lTimeOut = lResidueTime
                    val t = Timer("", false)
                    // The task runs on the timer's own thread, so it touches no views and only
                    // posts lTimeOut to handler, which runs on the main thread.
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            lTimeOut--
                            val message = Message()
                            message.obj = lTimeOut
                            handler.sendMessage(message)
                        }
                    }, 0, 1000)
                    timeoutTimer = t
                    requestDetailFlag = false
                }
                // Once the order leaves "initial" the countdown stops, and the three-second poll
                // goes on with the new state.
                if(orderDetailBean.order.order_status != "initial"){
                    timeoutTimer?.cancel()
                }
            }
            "By_PsOrders_status_SUCCESS" -> {
                mOrderStateList.clear()
                val orderStateList = SingleGson.getGson().fromJson(resultEntity.data.toString(), object : TypeToken<ArrayList<OrderState>>() {}.type) as ArrayList<OrderState>
                mOrderStateList.addAll(orderStateList)
                if (mOrderStateList.isNotEmpty()) {
                    // With more than one entry the second one is tracked, otherwise the first;
                    // either way polling restarts for that id.
                    if (orderStateList.size > 1) {
                        order_id = mOrderStateList[1].id
                        setState(mOrderStateList[1].order_status)
                        startTimer(mOrderStateList[1].id)
                    } else {
                        order_id = mOrderStateList[0].id
                        setState(mOrderStateList[0].order_status)
                        startTimer(mOrderStateList[0].id)
                    }
                }
            }
            "By_PsOrders_status_FAIL" -> {
                MAlert.alert(resultEntity.msg)
            }
            "By_PsOrders_userCancel_SUCCESS" -> {
                MAlert.alert(resultEntity.msg)
                finish()
            }
            "By_PsOrders_userCancel_FAIL" -> {
                MAlert.alert(resultEntity.msg)
            }

        }
    }
    /**
     * Created during construction on the main thread, so handleMessage can change views; only a
     * value of zero or less acts, by stopping the countdown and showing the refused state, which
     * also stops polling.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.obj as Long <= 0) {
                timeoutTimer?.cancel()
                lTimeOut = 0
                setState("cancel")
            }
        }
    }


    /**
     * The parameter shadows the field: the poll keeps the id it was given even if order_id changes
     * later. The first request goes out at once, then every 3000 ms.
     */
    private fun startTimer(order_id: String) {
        lTimeOut = 0
        timer?.cancel()
        val t = Timer("", false)
        t.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                logi("查询order_id: " + order_id)
                userPresenter.By_PsOrders_detail(order_id)
            }
        }, 0, 3000)
        timer = t
    }

    /**
     * Both timers run on non-daemon threads, so they keep sending requests and posting ticks until
     * they are cancelled here.
     */
    override fun onDestroy() {
        timer?.cancel()
        timeoutTimer?.cancel()
        super.onDestroy()
    }

    override fun setView(): Int {
        return R.layout.activity_submitting
    }
}
