/*
 * Shows a store dashboard with city user statistics, the previous month's store ranking, top
 * goods, order counts and a payment chart. onCreate wires the views, then initData builds a time
 * window in seconds and sends four ShopPresenter requests. Replies come back through the Observer
 * update callback, which dispatches on eventType to the matching set method. The goods-rank reply
 * sets mCityName, which triggers a further LivePresenter request for area user statistics. The
 * date picker reruns only the payment query, and pull-to-refresh reruns initData.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.GoodsAnalyseAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.beans.GoodsAnalyseList
import dalnovex.xiaoli.jiarebang.beans.OrderAnalyse
import dalnovex.xiaoli.jiarebang.beans.PayAnalyse
import dalnovex.xiaoli.jiarebang.beans.StoreRank
import dalnovex.xiaoli.jiarebang.beans.UserAreaStatics
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.CyTimeUtil
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TextDrawable
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateAreaPickerDialogFragment
import dalnovex.xiaoli.jiarebang.utils.ChartUtil
import dalnovex.xiaoli.jiarebang.utils.ext.to0Decimal

/**
 * 我的店铺
 */
class MyStoreActivity : BaseActivity(), Observer {
    private val livePresenter = LivePresenter(this)
    private val shopPresenter = ShopPresenter(this)
    /**
     * Empty until a goods-rank reply arrives, so tapping tvUserMore before that passes an empty
     * city to LocalUserActivity.
     */
    private var mCityName = ""
    /**
     * Read once when the activity is constructed and sent with every ShopPresenter request in this
     * class.
     */
    private val uid = EmptyUtil.getSp("id")
    /**
     * Created on first access, which happens in initView when the click listener is attached.
     */
    private val mGoodsAnalyseAdapter by lazy {
        GoodsAnalyseAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_store)
        initView()
        initData()
    }

    private fun initView() {
        val titleView = findViewById<TextView>(com.dalmenix.pondteam.R.id.txt_title)
        titleView.text = "我的店"
        titleView.setTextColor(resources.getColor(R.color.main_green))

        findViewById<TextDrawable>(R.id.tvUserMore).setOnClickListener(this)
        findViewById<ImageView>(com.dalmenix.pondteam.R.id.img_back).setOnClickListener(this)

        // Opens the goods detail for the tapped row; a null item from getItem ends the handler
        // without navigating.
        mGoodsAnalyseAdapter.setOnItemClickListener { _, _, position ->
            val item = mGoodsAnalyseAdapter.getItem(position) ?: return@setOnItemClickListener
            GoodDetailActivity.start(this, item.ware_id.toString(), "")
        }
        // Vertical scrolling is turned off for this list, so it never scrolls by itself.
        findViewById<RecyclerView>(R.id.rvGoodsAnalyse).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rvGoodsAnalyse).adapter = mGoodsAnalyseAdapter
        findViewById<TextDrawable>(R.id.tvGoodsAnalysisMore).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDateSelect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOrderAnalysisMore).setOnClickListener(this)
        // Pull-to-refresh repeats all initial requests; the spinner is cleared in update when a
        // reply arrives.
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            initData()
        }
    }

    private fun initData() {
        // The CyTimeUtil values are divided by 1000 before being sent, turning milliseconds into
        // seconds.
        val startTimeStamp = CyTimeUtil.getCurrentBefore9DaysStartTime() / 1000
        val endTimeStamp = CyTimeUtil.getCurrentNextDayStartTime() / 1000
        val calendar = Calendar.getInstance(Locale.CHINA)
        val yearStr = calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH is zero-based, hence the +1; single digits are zero-padded, so 3 becomes
        // "03".
        var month = calendar.get(Calendar.MONTH) + 1
        val monthStr = if (month < 10) "0$month" else month.toString()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dayStr = if (day < 10) "0$day" else day.toString()

        // Steps back one month for the store ranking; in January the calendar rolls to December of
        // the previous year, which is why the next request reads YEAR from the adjusted calendar.
        calendar.add(Calendar.MONTH, -1)
        month = calendar.get(Calendar.MONTH) + 1
        val storeRankMonthStr = if (month < 10) "0$month" else month.toString()

        // Receives the current year, not the adjusted one, so initTvDate has to correct the
        // ranking label itself.
        initTvDate(yearStr, monthStr, dayStr, storeRankMonthStr, startTimeStamp, endTimeStamp)
        shopPresenter.getStoreRankList(uid, calendar.get(Calendar.YEAR).toString(), storeRankMonthStr)
        shopPresenter.getGoodsRankList(uid, startTimeStamp, endTimeStamp, 1, 3)
        shopPresenter.getOrderAnalyse(uid, startTimeStamp, endTimeStamp)
        shopPresenter.getPaySum(uid, startTimeStamp, endTimeStamp)
    }

    private fun initTvDate(yearStr: String, monthStr: String, dayStr: String, storeRankMonthStr: String, startTimeStamp: Long, endTimeStamp: Long) {
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        findViewById<TextView>(R.id.tvUserDate).text = "$yearStr.$monthStr.$dayStr"
        // Subtracts one from the year when the current month is "01", so the label matches the
        // year given to getStoreRankList after the rollback.
        findViewById<TextView>(R.id.tvStoreRankDate).text = "${if (monthStr == "01") yearStr.toInt() - 1 else yearStr}.$storeRankMonthStr"
        val startTime = format.format(startTimeStamp * 1000)
        // One second is taken off the exclusive end, so the label shows the last day inside the
        // window and not the day the window ends on.
        val endTime = format.format(endTimeStamp * 1000 - 1000)
        findViewById<TextView>(R.id.tvOrderTime).text = "$startTime-$endTime"
    }

    /**
     * Handles the views that initView registered with this activity as their click listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvUserMore -> {
                LocalUserActivity.start(this, mCityName)
            }
            R.id.tvGoodsAnalysisMore -> {
                GoodsAnalyseActivity.start(this)
            }
            R.id.tvDateSelect -> {
                showTimeAreaPicker()
            }
            R.id.tvOrderAnalysisMore -> {
                OrderAnalyseActivity.start(this)
            }
            com.dalmenix.pondteam.R.id.img_back -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * 选择时间区间
     */
    private fun showTimeAreaPicker() {
        val f = DateAreaPickerDialogFragment()
        f.setOnTimeSelectListener { leftTime, rightTime ->
            val calendar = Calendar.getInstance(Locale.CHINA)
            // Picker months are zero-based, as the +1 in the labels below shows.
            val startTimeStamp = CyTimeUtil.getDayStartTimeStamp(calendar, leftTime.year, leftTime.month, leftTime.day) / 1000
            val endTimeStamp = CyTimeUtil.getNextDayStartTime(calendar, rightTime.year, rightTime.month, rightTime.day) / 1000
            // A single-day selection hides the line chart and a range shows it again; either way
            // only getPaySum is requeried, so order counts and goods analysis stay on the initial
            // window.
            val timeStr = if (leftTime == rightTime) {
                findViewById<LineChart>(R.id.lcOrderData).visibility = View.GONE
                "${leftTime.year}.${leftTime.month + 1}.${leftTime.day}"
            } else {
                findViewById<LineChart>(R.id.lcOrderData).visibility = View.VISIBLE
                "${leftTime.year}.${leftTime.month + 1}.${leftTime.day}-${rightTime.year}.${rightTime.month + 1}.${rightTime.day}"
            }
            findViewById<TextView>(R.id.tvOrderTime).text = timeStr
            shopPresenter.getPaySum(uid, startTimeStamp, endTimeStamp)
        }
        f.show(supportFragmentManager, "time")
    }

    override fun update(o: Observable?, arg: Any?) {
        // The refresh spinner stops on any reply, including null and error replies, before they
        // are checked.
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        arg ?: return
        // A null result from handlerError ends processing; a non-zero code shows the server
        // message and nothing is updated.
        val entity = handlerError(arg) ?: return
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }

        // The data casts are unchecked, so a payload of an unexpected type for its event throws
        // ClassCastException.
        when (entity.eventType) {
        //首页用户统计
            "_AreaStatics_user_Success" -> {
                setUserStatics(entity.data as UserAreaStatics)
            }
        //门店排行
            "getStoreRankList_success" -> {
                setStoreRank(entity.data as MutableList<StoreRank>)
            }
        //首页商品分析
            "getGoodsRankList_fail" -> {
                MAlert.alert(entity.msg)
            }
            "getGoodsRankList_success" -> {
                val data = entity.data as GoodsAnalyseList
                // Falls back to CommonParams.getCity() when the server city is empty.
                mCityName = if (data.city.isEmpty()) CommonParams.getCity() else data.city
                findViewById<TextView>(R.id.txt_right).also {
                    it.text = mCityName
                    it.visibility = View.VISIBLE
                }
                // Removes every "市" character before requesting user statistics; their reply
                // arrives as "_AreaStatics_user_Success", so user counts appear only after a
                // successful goods-rank reply.
                livePresenter.getUserAreaStatics(mCityName.replace("市", ""))
                setGoodsAnalyse(data)
            }
        //交易统计
            "getPaySum_success" -> {
                setPayAnalyse(entity.data as PayAnalyse)
            }
        //订单统计
            "getOrderAnalyse_success" -> {
                setOrderAnalyse(entity.data as OrderAnalyse)
            }
        }
    }

    private fun setUserStatics(data: UserAreaStatics) {
        //显示城市用户统计
        findViewById<TextView>(R.id.tvAllUserCount).text = data.total
        findViewById<TextView>(R.id.tvNewUserCount).text = data.newlyAdded
        findViewById<TextView>(R.id.tvOnlineUserCount).text = data.online
    }

    private fun setStoreRank(rankList: MutableList<StoreRank>) {
        // With fewer than three entries, all three ranking rows keep their previous text.
        if (rankList.size >= 3) {
            findViewById<TextView>(R.id.tvStoreName1).text = rankList[0].shop_name
            findViewById<TextView>(R.id.tvStoreOrderCount1).text = "${rankList[0].num}单"
            findViewById<TextView>(R.id.tvStoreName2).text = rankList[1].shop_name
            findViewById<TextView>(R.id.tvStoreOrderCount2).text = "${rankList[1].num}单"
            findViewById<TextView>(R.id.tvStoreName3).text = rankList[2].shop_name
            findViewById<TextView>(R.id.tvStoreOrderCount3).text = "${rankList[2].num}单"
        }
    }

    /**
     * 商品分析数据
     */
    private fun setGoodsAnalyse(goodsAnalyseList: GoodsAnalyseList) {
        findViewById<TextView>(R.id.tvGoodsViewsCount).text = "${goodsAnalyseList.total.views}"
        findViewById<TextView>(R.id.tvVisitorsCount).text = "${goodsAnalyseList.total.visitors}"
        findViewById<TextView>(R.id.tvTransactionsCount).text = "${goodsAnalyseList.total.buy}"
        // buy_rate is scaled by 100 before formatting, so 0.256 is passed to to0Decimal as 25.6
        // and shown with a percent sign.
        findViewById<TextView>(R.id.tvBuyRateCount).text = "${to0Decimal(goodsAnalyseList.total.buy_rate * 100)}%"
        mGoodsAnalyseAdapter.setNewData(goodsAnalyseList.list)
        // The goods table header is hidden whenever the list is empty, and shown again when a
        // later reply has rows.
        if (goodsAnalyseList.list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llGoodsDataTitle).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llGoodsDataTitle).visibility = View.VISIBLE
        }
    }

    private fun setPayAnalyse(payAnalyse: PayAnalyse) {
        // The total is divided by 100 before display, and each chart point at the next step is
        // scaled the same way.
        findViewById<TextView>(R.id.tvPayAmount).text = "${payAnalyse.pay / 100}"
        findViewById<TextView>(R.id.tvPayOrderNum).text = "${payAnalyse.count}"
        val charDatas = mutableListOf<Entry>()
        val xValues = mutableListOf<String>()

        // Each day becomes one chart point at its list index; its axis label is the third part of
        // a "-"-split date, so "…-07" gives "07".
        payAnalyse.days.forEachIndexed { index, dayData ->
            charDatas.add(Entry(index.toFloat(), (dayData.pay / 100).toFloat()))
            val day = dayData.date.split("-")
            // Dates that do not split into three parts add a point but no label, so xValues can
            // end up shorter than charDatas.
            if (day.size == 3){
                xValues.add(day[2])
            }
        }

        // Redraws the chart with the new points and labels each time a payment reply arrives,
        // including replies for picker ranges.
        ChartUtil.showChart(this, findViewById(R.id.lcOrderData), xValues, charDatas,"")
    }

    /**
     * Each count is written as is; none of them is scaled.
     */
    private fun setOrderAnalyse(orderAnalyse: OrderAnalyse) {
        findViewById<TextView>(R.id.tvAllOrderCount).text = "${orderAnalyse.total}"
        findViewById<TextView>(R.id.tvPendingPayCount).text = "${orderAnalyse.toPay}"
        findViewById<TextView>(R.id.tvDeliveredCount).text = "${orderAnalyse.toDeliver}"
        findViewById<TextView>(R.id.tvCommentOrderCount).text = "${orderAnalyse.toEvaluate}"
    }
}
