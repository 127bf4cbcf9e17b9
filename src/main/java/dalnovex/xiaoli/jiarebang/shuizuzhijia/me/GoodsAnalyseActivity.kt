/*
 * Shows product statistics for a date range, with totals on top and a paged ranking list below.
 * Paging, refresh and range changes all call getGoodsAnalyse with the same seconds-based range
 * fields. The results come back through the Observer callback update. update either fills the
 * totals and list or undoes a failed page advance. The end of the range is exclusive, so every
 * label built from it subtracts one second or uses the picked end day.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.GoodsAnalyseAdapter
import dalnovex.xiaoli.jiarebang.beans.GoodsAnalyseList
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.CyTimeUtil
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TextDrawable
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateAreaPickerDialogFragment
import dalnovex.xiaoli.jiarebang.utils.ext.to0Decimal

/**
 * 商品分析
 */
class GoodsAnalyseActivity : BaseActivity(), Observer {
    private val shopPresenter: ShopPresenter = ShopPresenter(this)
    private val uid: String = EmptyUtil.getSp("id")
    private var mPage = 1

    /**
     * Both bounds are kept in seconds, because CyTimeUtil returns milliseconds and the request
     * takes seconds.
     */
    private var mStartTime: Long = CyTimeUtil.getCurrentBefore9DaysStartTime() / 1000
    /**
     * This is the start of the day after the range, so it is an exclusive bound and is shown as
     * the previous day.
     */
    private var mEndTime: Long = CyTimeUtil.getCurrentNextDayStartTime() / 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_analyse)
        initView()
        initData()
    }

    private val mGoodsAnalyseAdapter by lazy {
        GoodsAnalyseAdapter()
    }

    private fun initView() {
        findViewById<TextView>(R.id.txt_title).apply {
            text = "商品分析"
            setTextColor(resources.getColor(R.color.main_green))
        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextDrawable>(R.id.tvGoodsAnalysisMore).visibility = View.GONE

        // The adapter turns off load-more when the first page does not fill the list, so short
        // results never trigger page 2.
        mGoodsAnalyseAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rvGoodsAnalyse))
        mGoodsAnalyseAdapter.setOnLoadMoreListener({
            // The page number goes up before the request. If the request fails, rollBackLoadMore
            // brings it back down.
            mPage++
            getGoodsAnalyse()
        }, findViewById(R.id.rvGoodsAnalyse))
        findViewById<RecyclerView>(R.id.rvGoodsAnalyse).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvGoodsAnalyse).adapter = mGoodsAnalyseAdapter

        findViewById<TextView>(R.id.tvChooseTime).setOnClickListener(this)

        // The stored seconds are turned back into milliseconds for formatting. The end loses 1000
        // ms, so an end at next-day midnight shows as today.
        SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).also {
            val startStr = it.format(mStartTime * 1000)
            val endStr = it.format(mEndTime * 1000 - 1000)
            findViewById<TextView>(R.id.tvTime).text = "$startStr-$endStr"
        }

        // Pull-to-refresh starts again from page 1 with the current range.
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { initData() }
    }

    private fun initData() {
        // A reset to page 1 makes update replace the list instead of appending to it.
        mPage = 1
        showProgressDialog("数据获取中", true)
        getGoodsAnalyse()
    }

    private fun getGoodsAnalyse() {
        // Each request asks for 10 rows for the current page and range.
        shopPresenter.getGoodsRankList(uid, mStartTime, mEndTime, mPage, 10)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                super.onBackPressed()
            }
            R.id.tvChooseTime -> {
                showTimeAreaPicker()
            }
        }
    }

    private fun showTimeAreaPicker() {
        DateAreaPickerDialogFragment().apply {
            // Picking a range replaces both bounds, relabels tvTime and reloads page 1. Unlike
            // initData, no progress dialog is shown.
            setOnTimeSelectListener { beginBean, endBean ->
                val calendar = Calendar.getInstance(Locale.CHINA)
                mStartTime = CyTimeUtil.getDayStartTimeStamp(
                        calendar,
                        beginBean.year,
                        beginBean.month,
                        beginBean.day
                ) / 1000
                // The end becomes the start of the day after endBean, which keeps the exclusive
                // bound used at startup.
                mEndTime = CyTimeUtil.getNextDayStartTime(
                        calendar,
                        endBean.year,
                        endBean.month,
                        endBean.day
                ) / 1000
                // When begin and end are the same day, only one date is shown instead of a range.
                val dataStr = if (beginBean == endBean) {
                    "${beginBean.year}.${beginBean.month + 1}.${beginBean.day}"
                } else {
                    "${beginBean.year}.${beginBean.month + 1}.${beginBean.day}-" +
                            "${endBean.year}.${endBean.month + 1}.${endBean.day}"
                }
                findViewById<TextView>(R.id.tvTime).text = dataStr
                mPage = 1
                getGoodsAnalyse()
            }
        }.show(supportFragmentManager, "time")
    }

    /**
     * The refresh spinner and the progress dialog are cleared first, so they stop on every
     * callback, even a null or failed one.
     */
    override fun update(o: Observable?, arg: Any?) {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        closeProgressDialog()
        arg ?: return
        val resultEntity: ResultEntity = handlerError(arg) ?: return
        // A non-zero code shows the server message and undoes the page advance made by load-more.
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
            rollBackLoadMore()
            return
        }
        // Events other than getGoodsRankList_success are ignored.
        if (resultEntity.eventType == "getGoodsRankList_success") {
            val data = resultEntity.data as GoodsAnalyseList
            setGoodsAnalyse(data)
        }
    }

    /**
     * Only pages after the first came from load-more. A failed first page leaves mPage at 1 and
     * does not touch the footer.
     */
    private fun rollBackLoadMore() {
        if (mPage > 1) {
            mPage--
            mGoodsAnalyseAdapter.loadMoreFail()
        }
    }

    private fun setGoodsAnalyse(data: GoodsAnalyseList) {
        findViewById<TextView>(R.id.tvGoodsViewsCount).text = data.total.views.toString()
        findViewById<TextView>(R.id.tvVisitorsCount).text = data.total.visitors.toString()
        findViewById<TextView>(R.id.tvTransactionsCount).text = data.total.buy.toString()
        // buy_rate is a fraction, so 0.12 becomes 12 before to0Decimal formats it and a percent
        // sign is added.
        findViewById<TextView>(R.id.tvBuyRateCount).text = "${(data.total.buy_rate * 100).to0Decimal()}%"

        // Page 1 replaces the list. Later pages are appended, and load-more ends once the adapter
        // holds at least data.count items, for example 25 items against a count of 25.
        if (data.page <= 1) {
            mGoodsAnalyseAdapter.setNewData(data.list)
        } else {
            mGoodsAnalyseAdapter.addData(data.list)
            if (mGoodsAnalyseAdapter.itemCount >= data.count) {
                mGoodsAnalyseAdapter.loadMoreEnd()
            } else {
                mGoodsAnalyseAdapter.loadMoreComplete()
            }
        }
        // The list header row is hidden while the adapter has no items.
        if (mGoodsAnalyseAdapter.itemCount <= 0) {
            findViewById<LinearLayout>(R.id.llGoodsDataTitle).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llGoodsDataTitle).visibility = View.VISIBLE
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, GoodsAnalyseActivity::class.java)
            activity.startActivity(intent)
        }

    }

}
