/*
 * Shows one device, lets the user change its mode, switch, lock, name and camera, and keeps the
 * screen current by polling. initData reads did, id and a DeviceDetailModel from the intent and
 * sends the time zone. If the model has no timer periods it also sends default ones, then starts a
 * loop that asks for the device detail every 6 s. Each click sends a presenter call tagged with an
 * eventType string, and results come back later through update(), which uses that tag to set m, sw
 * or lockStatus and redraw. The activity registers itself as App.aq610UI so the mode screens can
 * read it, and it pushes fresh data to them in setData.
 */
package dalnovex.xiaoli.jiarebang.device.aq610

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.DeviceListBean
import com.dalmenix.pondteam.enums.VideoValueStatus
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.DeviceStatusShow
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.MyTimeUtil
import com.dalmenix.pondteam.utils.ScreenUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import kotlin.jvm.JvmStatic

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

class AQ610Activity : BaseTwoActivity(), Observer {

    /**
     * Filled from the intent extra and replaced by every successful detail response, even one that
     * is too soon to redraw; other screens read it through App.getInstance().aq610UI.
     */
    lateinit var deviceDetailModel: DeviceDetailModel
    /**
     * id is the device record id used only for renaming and deleting; did is the device id used
     * for settings, polling and camera queries.
     */
    var id = ""
    var did = ""
    /**
     * Mode code from the device. setModeSelectStatus draws 0, 1, 3 and 4, and the mode buttons
     * return early when their code is already current.
     */
    var m = 0
    /**
     * Switch state; setLightSwitchStatus treats 0 as off and any other value as on.
     */
    var sw = 0;
    var li_title: LinearLayout? = null
    /**
     * True when dev_lock is 1. It is flipped locally only after DEVICE_LOCK_SUCCESS arrives.
     */
    var lockStatus = false

    /**
     * Set in setData from is_disconnect being exactly "0"; rename and upgrade refuse to run while
     * it is false.
     */
    var isConnect = true

    private var arrayList = ArrayList<DeviceListBean>()
    private var chirdDid = ""
    private var pass = ""

    private var width = 0f
    private var height = 0f
    private var ratioW2H = 0f
    private lateinit var userPresenter: UserPresenter

    private lateinit var popupWindow: CameraConsolePopupWindow


    /**
     * Stamped when a set command succeeds. A detail response that comes back less than
     * Const.updateUITimeInternal after it does not redraw, so the state just applied is not
     * overwritten by a poll. It starts at 0, so the first responses always pass the check.
     */
    internal var requestTime :Long = 0
    internal var responseDataTime: Long = 0

    private var re_shipinguankan: RelativeLayout? = null
    private var re_mode_detail_set: RelativeLayout? = null
    private var re_mode_dingshi: RelativeLayout? = null
    private var re_mode_jiange: RelativeLayout? = null
    private var re_mode_wenkong: RelativeLayout? = null
    private var re_mode_shoudong: RelativeLayout? = null
    private lateinit var img_right: ImageView
    private lateinit var txt_title: TextView
    private lateinit var device_status: TextView
    private lateinit var txt_wendu: TextView
    private lateinit var txt_shipin_status: TextView
    private lateinit var tv_socket_status:TextView
    private lateinit var txt_moshi: TextView
    private lateinit var img_back: ImageView
    private lateinit var loading: ImageView
    private lateinit var img_shebeisuoding: ImageView


    companion object {
        @JvmStatic fun createIntent(context: Context):Intent{
            return Intent(context, AQ610Activity::class.java)
        }

    }

    /**
     * Tags passed as the last argument of deviceSet_aq610; update() compares the returned
     * eventType against them to know which command finished.
     */
    private var MODESET_DINGSHI_SUCCESS = "mode_dingshi_success";
    private var MODESET_JIANGE_SUCCESS = "mode_jiange_success";
    private var MODESET_WENKONG_SUCCESS = "mode_wenkong_success";
    private var MODESET_SHOUDONG_SUCCESS = "mode_shoudong_success";
    private var DEVICE_LOCK_SUCCESS = "device_lock_success";


    /**
     * aq610UI must be set before initData, because initData reads deviceDetailModel and did back
     * through App.getInstance().aq610UI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getInstance().aq610UI = this
        setContentView(R.layout.activity_aq610)
        initData()
    }

    private fun initData() {
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = 0xffdcdddd.toInt()
        }
        did = intent.getStringExtra("did")
        id = intent.getStringExtra("id")
        deviceDetailModel = intent.getSerializableExtra("detailModel") as DeviceDetailModel
        userPresenter = UserPresenter(this)

        // Sends only the time zone, with -1 or null in every other slot, which is how each call
        // here leaves out fields. If getTimeZone returned 8, the value sent would be 800. The ""
        // tag matches no branch in update(), so success is not acted on.
        userPresenter.deviceSet_aq610(did, -1, -1,null,-1,-1,-1,-1,-1,-1,-1,-1,-1,MyTimeUtil.getTimeZone()*100,-1,"")

        // no timer periods on the device yet: send the default ones
        val isEmpty = App.getInstance().aq610UI.deviceDetailModel.per.isNullOrEmpty()
        // Sent with a null tag, so update() does nothing special when it succeeds.
        if (isEmpty) {
            userPresenter.deviceSet_aq610(App.getInstance().aq610UI.did, -1, -1, "[{\"h0\":7,\"m0\":0,\"h1\":11,\"m1\":0,\"en\":1},{\"h0\":12,\"m0\":0,\"h1\":17,\"m1\":0,\"en\":0},{\"h0\":18,\"m0\":0,\"h1\":21,\"m1\":0,\"en\":0}]", -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, null)
        }
        // Pixel counts are multiplied by density: 1080×1920 at density 3 gives 3240×5760 and a
        // ratio of about 1.78.
        val metrics = DisplayMetrics()
        getWindowManager().defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels * metrics.density
        height = metrics.heightPixels * metrics.density
        ratioW2H = height / width

        // The thread only runs the runnable once, which sends message 1. The handler was created
        // with the activity on the main thread, so beginRequest and every later repost run on the
        // main thread.
        setLoadingIsVisible(true)
        Thread(runnable).start()
        popupWindow = CameraConsolePopupWindow(this, this)
        img_right.setBackgroundResource(R.drawable.menu)

    }

    fun setLoadingIsVisible(isVisible: Boolean) {
        if (isVisible) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
    }

    /**
     * Mode clicks store the target in temp and ask for confirmation. The device is changed only
     * when the dialog is confirmed, and m changes only when the success tag comes back in
     * update().
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // This id comes from the library's R class, not the app's.
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }

            R.id.img_right -> {
                showPopupwindow(v)
            }
            R.id.re_mode_dingshi, R.id.txt_mode_dingshi, R.id.btn_mode_dingshi -> {
                if (m == 1) {
                    return
                }
                temp = 1
                confirmChange("定时模式", MODESET_DINGSHI_SUCCESS)
            }
            R.id.re_mode_jiange, R.id.txt_mode_jiange, R.id.btn_mode_jiange -> {
                if (m == 3) {
                    return
                }
                temp = 3
                confirmChange("间隔模式", MODESET_JIANGE_SUCCESS)
            }
            R.id.re_mode_wenkong, R.id.txt_mode_wenkong, R.id.btn_mode_wenkong -> {
                if (m == 4) {
                    return
                }
                temp = 4
                confirmChange("温控模式", MODESET_WENKONG_SUCCESS)
            }
            // Unlike the other modes, this has no early return. switchToManual toggles the switch
            // when the device is already in mode 0.
            R.id.re_mode_shoudong,R.id.tv_mode_shoudong,R.id.btn_mode_shoudong -> {
                AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("确定要切换成手动模式吗？")
                        .setNegativeButton("确定", { dialog, which ->
                            switchToManual()
                        })
                        .setNeutralButton("取消", null)
                        .show()
            }

            // Sends the opposite lock value in the second argument: 0 when locked, 1 when
            // unlocked.
            R.id.img_shebeisuoding -> {
                if (lockStatus) {
                    userPresenter.deviceSet_aq610(did, 0, -1, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_LOCK_SUCCESS)
                } else {
                    userPresenter.deviceSet_aq610(did, 1, -1, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_LOCK_SUCCESS)
                }

            }
            // Opens the settings screen for the current mode; in mode 0 or any other code nothing
            // happens.
            R.id.re_mode_detail_set ->{
                when (m) {
                    3 -> {
                        startActivity(ActivityJianGeModeSet.createIntent(this))
                    }
                    1 ->{
                        startActivity(ActivityDingShiModeSet.createIntent(this))
                    }
                    4 ->{
                        startActivity(ActivityWenKongModeSet.createIntent(this))
                    }
                }
            }
            R.id.tvUpdate -> {
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()

                // The inflated view's editIntPart field is passed in as the name input; type 3 in
                // showAlertDialog makes it a rename.
                val view1 = LayoutInflater.from(this).inflate(R.layout.edit_view, null)
                val et_name = view1.findViewById<View>(R.id.editIntPart) as EditText
                showAlertDialog(getString(R.string.nickname), view1, 3, et_name)

            }
            R.id.pick_upgrade -> {
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()
                // Assigning intent replaces the activity's own intent through setIntent; initData
                // has already read its extras.
                intent = Intent(this, VersionUpdateActivity::class.java)
                intent.putExtra("version", deviceDetailModel.ver)
                intent.putExtra("did", did)
                intent.putExtra("deviceType", "S03")
                startActivity(intent)

            }
            R.id.pick_Delete -> {
                popupWindow.dismiss()
                showAlertDialog(getString(R.string.tips), null, 4, null)
            }
            // Only closes the menu.
            R.id.pick_share -> {
                popupWindow.dismiss()
            }
            R.id.pick_feedback -> {
                popupWindow.dismiss()
                intent = Intent(this, FeedbackActivity::class.java)
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.camera_cancel -> {
                popupWindow.dismiss()
            }
            R.id.re_shipinguankan -> {
                intent = Intent(this, CameraDeviceListActivity::class.java)
                intent.putExtra("title", getString(R.string.shipinguankan))
                intent.putExtra("did", did)
                startActivity(intent)
            }
        }
    }

    /**
     * temp becomes 0 and temSw starts from sw. When already in mode 0, the switch is toggled: sw 0
     * sends 1, and any other value sends 0. From another mode the current sw is sent unchanged.
     * Both values are applied to m and sw only on MODESET_SHOUDONG_SUCCESS.
     */
    private fun switchToManual() {
        temp = 0
        temSw = sw
        if (m == 0) {
            temSw = if (temSw == 0) 1 else 0
        }
        userPresenter.deviceSet_aq610(did, -1, temSw, null, temp, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, MODESET_SHOUDONG_SUCCESS)
    }

    /**
     * Pending mode and switch values, shared between the click handlers and update(). They stay
     * here until the matching success tag copies them into m and sw.
     */
    var temp = 0
    var temSw = 0
    /**
     * temp is read when the confirm button is pressed, not when the dialog opens.
     */
    private fun confirmChange(mode: String, eventType: String) {
        AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("确定要切换成${mode}吗？")
                .setNegativeButton("确定", { dialog, which ->
                    userPresenter.deviceSet_aq610(did, -1, -1, null, temp, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, eventType)
                })
                .setNeutralButton("取消", null)
                .show()
    }

    /**
     * Polling loop: each message requests the detail and reposts this runnable 6 s later. It stops
     * only when onDestroy removes the runnable and its queued message.
     */
    internal var runnable: Runnable = Runnable {
        handler.sendEmptyMessage(1)
    }
    /**
     * Each message first requests the detail and then reposts, so the 6 s are counted from
     * sending, not from the response.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            beginRequest()
            postDelayed(runnable, 6 * 1000L);
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Hands the pull-to-refresh frame, header, title and content views to ConfigStatusHelper,
        // which lays them out for the new orientation.
        ConfigStatusHelper(
                findViewById(R.id.ptr) as PtrFrameLayout,
                findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView,
                li_title,
                findViewById(R.id.other_view) as LinearLayout,
                findViewById(R.id.li) as LinearLayout
        ).viewStatusStet(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    private fun showPopupwindow(v: View?) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * type picks the content. Types 1–3 require a non-null edit, because !! throws on null. Type 4
     * shows only the delete message, and types 5 and 6 show only the view. The positive button
     * acts only for 3 (rename) and 4 (delete); every other type just closes.
     */
    fun showAlertDialog(title: String, view: View?, type: Int, edit: EditText?) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(title)
        when (type) {
            1 -> {
                edit!!.hint = title
                dialog.setView(view)
            }
            2 -> {
                edit!!.hint = title
                dialog.setView(view)
            }
            3 -> {
                edit!!.hint = title
                dialog.setView(view)
            }
            4 -> {
                dialog.setMessage(getString(R.string.make_sure_delete))
            }
            5 -> {

                dialog.setView(view)
            }
            6 -> {
                dialog.setView(view)
            }
        }

        dialog.setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
            when (type) {
                3 -> {
                    // Only an exactly empty name is refused, so a name of spaces is sent.
                    // Returning here still lets the dialog close.
                    if (edit!!.text.toString() == "") {
                        MAlert.alert(getString(R.string.device_name_empty))
                        return@OnClickListener
                    }
                    userPresenter.updateDeviceName(id, edit.text.toString(), "", "", "", "", -1, -1)
                }
                4 -> {
                    userPresenter.deleteDevice(id, EmptyUtil.getSp("id"))
                }
            }
        })
        dialog.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
        })
        dialog.create()
        dialog.show()
    }

    /**
     * Any result with a non-zero code only shows entity.msg. With code 0 the eventType picks the
     * branch.
     */
    override fun update(o: Observable?, arg: Any?) {
        var entity = handlerError(arg)
        entity?.let {
            if (entity!!.code == 0) {
                val event_type = entity!!.eventType
                if (event_type == UserPresenter.getdeviceinfosuccess) {
                    // Example: a mode change succeeds at time T and the next poll answers at
                    // T+2000. If updateUITimeInternal is larger than 2000, the model is stored but
                    // m, lockStatus and the screen stay as set by the command.
                    deviceDetailModel = entity.data as DeviceDetailModel
                    responseDataTime = System.currentTimeMillis()
                    val responseTime = responseDataTime-requestTime
                    LogUtils.w("response", "get Data time" + responseTime)
                    if (responseTime < Const.updateUITimeInternal) {
                        LogUtils.w("response", "get Data time:" + responseTime + "_dont need update")
                        return
                    } else {
                        LogUtils.w("response", "get Data time:" + responseTime + "_is updating")
                    }
                    // m and lockStatus must be read from the model before setData, which draws
                    // from them.
                    getModeValue()
                    getDeviceLockStatus()
                    setData()
                } else if (event_type == UserPresenter.getdeviceinfofail) {
                    MAlert.alert(entity.msg)
                } else if (event_type == UserPresenter.update_devicename_success) {
                    // After a rename, the device lists are reloaded and the detail is fetched at
                    // once so the title updates without waiting for the next poll.
                    MAlert.alert(entity.data)
                    refreshDeviceList()
                    beginRequest()
                } else if (event_type == UserPresenter.deleteDevice_success) {
                    MAlert.alert(entity.data)
                    // The lists reload before this screen closes; onDestroy stops the polling.
                    refreshDeviceList()
                    finish()
                } else if (event_type == MODESET_DINGSHI_SUCCESS) {
                    requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    m = temp
                    setModeSelectStatus(m)
                } else if (event_type == MODESET_JIANGE_SUCCESS) {
                    requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    m = temp
                    setModeSelectStatus(m)
                } else if (event_type == MODESET_WENKONG_SUCCESS) {
                    requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)

                    m = temp
                    setModeSelectStatus(m)
                } else if (event_type == MODESET_SHOUDONG_SUCCESS) {
                    MAlert.alert(entity.data)
                    requestTime = System.currentTimeMillis()
                    m = temp
                    sw = temSw
                    setModeSelectStatus(m)
                } else if (event_type == DEVICE_LOCK_SUCCESS) {
                    requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    lockStatus = !lockStatus
                    setDeviceLockStatus()
                } else if (event_type == UserPresenter.cameraQuery_success) {
                    // Only the first camera is used. An empty slave did marks the connection
                    // failed, and an empty list closes the video and shows no camera.
                    arrayList = entity.data as ArrayList<DeviceListBean>

                    if (arrayList.size > 0) {
                        chirdDid = arrayList.get(0).getSlave_did()
                        pass = arrayList.get(0).getSlave_pwd()
                        if (chirdDid != "") {
                            (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).setCamerDidAndPassword(chirdDid, pass)
                            (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING)
                            (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).connectCamera()
                        } else {
                            (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL)
                        }
                    } else {
                        (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).closeVideo()
                        (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                    }
                }
            } else {
                MAlert.alert(entity.msg)
            }
        }
    }

    fun beginRequest() {
        // Also called straight after a rename; the user id is whatever EmptyUtil.getSp returns for
        // "id".
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }

    private fun setDeviceLockStatus() {
        if (lockStatus) {
            img_shebeisuoding.setBackgroundResource(R.drawable.kai)
        } else {
            img_shebeisuoding.setBackgroundResource(R.drawable.guan)
        }
    }

    private fun setDeviceName(device_nickname: String) {
        txt_title.text = device_nickname
    }

    /**
     * All icons are first reset to unselected and the detail label to its active colours, then the
     * current mode is highlighted. Mode 0 also shows the switch and greys the detail entry, since
     * that entry does nothing in mode 0. An unknown code leaves everything unselected and
     * txt_moshi unchanged.
     */
    private fun setModeSelectStatus(mode: Int) {
        (findViewById(R.id.img_mode_dingshi) as ImageView).setImageResource(R.drawable.dingshi_unselect)
        (findViewById(R.id.img_mode_jiange) as ImageView).setImageResource(R.drawable.jiange_unselect)
        (findViewById(R.id.img_mode_wenkong) as ImageView).setImageResource(R.drawable.wenkong_unselect)

        (findViewById(R.id.iv_mode_shoudong) as ImageView).setImageResource(R.drawable.aq610_shoudong_unselect)
        (findViewById(R.id.icon_open_time) as ImageView).setBackgroundResource(R.drawable.ic_mode_detail_green)
        (findViewById(R.id.tv_mode_detail_set_label) as TextView).setTextColor(ContextCompat.getColor(this, R.color.gray_8888))

        when (mode) {
            0 -> {
                if(sw == 0){
                    (findViewById(R.id.iv_mode_shoudong) as ImageView).setImageResource(R.drawable.aq610_shoudong_unselect_green)
                }else{
                    (findViewById(R.id.iv_mode_shoudong) as ImageView).setImageResource(R.drawable.aq610_shoudong_select)
                }
                setLightSwitchStatus()
                txt_moshi.text = getStringValue(R.string.current_status) + getStringValue(R.string.mode_shoudong)
                (findViewById(R.id.icon_open_time) as ImageView).setBackgroundResource(R.drawable.ic_mode_detail_gray)
                (findViewById(R.id.tv_mode_detail_set_label) as TextView).setTextColor(ContextCompat.getColor(this, R.color.gray_eee))
            }
            1 -> {

                (findViewById(R.id.img_mode_dingshi) as ImageView).setImageResource(R.drawable.dingshi_select)
                txt_moshi.text = getStringValue(R.string.current_status) + getStringValue(R.string.mode_dingshi)
            }
            3 -> {
                (findViewById(R.id.img_mode_jiange) as ImageView).setImageResource(R.drawable.jiange_select)
                txt_moshi.text = getStringValue(R.string.current_status) + getStringValue(R.string.jiange_mode)
            }
            4 -> {
                (findViewById(R.id.img_mode_wenkong) as ImageView).setImageResource(R.drawable.wenkong_select)
                txt_moshi.text = getStringValue(R.string.current_status) + getStringValue(R.string.mode_wenkong)
            }
        }

    }

    /**
     * The header view is given this activity and the video status text before the query; the reply
     * is handled in update() under cameraQuery_success.
     */
    fun getDeviceList() {
        (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).setActivity(this, txt_shipin_status)
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null)
    }

    /**
     * Runs on every return to the screen, so the camera is queried again each time.
     */
    override fun onResume() {
        super.onResume()
        getDeviceList()
    }

    private fun getModeValue() {
        m = deviceDetailModel.m
    }

    private fun getDeviceLockStatus() {
        lockStatus = deviceDetailModel.dev_lock == 1
    }

    /**
     * Redraws mode, name, connection, temperature, switch and lock, then tells any open mode
     * screen to reload. For example, t = 253 shows 25.3℃.
     */
    private fun setData() {
        setModeSelectStatus(m)
        setDeviceName(deviceDetailModel.device_nickname)
        isConnect = deviceDetailModel.is_disconnect == "0"
        // The connection label uses the raw is_disconnect value, while isConnect needs exactly
        // "0".
        DeviceStatusShow.setDeviceStatus(this,device_status, deviceDetailModel.is_disconnect)
        val t = deviceDetailModel.t
        // the device reports the temperature in tenths of a degree
        txt_wendu.text = "${t.toFloat()/10}℃"
        sw = deviceDetailModel.sw
        setLightSwitchStatus()
        setDeviceLockStatus()
        if(App.getInstance().aq610TempUI!= null){
            App.getInstance().aq610TempUI.setData()
        }
        if(App.getInstance().aq610JianGeUI != null){
            App.getInstance().aq610JianGeUI.setData()
        }
        if(App.getInstance().aq610DingShiUI!= null){
            App.getInstance().aq610DingShiUI.setData()
        }
    }

    private fun setLightSwitchStatus() {

        // Fills the socket_status format with power_close when sw is 0 and power_open otherwise.
        tv_socket_status.text = String.format(getStringValue(R.string.socket_status),getStringValue(if(sw == 0) R.string.power_close else R.string.power_open))

    }

    /**
     * Asks whichever list screens are registered in App to reload their device lists.
     */
    private fun refreshDeviceList() {
        if (App.getInstance().mXiaoLiUi != null) {
            App.getInstance().mXiaoLiUi.getDeviceList()
        }
        if (App.getInstance().mDeviceUi != null) {
            App.getInstance().mDeviceUi.getDeviceList()
        }
    }

    override fun onDestroy() {
        // Removes the pending poll and message first, so no request starts while the rest is torn
        // down.
        handler.removeCallbacksAndMessages(null)
        (findViewById(R.id.head_params_video) as ParamsAndVideoHeaderCommonView).closeVideo()
        ScreenUtil.keepScreenOn(this, false)
        // Cleared so App no longer holds this activity after it is destroyed.
        App.getInstance().aq610UI = null
        super.onDestroy()
    }

}
