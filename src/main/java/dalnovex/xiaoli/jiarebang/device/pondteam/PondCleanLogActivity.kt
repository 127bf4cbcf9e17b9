/*
 * Shows a paged list of pond clean records for the device whose "did" arrives in the launching
 * intent. Pull-down refresh resets pageIndex to 1 and pull-up load-more increments it, and both
 * then call queryCleanLogsList to ask UserPresenter for that page. Results come back through
 * Observer.update, which replaces the list on page 1, appends on later pages and steps the page
 * back on failure. A scroll listener keeps isAtTop and isAtBottom current, and these flags decide
 * when each pull gesture may start.
 */
package dalnovex.xiaoli.jiarebang.device.pondteam

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.PondCleanRecords
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_pond_clean_log.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.PondCleanLogsAdapter
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.utils.ComparePondFilterVersion

class PondCleanLogActivity : BaseActivity(), Observer {

    var ptrFrame: PtrFrameLayout? = null
    var did: String = ""
    /**
     * One-based page number sent with each request; it is changed before the request goes out, so
     * update must undo the change when that page fails.
     */
    var pageIndex = 1
    var img_back: ImageView? = null
    var txt_title: TextView? = null
    var pondCleanAdapter: PondCleanLogsAdapter? = null
    /**
     * Starts true so a pull-down refresh is allowed before the list has ever scrolled.
     */
    internal var isAtTop = true
    internal var isAtBottom = false
    var userPresenter = UserPresenter(this)
    var pondCleanLogArrayList = ArrayList<PondCleanRecords>()
    internal var app: App? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pond_clean_log)
        app = getApplication() as App
        txt_title!!.text = getIntent().getStringExtra("title")
        initView()
        // initIntentData must run before initData, because initData sends the first query and that
        // query needs did set.
        initIntentData()
        initData()
    }

    private fun initData() {
        // The adapter holds this same list instance, so update changes it in place and calls
        // notifyDataSetChanged instead of setting a new adapter.
        pondCleanAdapter = PondCleanLogsAdapter(pondCleanLogArrayList, this)
        pull_refresh_lv.setAdapter(pondCleanAdapter)
        queryCleanLogsList()
    }

    private fun initView() {
        BasePtr.setPagedPtrStyle(ptrFrame)
        ptrFrame!!.setPtrHandler(object : PtrHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                pageIndex = 1
                queryCleanLogsList()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                pageIndex += 1
                queryCleanLogsList()
            }

            // Refresh may start only when the scroll listener has last seen the first row fully at
            // the top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return isAtTop
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout, content: View, footer: View): Boolean {
                return isAtBottom
            }
        })
        pull_refresh_lv.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {

            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The list counts as at the top only when item 0 is visible and its top edge sits
                // at 0. A row scrolled partly off screen clears isAtTop.
                if (firstVisibleItem == 0) {/**判断ListView是否滚动到顶部*/
                    val childAt = pull_refresh_lv.getChildAt(0)

                    if (childAt != null && childAt.top == 0) {
                        LogUtils.w("ListView", "##### 滚动到顶部 #####")
                        isAtTop = true
                        isAtBottom = false
                    } else
                        isAtTop = false

                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {/**判断ListView是否滚动到底部*/
                    // This branch runs when the last visible position reaches the total, for
                    // example 20 items with first 15 and 5 visible, since 15 + 5 = 20. It also
                    // needs the last child's bottom to equal the list height before load-more is
                    // allowed.
                    val childAt = pull_refresh_lv.getChildAt(pull_refresh_lv.childCount - 1)

                    if (childAt != null && childAt.bottom == pull_refresh_lv.height) {
                        LogUtils.w("ListView", "##### 滚动到底部 ######")

                        isAtBottom = true
                        isAtTop = false
                    } else
                        isAtBottom = false
                }
            }
        })
    }

    private fun initIntentData() {
        did = intent.getStringExtra("did")

        // Configures userPresenter from the version in the device detail model held by App;
        // pondDeviceDetailUI must be set, or the !! throws.
        ComparePondFilterVersion.changeHostOrPort(app!!.pondDeviceDetailUI.deviceDetailModel.ver, userPresenter, null, ComparePondFilterVersion.isTrue(app!!.pondDeviceDetailUI.deviceDetailModel.ver))
    }

    private fun queryCleanLogsList() {
        // Each request shows a progress dialog, and update closes it whatever the outcome.
        showProgressDialog(getStringValue(R.string.requesting), true)
        userPresenter.pondCleanRecords(did, pageIndex)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
        }
    }

    override fun update(observable: Observable?, data: Any?) {
        // The dialog and the pull indicator are closed before the result is checked, so even a
        // null result leaves no spinner running.
        val result = handlerError(data)
        closeProgressDialog()
        ptrFrame!!.refreshComplete()
        if (result != null) {
            if (result.code != 0) {
                // Steps back from a failed load-more so the next pull asks for the same page
                // again; page 1 is never lowered.
                if (pageIndex > 1) pageIndex -= 1
                MAlert.alert(result.msg)
            } else if (result.eventType == UserPresenter.pondCleanRecords_success) {
                val arrayList = result.data as ArrayList<PondCleanRecords>
                // Page 1 replaces the contents, so a refresh after three loaded pages clears them
                // all and shows only the new first page.
                if (pageIndex == 1)
                    pondCleanLogArrayList.clear()
                pondCleanLogArrayList.addAll(arrayList)
                pondCleanAdapter!!.notifyDataSetChanged()
            } else if (result.eventType == UserPresenter.pondCleanRecords_fail) {
                if (pageIndex > 1) pageIndex -= 1
                MAlert.alert(result.msg)
            }
        }
    }
}
