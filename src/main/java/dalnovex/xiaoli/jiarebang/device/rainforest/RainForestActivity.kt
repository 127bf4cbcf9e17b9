/*
 * Shows and controls a rain forest device: it loads the device detail through UserPresenter, draws
 * temperature, humidity and six switch icons, and lets the user flip each switch or open its
 * settings screen. Presenter results come back through the Observer update callback, keyed by
 * event type, and the tag each set request carries comes back as that event type. The six status
 * booleans and devicePenLinModel are shared state: onClick flips a boolean before sending, a
 * successful set writes it into the model, and setData rebuilds every boolean from the model. The
 * activity registers itself on App in onCreate and clears that in onDestroy; sendCommand reads the
 * model back through it.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.bean.DeviceListBean
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.enums.VideoValueStatus
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.ScreenUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow

//雨林小屋
class RainForestActivity : BaseTwoActivity(), Observer {
    /**
     * Latest device snapshot. It is first read from the "detailModel" extra and replaced on each
     * detail success. setData reads t, h and sk_sta0..sk_sta5 from it, and sendCommand reads sw.
     */
    lateinit var devicePenLinModel: DevicePenLinModel
    // View field names match the view ids
    private lateinit var device_status: TextView
    private lateinit var img_back: ImageView
    private lateinit var img_right: ImageView
    private lateinit var txt_title: TextView
    private lateinit var txt_wendu: TextView
    private lateinit var txt_shidu: TextView
    private lateinit var re_dengguangzhaoming: RelativeLayout
    private lateinit var re_penlinmoshi: RelativeLayout
    private lateinit var re_manual_atom: RelativeLayout
    private lateinit var re_sanrejiangwen: RelativeLayout
    private lateinit var re_custom1: RelativeLayout
    private lateinit var re_custom2: RelativeLayout
    private lateinit var re_custom1_set: RelativeLayout
    private lateinit var re_custom2_set: RelativeLayout
    private lateinit var re_fengshan_set: RelativeLayout
    private lateinit var re_penlin_set: RelativeLayout
    private lateinit var re_shiduan: RelativeLayout
    private lateinit var re_time_set_atom: RelativeLayout
    private lateinit var re_wendushezhi: RelativeLayout
    private lateinit var re_shipinguankan:RelativeLayout
    private lateinit var txt_shipin_status:TextView

    /**
     * Each flag is true when its switch counts as on. onClick flips it before the request is
     * answered, and setData resets it from the matching sk_sta field, so a failed request is
     * undone on the next redraw.
     */
    var zhaomingdeng_status: Boolean = false
    var penlin_status: Boolean = false
    var wuhua_status: Boolean = false
    var sanrejiangwen_status: Boolean = false
    var custom1_status: Boolean = false
    var custom2_status: Boolean = false

    private lateinit var userPresenter: UserPresenter
    private var width: Float = 0f
    private var height: Float = 0f
    private var ratioW2H: Float = 0f
    private lateinit var popupWindow: CameraConsolePopupWindow
    var m: Int = 0
    var sw: Int = 0
    var temp: Int = 0
    private lateinit var loading: ImageView

    /**
     * Set to the current time whenever a switch set succeeds in update.
     */
    internal var requestTime: Long = 0
    /**
     * Set to the current time whenever a device detail response arrives.
     */
    internal var responseDataTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this instance on App. sendCommand reads devicePenLinModel back through this
        // registration, so it must happen before any click can send a command.
        App.getInstance().rainforestUI = this
        setContentView(R.layout.activity_rainforest)
        initData()
    }
    /**
     * Each string is passed to the presenter as the tag of one switch request and matched again as
     * the eventType in update. A value changed here changes both ends together.
     */
    private var MODESET_LIGHT_SUCCESS = "mode_light_success"
    private var MODESET_PENLIN_SUCCESS = "mode_penlin_success"
    private var MODESET_WUHUA_SUCCESS = "mode_wuhua_success"
    private var MODESET_SANRE_SUCCESS = "mode_sanre_success"
    private var MODESET_CUSTOM1_SUCCESS = "mode_custom1_success"
    private var MODESET_CUSTOM2_SUCCESS = "mode_custom2_success"
    /**
     * Reads the launch extras, builds the presenter and popup, and starts the first load through
     * the refresh layout.
     */
    private fun initData() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The ARGB literal does not fit in an Int, so it is written as a Long and converted.
            window.statusBarColor = 0xffdcdddd.toInt()
        }

        // Any exception while reading the extras is caught and ignored. Fields assigned before the
        // failing line keep their new values; the rest keep their defaults.
        try{
            did = intent.getStringExtra("did")
            id = intent.getStringExtra("id")
            // The cast needs a DevicePenLinModel in the "detailModel" extra. createIntent adds no
            // extras, so callers must add did, id, detailModel and title themselves.
            devicePenLinModel = intent.getSerializableExtra("detailModel") as DevicePenLinModel
            val gson = Gson().toJson(devicePenLinModel)
           println(gson)
            setDeviceName(intent.getStringExtra("title"))
        }catch (e: Exception){

        }
        userPresenter = UserPresenter(this)
        //Defining the width and relative height values
        var dm = DisplayMetrics();
        windowManager.defaultDisplay.getMetrics(dm)
        // Both sides are scaled by density, so the density cancels in ratioW2H. For example, 1080
        // by 1920 pixels gives a ratio of 1920 / 1080, about 1.78.
        width = dm.widthPixels * dm.density;
        height = dm.heightPixels * dm.density;
        ratioW2H = (height) / width
        popupWindow = CameraConsolePopupWindow(this, this)
        img_right.setBackgroundResource(R.drawable.menu)
        // Pulling to refresh reloads the detail. autoRefresh below fires the first request, and
        // update calls finishRefresh when the detail succeeds or fails.
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { beginRequest() }
        findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart).autoRefresh()
    }
    /**
     * GONE hides the spinner and also frees its layout space.
     */
    fun setLoadingIsVisible(boolean: Boolean){
        if(boolean){
            loading.visibility = View.VISIBLE
        }else{
            loading.visibility = View.GONE
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }
            R.id.img_right -> {
                showPopupwindow(v)
            }
            // Each switch handler follows the same pattern. It flips the local flag, then sends 1
            // when the flag is now on and 2 when it is off. Only that switch's skSet argument is
            // set; the others keep -1.
            R.id.re_dengguangzhaoming, 2131297081 -> {
                zhaomingdeng_status = !zhaomingdeng_status
                sendCommand(skSet0 = if(zhaomingdeng_status) 1 else 2, tag = MODESET_LIGHT_SUCCESS)
            }
            R.id.re_penlinmoshi, 2131297115 -> {
                penlin_status = !penlin_status
                sendCommand(skSet1 = if(penlin_status) 1 else 2, tag = MODESET_PENLIN_SUCCESS)
            }
            R.id.re_manual_atom -> {
                wuhua_status = !wuhua_status
                sendCommand(skSet2 = if(wuhua_status) 1 else 2, tag = MODESET_WUHUA_SUCCESS)
            }
            R.id.re_sanrejiangwen -> {
                sanrejiangwen_status = !sanrejiangwen_status
                sendCommand(skSet3 = if(sanrejiangwen_status) 1 else 2, tag = MODESET_SANRE_SUCCESS)
            }
            R.id.re_custom1 -> {
                custom1_status = !custom1_status
                sendCommand(skSet4 = if(custom1_status) 1 else 2, tag = MODESET_CUSTOM1_SUCCESS)
            }
            R.id.re_custom2 -> {
                custom2_status = !custom2_status
                sendCommand(skSet5 = if(custom2_status) 1 else 2, tag = MODESET_CUSTOM2_SUCCESS)
            }
            // Rename opens a dialog of type 3 that holds the edit_view text field. It is blocked
            // while isConnect is false.
            R.id.tvUpdate -> {//名字
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()
                var inflater = LayoutInflater.from(this)
                var view = inflater.inflate(R.layout.edit_view, null)
                var view1 = view.findViewById<View>(R.id.editIntPart) as EditText
                showAlertDialog(getString(R.string.nickname), view, 3, view1)
            }
            R.id.pick_upgrade -> {
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect))
                    return
                }
                popupWindow.dismiss()
                // Assigning intent here replaces the activity's own intent through setIntent.
                // Every later getIntent call sees this new Intent, not the launch one.
                intent = Intent(this, VersionUpdateActivity::class.java)
                // The upgrade screen gets the firmware version from the current model, so the
                // model must be loaded first.
                intent.putExtra("version", devicePenLinModel.ver)
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.pick_Delete -> {
                popupWindow.dismiss()
                showAlertDialog(getString(R.string.tips), null, 4, null)
            }
            R.id.pick_share -> popupWindow.dismiss()
            R.id.pick_feedback -> {
                popupWindow.dismiss()
                intent = Intent(this, FeedbackActivity::class.java)
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.camera_cancel -> popupWindow.dismiss()
            R.id.re_shiduan -> {
                intent = RainForestLightPeriodSetActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.re_penlin_set -> {
                intent = RainForestPenLinSetActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.re_time_set_atom -> {
                 intent = RainForestPenWuSetActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.re_fengshan_set -> {
                intent = FengShanSetActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.re_custom1_set -> {
                // The same settings screen serves both custom switches. The second argument picks
                // switch 1 or 2.
                intent = RainForestCustomSetActivity.createIntent(this, 1)
                startActivity(intent)
            }
            R.id.re_custom2_set -> {
                intent = RainForestCustomSetActivity.createIntent(this, 2)
                startActivity(intent)
            }
            R.id.re_shipinguankan -> {
                intent = Intent(this, CameraDeviceListActivity::class.java)
                intent.putExtra("title", getString(R.string.shipinguankan))
                intent.putExtra("did", did)
                startActivity(intent)
            }
            R.id.re_wendushezhi -> {
                intent = ActivityPenLinTempSet.createIntent(this)
                startActivity(intent)
            }
        }
    }

    private fun showPopupwindow(v: View) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The type picks the dialog body and the OK action. Types 1, 2 and 3 need a non-null edit and
     * use it as the hint and the view. Type 4 shows the delete confirmation. Types 5 and 6 only
     * show the view. On OK, only types 3 and 4 do anything.
     */
    fun showAlertDialog(title: String, view: View?, type: Int, edit: EditText?) {
        var build = AlertDialog.Builder(this)
        build.setTitle(title)
        when (type) {
            1, 2, 3 -> {
                edit!!.hint = title
                build.setView(view)
            }
            4 -> build.setMessage(getString(R.string.make_sure_delete))
            5, 6 -> build.setView(view)
        }
        build.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            when (type) {
                3 -> {
                    // An empty name shows an alert and sends nothing. Any other text is sent as
                    // the new nickname for id, with the rest of the fields left empty or -1.
                    if (edit!!.text.toString() == "") {
                        MAlert.alert(getString(R.string.device_name_empty))
                    } else {
                        userPresenter.updateDeviceName(id, edit.text.toString(), "", "", "", "", -1, -1)
                    }

                }
                // Deletes the device id on behalf of the user id stored in shared preferences
                // under "id".
                4 -> userPresenter.deleteDevice(id, EmptyUtil.getSp("id"))
            }
        }
        build.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        build.create()
        build.show()
    }
    /**
     * Receives every presenter result. It tells failures from successes by code and routes
     * successes by eventType.
     */
    override fun update(o: Observable?, arg: Any?) {

        // handlerError re-tags a failure, so a failed set is told by its type before that.
        val setFailed = (arg as? ResultEntity)?.eventType == UserPresenter.deviceSet_fail
        var resultObject = handlerError(arg)
        // A null result from handlerError is ignored. A non-zero code shows the message; a failed
        // set also redraws the toggles from the model, undoing the flip made in onClick.
        resultObject?.let {
            if (it.code != 0) {
                if (setFailed) {
                    setData()
                }
                MAlert.alert(it.msg)
            } else {
                when (it.eventType) {
                    UserPresenter.getPenLinDeviceinfosuccess-> {//雨林小屋

                        // A new detail replaces the whole model and redraws all switches. This
                        // also overwrites any flip still waiting for its answer.
                        devicePenLinModel = it.data as DevicePenLinModel
                        responseDataTime = System.currentTimeMillis()
                        setData()
                        findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    }
                    UserPresenter.getPenLinDeviceinfofail-> {//获取数据失败
                        MAlert.alert(it.msg)
                        findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    }

                    MODESET_LIGHT_SUCCESS -> {//照明灯成功
                        requestTime = System.currentTimeMillis()
                        MAlert.alert(it.data)
                        // On success the flag is written back as 1 for on and 0 for off. Example:
                        // light off (sk_sta0 0), tap, flag true, skSet0 1 sent, success sets
                        // sk_sta0 to 1, and setData turns the icon green.
                        devicePenLinModel.sk_sta0 = if(zhaomingdeng_status) 1 else 0
                        setData()
                    }

                    MODESET_PENLIN_SUCCESS -> {//喷淋成功
                        requestTime = System.currentTimeMillis()
                        MAlert.alert(it.data)
                        devicePenLinModel.sk_sta1 = if(penlin_status) 1 else 0
                        setData()
                    }
                    MODESET_WUHUA_SUCCESS -> {//雾化成功
                        MAlert.alert(it.data)
                        requestTime = System.currentTimeMillis()
                        devicePenLinModel.sk_sta2 = if(wuhua_status) 1 else 0
                        setData()
                    }
                    MODESET_SANRE_SUCCESS -> {//散热降温成功
                        MAlert.alert(it.data)
                        requestTime = System.currentTimeMillis()
                        devicePenLinModel.sk_sta3 = if(sanrejiangwen_status) 1 else 0
                        setData()
                    }
                    MODESET_CUSTOM1_SUCCESS -> {//自定义1成功
                        MAlert.alert(it.data)
                        requestTime = System.currentTimeMillis()
                        devicePenLinModel.sk_sta4 = if(custom1_status) 1 else 0
                        setData()
                    }
                    MODESET_CUSTOM2_SUCCESS -> {//自定义2成功
                        MAlert.alert(it.data)
                        requestTime = System.currentTimeMillis()
                        devicePenLinModel.sk_sta5 = if(custom2_status) 1 else 0
                        setData()
                    }

                    UserPresenter.cameraQuery_success -> {//摄像头列表
                        // Only the first camera in the list is used. A blank slave_did marks the
                        // connection as failed, and an empty list closes the video and shows the
                        // no-camera state.
                        arrayList = it.data as ArrayList<DeviceListBean>
                        if(arrayList.size > 0){
                            chirdDid = arrayList[0].slave_did
                            pass = arrayList[0].slave_pwd
                            if(chirdDid != ""){
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setCamerDidAndPassword(chirdDid, pass)
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING)
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).connectCamera()
                            }else{
                                findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL)
                            }
                        }else{
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).closeVideo()
                            findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA)
                        }
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * The runnable and handler form a loop. Message 1 runs beginRequest and then posts the
     * runnable again after 5000 ms, which sends message 1 once more. The detail is reloaded every
     * 5 seconds until onDestroy removes the pending runnable.
     */
    internal var runnable: Runnable = Runnable {
        handler.sendEmptyMessage(1)
    }
    internal var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            beginRequest()
            postDelayed(runnable, 5000)
        }
    }
    /**
     * did identifies the device to the presenter and to the child screens. id is the key used for
     * rename and delete.
     */
    var did = ""
    var id = ""
    var isConnect = true
    private var str = ""
    /**
     * Requests the device detail for did on behalf of the stored user id. The answer arrives in
     * update as getPenLinDeviceinfosuccess or getPenLinDeviceinfofail.
     */
    fun beginRequest(){
        userPresenter.getPenLinDeviceDetailInfo(did, EmptyUtil.getSp("id"))
    }
    private fun setDeviceName(deviceNickname: String?) {
        txt_title.setText(deviceNickname)
    }
    private var arrayList = ArrayList<DeviceListBean>()
    override fun onResume() {
        super.onResume()
        getDeviceList()
    }
    /**
     * Redraws the readings and rebuilds the six flags from the model. t is shown divided by 10, so
     * t = 253 reads 25.3℃. A switch counts as on when its sk_sta is 1 or 2, and any other value
     * counts as off.
     */
    private fun setData() {
        txt_wendu.setText("${devicePenLinModel.t / 10.0}℃")
        txt_shidu.visibility  = View.VISIBLE
        txt_shidu.setText("${devicePenLinModel.h}%RH")
        zhaomingdeng_status = devicePenLinModel.sk_sta0 == 1 || devicePenLinModel.sk_sta0 == 2
        penlin_status = devicePenLinModel.sk_sta1 == 1 || devicePenLinModel.sk_sta1 == 2
        wuhua_status = devicePenLinModel.sk_sta2 == 1 || devicePenLinModel.sk_sta2 == 2
        sanrejiangwen_status = devicePenLinModel.sk_sta3 == 1 || devicePenLinModel.sk_sta3 == 2
        custom1_status = devicePenLinModel.sk_sta4 == 1 || devicePenLinModel.sk_sta4 == 2
        custom2_status = devicePenLinModel.sk_sta5 == 1 || devicePenLinModel.sk_sta5 == 2
        setSelect()
    }

    fun getDeviceList(){
    }

    /**
     * Returns str as it stands.
     */
    fun setLight(): String{
        return str
    }

    private var pass = ""
    private var chirdDid = ""
    /**
     * Swaps each switch icon between its on and off drawable to match the flags. It must run after
     * the flags are updated, as setData does.
     */
    private fun setSelect(){
        if(zhaomingdeng_status){
            findViewById<ImageView>(R.id.img_dengguang).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        }else{
            findViewById<ImageView>(R.id.img_dengguang).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        }
        if(penlin_status){
            findViewById<ImageView>(R.id.img_penlinmoshi).setBackgroundResource(R.drawable.icon_pen_lin_green)
        }else{
            findViewById<ImageView>(R.id.img_penlinmoshi).setBackgroundResource(R.drawable.icon_pen_lin_gray)
        }
        if(wuhua_status){
            findViewById<ImageView>(R.id.img_manual_atom).setImageResource(R.drawable.ic_humidification_on)
        }else{
            findViewById<ImageView>(R.id.img_manual_atom).setImageResource(R.drawable.ic_humidification_off)
        }
        if(sanrejiangwen_status){
            findViewById<ImageView>(R.id.img_sanrejiangwen).setImageResource(R.drawable.icon_san_re_green)
        }else{
            findViewById<ImageView>(R.id.img_sanrejiangwen).setImageResource(R.drawable.icon_san_re_gray)
        }
        if(custom1_status){
            findViewById<ImageView>(R.id.img_custom1).setImageResource(R.drawable.icon_custom_1_green)
        }else{
            findViewById<ImageView>(R.id.img_custom1).setImageResource(R.drawable.icon_custom_1_gray)
        }
        if(custom2_status){
            findViewById<ImageView>(R.id.img_custom2).setImageResource(R.drawable.icon_custom_2_green)
        }else{
            findViewById<ImageView>(R.id.img_custom2).setImageResource(R.drawable.icon_custom_2_gray)
        }
    }
    /**
     * Each parameter defaults to -1 or an empty string, and the callers in onClick set one skSet
     * value plus the tag. The tag returns as the eventType of the result in update.
     */
    private fun sendCommand(devLock: Int = -1
                            , th: Int = -1
                            , tz: Int = -1
                            , tl: Int = -1
                            , pushCfg: Int = -1
                            , t: Int = -1
                            , skSet0: Int = -1//照明灯
                            , skSet1: Int = -1//喷淋
                            , skSet2: Int = -1//雾化
                            , skSet3: Int = -1//散热降温
                            , skSet4: Int = -1//自定义1
                            , skSet5: Int = -1//自定义2
                            , skCtrl0: String = ""
                            , skCtrl1: String = ""
                            , skCtrl2: String = ""
                            , skCtrl3: String = ""
                            , skCtrl4: String = ""
                            , skCtrl5: String = ""
                            , tag: String
    ) {
        // The model is read through the App registration, not this instance's own field. When sw
        // is 0 the presenter gets an extra 1 after t; otherwise that argument is left out.
        if(App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
            userPresenter.deviceSet_rainForest(did, devLock, th, tz, tl, pushCfg, t,1, skSet0, skSet1, skSet2, skSet3, skSet4, skSet5,skCtrl0, skCtrl1, skCtrl2, skCtrl3, skCtrl4, skCtrl5, tag)
        }else{
            userPresenter.deviceSet_rainForest(did, devLock, th, tz, tl, pushCfg, t, skSet0, skSet1, skSet2, skSet3, skSet4, skSet5,skCtrl0, skCtrl1, skCtrl2, skCtrl3, skCtrl4, skCtrl5, tag)
        }
    }

    /**
     * Asks the two other registered device screens, where present, to reload their device lists.
     */
    private fun refreshDeviceList() {
        if(App.getInstance().mXiaoLiUi != null){
            App.getInstance().mXiaoLiUi.getDeviceList()
        }
        if(App.getInstance().mDeviceUi != null){
            App.getInstance().mDeviceUi.getDeviceList()
        }
    }
    private fun getModeValue(){
    }

    /**
     * Stops the polling loop and the camera video, then releases keep-screen-on. It also clears
     * the App registration so this destroyed activity is no longer reached.
     */
    override fun onDestroy() {
        handler.removeCallbacks(runnable)
        findViewById<ParamsAndVideoHeaderCommonView>(R.id.head_params_video).closeVideo()
        ScreenUtil.keepScreenOn(this@RainForestActivity, false)
        App.getInstance().rainforestUI = null
        super.onDestroy()
    }

    companion object {
        //创建intent
        @JvmStatic
        fun createIntent(context: Context):Intent{
            // Carries no extras; see the precondition in initData.
            return Intent(context, RainForestActivity::class.java)
        }
    }
}
