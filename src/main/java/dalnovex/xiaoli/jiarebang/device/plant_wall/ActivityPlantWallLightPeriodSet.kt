/*
 * Edits three daily light periods and two push-notification bits for the plant wall device held in
 * App's plantWallUI, and registers itself there as plantWallLightSet while alive. setData parses
 * the device's per JSON into timer1, keeps a copy as confirmedPer, and setCurrentItem draws it as
 * local times. Each tap or picked time changes timer1 or asks for a cfg bit flip, reserializes
 * into str when periods change, and sends through sendCommand with one of the local tags. update
 * then either adopts the change (new confirmedPer, flipped cfg bit) or shows the error and redraws
 * from confirmedPer. timer1 must hold at least three entries before any edit.
 */
package dalnovex.xiaoli.jiarebang.device.plant_wall

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.dalmenix.pondteam.volley.TimesUtils

import java.lang.reflect.Type
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

class ActivityPlantWallLightPeriodSet : BaseActivity(), Observer {

    /**
     * Open and close labels for timer1 entries 0, 1 and 2, showing local times converted from the
     * stored values.
     */
    private lateinit var tv_first_open_time: TextView
    private lateinit var tv_first_close_time: TextView
    private lateinit var tv_second_open_time: TextView
    private lateinit var tv_second_close_time: TextView
    private lateinit var tv_third_open_time: TextView
    private lateinit var tv_third_close_time: TextView
    /**
     * Enable switches for timer1 entries 0 to 2; setCurrentItem puts a Boolean en == 1 in each tag
     * and picks the kai or guan image.
     */
    private lateinit var period_switch1: ImageView
    private lateinit var period_switch2: ImageView
    private lateinit var period_switch3: ImageView
    private lateinit var period_button1: Button
    private lateinit var period_button2: Button
    private lateinit var period_button3: Button
    private lateinit var period_button4: Button
    private lateinit var period_button5: Button
    private lateinit var period_button6: Button
    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView


    /**
     * Entry index is the period number; h0/m0 are the start, h1/m1 the end, en the enabled flag,
     * all stored in the form localToUTC produces.
     */
    private var timer1: ArrayList<DeviceDetailModel.TimePeriod>? = ArrayList()
    /**
     * The per string sent to the device: timer1 as JSON with spaces stripped, refreshed by
     * parseJson before each period send.
     */
    private var str: String?=null
    /**
     * Last period list known to be accepted or loaded; update restores timer1 from it whenever a
     * request returns a nonzero code.
     */
    private var confirmedPer: String? = null
    private var status1: Boolean = false
    private var status2: Boolean = false
    private var status3: Boolean = false
    private val userPresenter = UserPresenter(this)
    /**
     * Shows bit 1 of cfg.
     */
    private lateinit var switch_dongtaitishi: ImageView

    /**
     * Shows bit 2 of cfg.
     */
    private lateinit var switch_yichangbaojing: ImageView

    private lateinit var btn_reset: TextView



    /**
     * push_cfg bitmask: bit 1 drives dongtaitishi, bit 2 yichangbaojing; e.g. 3 has both on, 2
     * only yichangbaojing.
     */
    private var cfg=0
    private var dongtaitishi=false
    private var yichangbaojing=false

    /**
     * One Gson instance for every parse and serialization of timer1, so loaded, sent and
     * rolled-back JSON share the same settings.
     */
    internal var gson: Gson = GsonUtil.getSkipIdAndGroupIdGsonForAQ610()
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityPlantWallLightPeriodSet::class.java)
        }
    }

    /**
     * A TypeToken keeps the element type that erasure drops, so Gson builds TimePeriod objects
     * rather than untyped maps.
     */
    private val type1: Type = object : TypeToken<ArrayList<DeviceDetailModel.TimePeriod>>() {

    }.type

    /**
     * Tags passed to sendCommand and matched against eventType in update to decide what a success
     * changes.
     */
    private val DEVICE_SET_PERIOD_SUCCESS = "DEVICE_SET_PERIOD_SUCCESS"
    private val DEVICE_RESET_SUCCESS= "DEVICE_RESET_SUCCESS"
    private val DEVICE_SET_DONGTAITISHI_SUCCESS= "DEVICE_SET_DONGTAITISHI_SUCCESS"
    private val DEVICE_SET_YICHANGBAOJING_SUCCESS= "DEVICE_SET_YICHANGBAOJING_SUCCESS"

    /**
     * initView must run before setData: it sets default switch images that setData then replaces
     * with the device's real state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mode_dingshi_period)
        App.getInstance().plantWallLightSet = this
        findViewById<ImageView>(R.id.period_imageView1).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        findViewById<ImageView>(R.id.period_imageView2).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        findViewById<ImageView>(R.id.period_imageView3).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        findViewById<ImageView>(R.id.period_imageView4).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        findViewById<ImageView>(R.id.period_imageView5).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        findViewById<ImageView>(R.id.period_imageView6).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)

        initView()
        setData()
    }

    /**
     * cfg and 1 == 1 parses as (cfg and 1) == 1. With cfg 2, dongtaitishi is false and
     * yichangbaojing true. An empty per, or one with fewer than three periods, is replaced by
     * setLight's JSON, so later code can index 0 to 2.
     */
    fun setData(){
        cfg = App.getInstance().plantWallUI.deviceDetailModel.push_cfg
        dongtaitishi = cfg and 1 == 1
        setDongTaiTishi()

        yichangbaojing = cfg and 2 == 2
        setYiChangBaojing()
        str = App.getInstance().plantWallUI.deviceDetailModel.per
        if(str.isNullOrEmpty()){
            str = App.getInstance().plantWallUI.setLight()
        }
        timer1 = gson.fromJson(str, type1)
        if(timer1!!.size<3){
            str = App.getInstance().plantWallUI.setLight()
            timer1 = gson.fromJson(str, type1)
        }
        confirmedPer = gson.toJson(timer1)
        setCurrentItem()
    }


    /**
     * Each stored hour and minute goes through getHHmmddStr, is joined as HH:mm and converted with
     * utc2Local. The guard skips drawing for lists with fewer than three entries.
     */
    private fun setCurrentItem() {
        if(timer1!!.size>=3){

            var h0 = NumberUtils.getHHmmddStr(timer1!![0].h0.toString(), 2)
            var m0 = NumberUtils.getHHmmddStr(timer1!![0].m0.toString(), 2)
            var time0 = h0 + ":" + m0
            var utc_trans_0 = TimesUtils.utc2Local(time0, "HH:mm", "HH:mm")

            var h1 = NumberUtils.getHHmmddStr(timer1!![0].h1.toString(), 2)
            var m1 = NumberUtils.getHHmmddStr(timer1!![0].m1.toString(), 2)
            var time1 = h1 + ":" + m1
            var utc_trans_1 = TimesUtils.utc2Local(time1, "HH:mm", "HH:mm")

            var h2 = NumberUtils.getHHmmddStr(timer1!![1].h0.toString(), 2)
            var m2 = NumberUtils.getHHmmddStr(timer1!![1].m0.toString(), 2)
            var time2 = h2 + ":" + m2
            var utc_trans_2 = TimesUtils.utc2Local(time2, "HH:mm", "HH:mm")

            var h3 = NumberUtils.getHHmmddStr(timer1!![1].h1.toString(), 2)
            var m3 = NumberUtils.getHHmmddStr(timer1!![1].m1.toString(), 2)
            var time3 = h3 + ":" + m3
            var utc_trans_3 = TimesUtils.utc2Local(time3, "HH:mm", "HH:mm")

            var h4 = NumberUtils.getHHmmddStr(timer1!![2].h0.toString(), 2)
            var m4 = NumberUtils.getHHmmddStr(timer1!![2].m0.toString(), 2)
            var time4 = h4 + ":" + m4
            var utc_trans_4 = TimesUtils.utc2Local(time4, "HH:mm", "HH:mm")

            var h5 = NumberUtils.getHHmmddStr(timer1!![2].h1.toString(), 2)
            var m5 = NumberUtils.getHHmmddStr(timer1!![2].m1.toString(), 2)
            var time5 = h5 + ":" + m5
            var utc_trans_5 = TimesUtils.utc2Local(time5, "HH:mm", "HH:mm")

            tv_first_open_time.text = TimesUtils.parseTime(utc_trans_0, "HH:mm", "HH:mm")
            tv_first_close_time.text = TimesUtils.parseTime(utc_trans_1, "HH:mm", "HH:mm")
            tv_second_open_time.text = TimesUtils.parseTime(utc_trans_2, "HH:mm", "HH:mm")
            tv_second_close_time.text = TimesUtils.parseTime(utc_trans_3, "HH:mm", "HH:mm")
            tv_third_open_time.text = TimesUtils.parseTime(utc_trans_4, "HH:mm", "HH:mm")
            tv_third_close_time.text = utc_trans_5

            // The switch images follow en, so a reverted timer1 also resets them.
            period_switch1.tag = timer1!![0].en == 1
            period_switch2.tag = timer1!![1].en == 1
            period_switch3.tag = timer1!![2].en == 1
            period_switch1.setBackgroundResource(if (timer1!![0].en == 1) R.drawable.kai else R.drawable.guan)
            period_switch2.setBackgroundResource(if (timer1!![1].en == 1) R.drawable.kai else R.drawable.guan)
            period_switch3.setBackgroundResource(if (timer1!![2].en == 1) R.drawable.kai else R.drawable.guan)
        }
    }

    /**
     * Hides three layout sections and sets placeholder images that setData overwrites, then shows
     * btn_reset labeled as the factory reset.
     */
    private fun initView() {


        findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.line2).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.re_qingling).visibility = View.GONE

        txt_title.text=getStringValue(R.string.light_set)
        period_switch1.setBackgroundResource(R.drawable.kai)
        period_switch2.setBackgroundResource(R.drawable.guan)
        period_switch3.setBackgroundResource(R.drawable.guan)

        switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(R.drawable.guan)
        btn_reset.text=getStringValue(R.string.txt_chuchangshezhi)
        btn_reset.visibility= View.VISIBLE
    }

    /**
     * Each time row maps to a timer1 index and whether it edits the start (h0/m0) or end (h1/m1).
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back->{
                finish()
            }
            R.id.tv_setting_pump_first_open_time, R.id.tv_first_open_time -> {
                setTimePicker(tv_first_open_time, 0, true)
            }
            R.id.tv_setting_pump_first_close_time, R.id.relativeLayout3 -> {
                setTimePicker(tv_first_close_time, 0, false)
            }
            R.id.tv_setting_pump_second_open_time, R.id.tv_second_open_time -> {
                setTimePicker(tv_second_open_time, 1, true)
            }
            R.id.tv_setting_pump_second_close_time, R.id.relativeLayout2 -> {
                setTimePicker(tv_second_close_time, 1, false)
            }
            R.id.tv_setting_pump_th_open_time, R.id.relativeLayout1 -> {
                setTimePicker(tv_third_open_time, 2, true)
            }
            R.id.tv_setting_pump_th_close_time, R.id.relativeLayout -> {
                setTimePicker(tv_third_close_time, 2, false)
            }
            R.id.period_switch1 -> {
                // timer1 is flipped before the device answers; a failed send is undone by update
                // from confirmedPer. Any en other than 0 becomes 0.
                timer1!![0].en = if (timer1!![0].en == 0) {
                    1
                } else {
                    0
                }
                // parseJson must come first, or str would still carry the JSON from before the
                // flip.
                parseJson()
                sendCommand(per = str,tag = DEVICE_SET_PERIOD_SUCCESS)
            }
            R.id.period_switch2 -> {
                timer1!![1].en = if (timer1!![1].en == 0) {
                    1
                } else {
                    0
                }
                parseJson()
                sendCommand(per = str,tag = DEVICE_SET_PERIOD_SUCCESS)
            }
            R.id.period_switch3 -> {
                timer1!![2].en = if (timer1!![2].en == 0) {
                    1
                } else {
                    0
                }
                parseJson()
                sendCommand(per = str,tag = DEVICE_SET_PERIOD_SUCCESS)
            }

            // cfg itself stays unchanged here; only cfg xor 1 is sent. With cfg 3 the request
            // carries 2, and cfg becomes 2 only when update sees the success tag.
            R.id.switch_dongtaitishi -> {
                sendCommand(pushCfg = cfg xor 1, tag = DEVICE_SET_DONGTAITISHI_SUCCESS)
            }

            R.id.switch_yichangbaojing -> {
                sendCommand(pushCfg = cfg xor 2, tag = DEVICE_SET_YICHANGBAOJING_SUCCESS)
            }
            R.id.btn_reset -> {
                showSaveDialog(3)
            }
        }
    }

    //弹出恢复出厂设置确认框
    private fun showSaveDialog(operat: Int) {
        // Only the positive button resets; cancel just closes the dialog and leaves timer1
        // untouched.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.tips))
        alertDialog.setMessage(getString(R.string.chuchangshezhi))
        alertDialog.setPositiveButton(getString(R.string.ok), { dialog, which ->
            restoreFactorySettings()
        })
        alertDialog.setNegativeButton(getString(R.string.cancel), { dialog, which -> })
        alertDialog.create()
        alertDialog.show()
    }
    /**
     * The three existing entries are overwritten in place, relying on setData's guarantee of at
     * least three periods.
     */
    private fun restoreFactorySettings(){
        // These defaults are 07:00 to 11:00 enabled, then 12:00 to 17:00 and 18:00 to 21:00 both
        // disabled. The hours are converted with localToUTC before they are written into the
        // stored hour fields.
        timer1!![0].h0 = TimesUtils.localToUTC("07", "HH", "HH").toInt()
        timer1!![0].en = 1
        timer1!![0].h1 = TimesUtils.localToUTC("11", "HH", "HH").toInt()
        timer1!![0].m0 = 0
        timer1!![0].m1 = 0

        timer1!![1].h0 = TimesUtils.localToUTC("12", "HH", "HH").toInt()
        timer1!![1].h1 = TimesUtils.localToUTC("17", "HH", "HH").toInt()
        timer1!![1].m0 = 0
        timer1!![1].m1 = 0
        timer1!![1].en = 0


        timer1!![2].h0 = TimesUtils.localToUTC("18", "HH", "HH").toInt()
        timer1!![2].h1 = TimesUtils.localToUTC("21", "HH", "HH").toInt()
        timer1!![2].m0 = 0
        timer1!![2].m1 = 0
        timer1!![2].en = 0
        // Same serialization as parseJson; spaces are stripped before sending.
        str = gson.toJson(timer1)
        str=str!!.replace(Regex(" "),"")
        sendCommand(per = str,tag =DEVICE_SET_PERIOD_SUCCESS )
    }

    /**
     * Opens the picker at the stored start or end time shown in local time and writes the picked
     * time back into the same timer1 entry.
     */
    private fun setTimePicker(tv_time: TextView, index: Int, isStart: Boolean) {
        var hours = ""
        hours = if (isStart) {
            // The hour and minute go through the UTC and local conversion together. The picker
            // opens at the stored time converted to local.
            var h0 = NumberUtils.getHHmmddStr(timer1!![index].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1!![index].m0.toString(), 2)
            TimesUtils.utc2Local(h0, "HH:mm", "HH:mm")
        } else {
            var h1 = NumberUtils.getHHmmddStr(timer1!![index].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1!![index].m1.toString(), 2)
            TimesUtils.utc2Local(h1, "HH:mm", "HH:mm")
        }
        val mTimeSetListener = TimePickerDialog.OnTimeSetListener { view, h, m ->
            var time1 = NumberUtils.getHHmmddStr(h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(m.toString(), 2)
            // The picked local time is converted back before it is written into timer1, so the
            // stored values stay in the same form that setCurrentItem converts from.
            val trans_time = TimesUtils.localToUTC(time1, "HH:mm", "HH:mm")

            // trans_time is split on ':' into hour and minute; isStart chooses h0/m0 or h1/m1.
            if (isStart) {
                timer1?.get(index)?.h0 = trans_time.split(":")[0].toInt()
                timer1?.get(index)?.m0 = trans_time.split(":")[1].toInt()
            } else {
                timer1?.get(index)?.h1 = trans_time.split(":")[0].toInt()
                timer1?.get(index)?.m1 = trans_time.split(":")[1].toInt()
            }
            // saveConfig refreshes str from the edited timer1; without it the old periods would be
            // sent.
            saveConfig()
            sendCommand(per = str,tag = DEVICE_SET_PERIOD_SUCCESS)

            // The label is updated right away with the picked local time; update redraws all
            // labels from timer1 when the send completes.
            tv_time.text = NumberUtils.getHHmmddStr(h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(m.toString(), 2)
        }
        val dialog = CustomTimePickerDialog(this,
                3,
                mTimeSetListener,
                hours.split(":")[0].toInt(),
                hours.split(":")[1].toInt(),
                true,
                "",1)
        dialog.setTitle(null)
        // The dialog gets the live timer1 together with the edited index and side.
        dialog.setTimerOtherTwo(this.timer1,index,isStart)
        // The picker can be closed only through its own buttons, not by tapping outside it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Only refreshes str through parseJson.
     */
    private fun saveConfig() {
        parseJson()

    }
    /**
     * Regex(" ") removes only space characters from the Gson output.
     */
    private fun parseJson(){
        str = gson.toJson(timer1)
        str=str!!.replace(Regex(" "),"")
    }
    override fun update(observable: Observable?, obj: Any?) {
        var resultEntity: ResultEntity = handlerError(obj)
        // Any nonzero code shows the message and restores the last confirmed periods.
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
            // cfg is not touched on failure, because onClick never changes it before success.
            if (confirmedPer != null) {
                timer1 = gson.fromJson(confirmedPer, type1)
                setCurrentItem()
            }
        } else {
            // On success the action is chosen by eventType; the three local tags also record the
            // time on plantWallUI.requestTime.
            val tag = resultEntity.eventType
            when (tag) {
                userPresenter.deviceSet_aq610_success ->{
                    MAlert.alert(resultEntity.data)
                }
                userPresenter.deviceSet_aq610_fail -> {
                    MAlert.alert(resultEntity.msg)
                }
                DEVICE_SET_PERIOD_SUCCESS ->{
                    MAlert.alert(resultEntity.data)
                    App.getInstance().plantWallUI.requestTime=System.currentTimeMillis()
                    // The accepted timer1 becomes the new rollback point and is redrawn from its
                    // stored values.
                    confirmedPer = gson.toJson(timer1)
                    setCurrentItem()
                }
                DEVICE_SET_DONGTAITISHI_SUCCESS ->{
                    MAlert.alert(resultEntity.data)
                    App.getInstance().plantWallUI.requestTime=System.currentTimeMillis()
                    cfg = cfg xor 1
                    dongtaitishi=!dongtaitishi
                    setDongTaiTishi()
                }
                DEVICE_SET_YICHANGBAOJING_SUCCESS ->{
                    MAlert.alert(resultEntity.data)
                    App.getInstance().plantWallUI.requestTime=System.currentTimeMillis()
                    cfg = cfg xor 2
                    yichangbaojing=!yichangbaojing
                    setYiChangBaojing()
                }
            }
        }
    }

    /**
     * Draws kai when the flag is set, guan otherwise.
     */
    private fun setDongTaiTishi() {
        if(!dongtaitishi){
            switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        }else{
            switch_dongtaitishi.setBackgroundResource(R.drawable.kai)
        }
    }

    /**
     * Draws kai when the flag is set, guan otherwise.
     */
    private fun setYiChangBaojing() {
        if(!yichangbaojing){
            switch_yichangbaojing.setBackgroundResource(R.drawable.guan)
        }else{
            switch_yichangbaojing.setBackgroundResource(R.drawable.kai)
        }
    }

    /**
     * Every field defaults to -1 or null; callers here pass only per or pushCfg along with a tag.
     * The device id comes from plantWallUI's model.
     */
    private  fun sendCommand(devLock:Int = -1,
                             sw:Int = -1,
                             per:String? = null,
                             m:Int  = -1,
                             ws:Int  = -1,
                             ww:Int  = -1,
                             cd:Int  = -1,
                             wPer:String? = null,
                             tz:Int  = -1,
                             dCyc:Int  = -1,
                             pushCfg:Int  = -1,
                             ns:Int  = -1,
                             nw:Int  = -1,
                             ncd:Int  = -1,
                             nPer:String? = null,
                             tag:String){
        userPresenter.deviceSet_plantWall(App.getInstance().plantWallUI.deviceDetailModel.did,
                devLock,
                sw,
                per,
                m,
                ws,
                ww,
                cd,
                wPer,
                tz,
                dCyc,
                pushCfg,
                ns,
                nw,
                ncd,
                nPer,
                tag)
    }

    /**
     * Clears the App reference set in onCreate so App does not keep a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        App.getInstance().plantWallLightSet = null
    }
}
