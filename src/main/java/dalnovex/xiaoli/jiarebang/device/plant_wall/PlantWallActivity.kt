/*
 * Shows and controls one plant wall device. On creation it reads the device's did, id and detail
 * model from the intent, sends the time zone, and starts a loop that requests device details every
 * six seconds. Each presenter result comes back through update(). That method either redraws the
 * screen from the new DeviceDetailModel via setData(), or flips a local switch state after a
 * command succeeds. Clicks send commands through sendCommand(), which forwards every setting to
 * one presenter call, using -1 or null for settings the caller leaves out, plus a tag that
 * update() later matches. The activity registers itself in App as plantWallUI so setData() can
 * refresh the temperature, watering and light-period screens, and it unregisters in onDestroy().
 */
package dalnovex.xiaoli.jiarebang.device.plant_wall

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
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

import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.base.IsNeedClick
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

import java.util.Observable
import java.util.Observer

import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

/**
 * Implements Observer so that presenter results arrive in update(); onClick() overrides the click
 * handler inherited through BaseTwoActivity.
 */
class PlantWallActivity : BaseTwoActivity(), Observer {

    private lateinit var txt_title: TextView
    private lateinit var device_status: TextView
    private lateinit var img_back: ImageView
    private lateinit var img_right: ImageView
    private lateinit var img_dengguang: ImageView
    private lateinit var re_manual_atom: RelativeLayout
    private lateinit var re_wendushezhi: RelativeLayout
    private lateinit var re_shiduan: RelativeLayout
    private lateinit var re_time_set_atom: RelativeLayout
    private lateinit var re_time_set_watering: RelativeLayout
    private lateinit var re_manual_water: RelativeLayout
    private lateinit var re_dengguangzhaoming: RelativeLayout
    private lateinit var re_shipinguankan: RelativeLayout
    private lateinit var img_lack_water: ImageView
    @IsNeedClick
    private lateinit var img_manual_atom: ImageView
    private lateinit var img_manual_water: ImageView

    private lateinit var txt_wendu: TextView
    private lateinit var txt_shidu: TextView
    private lateinit var loading: ImageView
    private lateinit var txt_shipin_status: TextView
    lateinit var deviceDetailModel: DeviceDetailModel
    private lateinit var popupWindow: CameraConsolePopupWindow
    private lateinit var userPresenter: UserPresenter
    private var height: Float = 0.toFloat()
    private var width: Float = 0.toFloat()
    private var ratioW2H: Float = 0.toFloat()
    /**
     * Time of the last successful light, water or humidifier toggle. update() skips redrawing from
     * polled data that arrives within Const.updateUITimeInternal of it, so the state just toggled
     * is not overwritten. It starts at 0, so the first response is always drawn.
     */
    internal var requestTime: Long = 0
    /**
     * Arrival time of the latest detail response, used only for that comparison and for logging.
     */
    internal var responseDataTime: Long = 0
    /**
     * Local switch states drawn by setSelect(). setData() sets them from the model, and update()
     * flips them only when the matching command reports success, not when the row is clicked.
     */
    var manual_water_status: Boolean = false
    /**
     * True when did starts with "S16G"; only then are the manual humidifier and humidifier timer
     * rows shown.
     */
    private var isStartS16G: Boolean = false
    var wuhua_status: Boolean = false
    /**
     * Mirrors the bit with value 4 in push_cfg and picks the kai or guan drawable.
     */
    private var lackStatus: Boolean = false
    var zhaomingdeng_status: Boolean = false
    /**
     * Tags passed with sendCommand(); update() compares them with eventType to tell which toggle
     * succeeded.
     */
    private var MODESET_LIGHT_SUCCESS = "mode_light_success"
    private var MODESET_WATER_SUCCESS = "mode_water_success"
    private var MODESET_WUHUA_SUCCESS = "mode_wuhua_success"
    private var LACK_WATER_SET_SUCCESS = "lack_water_set_success"
    var li_title: LinearLayout? = null
    var id = ""
    var did = ""
    //命令参数
    var sw: Int = 0
    var temp: Int = 0
    var m: Int = 0
    /**
     * Slave did and password taken from the first camera entry and handed to the video header.
     */
    private var chirdDid = ""
    private var pass = ""
    /**
     * Set in setData() from is_disconnect == "0"; renaming and upgrading are refused while it is
     * false.
     */
    var isConnect = true
    private var arrayList = ArrayList<DeviceListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so that setData() and other screens can reach this
        // activity through App.getInstance().plantWallUI.
        App.getInstance().plantWallUI = this
        setContentView(R.layout.activity_plant_wall)
        initData()
    }

    private fun initData() {
        val window = getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = 0xffdcdddd.toInt()
        }
        // The did, id and detailModel extras must all be present, because createIntent() adds none
        // of them.
        did = intent.getStringExtra("did")
        isStartS16G = did.startsWith("S16G")
        id = intent.getStringExtra("id")
        deviceDetailModel = intent.getSerializableExtra("detailModel") as DeviceDetailModel
        userPresenter = UserPresenter(this)
        // Sends the phone's time zone first, as getTimeZone() times 100, so a result of 8 is sent
        // as 800.
        sendCommand(tz = MyTimeUtil.getTimeZone() * 100, tag = null)
        // extra is parsed as a JSON object. When it has no temp_h key, devicePlantWallExtra is
        // called with 450 and -1 for the two other values.
        if (!JSONObject(deviceDetailModel.extra).has("temp_h")) {
            userPresenter.devicePlantWallExtra(id, 450, -1, -1)
        }
        val metrics = DisplayMetrics()
        //获取窗口信息
        getWindowManager().getDefaultDisplay().getMetrics(metrics)
        width = metrics.widthPixels * metrics.density
        height = metrics.heightPixels * metrics.density
        ratioW2H = height / width
        setLoadingIsVisible(true)

        // Starts polling. The runnable only sends message 1 to handler, whose handleMessage
        // requests details and reposts the runnable. Requests therefore repeat every 6000 ms until
        // onDestroy removes the callback.
        Thread(runnable).start()
        popupWindow = CameraConsolePopupWindow(this, this)
        img_right.setBackgroundResource(R.drawable.menu)
        if (isStartS16G) {
            re_manual_atom.setVisibility(View.VISIBLE)
            re_time_set_atom.setVisibility(View.VISIBLE)
        }
    }

    fun setLoadingIsVisible(isStartanimation: Boolean) {
        if (isStartanimation) {
            loading.setVisibility(View.VISIBLE)
        } else {
            loading.setVisibility(View.GONE)
        }
    }

    internal var runnable: Runnable = Runnable { handler.sendEmptyMessage(1) }

    /**
     * Created with the activity on the main thread, so it runs on the main looper even though the
     * first message comes from a worker thread.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            beginRequest()
            // Rescheduling after every request keeps the loop going; without it, polling would
            // stop after the first request.
            postDelayed(runnable, 6000L)
        }

    }

    override fun onClick(v: View?) {// 控件的点击事件
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.re_manual_water, R.id.img_manual_water -> {
                // Sends the opposite of the current state. manual_water_status changes only when
                // MODESET_WATER_SUCCESS comes back.
                if (manual_water_status) {
                    sendCommand(ws = 0, tag = MODESET_WATER_SUCCESS)
                } else {
                    sendCommand(ws = 1, tag = MODESET_WATER_SUCCESS)
                }
            }
            R.id.img_right -> {//点击右上角
                showPopupwindow(v)// 显示弹出框
            }
            R.id.re_manual_atom -> {
                if (wuhua_status) {
                    sendCommand(ns = 0, tag = MODESET_WUHUA_SUCCESS)
                } else {

                    sendCommand(ns = 1, tag = MODESET_WUHUA_SUCCESS)
                }
            }
            R.id.img_lack_water -> {
                // Flips the bit with value 4 (2 to the power 2) of the stored push_cfg, for
                // example 5 xor 4 = 1 and 1 xor 4 = 5; lackStatus is toggled in update() on
                // success.
                sendCommand(pushCfg = deviceDetailModel.push_cfg xor Math.pow(2.0, 2.0).toInt(), tag = LACK_WATER_SET_SUCCESS)
            }
            R.id.re_dengguangzhaoming, R.id.img_dengguang -> {
                if (zhaomingdeng_status) {
                    sendCommand(sw = 0, tag = MODESET_LIGHT_SUCCESS)
                } else {
                    sendCommand(sw = 1, tag = MODESET_LIGHT_SUCCESS)
                }
            }
            // Renaming needs a connected device; the edit view is passed to a type 3 dialog, so
            // its OK button renames.
            R.id.tvUpdate -> {//修改设备名称
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()
                val layout = LayoutInflater.from(this).inflate(R.layout.edit_view, null)
                val editText = layout.findViewById(R.id.editIntPart) as EditText
                showAlertDialog(getString(R.string.nickname), layout, 3, editText)// 弹出对话框
            }
            R.id.pick_upgrade -> {//版本升级
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()
                intent = Intent(this, VersionUpdateActivity::class.java)
                // The upgrade screen gets the firmware version from the latest model and the did.
                intent.putExtra("version", deviceDetailModel.ver)
                intent.putExtra("did", did)
                startActivity(intent)
            }
            // Type 4 only asks for confirmation; the device is deleted when OK is pressed.
            R.id.pick_Delete -> {// 删除设备
                popupWindow.dismiss()
                showAlertDialog(getString(R.string.tips), null, 4, null)// 弹出对话框
            }
            R.id.pick_share -> {// 分享
                popupWindow.dismiss()
            }
            R.id.pick_feedback -> {// 意见反馈
                popupWindow.dismiss()
                intent = Intent(this, FeedbackActivity::class.java)
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.camera_cancel -> {//取消
                popupWindow.dismiss()// 关闭pop
            }
            R.id.re_shipinguankan -> {
                intent = Intent(this, CameraDeviceListActivity::class.java)
                intent.putExtra("title", getString(R.string.shipinguankan))
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.re_wendushezhi -> {
                intent = ActivityPlantWallTempSet.createIntent(this)
                startActivity(intent)
            }
            R.id.re_time_set_watering -> {
                // The same screen opens with true for the watering timer row and false for the
                // humidifier timer row.
                intent = ActivityWateringSet.createIntent(this, true)
                startActivity(intent)
            }
            R.id.re_time_set_atom -> {
                intent = ActivityWateringSet.createIntent(this, false)
                startActivity(intent)
            }
            R.id.re_shiduan -> {
                intent = ActivityPlantWallLightPeriodSet.createIntent(this)
                startActivity(intent)
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // ConfigStatusHelper receives the main layout views and rearranges them for the new
        // orientation in viewStatusStet.
        val configStatusHelper = ConfigStatusHelper(findViewById(R.id.ptr), findViewById(R.id.head_params_video), li_title,
                findViewById(R.id.other_view), findViewById(R.id.li))
        configStatusHelper.viewStatusStet(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * 显示弹出对话框
     */
    private fun showPopupwindow(v: View?) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //设置popupWindow显示的位置
    }

    /**
     * 显示弹出对话框
     */
    fun showAlertDialog(title: String, view: View?, type: Int, editText: EditText?) {
        // type picks the content. Types 1, 2 and 3 show view and set editText's hint to the title,
        // so editText must be non-null for them. Type 4 shows the delete confirmation text, and
        // types 5 and 6 show view only.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        when (type) {
            1, 2, 3 -> {
                editText!!.hint = title
                builder.setView(view)
            }
            4 ->
                builder.setMessage(getString(R.string.make_sure_delete))
            5, 6 ->

                builder.setView(view)

        }
        // Only types 3 and 4 do anything on OK; the other types just close.
        builder.setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
            when (type) {
                3 ->
                    if (editText!!.text.toString() == "") {
                        MAlert.alert(getString(R.string.device_name_empty))
                        return@setPositiveButton
                    } else {
                        userPresenter.updateDeviceName(id, editText!!.text.toString(), "", "", "", "", -1, -1)
                    }
                // Deletes by device id together with the value EmptyUtil.getSp returns for "id",
                // which is the same value used when polling.
                4 -> userPresenter.deleteDevice(id, EmptyUtil.getSp("id"))
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i ->

        }
        builder.create()
        builder.show()
    }

    /**
     * handlerError unwraps data, and null means there is nothing to handle. A nonzero code shows
     * msg and ignores eventType.
     */
    override fun update(observable: Observable?, data: Any?) {
        val entity = handlerError(data)
        if (entity != null) {
            if (entity.code != 0) {
                MAlert.alert(entity.msg)
            } else {
                when (entity.eventType) {
                    UserPresenter.getdeviceinfosuccess -> {
                        // The model is replaced on every poll, even when the screen is not
                        // redrawn, so later clicks such as the push_cfg xor use the latest values.
                        deviceDetailModel = entity.data as DeviceDetailModel
                        responseDataTime = System.currentTimeMillis()
                        val seconds = responseDataTime - requestTime
                        LogUtils.w("response", "get Data time" + seconds)
                        // Example: after a toggle at time T, a response at T+2000 ms is not drawn
                        // if Const.updateUITimeInternal is larger than 2000.
                        if (seconds < Const.updateUITimeInternal) {
                            LogUtils.w("response", "get Data time:" + seconds + "_dont need update")
                        } else {
                            LogUtils.w("response", "get Data time:" + seconds + "_is updating")
                            getModeValue()
                            setData()
                        }
                    }
                    UserPresenter.getdeviceinfofail -> {
                        MAlert.alert(entity.msg)
                    }
                    UserPresenter.update_devicename_success -> {
                        MAlert.alert(entity.data)
                        // Refreshes the open device lists and asks for details at once, so the new
                        // title shows without waiting for the next poll.
                        refreshDeviceList()
                        beginRequest()
                    }
                    MODESET_LIGHT_SUCCESS -> {
                        requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        // Flipping here, rather than on click, keeps the icon unchanged when the
                        // command fails.
                        zhaomingdeng_status = !zhaomingdeng_status
                        setSelect()
                    }
                    MODESET_WATER_SUCCESS -> {
                        requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        manual_water_status = !manual_water_status
                        setSelect()
                    }
                    MODESET_WUHUA_SUCCESS -> {
                        MAlert.alert(entity.data)
                        requestTime = System.currentTimeMillis()
                        wuhua_status = !wuhua_status
                        setSelect()
                    }
                    // Failure of any deviceSet_plantWall command only shows the message, so no
                    // local state flips.
                    userPresenter.deviceSet_plantWall_fail -> MAlert.alert(entity.msg)
                    LACK_WATER_SET_SUCCESS -> {
                        lackStatus = !lackStatus
                        setLackWaterStatus()
                    }
                    UserPresenter.cameraQuery_success -> {
                        // Only the first camera entry is used. An empty slave_did shows the
                        // connect-fail state, and an empty list closes the video and shows the
                        // no-camera state.
                        arrayList = entity.data as ArrayList<DeviceListBean>
                        if (arrayList.size > 0) {
                            chirdDid = arrayList[0].slave_did
                            pass = arrayList[0].slave_pwd
                            if (chirdDid != "") {
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setCamerDidAndPassword(chirdDid, pass)
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING)
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).connectCamera()
                            } else {
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL)
                            }

                        } else {
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).closeVideo()
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                        }
                    }
                }
            }

        }
    }

    private fun setLackWaterStatus() {
        if (lackStatus) {
            img_lack_water.setBackgroundResource(R.drawable.kai)
        } else {
            img_lack_water.setBackgroundResource(R.drawable.guan)
        }
    }

    fun beginRequest() {
        // Requests details for did; the result arrives in update() as getdeviceinfosuccess or
        // getdeviceinfofail.
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }

    private fun setDeviceName(device_nickname: String) {
        txt_title.setText(device_nickname)
    }

    fun getDeviceList() {
        // The header view gets this activity and the video status text before the query, whose
        // result arrives in update() as cameraQuery_success.
        findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setActivity(this, txt_shipin_status)
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null)
    }

    override fun onResume() {
        super.onResume()
        // Runs the camera query on every resume, so camera changes made on another screen show
        // when the user returns.
        getDeviceList()
    }

    private fun getModeValue() {
        // Copies only sw; setData() sets sw again along with the other fields.
        sw = deviceDetailModel.sw
    }

    private fun setData() {
        // Read through the App registration, which points at this activity while it lives, so this
        // is the same model just stored.
        val per = App.getInstance().plantWallUI.deviceDetailModel.per
        // An empty period list sends the default schedule. Parsing then yields null, so the size
        // check below does not send it a second time.
        if (per.isNullOrEmpty()) {
            setLight()
        }
        val type1 = object : TypeToken<ArrayList<Any>>() {

        }.getType()
        // Gson yields null for a null or empty period string
        val fromJson = GsonUtil.getSkipIdAndGroupIdGsonForAQ610().fromJson<Any>(per, type1) as ArrayList<*>?
        if (fromJson != null && fromJson.size < 3) {
            setLight()
        }
        sw = deviceDetailModel.sw
        m = deviceDetailModel.m
        zhaomingdeng_status = sw == 1
        setDeviceName(deviceDetailModel.device_nickname)
        // Only "0" counts as connected; any other value disables rename and upgrade.
        isConnect = deviceDetailModel.is_disconnect == "0"
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.is_disconnect)
        val tempInt = deviceDetailModel.t
        // t holds tenths of a degree: 253 becomes 25.3 and is shown as "25.3℃".
        txt_wendu.setText((tempInt.toInt() / 10.0).toString() + "℃")
        manual_water_status = deviceDetailModel.ws > 0
        wuhua_status = deviceDetailModel.ns > 0
        setSelect()
        // Tests the bit with value 4: push_cfg 6 gives 6 and 4 = 4, so the switch shows on;
        // push_cfg 3 gives 0, so it shows off.
        lackStatus = (deviceDetailModel.push_cfg and Math.pow(2.0, 2.0).toInt()).toDouble() == Math.pow(2.0, 2.0)
        setLackWaterStatus()
        // Refreshes whichever of the three settings screens is currently registered in App, so
        // their fields follow the new model.
        if (App.getInstance().plantWallTempSetUI != null) {
            App.getInstance().plantWallTempSetUI.setData()
        }
        if (App.getInstance().plantWallWateringSetUI != null) {
            App.getInstance().plantWallWateringSetUI.setData()
        }
        if (App.getInstance().plantWallLightSet != null) {
            App.getInstance().plantWallLightSet.setData()
        }
    }

    /**
     * Sends and returns a three-entry period list in which only the first entry has en set to 1.
     * The tag is null, so no toggle handler in update() reacts to it.
     */
    fun setLight(): String {
        val lightPeriod = "[{\"h0\":7,\"m0\":0,\"h1\":11,\"m1\":0,\"en\":1},{\"h0\":12,\"m0\":0,\"h1\":17,\"m1\":0,\"en\":0},{\"h0\":18,\"m0\":0,\"h1\":21,\"m1\":0,\"en\":0}]"
        sendCommand(per = lightPeriod, tag = null)
        return lightPeriod
    }

    /**
     * Light and water use background drawables, while the humidifier uses the image source, so
     * both kinds of attribute must stay in step with these flags.
     */
    private fun setSelect() {
        if (zhaomingdeng_status) {
            img_dengguang.setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        } else {
            img_dengguang.setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        }
        if (manual_water_status) {
            img_manual_water.setBackgroundResource(R.drawable.ic_water_manual_select)
        } else {
            img_manual_water.setBackgroundResource(R.drawable.ic_water_manual_unselect)
        }
        if (wuhua_status) {
            img_manual_atom.setImageResource(R.drawable.ic_humidification_on)
        } else {
            img_manual_atom.setImageResource(R.drawable.ic_humidification_off)
        }
    }

    /**
     * Every parameter defaults to -1, or null for strings, so callers name only the setting they
     * change. All of them go, in this fixed order, to deviceSet_plantWall together with did and
     * tag.
     */
    private fun sendCommand(devLock: Int = -1, sw: Int = -1, per: String? = null, mode: Int = -1, ws: Int = -1
                            , ww: Int = -1, cd: Int = -1, wPer: String? = null, tz: Int = -1, dCyc: Int = -1
                            , pushCfg: Int = -1, ns: Int = -1, nw: Int = -1, ncd: Int = -1, nPer: String? = null, tag: String?) {
        userPresenter.deviceSet_plantWall(did, devLock, sw, per, mode, ws, ww, cd, wPer, tz, dCyc, pushCfg, ns, nw, ncd, nPer, tag)
    }

    /**
     * Reloads the device lists on the main and device screens if they are registered in App, so a
     * renamed device shows its new name there.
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
        // Stops polling first. Then plantWallUI is cleared so that the settings screens and App
        // lookups no longer reach this destroyed activity.
        handler.removeCallbacks(runnable)
        findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).closeVideo()
        ScreenUtil.keepScreenOn(this, false)
        App.getInstance().plantWallUI = null
        super.onDestroy()

    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, PlantWallActivity::class.java)
        }
    }

}
