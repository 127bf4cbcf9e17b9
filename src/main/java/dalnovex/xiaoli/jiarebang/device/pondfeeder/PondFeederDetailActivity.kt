/*
 * Shows and controls one pond feeder. It takes the device record from the launching Intent, polls
 * the server for fresh details, mirrors the feed state, countdown and settings into the UI, and
 * sends setting changes through UserPresenter. Every server reply arrives in update(), which
 * dispatches on the event type. Setting replies stamp requestTime, so a poll answer that lands
 * soon after does not redraw over the values just changed. One Timer drives the next-feed
 * countdown, a second animates manual-feed progress, a Handler loop repeats the detail request,
 * and a linked camera streams through VideoHelper and CHD_Client.
 */
package dalnovex.xiaoli.jiarebang.device.pondfeeder

import ChirdSdk.Apis.st_DateInfo
import ChirdSdk.CHD_Client
import ChirdSdk.StreamView

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.DeviceListBean
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.DeviceStatusShow
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.MyTimeUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.io.Serializable
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import kotlin.math.pow

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.beans.FeederWeiShiModel
import dalnovex.xiaoli.jiarebang.custom.FeederProgress
import dalnovex.xiaoli.jiarebang.custom.LoweRelaLayout
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface
import dalnovex.xiaoli.jiarebang.device.weishiqi.FeederCustomTime
import dalnovex.xiaoli.jiarebang.utils.DeviceType
import dalnovex.xiaoli.jiarebang.utils.FileOperateUtil
import dalnovex.xiaoli.jiarebang.utils.RequestUtil
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

/**
 * The activity is its own video callback sink (VideoInterface), result sink for UserPresenter
 * (Observer) and push-to-talk listener for img_audio (OnTouchListener).
 */
class PondFeederDetailActivity : BaseTwoActivity(), VideoInterface, Observer, View.OnTouchListener {

    var re_weishimode_choose: RelativeLayout? = null
    var re_toushi_distance: RelativeLayout? = null
    var re_zidingyisetting: RelativeLayout? = null
    var re_weishi_single: RelativeLayout? = null
    var re_feeder_shipinguankan: RelativeLayout? = null
    var txt_weishimode_choose_value: TextView? = null
    var txt_weishi_single_value: TextView? = null
    var img_back: ImageView? = null
    var img_right: ImageView? = null
    var device_status: TextView? = null
    var img_dongtaitishi: ImageView? = null
    var img_quanping: ImageView? = null

    private var arrayList: ArrayList<DeviceListBean>? = null
    internal var img_camera: ImageView? = null
    internal var img_audio: ImageView? = null
    internal var img_voice: ImageView? = null
    internal var img_video: ImageView? = null
    var mStreamView: StreamView? = null
    var video_progress: android.widget.ProgressBar? = null
    var loading: ImageView? = null
    var mVideoHelper: VideoHelper? = null
    var mClient: CHD_Client? = null
    internal var li_title: LinearLayout? = null

    var txt_title: TextView? = null
    private lateinit var numberPicker: NumberPicker
    var deviceDetailModel: DeviceDetailModel = DeviceDetailModel()

    var chirdDid: String = ""
    var chirdPsw: String = ""
    internal var popupWindow: CameraConsolePopupWindow? = null

    /**
     * Replaced by initScreen() with the screen height divided by its width, and again on each
     * switch to landscape.
     */
    internal var ratioW2H = 1.5f//宽比高；
    /**
     * Seconds left until the next scheduled feed, seeded from deviceDetailModel.fcd; a value of -1
     * or less is shown as "no feeding period set".
     */
    private var feedTime: Int = 0//下一次放料时间
    private var period: Long = 1000//延时调度间隔
    internal var mTimer: Timer? = null//定时调度

    private var imagePath: String = ""
    /**
     * Any other ws value from the server leaves setFeedStatus() with nothing to draw.
     */
    private var workState: Int = 0//工作状态：0空闲，1手动喂料
    private var feedCount: Int = 0
    /**
     * Manual-feed progress counter, advanced once per second by startTimerTask() and read directly
     * by setFeedStatus().
     */
    internal var fi: Float = 0f
    private var push_cfg: Int = 0
    /**
     * Local copy of the push configuration; only bit 0 (the dynamic-tips switch) is read and
     * toggled here.
     */
    private var push_cfgTemp: Int = 0//动态提示
    /**
     * Filled from the JSON in deviceDetailModel.fp; if that field is empty or fails to parse, the
     * previous list (or none at all) is kept.
     */
    lateinit var arTemp: ArrayList<FeederWeiShiModel>
    internal var width: Float = 0f
    internal var height: Float = 0f
    var did: String = ""
    /**
     * Constructed with this activity as its observer, so every presenter result comes back through
     * update().
     */
    var userPresenter = UserPresenter(this)

    /**
     * Event tags passed with deviceSet_pondFeeder calls so update() can tell which setting the
     * reply belongs to.
     */
    private val FEEDER_MODE_REQUEST = "feeder_mode_request"
    private val FEEDER_PART_REQUEST = "feeder_part_request"
    private val FEEDER_DONGTAI_TIPS = "feeder_dongtaitishi_request"
    private val FEEDER_MANUAL_FEED = "feeder_manaual_feed"

    private var isLan = false
    var isConnect: Boolean = false
    private var modeDelayHours = 0

    private lateinit var timerBtnProgress: Timer
    private lateinit var timerTaskBtnPro: TimerTask
    private lateinit var mApp: App

    var mProgressView: FeederProgress? = null
    var mProgressView2: FeederProgress? = null

    companion object {
        /**
         * Shared across all instances, so once created the same Intent object is handed out again.
         */
        internal var intent: Intent? = null

        /**
         * The first call builds the Intent with the given context; every later call returns that
         * same object, whichever context is passed.
         */
        fun createIntent(context: Context): Intent? {
            if (intent == null) {
                intent = Intent(context, PondFeederDetailActivity::class.java)
            }
            return intent
        }
    }

    /**
     * The order matters: initIntentData() must run first, because initData() reads
     * deviceDetailModel.fcd and the camera query and polling use did.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pond_feeder_detail)
        mApp = application as App
        // Registers this screen with the application; onDestroy() clears it again.
        mApp.pondFeederUI = this
        initIntentData()
        initView()
        initData()
    }


    private fun initView() {
        img_right!!.setBackgroundResource(R.drawable.menu)
        img_right!!.visibility = View.VISIBLE

        // The stream view is created in code and added to mVideoLayout, so the video callbacks
        // have a surface to draw on.
        mStreamView = StreamView(this, null)
        mStreamView!!.showMode = 8
        (findViewById(R.id.mVideoLayout) as FrameLayout).addView(mStreamView)

        BasePtr.setRefreshOnlyStyle(findViewById(R.id.ptr) as PtrFrameLayout)
        // Only the talk button gets the touch listener, so press-and-hold drives audio talk rather
        // than a click.
        img_audio!!.setOnTouchListener(this)

    }

    private fun connectChirdCamera() {
        mVideoHelper!!.connectDevice(chirdDid, chirdPsw);
    }

    /**
     * Builds the video client before VideoHelper and both before queryChildCamera(), because the
     * camera-query reply in update() dereferences mVideoHelper.mClient.
     */
    private fun initData() {
        initScreen()
        mProgressView!!.setDeviceType(DeviceType.DEVICE_POND_FEEDER)
        mProgressView2!!.setDeviceType(DeviceType.DEVICE_POND_FEEDER)
        popupWindow = CameraConsolePopupWindow(this, this)
        mClient = CHD_Client()
        mVideoHelper = VideoHelper(this, mClient!!, this)
        queryChildCamera()
        mTimer = Timer(true)
        // The countdown starts from the model passed in the Intent, before the first poll reply
        // arrives.
        feedTime = deviceDetailModel.fcd
        // Timer(true) is a daemon timer, so its thread does not keep the process alive; the first
        // tick comes after one second.
        mTimer!!.schedule(timerTask, 1000, period)//每1秒变化一次
        // Starts the repeating detail poll built from handler and runnable below.
        threadStart()
        (findViewById(R.id.ptr) as PtrFrameLayout).setPtrHandler(ptrHandler)


    }

    //发送
    internal var timerTask: TimerTask = object : TimerTask() {
        // Runs on the Timer's background thread and only updates counters; all view work is handed
        // to timerHandler, whose Handler was created on the main thread. Example with fcd = 5
        // while idle: 4, 3, 2, 1, then 0 wraps back to 5. With fcd = -1, feedTime drops to -2, is
        // reset to -1, and the handler shows the "set feeding period first" text.
        override fun run() {
            val msg = Message()
            if (isConnect) {
                msg.arg1 = workState
                when (workState) {
                    0 -> {
                        feedTime--
                        if (feedTime <= 0) {
                            feedTime = deviceDetailModel.fcd
                        }
                    }
                    1 -> {//手动喂料
                        // During manual feeding the countdown is held at its full value, so idle
                        // mode restarts from fcd.
                        feedTime = deviceDetailModel.fcd
                    }
                    else -> {
                    }
                }
            } else {
                // Offline takes priority over any work state.
                msg.arg1 = -1//未连接
            }

            timerHandler.sendMessage(msg)
        }
    }

    /**
     * Dispatches on arg1: -1 offline, 0 idle countdown, 2 progress step, 3 progress reset. Value 1
     * (manual feeding) is sent by timerTask but falls into the empty else branch, so the status
     * text for that case comes from setFeedStatus().
     */
    internal var timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.arg1) {
                -1 -> {
                    (findViewById(R.id.txt_feeder_status) as TextView).text = Html.fromHtml(getString(R.string.current_status) + "<font color='" + resources.getColor(R.color.main_green) + "'>" + getString(R.string.connect_device_offline) + "</font>")
                }
            //空闲状态 显示倒计时
                0 -> {
                    // Matches the -1 "no period" value that the countdown keeps cycling on.
                    if (feedTime <= -1) {
                        (findViewById(R.id.txt_feeder_status) as TextView).text = getString(R.string.set_feed_timeperiod_at_first)
                    } else {
                        (findViewById(R.id.txt_feeder_status) as TextView).text = Html.fromHtml(String.format(getString(R.string.feeder_will_), MyTimeUtil.caculcateSeconds(feedTime)))
                    }
                }
                2 -> {//进度条走动
                    setFeedStatus()
                }
                3 -> {
                    // Arrives after a manual feed has ended and fi was reset, so the idle drawing
                    // happens once more.
                    responseDataTime = System.currentTimeMillis()
                    setFeedStatus()

                }
                else -> {
                }
            }
        }

    }
    /**
     * Time of the last detail reply or progress reset; only the detail-reply path uses it in a
     * calculation.
     */
    private var responseDataTime: Long = 0

    /**
     * Every reply first ends the pull-to-refresh and hides the loading image, whatever its
     * outcome. A nonzero code is shown as an alert and nothing else runs. For a successful detail
     * reply, the model, connection flag, status and name are always refreshed, but the rest of the
     * UI is redrawn only when the reply comes Const.updateUITimeInternal or more after the last
     * setting request. Otherwise a poll started before a change could revert the view to the old
     * values.
     */
    override fun update(observable: Observable?, data: Any?) {
        val result: ResultEntity = handlerError(data)
        (findViewById(R.id.ptr) as PtrFrameLayout).refreshComplete();
        setLoadingIsVisible(false)
        if (!isEmpty(result)) {
            if (result.code != 0) {
                MAlert.alert(result.msg)
            } else {
                if (result.eventType == UserPresenter.getdeviceinfosuccess) {
                    //当成功的时候才去处理状态,在此处保存设备连接的状态，是因为当用户进入detail页面的时候，用户没动任何控件，控制轮询的时候会用到该值
                    deviceDetailModel = result.data as DeviceDetailModel
                    // "0" for is_disconnect is the only value treated as connected; getIsConnect()
                    // and timerTask both depend on this flag.
                    isConnect = deviceDetailModel.is_disconnect == "0"
                    DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.is_disconnect)

                    setDeviceNickName()
                    responseDataTime = System.currentTimeMillis()
                    // requestTime is 0 until the first setting change, so before that the gap is
                    // large and the full redraw always runs.
                    var dataTime: Long = responseDataTime - requestTime
                    LogUtils.w("response", "get Data time" + dataTime)
                    // Example: a manual-feed reply sets requestTime = t and a poll reply lands at
                    // t + 2000 ms; if the interval is larger than 2000 ms, the method returns here
                    // and the local workState and progress stay as they are.
                    if (dataTime < Const.updateUITimeInternal) {
                        LogUtils.w("response", "get Data time:" + dataTime + "_dont need update")
                        return
                    }

                    if (deviceDetailModel != null) {
                        // The order matters: getFeedStatus() loads workState and the progress max
                        // before setFeedStatus() draws them, and getDynamicTips() loads the bits
                        // before setDynamicTips() reads them.
                        getNextFeedTime()
                        getSelfPeriodData()//获取自定义喂料时间段
                        setMode()
                        getFeedStatus()//获取喂料状态
                        setSinglePiece()//单次喂料时长
                        getDynamicTips()//动态提示是否打开
                        setDynamicTips()//设置动态提示
                        setFeedStatus()

                    }


                } else if (result.eventType == UserPresenter.getdeviceinfofail) {
                    MAlert.alert(result.msg)
                } else if (result.eventType == UserPresenter.deviceSet_pond_feeder_success) {
                    MAlert.alert(result.data)
                } else if (result.eventType == UserPresenter.deviceSet_pond_feeder_fail) {
                    MAlert.alert(result.msg)
                } else if (result.eventType == FEEDER_MODE_REQUEST) {
                    MAlert.alert(result.data)
                    // Each successful setting reply restarts the quiet window that blocks poll
                    // redraws.
                    requestTime = System.currentTimeMillis()
                    modeDelayHours = delayHours

                    setMode()
                } else if (result.eventType == FEEDER_PART_REQUEST) {
                    requestTime = System.currentTimeMillis()
                    // numberPicker was created by the showAlert() call that sent this request, so
                    // the lateinit field is set by the time the reply arrives.
                    feedCount = numberPicker.value//单次时，设置个数
                    MAlert.alert(result.data)
                    setSinglePiece()
                } else if (result.eventType == FEEDER_DONGTAI_TIPS) {
                    MAlert.alert(result.data)
                    requestTime = System.currentTimeMillis()
                    setDynamicTips()
                } else if (result.eventType == UserPresenter.update_devicename_success) {
                    // A rename reply triggers a fresh detail request, so the title picks up the
                    // new name through setDeviceNickName().
                    beginRequest()
                } else if (result.eventType == UserPresenter.deleteDevice_success) {
                    finish()
                } else if (result.eventType == UserPresenter.cameraQuery_success) {
                    arrayList = result.data as ArrayList<DeviceListBean>
                    // The first camera in the list is used, and only when the client is not
                    // already connected; a non-empty list with a live connection changes nothing.
                    if (arrayList!!.size > 0 && !mVideoHelper!!.mClient!!.isConnect()) {
                        chirdDid = arrayList!![0].slave_did
                        chirdPsw = arrayList!![0].slave_pwd
                        connectChirdCamera()
                    } else if (arrayList!!.size == 0) {
                        mVideoHelper!!.mClient!!.disconnectDevice()
                        setCameraOpen(false)
                        setVideoCurrentTextStatus(getString(R.string.video_disconnect))
                    }
                } else if (result.eventType == UserPresenter.cameraQuery_fail) {
                    MAlert.alert(result.data)
                } else if (result.eventType == FEEDER_MANUAL_FEED) {
                    requestTime = System.currentTimeMillis()
                    MAlert.alert(result.data)
                    // Flips between idle and manual feeding, mirroring the position that the
                    // progress-view click sent.
                    workState = if (workState == 0) 1 else 0
                    // Restarts the progress ticker, which both advances a started feed and resets
                    // a stopped one.
                    startTimerTask()
                }
            }
        }
    }

    //获取 预期喂料状态
    private fun getFeedStatus() {
        // Loads the device's work state and feed count, and the count becomes the upper bound of
        // both progress views.
        workState = deviceDetailModel.ws
        feedCount = deviceDetailModel.fc
        mProgressView!!.max = feedCount
        mProgressView2!!.max = feedCount
    }

    /**
     * Redraws the progress views from workState: idle shows empty progress in state 0, manual
     * feeding shows fi in state 2 with the "feeding" status text.
     */
    private fun setFeedStatus() {
        when (workState) {
            0 -> {//空闲状态


                setProgressStatus(0f, 0)
            }
            1 -> {//手动喂料
                (findViewById(R.id.txt_feeder_status) as TextView).text = Html.fromHtml(getString(R.string.current_status) + "<font color='" + resources.getColor(R.color.main_green) + "'>" + getString(R.string.toushi_manual_ing) + "</font>")

                setProgressStatus(fi, 2)

            }

            else -> {
            }
        }
    }

    private var requestTime: Long = 0
    /**
     * A view is updated only when progress does not exceed its max; e.g. with max 3, fi = 4 leaves
     * that view at its last value.
     */
    private fun  setProgressStatus(progress: Float,stateType: Int){
        if (mProgressView!!.max >= progress) {
            mProgressView!!.setProgress(progress)
            mProgressView!!.setStateType(stateType)
        }
        if (mProgressView2!!.max >= progress) {
            mProgressView2!!.setProgress(progress)
            mProgressView2!!.setStateType(stateType)
        }
    }


    //获取下次执行时间
    private fun getNextFeedTime() {
        this.feedTime = deviceDetailModel.fcd
    }


    //动态提示
    private fun getDynamicTips() {
        // Keeps a working copy so a toggle can change it before the server confirms.
        push_cfgTemp = deviceDetailModel!!.push_cfg
    }

    //自定义时间段
    private fun getSelfPeriodData() {
        // Both null and an empty string skip the parse and keep the current arTemp.
        if (deviceDetailModel!!.fp != null && "" != deviceDetailModel!!.fp) {
            val type: Type = object : TypeToken<ArrayList<FeederWeiShiModel>>() {}.type
            try {
                arTemp = Gson().fromJson(this.deviceDetailModel.fp, type)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Posted to the UI thread because video callbacks can call it from other threads; the "current
     * status" prefix is added only when the text does not already contain it.
     */
    private fun setVideoCurrentTextStatus(status: String) {
        runOnUiThread {
            if (status.contains(getString(R.string.current_status))) {
                (findViewById(R.id.txt_shipin) as TextView).text = Html.fromHtml(getString(R.string.shipinguankan) + "<br/><font color='#F49636'>" + status + "</font>")
            } else {
                (findViewById(R.id.txt_shipin) as TextView).text = Html.fromHtml(getString(R.string.shipinguankan) + "<br/><font color='#F49636'>" + getString(R.string.current_status) + status + "</font>")
            }
        }
    }


    private fun setDeviceNickName() {
        txt_title!!.text = deviceDetailModel.device_nickname
    }

    private fun setDynamicTips() {

        // 2.0.pow(0.0) is 1, so this tests bit 0: push_cfgTemp = 3 shows the "on" image, 2 shows
        // "off".
        if ((push_cfgTemp and 2.0.pow(0.0).toInt()) == 2.0.pow(0.0).toInt()) {
            img_dongtaitishi!!.setBackgroundResource(R.drawable.kai)
        } else {
            img_dongtaitishi!!.setBackgroundResource(R.drawable.guan)
        }
    }

    /**
     * Always shows the custom mode and enables the custom-time and single-feed rows; no other mode
     * is drawn here.
     */
    private fun setMode() {
        txt_weishimode_choose_value!!.text = getString(R.string.feeder_custom)
        (findViewById(R.id.txt_zidingyisetting) as TextView).setTextColor(resources.getColor(R.color.gray_6c7bb))
        re_zidingyisetting!!.isEnabled = true
        (findViewById(R.id.txt_zidingyisetting) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_green, 0, 0, 0)
        re_weishi_single!!.isEnabled = true
        (findViewById(R.id.txt_weishi_single) as TextView).setTextColor(resources.getColor(R.color.gray_6c7bb))
        (findViewById(R.id.txt_weishi_single) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishicount_single, 0, 0, 0)
    }

    /**
     * Shows feedCount through the feeder_duration format and keeps both progress maxima equal to
     * it, so a changed count rescales the progress.
     */
    private fun setSinglePiece() {
        txt_weishi_single_value!!.text = String.format(getString(R.string.feeder_duration), feedCount)//单次
        mProgressView!!.max = feedCount
        mProgressView2!!.max = feedCount
    }


    private fun initIntentData() {
        // The launcher must put a DeviceDetailModel under "detailModel"; a missing extra makes
        // this non-null cast throw.
        this.deviceDetailModel = intent.getSerializableExtra("detailModel") as DeviceDetailModel
        did = deviceDetailModel!!.did
    }

    internal var ptrHandler: PtrDefaultHandler = object : PtrDefaultHandler() {
        // Shows the loading image and requests details; update() hides it and ends the refresh
        // when any reply arrives.
        override fun onRefreshBegin(frame: PtrFrameLayout) {
            if (deviceDetailModel != null) {
                setLoadingIsVisible(true)
                beginRequest()
            }
        }
    }


    /**
     * Both dimensions are scaled by density, which cancels out in the ratio: 1080×1920 at density
     * 3 gives 3240×5760 and ratioW2H ≈ 1.78.
     */
    internal fun initScreen() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels * dm.density
        height = dm.heightPixels * dm.density
        ratioW2H = height / width
    }


    //按住对讲
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Press starts talk only when the client reports support; release or cancel always calls
        // stopAudioTalk(), and the background swaps between pressed and normal images.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                img_audio!!.setBackgroundResource(R.drawable.voice_press_s)
                if (mClient!!.isSupport()) mClient!!.startAudioTalk()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                img_audio!!.setBackgroundResource(R.drawable.img_audio)
                mClient!!.stopAudioTalk()
            }
        }
        // Returning true consumes every touch on the button, so it never gets a separate click.
        return true
    }

    //点击事件
    override fun onClick(view: View?) {
        var intent = Intent()
        when (view!!.id) {
            R.id.pick_Delete->{
                popupWindow?.dismiss()
                // Type 4 makes showAlertDialog ask for confirmation and then call deleteDevice;
                // the reply ends the screen in update().
                showAlertDialog(getString(R.string.tips), null, 4, null)
            }
            R.id.pick_feedback->{
                popupWindow?.dismiss()
                val i = Intent(this, FeedbackActivity::class.java)
                i.putExtra("device_type",3)
                startActivity(i)
            }
            R.id.tvUpdate -> {
                popupWindow?.dismiss()
                val view = LayoutInflater.from(this).inflate(R.layout.edit_view, null)
                val et = view.findViewById(R.id.editIntPart) as EditText
                // Type 3 uses the inflated EditText for the new nickname, with the dialog title as
                // its hint.
                showAlertDialog(getString(R.string.nickname), view, 3, et);
            }
            R.id.pick_share -> {
                popupWindow?.dismiss()
            }
            R.id.pick_upgrade -> {
                // Setting actions below are gated on isConnect; offline they show the offline
                // alert and stop.
                if (!getIsConnect()) return
                popupWindow?.dismiss()
                intent = Intent(this, VersionUpdateActivity::class.java)
                intent.putExtra("version", deviceDetailModel.ver)
                intent.putExtra("did", did)
                intent.putExtra("deviceType", "S11")
                startActivity(intent)
            }
            R.id.camera_cancel -> {
                popupWindow?.dismiss()
            }

            R.id.img_dongtaitishi -> {
                if (!getIsConnect()) return
                // XOR with 1 flips only bit 0, e.g. 3 becomes 2; the remaining arguments are -1 or
                // empty.
                push_cfgTemp = push_cfgTemp xor 2.0.pow(0.0).toInt()
                val p = push_cfgTemp
                userPresenter.deviceSet_pondFeeder(did, -1, p, -1, -1, -1, -1, "", -1, FEEDER_DONGTAI_TIPS)

            }


            R.id.re_toushi_distance -> {//投饲距离
                if (!getIsConnect()) return
                startActivity(Intent(this, ToushiDistanceActivity::class.java).putExtra("title", (findViewById(R.id.txt_toushi_distance) as TextView).text.toString()).putExtra("did", did).putExtra("deviceDetail", deviceDetailModel as Serializable))
            }

            R.id.re_zidingyisetting -> {//自定义模式设置
                if (!getIsConnect()) return
                // arTemp may never have been filled if fp was empty or unparsable, so it is given
                // an empty list before the custom-time screen opens.
                if (!::arTemp.isInitialized) {
                    arTemp = ArrayList<FeederWeiShiModel>()
                }
                startActivity(Intent(this, FeederCustomTime::class.java).putExtra("title", (findViewById(R.id.txt_zidingyisetting) as TextView).text.toString()).putExtra("deviceType", DeviceType.DEVICE_POND_FEEDER as Serializable))
            }

            R.id.re_weishi_single -> {//单次
                if (!getIsConnect()) return
                // Offers durations "0" to "20" as 21 picker entries, with index i showing i, so
                // the picked index is the value sent.
                var timeArray = Array(21, { "" })
                for (i in 0 until 21) {//最大20
                    timeArray[i] = "" + i
                }
                // Type 2 sends the picked value as the single-feed duration; the picker starts at
                // the current feedCount.
                showAlert(timeArray, 2, feedCount)
            }


            R.id.re_feeder_shipinguankan -> {
                intent = Intent(this, CameraDeviceListActivity::class.java)
                intent.putExtra("title", getString(R.string.shipinguankan))
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.img_right -> {//头部弹出框
                // Opens the console popup whose buttons (delete, feedback, rename, share, upgrade,
                // cancel) come back to this same onClick.
                popupWindow!!.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.img_camera -> {//截屏
                // Kept in a field so snapBitmapCallBack() can report where the snapshot was saved.
                imagePath = FileOperateUtil.getFileSavePath() + FileOperateUtil.getTimesString() + ".jpg"
                mClient!!.snapShot(imagePath)
            }
            R.id.img_video -> {//视频录制
                // This local imagePath shadows the field, so starting a recording does not change
                // the path the snapshot message shows.
                val imagePath = FileOperateUtil.getRecordFileSavePath() + FileOperateUtil.getTimesString()
                if (mClient!!.isRecord()) {
                    mClient!!.stopRecord()
                } else {
                    // When isSupport() is false nothing is started and no alert is shown; the icon
                    // is refreshed later by setCameraOpen().
                    if (mClient!!.isSupport() && mClient!!.startRecord(imagePath) < 0) {
                        MAlert.alert(getString(R.string.camera_unsupport))
                        return
                    }
                }
            }
            R.id.img_voice -> {//监听
                // Stays -1 when the camera reports no audio support, and is only logged.
                var rn: Int = -1
                if (mClient!!.isSupportAudio(chirdDid)) {
                    if (mClient!!.isOpenAudio()) {
                        rn = mClient!!.closeAudioStream()
                        img_voice!!.setBackgroundResource(R.drawable.img_jingyin)
                    } else {
                        rn = mClient!!.openAudioStream()
                        img_voice!!.setBackgroundResource(R.drawable.ic_voice_open_s)

                    }
                }
                LogUtils.w("test", "open audio stream rn = " + rn)
            }
            R.id.mProgressView,R.id.mProgressView2 -> {

                if (!getIsConnect()) return

                // Sends position 1 to start feeding when idle and 0 to stop otherwise; workState
                // changes only when update() receives the reply.
                val position = if (workState == 0) 1 else 0
                userPresenter.deviceSet_pondFeeder(did, -1, -1, -1, -1, position, -1, null, -1, FEEDER_MANUAL_FEED)
            }
            R.id.img_quanping -> {//全屏
                // setDisplayMode() reads isLan before it is flipped, so from portrait (false) it
                // goes fullscreen landscape and the next tap goes back.
                setDisplayMode()
                isLan = !isLan
            }

            else -> {
            }
        }
    }

    /**
     * Shared gate for device actions: shows the offline alert and returns false when the last poll
     * reported the device disconnected.
     */
    private fun getIsConnect(): Boolean {
        if (!isConnect) {
            MAlert.alert(getString(R.string.connect_device_offline))
            return false
        }
        return true
    }

    /**
     * Types 1 to 3 need a non-null et and view, type 4 is a delete confirmation, and types 5 and 6
     * only set the view. Only types 3 and 4 act on OK.
     */
    fun showAlertDialog(title: String, view: View?, type: Int, et: EditText?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        if (type == 1 || type == 2 || type == 3) {
            et!!.hint = title
            builder.setView(view)
        } else if (type == 4) {
            builder.setMessage(getString(R.string.make_sure_delete))
        } else if (type == 5 || type == 6) {
            builder.setView(view)
        }
        builder.setPositiveButton(getString(R.string.ok)
        ) { _, _ ->
            when (type) {
                // An empty name shows an alert and sends nothing; the dialog still closes, so the
                // user has to open it again.
                3 -> if (et!!.text.toString() == "") {
                    MAlert.alert(getString(R.string.device_name_empty))

                    return@setPositiveButton
                } else {
                    userPresenter.updateDeviceName(deviceDetailModel.id, et!!.text.toString(), "", "", "", "", -1, -1)
                }
                4 -> {
                    userPresenter.deleteDevice(deviceDetailModel.id, EmptyUtil.getSp("id"))
                }
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->
        }
        builder.create()
        builder.show()
    }

    /**
     * Hours picked in mode setting (index 0, 1, 2, 3 becomes 0, 8, 12, 24 in showAlert); copied
     * into modeDelayHours when the mode reply arrives.
     */
    internal var delayHours: Int = 0

    /**
     * Builds a NumberPicker over the given labels, with indices 0 to items.size - 1, and starts it
     * at star unless star is -1. Type 1 sends the mapped delay hours under FEEDER_MODE_REQUEST,
     * and type 2 sends the picked index as the duration under FEEDER_PART_REQUEST. The picker is
     * kept in the field so update() can read the chosen value on success.
     */
    private fun showAlert(items: Array<String>, type: Int, star: Int) {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        numberPicker = NumberPicker(this)
        numberPicker.displayedValues = items
        numberPicker.minValue = 0
        numberPicker.maxValue = items.size - 1
        if (star != -1) {
            numberPicker.value = star
        }
        // Blocks focus on the picker's text field, so the value is changed only by scrolling and
        // no keyboard opens.
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        builder.setView(numberPicker)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            if (type == 1) {//模式设置
                when (numberPicker.value) {
                    0 -> this.delayHours = 0
                    1 -> this.delayHours = 8
                    2 -> this.delayHours = 12
                    3 -> this.delayHours = 24
                }
                userPresenter.deviceSet_pondFeeder(did, -1, -1, this.delayHours, -1, -1, -1, null, -1, FEEDER_MODE_REQUEST)
            } else if (type == 2) {//每次放料时长
                userPresenter.deviceSet_pondFeeder(did, -1, -1, -1, -1, -1, numberPicker.value, null, -1, FEEDER_PART_REQUEST)
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->

        }.show()
    }

    /**
     * Only sets the fullscreen flag and the requested orientation; the layout rearrangement
     * happens in onConfigurationChanged().
     */
    private fun setDisplayMode() {
        if (!isLan) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


    override fun videoConnectInit() {
        (findViewById(R.id.add) as TextView).visibility = View.GONE
        video_progress!!.visibility = View.VISIBLE
        setVideoCurrentTextStatus(getString(R.string.video_connecting))
    }

    override fun videoConnecting() {}

    /**
     * netStatus 0 means the stream is open; any other value hides the video and, unless the status
     * text says it is still connecting, offers a retry message.
     */
    override fun videoConnectStatus(netStatus: Int) {
        var videoStatus: String = mVideoHelper!!.getVideoStatus(netStatus)
        setVideoCurrentTextStatus(videoStatus)
        if (netStatus == 0) {
            setCameraOpen(true)
        } else {
            setCameraOpen(false)
            var msg: String = getString(R.string.video) + videoStatus
            runOnUiThread {
                if (videoStatus.contains(getString(R.string.video_connecting))) {
                    return@runOnUiThread
                } else {
                    mVideoHelper!!.showVideoMessage(this, msg + "," + getString(R.string.makesure_retry))
                }
            }
        }
    }

    /**
     * Called for every frame, so the visibility and bit-rate text in setCameraOpen() are refreshed
     * at frame rate.
     */
    override fun videoStreamBitmapCallBack(bitmap: Bitmap) {
        mStreamView!!.showBitmap(bitmap)
        setCameraOpen(true)
    }

    override fun playbackStreamBitmapCallBack(date: st_DateInfo?, bitmap: Bitmap?) {}

    override fun snapBitmapCallBack(bitmap: Bitmap) {
        MAlert.alert(getString(R.string.caturesuccess) + imagePath)
    }

    override fun disConnectCallBack() {}

    override fun paramChangeCallBack(changeType: Int) {}


    /**
     * Posted to the UI thread because it is called from video callbacks. Both branches finish by
     * redrawing the record and audio icons from the client's current state.
     */
    private fun setCameraOpen(isOpen: Boolean) {
        runOnUiThread {
            video_progress!!.visibility = View.GONE
            if (isOpen) {
                (findViewById(R.id.mVideoLayout) as FrameLayout).visibility = View.VISIBLE
                (findViewById(R.id.txt_wangsu) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.txt_wangsu) as TextView).text = mClient!!.getVideoFrameBps()
                img_camera!!.visibility = View.VISIBLE
                (findViewById(R.id.add) as TextView).visibility = View.GONE
                img_quanping!!.visibility = View.VISIBLE

                (findViewById(R.id.ll_bottom) as LinearLayout).visibility = View.VISIBLE

            } else {
                (findViewById(R.id.mVideoLayout) as FrameLayout).setBackgroundColor(Color.parseColor("#000000"))
                (findViewById(R.id.txt_wangsu) as TextView).visibility = View.GONE
                (findViewById(R.id.add) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.mVideoLayout) as FrameLayout).visibility = View.GONE
                img_camera!!.visibility = View.GONE
                img_quanping!!.visibility = View.GONE

                (findViewById(R.id.ll_bottom) as LinearLayout).visibility = View.GONE
                (findViewById(R.id.rl_horizontal_title) as RelativeLayout).visibility = View.GONE
            }
            if (mClient!!.isRecord()) {
                (findViewById(R.id.iv_video_white) as ImageView).setBackgroundResource(R.drawable.ic_video_open_b)
                img_video!!.setBackgroundResource(R.drawable.ic_video_open_s)

            } else {
                (findViewById(R.id.iv_video_white) as ImageView).setBackgroundResource(R.drawable.video_bg_white);
                img_video!!.setBackgroundResource(R.drawable.img_video)
            }
            img_voice!!.setBackgroundResource(if (mClient!!.isOpenAudio()) R.drawable.ic_voice_open_s else R.drawable.img_jingyin)

        }
    }

    /**
     * Landscape: disables pull-to-refresh, sizes the video container to the screen ratio, sets the
     * stream surface to half the display size (1920×1080 gives 960×540), hides the title and
     * status areas and shows the second progress view. Portrait reverses this, using
     * VideoHelper.ratio and re-enabling refresh-only pull.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig!!.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BasePtr.setNone(findViewById(R.id.ptr) as PtrFrameLayout)
            ratioW2H = height / width


            (findViewById(R.id.li_shipin) as LoweRelaLayout).setmRatio(ratioW2H, height.toInt(), width.toInt())
            // These local width and height shadow the fields; the portrait branch reads this.width
            // and this.height explicitly.
            val width = this.windowManager.defaultDisplay.width / 2
            val height = this.windowManager.defaultDisplay.height / 2
            if (mStreamView != null)
                mStreamView!!.holder.setFixedSize(width, height)
            (findViewById(R.id.other_view) as LinearLayout).visibility = View.GONE
            img_quanping!!.visibility = View.VISIBLE
            img_quanping!!.setBackgroundResource(R.drawable.xiaoping)

            //动态调整画面参数，调整上下左右间距
            var ll = RelativeLayout.LayoutParams(img_camera!!.width, img_camera!!.height)
            ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            ll.setMargins(5, 5, 5, 5)
            img_camera!!.layoutParams = ll

            // Set here as well as in the click handler, so isLan follows the real orientation even
            // when the rotation did not come from the fullscreen button.
            isLan = true
            li_title!!.visibility = View.GONE
            (findViewById(R.id.re_status) as RelativeLayout).visibility = View.GONE
            mProgressView2!!.setVisibility(View.VISIBLE)
            (findViewById(R.id.rl_progress) as RelativeLayout).visibility = View.VISIBLE

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (findViewById(R.id.li_shipin) as LoweRelaLayout).setmRatio(VideoHelper.ratio, this.height.toInt(), this.width.toInt())
            (findViewById(R.id.rl_progress) as RelativeLayout).visibility = View.GONE
            BasePtr.setRefreshOnlyStyle(findViewById(R.id.ptr) as PtrFrameLayout)
            isLan = false
            li_title!!.visibility = View.VISIBLE
            (findViewById(R.id.other_view) as LinearLayout).visibility = View.VISIBLE
            img_quanping!!.visibility = View.VISIBLE
            //动态调整画面参数，调整上下左右间距
            var ll = RelativeLayout.LayoutParams(img_camera!!.width, img_camera!!.height)
            ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            ll.addRule(RelativeLayout.CENTER_HORIZONTAL)
            ll.setMargins(5, 5, 5, 5)
            img_camera!!.layoutParams = ll

            (findViewById(R.id.li) as LinearLayout).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            img_quanping!!.setBackgroundResource(R.drawable.quanping)
            (findViewById(R.id.re_status) as RelativeLayout).visibility = View.VISIBLE

            mProgressView2!!.setVisibility(View.GONE)
        }

    }

    fun setLoadingIsVisible(isVisible: Boolean) {
        if (isVisible) {
            loading!!.setVisibility(View.VISIBLE)
        } else {
            loading!!.setVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, including right after onCreate, so the camera is
        // queried twice on launch and again after the camera list screen.
        queryChildCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the poll loop; the countdown timer, progress timer and video connection are shut
        // down after it, so no further ticks or callbacks reach the destroyed views.
        handler.removeCallbacks(runnable)
        mApp.pondFeederUI = null
        mClient?.disconnectDevice()
        mTimer?.cancel()
        if (::timerBtnProgress.isInitialized) timerBtnProgress.cancel()
    }

    /**
     * Each message sends one detail request and then schedules runnable again after
     * Const.getOnlinStateIntervalTime, which sends the next message. Together they form a loop
     * that runs until the runnable callbacks are removed in onDestroy().
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            beginRequest()
            this.postDelayed(runnable, Const.getOnlinStateIntervalTime)
        }
    }
    internal var runnable: Runnable = Runnable {
        println("${Const.intervalTime}间隔时间")
        val msg = Message()
        handler.sendMessage(msg)
    }

    fun beginRequest(){
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }

    private fun queryChildCamera() {
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null)
    }

    fun threadStart() {
        // Hands the loop pair to RequestUtil, which starts it.
        RequestUtil.threadStart(handler, runnable)
    }

    /**
     * Cancels any earlier progress timer first, so only one ticker changes fi and workState at a
     * time.
     */
    private fun startTimerTask() {
        if (::timerBtnProgress.isInitialized) {
            timerBtnProgress.cancel()
        }
        timerBtnProgress = Timer(true)

        timerTaskBtnPro = object : TimerTask() {
            override fun run() {
                // The tick body is posted to the UI thread, so fi and workState change on the same
                // thread that draws them.
                runOnUiThread {
                val msg = Message()
                // Example with max 3 while feeding: fi goes 1, 2, 3, 4; on the next tick 4 >= 3
                // resets workState to 0 and fi to 0. Later idle ticks fall to the workState == 0
                // branch and send arg1 3 each second. With max 0 a single step is taken before the
                // reset.
                if ((fi <= mProgressView!!.max) && workState == 1) {
                    fi++
                    msg.arg1 = 2
                    msg.obj = fi
                } else if (fi >= mProgressView!!.max) {
                    workState = 0
                    fi = 0f
                    msg.arg1 = 2
                    msg.obj = fi
                } else if (workState == 0) {
                    fi = 0f
                    msg.arg1 = 3
                } else {
                    // Reached only when feeding with fi above max but the earlier branches missed,
                    // which pins the progress at max.
                    fi = mProgressView!!.max.toFloat()
                    msg.arg1 = 2
                    msg.obj = fi
                }

                timerHandler.sendMessage(msg)

                LogUtils.w("request_params", "fi:" + fi + " ws:" + workState)
                }
            }
        }

        // The first tick comes after 100 ms and then every second until the next startTimerTask()
        // or onDestroy() cancels it.
        timerBtnProgress.schedule(timerTaskBtnPro, 100, 1000)
    }

}
