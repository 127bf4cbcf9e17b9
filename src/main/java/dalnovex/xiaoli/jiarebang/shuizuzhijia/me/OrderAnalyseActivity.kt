/*
 * Shows one shop's order counts by status over a date range, with a tab strip whose labels carry
 * the counts and a hosted order-list fragment for the selected tab. The query range is kept in
 * seconds in mStartTime and mEndTime. Refresh, tab selection, picking a range and the fragment's
 * change callback all call initData to refetch the counts; most of them also ask the fragment to
 * reload its list. Counts come back through the Observer update callback, which closes the
 * progress dialog and relabels the tabs.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_order_analyse.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.beans.OrderAnalyse
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragments.OrderChildFragment
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.CyTimeUtil
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateAreaPickerDialogFragment
import dalnovex.xiaoli.jiarebang.utils.bus.LiveDataBus

class OrderAnalyseActivity : BaseActivity(), Observer,View.OnClickListener {
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_back -> {
                super.onBackPressed()
            }
            R.id.txt_right -> {
                showProgressDialog("刷新中",true)
                initData()
                // position is the tab last chosen through the tab listener, or 0 before any
                // selection.
                orderChildFragment.getOrderList(position,mStartTime,mEndTime)
            }
            R.id.tvTime -> {
                showTimeAreaPicker()
            }
        }
    }
    private fun showTimeAreaPicker() {
        val dialog = DateAreaPickerDialogFragment()
        dialog.setOnTimeSelectListener { startTime, endTime ->
            val nowCalendar = Calendar.getInstance(Locale.CHINA)
            // Both bounds are millisecond timestamps divided down to seconds. The end is the start
            // of the day after the chosen end day, so the range is half-open: picking one day
            // gives that day's 00:00 up to the next day's 00:00.
            mStartTime = CyTimeUtil.getDayStartTimeStamp(nowCalendar,startTime.year,startTime.month,startTime.day)/1000
            mEndTime = CyTimeUtil.getNextDayStartTime(nowCalendar, endTime.getYear(), endTime.month, endTime.day)/1000

            val timeStr: String
            // When the two picked dates compare equal, the label shows a single date. Months are
            // zero-based as in Calendar, so month 0 is printed as 1.
            if (startTime == endTime) {
                timeStr = "${startTime.getYear()}.${startTime.month+1}.${startTime.day}"
            } else {
                timeStr = "${startTime.getYear()}.${startTime.month+1}.${startTime.day}-${endTime.getYear()}.${endTime.month+1}.${endTime.day}"
            }
            tvTime.text = timeStr
            initData()
            // The tab index is read from the TabLayout here, whereas refresh uses the stored
            // position.
            orderChildFragment.getOrderList(tabLayout.selectedTabPosition,mStartTime,mEndTime)
        }
        dialog.show(supportFragmentManager,"time")
    }

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, OrderAnalyseActivity::class.java))
        }
    }

    private var position = 0
    /**
     * The getOrderAnalyse result is handled in update, which matches the "getOrderAnalyse_success"
     * event type.
     */
    private val shopPresenter = ShopPresenter(this)
    private val uid: String = EmptyUtil.getSp("id")
    // Query range in seconds
    private var mStartTime = CyTimeUtil.getCurrentBefore9DaysStartTime()/1000
    /**
     * This end is exclusive, which is why initView subtracts one second before formatting it.
     */
    private var mEndTime  = CyTimeUtil.getCurrentNextDayStartTime()/1000

    /**
     * Created lazily, on first use in initView, with the range values held at that moment.
     */
    private val orderChildFragment by lazy {
        OrderChildFragment(0,1,mStartTime,mEndTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_analyse)
        initView()
        initData()
        // A true value selects tab 2, which fires onTabSelected and reloads. If tab 2 is already
        // selected, TabLayout reports a reselect instead, which does nothing here.
        LiveDataBus.get().with("收款",Boolean::class.java).observe(this, android.arch.lifecycle.Observer {
            if(it == true){
                tabLayout.getTabAt(2)?.select()
            }
        })
    }

    private fun initView() {

        txt_title.text = "订单分析(单店)"
        txt_title.setTextColor(txt_title.resources.getColor(R.color.main_green))

        txt_right.text = "刷新"
        txt_right.visibility = View.VISIBLE
        txt_right.setOnClickListener(this)
        img_back.setOnClickListener(this)
        tvTime.setOnClickListener(this)

        // commitNow attaches the fragment synchronously, before any later getOrderList call
        // reaches it.
        supportFragmentManager.beginTransaction().replace(R.id.content,orderChildFragment).commitNow()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                position = tab.position
                initData()
                orderChildFragment.getOrderList(position,mStartTime,mEndTime)
            }
        })

        orderChildFragment.setOrderChangeListener {
            initData()
        }
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        val startTiemStr = sdf.format(mStartTime*1000)
        // One second is removed so the exclusive end shows the last included day: an end at
        // midnight of the 11th shows the 10th.
        val endTimeStr = sdf.format(mEndTime*1000 - 1000)
        tvTime.text = "$startTiemStr-$endTimeStr"
    }

    private fun initData() {
        shopPresenter.getOrderAnalyse(uid,mStartTime,mEndTime)
    }


    override fun update(o: Observable?, arg: Any?) {
        // The dialog is closed before any early return, so null, failed or non-zero results still
        // dismiss it.
        closeProgressDialog()
        arg ?: return
        var result: ResultEntity
        // A null from handlerError stops processing here.
        result = handlerError(arg) ?: return
        if (result.code != 0) {
            MAlert.alert(result.msg)
            return
        }
        if (result.eventType == "getOrderAnalyse_success") {
            setOrderAnalyse(result.data as OrderAnalyse)
        }
    }

    private fun setOrderAnalyse(orderAnalyse: OrderAnalyse) {
        // Labels rely on a fixed tab order, indexes 0 to 5. getTabAt returns null for a missing
        // index, and that tab is then skipped.
        tabLayout.getTabAt(0)?.text = "全部\n${orderAnalyse.total}"
        tabLayout.getTabAt(1)?.text = "待付款\n${orderAnalyse.toPay}"
        tabLayout.getTabAt(2)?.text = "待发货\n${orderAnalyse.toDeliver}"
        tabLayout.getTabAt(3)?.text = "待收货\n${orderAnalyse.toReceive}"
        tabLayout.getTabAt(4)?.text = "待评价\n${orderAnalyse.toEvaluate}"
        tabLayout.getTabAt(5)?.text = "售后\n${orderAnalyse.toService}"
    }

}
