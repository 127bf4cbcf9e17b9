/*
 * Shows app user statistics and device data for one city. The city is passed in through the
 * cityName extra. initData sends two requests with the city name. Their results reach update
 * separately and are sent to the statistics labels or the device grid by eventType.
 * Pull-to-refresh repeats both requests.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.UserDeviceDataAdapter
import dalnovex.xiaoli.jiarebang.beans.UserAreaStatics
import dalnovex.xiaoli.jiarebang.beans.UserDeviceData
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TextDrawable

class LocalUserActivity : BaseActivity(), Observer {

    /**
     * The full city name is shown in the title bar. Requests send it with 市 removed.
     */
    private lateinit var mCityName: String
    private val livePresenter = LivePresenter(this)
    private lateinit var adapter: UserDeviceDataAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_user)
        // The extra must be present. Without it the !! throws, so callers should start this screen
        // through start.
        mCityName = intent.getStringExtra("cityName")!!
        initView()
        initData()
    }

    private fun initData() {
        // Every 市 is removed before sending, so a name ending in 市 is sent without that character.
        livePresenter.getUserDeviceData(mCityName.replace("市", ""))
        livePresenter.getUserAreaStatics(mCityName.replace("市", ""))
    }

    private fun initView() {
        findViewById<TextView>(R.id.txt_title).apply {
            text = "本地APP用户"
            setTextColor(resources.getColor(R.color.main_green))
        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<TextView>(R.id.txt_right).apply {
            text = mCityName
            visibility = View.VISIBLE
        }
        findViewById<TextDrawable>(R.id.tvUserMore).visibility = View.GONE
        adapter = UserDeviceDataAdapter()
        // The grid has three columns and does not scroll on its own.
        findViewById<RecyclerView>(R.id.rvDevices).layoutManager =
            object : GridLayoutManager(this, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.rvDevices).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { initData() }
    }

    override fun onClick(v: View?) {

    }

    /**
     * The server's values are shown as they are, without formatting.
     */
    private fun setUserStatics(data: UserAreaStatics) {
        findViewById<TextView>(R.id.tvAllUserCount).text = data.total
        findViewById<TextView>(R.id.tvNewUserCount).text = data.newlyAdded
        findViewById<TextView>(R.id.tvOnlineUserCount).text = data.online
    }

    /**
     * The spinner is cleared on each of the two results, so the first reply to arrive stops it.
     */
    override fun update(o: Observable?, arg: Any?) {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        arg ?: return
        val resultEntity = handlerError(arg) ?: return
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
            return
        }
        // Any other event type is ignored. A failed statistics request only shows an alert through
        // the non-zero code branch above.
        when (resultEntity.eventType) {
            "_AreaStatics_user_Success" -> {
                setUserStatics(resultEntity.data as UserAreaStatics)
            }
            "_getUserDeviceFail" -> {
                MAlert.alert(resultEntity.msg)
            }
            "_getUserDeviceSuccess" -> {
                val data = resultEntity.data as ArrayList<UserDeviceData>
                // Each device result replaces the grid contents instead of adding to them.
                adapter.setNewData(data)
            }
        }
    }

    companion object {
        /**
         * Puts the city name in the cityName extra that onCreate needs.
         */
        fun start(activity: Activity, cityName: String) {
            val intent = Intent(activity, LocalUserActivity::class.java)
            intent.putExtra("cityName", cityName)
            activity.startActivity(intent)
        }
    }

}
