/*
 * Drives the control screen for one fish bowl device. It reads the device record from the
 * launching intent, polls the device detail through UserPresenter on a repeating handler, and
 * redraws light mode, light switch, temperature alarm, thresholds and water temperature from each
 * answer. Clicks send setting, alarm, rename or delete requests through the same presenter.
 * Results are handled in update, where the entity's eventType picks the branch. A successful local
 * toggle stamps requestTime, so a poll answer that lands too soon after it leaves the screen
 * alone. The activity registers itself as App.hewFishBowlUI in onCreate and clears it in
 * onDestroy, where the poll also stops.
 */
package dalnovex.xiaoli.jiarebang.device.hewfishbowl

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.app.AlertDialog
import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.DeviceListBean
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.enums.VideoValueStatus
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.DeviceStatusShow
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.MyTimeUtil
import com.dalmenix.pondteam.utils.StatisticalDataType
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.io.Serializable
import java.util.Observable
import java.util.Observer

import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper
import dalnovex.xiaoli.jiarebang.utils.RequestUtil
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

/**
 * The Observer interface is how presenter results reach update; UserPresenter is built with this
 * activity as its argument.
 */
class HewFishBowlActivity : BaseTwoActivity(), Observer {

    var other_view: LinearLayout? = null
    var txt_wendu: TextView? = null
    var re_shipinguankan: RelativeLayout? = null
    var re_wendu_history: RelativeLayout? = null
    var re_gaowen_sheding: RelativeLayout? = null
    var re_diwen_sheding: RelativeLayout? = null
    var re_shiduan: RelativeLayout? = null
    var txt_shipin_status: TextView? = null
    var txt_moshistatus: TextView? = null
    var img_close: TextView? = null
    var img_open: TextView? = null
    var device_status: TextView? = null
    var wendu_baojing: ImageView? = null
    private var img_right: ImageView? = null
    var ptr: PtrFrameLayout? = null
    var txt_title: TextView? = null

    var img_back: ImageView? = null
    var line_wendu_ph: View? = null
    var loading: ImageView? = null
    var img_light_switch: ImageView? = null
    var li: LinearLayout? = null
    var li_title: LinearLayout? = null

    /**
     * Starts as the intent's copy, so did, version and the menu actions work before the first
     * answer; it is replaced on every detail success.
     */
    var deviceDetailModel = DeviceDetailModel()
    private val userPresenter = UserPresenter(this)
    private var did = ""
    private var chirdDid: String? = ""//子camera的did

    private var pass: String? = ""
    private var deviceRecordId = ""
    private lateinit var arrayList: ArrayList<DeviceListBean>
    internal var head_params_video: ParamsAndVideoHeaderCommonView? = null
    private var mode_status = false
    /**
     * True only when the latest detail's is_disconnect is exactly "0"; set both in update and in
     * setData.
     */
    var isConnect = false
    /**
     * Light mode as setIsOpen draws it: 0 manual, 1 auto, 2 manual and auto; filled from
     * deviceDetailModel.m.
     */
    private var mode = 0
    /**
     * 0 draws the light as off and any other value as on; filled from deviceDetailModel.sw.
     */
    private var switchState = 0
    /**
     * Copied from temp_on in the extra JSON; setTemperaturePushStatus draws the alarm as on only
     * for exactly 1.
     */
    private var pushCfg = 0
    private var tempOn = 0
    /**
     * Alarm thresholds in degrees, the extra JSON value divided by 10 (temp_h 285 gives 28.5); a
     * missing key keeps the previous value, starting from 0.0.
     */
    private var th = 0.0
    private var tl = 0.0

    /**
     * Stamped when a light mode or switch change succeeds; starting at 0 makes the gap to the
     * first detail answer huge, so that answer always redraws.
     */
    private var requestTime: Long = 0
    private var responseDataTime: Long = 0

    private var mApp: App? = null
    /**
     * The App reference is registered before anything else; initView runs before initData because
     * the polling started there delivers answers that write into the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hew_fish_bowl)
        mApp = application as App
        mApp!!.hewFishBowlUI = this
        initIntentData()
        initView()
        initData()

    }

    private fun initData() {
        // First push of settings on open: only the time zone is sent, scaled by 100, so a zone of
        // 8 goes out as 800; the polling loop starts right after.
        userPresenter.deviceSet_hew_fishbowl(did, -1, -1, -1, -1, -1, -1, null, MyTimeUtil.getTimeZone() * 100, "")


        threadStart()
    }

    //popwindow
    internal var popupWindow: CameraConsolePopupWindow? = null

    fun threadStart() {
        RequestUtil.threadStart(handler, runnable)
    }

    fun beginRequest() {
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }

    private fun initView() {
        // onClick handles the popup's menu entries (tvUpdate and the pick_ ids) as well as the
        // screen's own buttons.
        popupWindow = CameraConsolePopupWindow(this, this)
        Glide.with(applicationContext).load(R.drawable.smartconfig_loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loading)
        img_right!!.setBackgroundResource(R.drawable.menu)
        img_right!!.visibility = View.VISIBLE
        line_wendu_ph!!.visibility = View.GONE
        BasePtr.setRefreshOnlyStyle(ptr)
        // Pull to refresh asks for the detail at once; update calls refreshComplete whatever event
        // comes back.
        ptr!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                beginRequest()
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rearranges the header video, title and content views for the new orientation.
        ConfigStatusHelper(ptr, head_params_video, li_title, other_view, li)
                .viewStatusStet(newConfig.orientation)
    }

    private fun initIntentData() {
        // The intent must carry a "detailModel" DeviceDetailModel and an "id" string; without them
        // the cast or the String assignment throws during onCreate.
        deviceDetailModel = intent.getSerializableExtra("detailModel") as DeviceDetailModel
        did = deviceDetailModel.did
        deviceRecordId = intent.getStringExtra("id")

    }

    override fun onClick(v: View?) {
        // v must not be null; the id picks the action.
        when (v!!.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.wendu_baojing -> {
                var current =0
                // Toggles the alarm: pushCfg 1 sends 0 and any other value sends 1, with -1.0 for
                // both thresholds. The success branch reloads the detail instead of flipping
                // pushCfg locally.
                if (pushCfg == 1) {
                    current = 0
                } else {
                    current = 1
                }
                userPresenter.setHewFishbowlExtra(deviceRecordId,-1.0,-1.0,current)

            }
            R.id.img_close, R.id.img_open -> {
                // Mode 0 requests 1; mode 1 or 2 requests 0. The local mode changes only in
                // update's DEVICESET_LIGHT_MODE branch.
                var current = 0
                if (mode == 0) {
                    current = 1
                }
                userPresenter.deviceSet_hew_fishbowl(did, -1, -1, -1, current, -1, -1, null, -1, DEVICESET_LIGHT_MODE)
            }
            R.id.img_light_switch->{
                // switchState 0 requests 1 and any other value requests 0; update's
                // DEVICESET_LIGHT_SWITCH branch flips the local state on success.
                var current = 0
                if (switchState == 0) {
                    current = 1
                }
                userPresenter.deviceSet_hew_fishbowl(did, -1, -1, -1, -1, current, -1, null, -1, DEVICESET_LIGHT_SWITCH)
            }
            R.id.re_shiduan->{
                var tent = Intent(this, HewFishBowlPeriodActivity::class.java)
                tent.putExtra("title", getStringValue(R.string.lightshiduan))
                tent.putExtra("did", did)
                startActivity(tent)
            }
            R.id.re_gaowen_sheding -> {
                // The id of the TextView passed in decides, inside setWenDu, whether the high or
                // the low threshold is set.
                var textView = findViewById<TextView>(R.id.txt_wendu_sheding_high)
                setWenDu("", textView, th!!)

            }
            R.id.re_diwen_sheding -> {
                var textView = findViewById<TextView>(R.id.txt_wendu_sheding_low)
                setWenDu("", textView, tl!!)

            }
            R.id.re_wendu_history -> {
                var tent = Intent(this, ActivityTemperature::class.java)
                tent.putExtra("title", getStringValue(R.string.lishishuiwen))
                tent.putExtra("isPh", false)
                // Both thresholds are passed as strings in degrees, for example "28.5".
                tent.putExtra("topValue", th!!.toString())
                tent.putExtra("bottomValue", tl!!.toString())
                tent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE as Serializable)
                tent.putExtra("did", did)
                startActivity(tent)

            }
            R.id.re_shipinguankan -> {
                var tent = Intent(this, CameraDeviceListActivity::class.java)
                tent.putExtra("title", getString(R.string.shipinguankan))
                tent.putExtra("did", did)
                startActivity(tent)
            }

            R.id.img_right -> {
                popupWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            R.id.tvUpdate -> {
                if (deviceDetailModel == null) {
                    return
                }
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
                var view_update = LayoutInflater.from(this).inflate(R.layout.edit_view, null)
                // Type 3 is the rename dialog; its EditText gets the title as its hint and is read
                // on OK.
                showAlertDialog(getString(R.string.nickname), view_update
                        , 3, view_update!!.findViewById<EditText>(R.id.editIntPart))
            }

            R.id.pick_upgrade -> {
                if (deviceDetailModel == null) {
                    return
                }
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
                var upgradeIntent = Intent(this, VersionUpdateActivity::class.java)
                upgradeIntent.putExtra("version", deviceDetailModel.ver)
                upgradeIntent.putExtra("did", did)
                upgradeIntent.putExtra("deviceType", "S03")
                startActivity(upgradeIntent)
            }

            R.id.pick_feedback -> {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
                val intent = Intent(this, FeedbackActivity::class.java)
                intent.putExtra("device_type", 3)
                startActivity(intent)
            }
            R.id.pick_share -> {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
            }
            R.id.pick_Delete -> {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
                // Type 4 shows only a confirmation message and deletes on OK.
                showAlertDialog(getString(R.string.tips), null, 4, null)
            }
            R.id.camera_cancel -> {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
            }

        }
    }

    private fun setWenDu(title: String, textView: TextView, mNewTempValue: Double) {
        var mNewTempValue = mNewTempValue
        // temp holds the exact value, so OK without moving the picker keeps the decimals: 28.5
        // shows as 28 but still sends 285.
        temp = mNewTempValue.toFloat()
        val v = NumberPicker(this)
        // Only whole degrees from 0 to 35 can be picked.
        v.minValue = 0
        v.maxValue = 35
        v.value = mNewTempValue.toInt()
        v.setOnValueChangedListener { picker, oldVal, newVal ->
            temp = newVal.toFloat()
        }
        val dialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setView(v)
                .setPositiveButton(getString(R.string.ok), null)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
        dialog.show()
        // The button exists only once the dialog is shown. Replacing its listener keeps the dialog
        // open when a check fails; it closes only at the dismiss below.
        val yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        yesButton.setOnClickListener(View.OnClickListener {
            when (textView.id) {
                R.id.re_gaowen_sheding, R.id.txt_wendu_sheding_high -> {
                    val tt = temp
                    // High must stay above the low threshold: with tl 22.5, picking 22 shows an
                    // alert and keeps the dialog open.
                    if (tt <= tl!!) {
                        MAlert.alert(getString(R.string.high_tem_error))
                        return@OnClickListener
                    }
                    // Scaled back to tenths for the device: 29 goes out as 290.0.
                    setHighOrLow(true, tt * 10)
                }
                R.id.re_diwen_sheding, R.id.txt_wendu_sheding_low -> {
                    val tt = temp
                    if (tt >= th!!) {
                        MAlert.alert(getString(R.string.low_tem_error))
                        return@OnClickListener
                    }
                    setHighOrLow(false, tt * 10)
                }
            }
            // Also reached when the id matches neither branch, which closes the dialog without a
            // request.
            dialog.dismiss()
        })
    }

    /**
     * setHewFishbowlExtra takes the low value second and the high value third, with -1.0 in the
     * other slot and -1 for the alarm flag.
     */
    private fun setHighOrLow(isHigh: Boolean, temp: Float) {
        if (isHigh) {
            //设置高温报警
            userPresenter.setHewFishbowlExtra(deviceRecordId, -1.0,temp.toDouble(),-1)
        } else {
            //设置低温报警
            userPresenter.setHewFishbowlExtra(deviceRecordId, temp.toDouble(),-1.0,-1)

        }
    }

    /**
     *@param title:dailog提示标题
     *@param view:dailog中添加的自定义view
     *@param type：用于区分dailog点击确定按钮后的相应逻辑
     *@param edit：dailog中需要做数据处理的Edittext
     */
    fun showAlertDialog(title: String, view: View?, type: Int, edit: EditText?) {
        // type decides both the dialog body (1 to 3 hint plus view, 4 message, 5 and 6 view) and
        // the OK action (4 delete, 3 rename).
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        when (type) {
            1, 2, 3 -> {
                edit!!.hint = title
                builder.setView(view)
            }
            4 -> builder.setMessage(getString(R.string.make_sure_delete))

            5, 6 -> builder.setView(view)
        }

        // Builder buttons close the dialog after their listener returns, so an empty name still
        // closes it after the alert.
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            when (type) {
                4 -> {
                    userPresenter.deleteDevice(deviceRecordId, EmptyUtil.getSp("id"))
                }
                3 -> {
                    // Only an exactly empty name is refused; a name of spaces is sent.
                    if (edit!!.text.toString() == "") {
                        MAlert.alert(getString(R.string.device_name_empty))
                        return@setPositiveButton
                    }
                    userPresenter.updateDeviceName(deviceRecordId, edit.text.toString(), "", "", "", "", -1, -1)
                }
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
        }
        builder.create()
        builder.show()
    }

    companion object {
        /**
         * Holds the Intent that createIntent hands back.
         */
        internal var intent: Intent? = null

        /**
         * The first call builds the Intent with the given context; every later call returns that
         * same object.
         */
        fun createIntent(context: Context): Intent? {
            if (intent == null) {
                intent = Intent(context, HewFishBowlActivity::class.java)
            }
            return intent
        }
    }

    override fun onResume() {
        super.onResume()
        // The child camera is queried again on every resume, so the video header reconnects after
        // returning to this screen.
        queryChildCamera()
    }

    private fun queryChildCamera() {
        // The header view gets this activity and the status text before the query answer arrives
        // and drives its connection state.
        head_params_video!!.setActivity(this, txt_shipin_status)
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null)
    }


    /**
     * Each message runs one detail request and reposts the runnable after
     * Const.getOnlinStateIntervalTime. This makes a repeating poll that lasts until onDestroy
     * removes the runnable and its queued message.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            beginRequest()
            postDelayed(runnable, Const.getOnlinStateIntervalTime.toLong())
        }
    }
    internal var runnable: Runnable = Runnable { this@HewFishBowlActivity.handler.sendMessage(Message()) }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the runnable and any queued message stops further reposts once the screen is gone.
        handler.removeCallbacksAndMessages(null)
        // Clears the App reference set in onCreate.
        mApp!!.hewFishBowlUI = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Back in landscape only switches the video back to portrait and keeps the screen
                // open.
                head_params_video!!.setPortrat()
            } else {
                finish()
            }
            // Back is reported as not handled in both cases.
            return false
        }
        // Every other key goes to the base handler, so system keys such as volume still work.
        return super.onKeyDown(keyCode, event)
    }

    override fun update(observable: Observable?, data: Any?) {
        // The base class turns data into an entity; the refresh and loading indicators end for
        // every event, including errors.
        val entity = super.handlerError(data)
        ptr!!.refreshComplete()
        setLoadingIsVisible(false)
        if (isEmpty(entity)) return
        if (entity!!.code != 0) {
            MAlert.alert(entity!!.msg)
            return
        }
        when (entity!!.eventType) {

            UserPresenter.getdeviceinfosuccess -> {
                deviceDetailModel = entity!!.data as DeviceDetailModel
                // Connected only when is_disconnect is exactly "0".
                isConnect = deviceDetailModel.is_disconnect == "0"
                DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.is_disconnect)
                setDeviceNickName()
                responseDataTime = System.currentTimeMillis()
                val getdataTime = responseDataTime - requestTime
                LogUtils.w("response", "get Data time" + getdataTime)

                //判断是包含需要更新界面
                if (getdataTime < Const.updateUITimeInternal) {
                    LogUtils.w("response", "get Data time:" + getdataTime + "_dont need update")
                } else {
                    // Each get copies a value from the model into a field and the matching set
                    // draws it, so every get must run before its set.
                    getLightMode()
                    setIsOpen()

                    getLightSwitch()
                    setLightSwitch()

                    getTemperaturePushStatus()
                    setTemperaturePushStatus()

                    getTemTh()
                    setTemTh()

                    getTemTl()
                    setTemTl()

                    setData()
                }
            }

            UserPresenter.getdeviceinfofail -> {
            }
            DEVICESET_LIGHT_MODE -> {
                MAlert.alert(entity!!.data)
                // Flips mode locally instead of waiting for the poll, and stamps requestTime so
                // the next quick poll answer cannot undo it.
                requestTime = System.currentTimeMillis()
                mode = if (mode == 0) 1 else 0
                setIsOpen()
            }
            UserPresenter.cameraQuery_success -> {
                // Only the first entry is used, even when several are returned.
                arrayList = entity!!.data as ArrayList<DeviceListBean>
                if (arrayList.size > 0) {
                    chirdDid = arrayList[0].slave_did
                    pass = arrayList[0].slave_pwd

                    // A null slave_did means no camera and an empty one means the connection
                    // failed; any other value connects with it and slave_pwd.
                    if (chirdDid != null) {
                        if (chirdDid != "") {
                            head_params_video!!.setCamerDidAndPassword(chirdDid, pass)
                            head_params_video!!.setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING)
                            head_params_video!!.connectCamera()
                        } else {
                            head_params_video!!.setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL)
                        }
                    } else {
                        head_params_video!!.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                    }
                } else {
                    // An empty list closes any running video before showing that there is no
                    // camera.
                    head_params_video!!.closeVideo()
                    head_params_video!!.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                }
            }
            UserPresenter.cameraQuery_fail -> {
                head_params_video!!.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                MAlert.alert(entity!!.msg)
            }
            UserPresenter.deleteDevice_success -> {
                MAlert.alert(entity!!.data)
                // The list screens are refreshed before this screen finishes, so they drop the
                // deleted device.
                refreshDeviceList()
                this@HewFishBowlActivity.finish()
            }
            UserPresenter.update_devicename_success -> {
                MAlert.alert(entity!!.data)
                refreshDeviceList()
                // Reloads the detail so the title shows the new nickname.
                beginRequest()
            }
            DEVICESET_LIGHT_SWITCH -> {
                MAlert.alert(entity!!.data)
                requestTime = System.currentTimeMillis()
                // switchState 1 becomes 0 and any other value becomes 1, matching the request sent
                // from onClick.
                switchState = if (switchState == 1) 0 else 1
                setLightSwitch()
            }
            DEVICESET_TEMPERATURE_WARN->{
                // Math.pow(2.0, 1.0) is 2, so this flips the bit of value 2 in pushCfg: 0 becomes
                // 2 and 2 becomes 0. setTemperaturePushStatus then draws on only for exactly 1.
                val magicnumber = Math.pow(2.0, 1.0).toInt()
                pushCfg = pushCfg xor magicnumber;
                setTemperaturePushStatus()
            }


            userPresenter.setHewFishbowlExtra_SUCEESS -> {
                // Any alarm or threshold change ends here; reloading the detail makes th, tl and
                // pushCfg come from the device.
                MAlert.alert(entity!!.data)
                beginRequest()
            }
            userPresenter.setHewFishbowlExtra_FAIL -> {
                MAlert.alert(entity!!.msg)
            }

            else -> {
            }
        }
    }
    private fun setTemTl() {
        var textView = findViewById<TextView>(R.id.txt_wendu_sheding_low)
        // Shows degrees with one decimal from the Double, for example 22.5°C.
        textView.setText(tl!!.toString() + "°C")
    }

    private fun setTemTh() {
        var textView = findViewById<TextView>(R.id.txt_wendu_sheding_high)
        textView.setText(th!!.toString() + "°C")
    }

    private fun getTemTl() {
        // extra must be a JSON object string; otherwise the JSONObject constructor throws.
        var t = JSONObject(deviceDetailModel.extra)
        if (t.has("temp_l")) {
            tl = t.getDouble("temp_l") / 10
        }
    }

    private fun getTemTh() {
        var t = JSONObject(deviceDetailModel.extra)
        if (t.has("temp_h")) {
            th = t.getDouble("temp_h") / 10

        }
    }

    private fun setTemperaturePushStatus() {
        // Only exactly 1 shows as on; 0, 2 or any other value shows as off.
        if (pushCfg == 1) {
            wendu_baojing!!.setBackgroundResource(R.drawable.kai)
        } else {
            wendu_baojing!!.setBackgroundResource(R.drawable.guan)
        }
    }

    private fun getTemperaturePushStatus() {
        var t = JSONObject(deviceDetailModel.extra)
        if (t.has("temp_on")) {
            pushCfg = t.getInt("temp_on")

        }
    }

    private fun setLightSwitch() {
        // 0 draws off with the off text; any other value draws on.
        if (switchState == 0) {
            img_light_switch!!.setBackgroundResource(R.drawable.guan)
            var textView = findViewById<TextView>(R.id.txt_light_switch_status)
            textView.setText(getStringValue(R.string.fish_bowl_light_off))
        } else {
            img_light_switch!!.setBackgroundResource(R.drawable.kai)
            var textView = findViewById<TextView>(R.id.txt_light_switch_status)
            textView.setText(getStringValue(R.string.fish_bowl_light_open))
        }
    }

    private fun getLightSwitch() {
        switchState = deviceDetailModel.sw
    }

    private fun getLightMode() {
        mode = deviceDetailModel.m
    }

    /**
     * 刷新智能列表
     */
    private fun refreshDeviceList() {
        // Asks each registered list screen in App to reload; an unregistered one is skipped.
        if (mApp!!.mXiaoLiUi != null) {
            mApp!!.mXiaoLiUi.getDeviceList()
        }
        if (mApp!!.mDeviceUi != null) {
            mApp!!.mDeviceUi.getDeviceList()

        }
    }

    /**
     * The picker listener and the OK button in setWenDu share this value.
     */
    internal var temp = 0.0f
    /**
     * These event names are matched in update's when branches.
     */
    private val DEVICESET_LIGHT_SWITCH = "deviceSet_light_switch_success"
    private val DEVICESET_TEMPERATURE_WARN = "deviceSet_temperature_warn_success"
    private val DEVICESET_LIGHT_MODE = "deviceSet_light_mode_success"


    fun setData() {
        isConnect = deviceDetailModel != null && deviceDetailModel!!.is_disconnect == "0"
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.is_disconnect)
        // t is in tenths: "253" shows as 25.3℃; a null or non-numeric t makes parseDouble throw.
        txt_wendu!!.text = (java.lang.Double.parseDouble(deviceDetailModel.t) / 10).toString() + "℃"


    }

    private fun setIsOpen() {
        mode_status = mode == 1
        // Both tags are reset first, then the active button's tag is set to true; mode 2 leaves
        // both false.
        img_open!!.tag = false
        img_close!!.tag = false
        img_open!!.text = getString(R.string.mode_shoudong)
        img_close!!.text = getString(R.string.mode_zidong)

        // A mode outside 0 to 2 changes only the texts and tags and keeps the previous icons.
        when (mode) {
            1 -> {
                val drawauto = resources.getDrawable(R.drawable.mode_zidong_kai)
                val drawmanul = resources.getDrawable(R.drawable.mode_shoudong_guan)

                // setCompoundDrawables draws with the drawable's bounds, so each icon is sized to
                // its minimum width and height first.
                drawauto.setBounds(0, 0, drawauto.minimumWidth, drawauto.minimumHeight)
                drawmanul.setBounds(0, 0, drawmanul.minimumWidth, drawmanul.minimumHeight)
                img_open!!.setCompoundDrawables(null, drawmanul, null, null)
                img_close!!.setCompoundDrawables(null, drawauto, null, null)
                img_close!!.tag = true
                txt_moshistatus!!.text = getString(R.string.current_mode) + getString(R.string.auto)
            }
            0 -> {
                img_open!!.tag = true
                val drawmanul = resources.getDrawable(R.drawable.mode_zidong_guan)
                val drawauto = resources.getDrawable(R.drawable.mode_shoudong_kai)
                drawmanul.setBounds(0, 0, drawmanul.minimumWidth, drawmanul.minimumHeight)
                drawauto.setBounds(0, 0, drawauto.minimumWidth, drawauto.minimumHeight)
                img_open!!.setCompoundDrawables(null, drawauto, null, null)
                img_close!!.setCompoundDrawables(null, drawmanul, null, null)
                //设置按钮的点击状态
                txt_moshistatus!!.text = getString(R.string.current_mode) + getString(R.string.manual)
            }

            // Mode 2 lights both icons at once.
            2 -> {
                val drawautoOpen = resources.getDrawable(R.drawable.mode_zidong_kai)
                val drawmanulOpen = resources.getDrawable(R.drawable.mode_shoudong_kai)
                drawautoOpen.setBounds(0, 0, drawautoOpen.minimumWidth, drawautoOpen.minimumHeight)
                drawmanulOpen.setBounds(0, 0, drawmanulOpen.minimumWidth, drawmanulOpen.minimumHeight)
                img_open!!.setCompoundDrawables(null, drawmanulOpen, null, null)
                img_close!!.setCompoundDrawables(null, drawautoOpen, null, null)
                txt_moshistatus!!.text = getString(R.string.current_mode) + getString(R.string.manual_and_auto)
            }
        }
    }

    //根据device——name设置界面title
    private fun setDeviceNickName() {
        // The title follows the device nickname on every detail success, including right after a
        // rename.
        txt_title!!.text = deviceDetailModel.device_nickname
    }

    /**
     * update hides this on every event; nothing in this class shows it.
     */
    fun setLoadingIsVisible(isVisible: Boolean) {
        if (isVisible) {
            loading!!.visibility = View.VISIBLE
        } else {
            loading!!.visibility = View.GONE
        }
    }


}
