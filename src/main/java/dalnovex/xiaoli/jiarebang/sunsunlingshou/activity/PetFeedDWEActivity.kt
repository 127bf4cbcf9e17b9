/*
 * Drives the control screen of a pet feeder device: a live camera header, a countdown to the next
 * feeding, five feeding times that can be retimed or toggled, a manual feed button, and a menu for
 * rename, upgrade, delete and feedback. Every request goes through userPresenter, and its reply
 * comes back through update, which switches on the event type to refresh detailModel, the time
 * rows or the video header. detailModel is shared between the UI thread and a once-per-second
 * timer thread, which reads its ws and fcd to drive the countdown. A main-looper handler
 * re-requests the device details every Const.intervalTime; it starts in onCreate and stops in
 * onDestroy, along with the timer.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.DeviceListBean
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.enums.VideoValueStatus
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.MyTimeUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2

import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView
import dalnovex.xiaoli.jiarebang.custom.XScrollView
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.IntervalTimePicker
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

class PetFeedDWEActivity : BaseTwoActivity(), Observer {

    /**
     * Request tags sent with device settings and matched as event types in update to choose the
     * success handling.
     */
    companion object {
        const val FEEDER_MANUAL_FEED = "feeder_manaual_feed"
        const val OPT_SUCCESS = "option_success"
    }

    private val userPresenter = UserPresenter(this)
    private lateinit var did: String
    private lateinit var id: String
    private lateinit var adapter: BaseQuickAdapter<PetFeedPeriodModel, BaseViewHolder>
    private lateinit var detailModel: DeviceDetailModel
    /**
     * Seconds left until the next feeding; only the timer thread changes it, resetting it from
     * detailModel.fcd.
     */
    private var feedTime = 0

    private val timer = Timer()
    private lateinit var timerTask: TimerTask
    /**
     * Gson list type used by setTime to parse the periods JSON in detailModel.fp.
     */
    private val typeToken = object : TypeToken<List<PetFeedPeriodModel>>() {}.type
    /**
     * setTime always cuts or pads the row list to exactly this many rows.
     */
    private val MAX_TIME_COUNT = 5

    /**
     * Checked by getIsConnect before a rename or a firmware upgrade from the menu; it starts as
     * true.
     */
    var isConnect = true

    /**
     * initView must run first because it creates the adapter and the popup. getIntentData must run
     * before the timer's first tick reads detailModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_feed_dwe)
        initView()
        getIntentData()
        initTimer()

        delayRequest()
    }

    private fun initTimer() {

        // Counts down to the next feeding once per second
        timerTask = object : TimerTask() {
            override fun run() {

                // Runs on the Timer thread, so the text is set through runOnUiThread. A ws of 0
                // counts down and 1 shows feeding in progress. Any other ws leaves feedTime and
                // the text unchanged.
                if (detailModel.ws == 0) {
                    feedTime--
                    if (feedTime <= 0) feedTime = detailModel.fcd
                    runOnUiThread {
                        // A negative fcd leaves feedTime at or below -1 after the reset, so a
                        // prompt to set feeding periods is shown instead of a countdown.
                        findViewById<TextView>(R.id.tvInfo).text = if (feedTime <= -1) getString(R.string.set_feed_timeperiod_at_first) else
                            "${MyTimeUtil.caculcateSeconds(feedTime)}后，开始下一次喂食"
                    }
                } else if (detailModel.ws == 1) {
                    // While feeding, the countdown is held at the full cycle, so it starts again
                    // from fcd once ws returns to 0.
                    feedTime = detailModel.fcd
                    runOnUiThread {
                        findViewById<TextView>(R.id.tvInfo).text = "正在喂食"
                    }

                }
            }
        }
        // The first tick comes one second after onCreate, then one every second until onDestroy
        // cancels the timer.
        timer.schedule(timerTask, 1000, 1000)

    }


    /**
     * Refreshes the device details and the linked camera each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        getDetailModel()
        queryCamera()
    }

    private fun queryCamera() {
        // The reply arrives in update as cameraQuery_success or cameraQuery_fail.
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null)
    }


    private fun getIntentData() {
        findViewById<TextView>(R.id.txt_title).text = intent.getStringExtra("title")
        did = intent.getStringExtra("did")
        id = intent.getStringExtra("id")
        // This model is shown until the first getdeviceinfosuccess replaces it. If the extra is
        // missing, the cast throws.
        detailModel = intent.getSerializableExtra("detailModel") as DeviceDetailModel

    }

    private fun initView() {
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(-2302499)
        }
        findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setActivity(this, findViewById(R.id.tvVideoStatus))
        adapter = object : BaseQuickAdapter<PetFeedPeriodModel, BaseViewHolder>(R.layout.item_pet_feed_time_setting){
            // Each row shows its nickname, or a label built from its one-based position when the
            // nickname is null or empty. The stored time is UTC "HHmm", shown as local "HH:mm",
            // and the switch is on when en == 1.
            override fun convert(helper: BaseViewHolder, item: PetFeedPeriodModel?) {

                if (item == null) return
                helper.setText(R.id.tvTimeIndex, if (item.nickname == null || item.nickname!!.isEmpty()) "第${helper.adapterPosition + 1}次喂食" else item.nickname)
                        .setText(R.id.tvTime, TimesUtils.utc2Local(item.t, "HHmm", "HH:mm"))
                        .setChecked(R.id.switchCompat, item.en == 1)
                        .addOnClickListener(R.id.switchCompat)
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.switchCompat -> {
                    // A SwitchCompat has already toggled by the time its click listener runs, so
                    // isChecked is the new state and is copied into en.
                    item.en = if ((view as SwitchCompat).isChecked) 1 else 0
                    // Every change sends the whole row list as fp, not just the edited row.
                    optionDevice(fp = formatFp(adapter.data), tag = OPT_SUCCESS)
                }
            }
        }

        // Tapping a row opens a time picker with a one-minute step. The picked time is written
        // back to that row only if no row already holds it.
        adapter.setOnItemClickListener { _, _, position ->
            val item: PetFeedPeriodModel = adapter.getItem(position) ?: return@setOnItemClickListener
            val picker = IntervalTimePicker()
            picker.setInterval(1)
            picker.setOnTimeResultListener(object : IntervalTimePicker.OnTimeResultListener {
                override fun onGetTime(hourOfDay: Int, minute: Int) {
                    // Zero-pads both parts into local "HHmm", so 7:05 becomes "0705". It is then
                    // converted to UTC so it can be compared with the stored t values.
                    val time = "${if (hourOfDay < 10) "0$hourOfDay" else hourOfDay}${if (minute < 10) "0$minute" else minute}"
                    val utcTime = TimesUtils.localToUTC(time, "HHmm", "HHmm")
                    // Because forEach is inline, this return leaves onGetTime itself. The check
                    // includes the row being edited, so picking its current time again is refused.
                    adapter.data.forEach {
                        if (utcTime == it.t) {
                            MAlert.alert("设置的时间不能与已经设置过的重复")
                            return
                        }
                    }

                    adapter.data[position].t = utcTime
                    adapter.notifyItemChanged(position)
                    optionDevice(fp = formatFp(adapter.data), tag = OPT_SUCCESS)
                }
            })
            picker.show(supportFragmentManager, "timePicker")
        }

        findViewById<RecyclerView>(R.id.rvTimeSetting).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rvTimeSetting).adapter = adapter
        // The list never scrolls by itself; the enclosing XScrollView scrolls, and its offset
        // decides when pull-to-refresh may start.
        findViewById<RecyclerView>(R.id.rvTimeSetting).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RelativeLayout>(R.id.reVideoSetting).setOnClickListener {
            val intent = Intent(this, CameraDeviceListActivity::class.java)
            intent.putExtra("title", getString(R.string.shipinguankan))
            intent.putExtra("did", did)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnNextMeal).setOnClickListener {
            if (detailModel.ws == 1) {
                MAlert.alert("当前正在喂食中")
            } else {
                // In this branch ws is not 1, so this call always sends ws 1 to start a manual
                // feed.
                optionDevice(if (detailModel.ws == 1) 0 else 1, tag = FEEDER_MANUAL_FEED)
                // Stays disabled until update receives a successful FEEDER_MANUAL_FEED reply,
                // which enables it again.
                findViewById<Button>(R.id.btnNextMeal).isEnabled = false
            }
        }

        BasePtr.setRefreshOnlyStyle(findViewById(R.id.ptr))
        // Refresh only, with no load-more. Each pull reloads the device details.
        findViewById<PtrFrameLayout>(R.id.ptr).setPtrHandler(object : PtrHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {}
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                getDetailModel()
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout?, content: View?, footer: View?): Boolean {
                return false
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return isAtTop
            }

        })
        findViewById<XScrollView>(R.id.sc).setOnScrollListener(object : XScrollView.ScrollListener {
            override fun OnScrollViewScrolled(dis: Int) {
                // isAtTop is true only while the scroll offset is zero or less, and
                // checkCanDoRefresh allows a pull only then.
                this@PetFeedDWEActivity.isAtTop = dis <= 0
            }

        })

        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        val imgRight = findViewById<ImageView>(R.id.img_right)
        imgRight.setBackgroundResource(R.drawable.menu)
        imgRight.setVisibility(View.VISIBLE)
        // The activity is the click listener for both the menu icon and the popup's items; onClick
        // handles all of them.
        popupWindow = CameraConsolePopupWindow(this, this)
        imgRight.setOnClickListener(this)
    }

    /**
     * Builds placeholder rows with the hours i+count in HHmm. For count 2 that gives "0300" and "0400",
     * for count 5 "0600" to "1000".
     */
    private fun getTimeList(count: Int): MutableList<PetFeedPeriodModel> {
        val mutableListOf = mutableListOf<PetFeedPeriodModel>()
        for (i in (1..count)) {
            mutableListOf.add(PetFeedPeriodModel(0, "${if (i + count < 10) "0${i + count}" else i + count}00", null))
        }
        return mutableListOf
    }


    private var isAtTop = true
    /**
     * handlerError turns the reply into an entity. A non-zero code shows its message and returns
     * before the event type is checked.
     */
    override fun update(o: Observable?, arg: Any?) {

        val entity = handlerError(arg)
        val ptr = findViewById<PtrFrameLayout>(R.id.ptr)
        // Called for every reply, including errors, so a pending pull-to-refresh ends whichever
        // request answers first.
        ptr?.refreshComplete()
        if (entity.code != 0){
            MAlert.alert(entity.msg)
            return
        }

        when (entity.eventType) {
            PetFeedDWEActivity.FEEDER_MANUAL_FEED -> {
                findViewById<Button>(R.id.btnNextMeal).isEnabled = true
                getDetailModel()
                MAlert.alert("喂食成功")
            }
            PetFeedDWEActivity.OPT_SUCCESS -> {
               MAlert.alert("操作成功")
            }

            UserPresenter.getdeviceinfosuccess -> {
                // The new model replaces detailModel, which the timer thread reads on its next
                // tick. setTime then rebuilds the rows from its fp.
                detailModel = entity.data as DeviceDetailModel
                setTime()
            }

            UserPresenter.cameraQuery_success -> {
                // Only the first linked camera is used. A null slave_did shows no camera, an empty
                // one shows a failed connection, and any other value is passed to the header
                // before it starts connecting. An empty list closes the video and shows no camera.
                val cameras = entity.data as ArrayList<DeviceListBean>
                if (cameras.size > 0) {
                    val slaveDid = cameras[0].slave_did
                    val slavepwd = cameras[0].slave_pwd
                    if (slaveDid != null) {
                        if (slaveDid.length > 0) {
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setCamerDidAndPassword(slaveDid, slavepwd)
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING)
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).connectCamera()
                        }else{
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL)
                        }
                    }else{
                        findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)

                    }
                } else {
                    findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).closeVideo()
                    findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                }
            }

            UserPresenter.cameraQuery_fail -> {
                findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                MAlert.alert(entity.data)
            }

            UserPresenter.update_devicename_success -> {
                getDetailModel()
                MAlert.alert(entity.data)
            }

            UserPresenter.update_devicename_fail -> {
                MAlert.alert(entity.data)
            }

            // finish returns at once, so the alert below still runs.
            UserPresenter.deleteDevice_success -> {
                finish()
                MAlert.alert(entity.data)
            }

            UserPresenter.deleteDevice_fail -> {
                MAlert.alert(entity.data)
            }


        }

    }

    /**
     * The reply comes back to update as getdeviceinfosuccess. This is called from the polling
     * handler, onResume, pull-to-refresh, a successful manual feed and a successful rename.
     */
    private fun getDetailModel() {
        println("getDetailModel")
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }

    private fun setTime() {
        // A null or empty fp means no stored periods, so all five rows are placeholders.
        val list = if (detailModel.fp == null || detailModel.fp!!.isEmpty()) listOf()
        else Gson().fromJson<List<PetFeedPeriodModel>>(detailModel.fp, typeToken)
        // With two stored periods, getTimeList(3) adds "0400" to "0600". With seven stored
        // periods, only the first five are kept.
        if (list.size > MAX_TIME_COUNT)
            adapter.setNewData(list.subList(0, MAX_TIME_COUNT))
        else if (list.size < MAX_TIME_COUNT)
            adapter.setNewData(list.toMutableList().apply { addAll(getTimeList(MAX_TIME_COUNT - list.size)) })
        else
            adapter.setNewData(list)
    }

    /**
     * Produces the fp string sent to the device, using the Gson built by
     * GsonUtil.getSkipIdAndGroupIdGson("nickname").
     */
    private fun formatFp(list: List<PetFeedPeriodModel>): String {
        val gson = GsonUtil.getSkipIdAndGroupIdGson("nickname")
        return gson.toJson(list)
    }

    /**
     * Time edits pass only fp and the manual feed passes only ws; every other slot is fixed here.
     * The tag decides which branch of update handles the reply.
     */
    private fun optionDevice(ws: Int = -1, clr: Int = 0, fp: String? = null, tag: String) {

        userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, ws, fp, null, -1, -1, clr, tag)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (null == newConfig) return
        // Only a switch to landscape is handled. The new orientation is passed to a
        // ConfigStatusHelper built over the refresh layout, video header, title bar and the other
        // views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val statusHelper = ConfigStatusHelper(findViewById(R.id.ptr), findViewById(R.id.headParamsVideo), findViewById(R.id.li_title)
                    , findViewById(R.id.otherView), findViewById(R.id.li))
            statusHelper.viewStatusStet(newConfig.orientation)

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back returns the video to portrait instead of closing. Back returns
            // false, and every other key goes to the base handler.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).setPortrat()
            } else
                finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    var popupWindow: CameraConsolePopupWindow? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_right -> {
                // popupWindow is assigned in initView, which also registers this click, so it is
                // set by the time the icon is tapped.
                popupWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

            R.id.tvUpdate -> {
                // Rename and upgrade are refused with an offline message when isConnect is false.
                // Delete, share and feedback skip this check.
                if (!getIsConnect()) {

                    return
                }
                popupWindow?.dismiss()

                val view = LayoutInflater.from(this).inflate(R.layout.edit_view, null)
                val editIntPart = view.findViewById<EditText>(R.id.editIntPart)
                // Type 3 makes showAlertDialog show this view, use the nickname title as its hint,
                // and rename the device on OK.
                showAlertDialog(getString(R.string.nickname), view, 3, editIntPart)
            }

            R.id.pick_upgrade -> {
                if (!getIsConnect()) {
                    return
                }
                popupWindow?.dismiss()
                startUpdateFirmAc()
            }

            R.id.pick_Delete -> {
                popupWindow?.dismiss()
                showAlertDialog(getString(R.string.tips), null, 4, null)
            }

            R.id.pick_share -> {
                popupWindow?.dismiss()
            }

            R.id.pick_feedback -> {
                popupWindow?.dismiss()
                // Assigning intent replaces the activity's own intent. did and id were already
                // read in onCreate, so they are unaffected.
                intent = Intent(this, FeedbackActivity::class.java)
                intent.putExtra("did", did)
                startActivity(intent)
            }

            R.id.camera_cancel -> {
                popupWindow?.dismiss()
            }
        }
    }

    private fun startUpdateFirmAc() {
        intent = Intent(this, VersionUpdateActivity::class.java)
        intent.putExtra("version", detailModel.ver)
        intent.putExtra("did", did)
        startActivity(intent)
    }


    /**
     * type selects both the body and the OK action. Types 1 to 3 show the view with the title as
     * hint, 4 asks to confirm the delete, 5 and 6 show the view, and 7 shows the upgrade tip. Only
     * types 3, 4 and 7 do anything on OK.
     */
    fun showAlertDialog(title: String?, view: View?, type: Int, edit: EditText?) {
        val bld = AlertDialog.Builder(this)
        bld.setTitle(title)
        when (type) {
            1, 2, 3 -> {
                edit?.hint = title;
                bld.setView(view)
            }
            4 -> {
                bld.setMessage(getString(R.string.make_sure_delete))
            }
            5, 6 -> {
                bld.setView(view)
            }
            7 -> {
                bld.setMessage(getStringValue(R.string.pet_feeder_update_tips))
            }
        }
        bld.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            when (type) {
                3 -> {
                    // Returning here skips only the rename; the button still closes the dialog as
                    // usual.
                    if (edit?.text.toString().equals("")) {
                        MAlert.alert(getString(R.string.device_name_empty))
                        return@setPositiveButton
                    }
                    // Rename and delete use id from the intent, while settings and detail requests
                    // use did.
                    userPresenter.updateDeviceName(id, edit?.text.toString(), "", "", "", "", -1, -1)
                }

                4 -> {
                    userPresenter.deleteDevice(id, EmptyUtil.getSp("id"))
                }

                7 -> {
                    startUpdateFirmAc()
                }

            }

        }
        bld.setNegativeButton(getString(R.string.cancel), null)
        bld.create()
        bld.show()
    }

    /**
     * Shows the offline alert itself, so callers only need to return on false.
     */
    private fun getIsConnect(): Boolean {
        if (!isConnect) {
            MAlert.alert(getString(R.string.connect_device_offline))
            return false
        }
        return true
    }

    /**
     * Stops both background sources, the one-second timer and the polling handler. Any exception
     * from closing the video is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerTask.cancel()
        timer.cancel()
        // Removes the pending runnable and any queued message, which ends the polling loop.
        handler.removeCallbacksAndMessages(null)
        try{findViewById<ParamsAndVideoHeaderCommonView>(R.id.headParamsVideo).closeVideo()}catch (e:Exception){}
    }

    /**
     * Polling loop: delayRequest posts this after Const.intervalTime, it sends message 1, and
     * handleMessage reloads the details and arms the next cycle.
     */
    val runnable = Runnable {
        handler.sendEmptyMessage(1)
    }

    /**
     * Bound to the main looper, so each poll starts on the UI thread.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            getDetailModel()
            delayRequest()
        }
    }

    /**
     * Each call arms one more cycle, so it is called once in onCreate and afterwards only from
     * handleMessage.
     */
    fun delayRequest() {
        handler.postDelayed(runnable, Const.intervalTime)
    }

}
