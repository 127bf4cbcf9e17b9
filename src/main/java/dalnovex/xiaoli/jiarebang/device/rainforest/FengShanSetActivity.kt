/*
 * Shows and edits a fan schedule that is stored as one JSON string: five timed periods, a master
 * switch, a weekday bitmask and a repeat-every-N-days count. After a 3-second delay the activity
 * asks the presenter for device details. The answer comes back through update, and setData parses
 * its JSON into model and draws it on screen. Every edit changes model, then saveConfig serializes
 * it, redraws through setData and sends the string to the device as sk_ctrl3 tagged
 * TIME_SET_SUCCESS, whose reply triggers a partial info request. Weekday mode and cycle-day mode
 * exclude each other: choosing one clears the other.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.bean.FengShanModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils
import java.util.Observable
import java.util.Observer
import kotlin.math.pow
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Implements Observer so that every presenter reply, success or error, is handled in update.
 */
class FengShanSetActivity : BaseActivity(), Observer {
    private lateinit var img_back: ImageView
    private lateinit var txt_title:TextView
    private lateinit var re_watering_start:RelativeLayout
    private lateinit var re_watering_interval:RelativeLayout

    private lateinit var ll_1:LinearLayout
    private lateinit var ll_2:LinearLayout
    private lateinit var ll_3:LinearLayout
    private lateinit var ll_4:LinearLayout
    private lateinit var ll_5:LinearLayout
    private lateinit var tvStart:TextView
    private lateinit var tvDuration:TextView
    private lateinit var tvIntervalOnTime:TextView
    private lateinit var tvIntervalOffTime: TextView
    private lateinit var swIntervalEnable:SwitchCompat


    /**
     * Selected period, 0 to 4. It indexes both model.per and tvSwitchArr, and setData redraws this
     * period after every reload.
     */
    private var index=0
    /**
     * Weekday bitmask copied from model.w: bit 0 is Monday, up to bit 6 for Sunday.
     */
    var week=0
    var tempValue=0
    /**
     * Tag passed with each save so update can recognise the save reply and follow it with a
     * partial info request.
     */
    private val TIME_SET_SUCCESS = "time_set_success"

    private val userPresenter =
        UserPresenter(this)
    /**
     * Latest schedule JSON; while it is empty, setData falls back to a built-in default.
     */
    private var configJson = ""
    internal var gson = Gson()
    private lateinit var model:FengShanModel
    /**
     * The five period tabs, in the same order as model.per; initSwitch fills it.
     */
    private val tvSwitchArr = ArrayList<TextView>()
    private lateinit var rl_cyc_days:RelativeLayout

    private lateinit var iv_switch_1:ImageView
    private lateinit var iv_switch_2:ImageView
    private lateinit var iv_switch_3:ImageView
    private lateinit var iv_switch_4:ImageView
    private lateinit var iv_switch_5:ImageView
    private lateinit var iv_feng_shan_switch:ImageView
    private lateinit var iv_monday_switch:ImageView
    private lateinit var iv_tuesday_switch:ImageView
    private lateinit var iv_wednesday_switch:ImageView
    private lateinit var iv_thursday_switch:ImageView
    private lateinit var iv_friday_switch:ImageView
    private lateinit var iv_saturday_switch:ImageView
    private lateinit var iv_sunday_switch:ImageView
    private lateinit var iv_dongtaitishi_switch:ImageView
    /**
     * Visible while the fan's sm flag is not 1. setPerSwitch and the fan switch click both toggle
     * it.
     */
    private lateinit var viewShade:View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feng_shan_set)
        // Registered in App for the activity's lifetime; onDestroy sets it back to null.
        App.getInstance().fengShanSetActivity = this
        txt_title.text = "风扇设置"
        viewShade.visibility = View.VISIBLE

        initSwitch()
        showProgressDialog("正在请求数据", false)
        // The detail request fires 3000 ms later. Its reply reaches update, which closes this
        // progress dialog.
        Handler().postDelayed({
            getDeviceDetail()
        }, 3000)

    }
    /**
     * Uses the did from App's rainforestUI and the stored "id" preference. The result is delivered
     * to update, not returned.
     */
    private fun getDeviceDetail(){
        userPresenter.getPenLinDeviceDetailInfo(
            App.getInstance().rainforestUI.did,
            EmptyUtil.getSp("id")
        )
    }

    private fun initSwitch() {
        tvSwitchArr.add(findViewById(R.id.tv_water_per_1))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_2))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_3))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_4))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_5))
    }
    /**
     * Parses configJson into model and redraws all of the schedule UI. setPerSwitch reads periods
     * 0 to 4, so any parsed string needs at least five entries in per. setWeek must run after week
     * is copied from model.w.
     */
    fun setData(){
        if(configJson.length==0){
            // Worked example for w=27: binary 11011 sets bits 0, 1, 3 and 4, so setWeek turns on
            // Monday, Tuesday, Thursday and Friday. cd=0 keeps weekday mode.
            configJson ="{\"type\":5,\"sm\":0,\"cd\":0,\"w\":27,\"per\":[{\"en\":1,\"h\":23,\"m\":0,\"d\":90},{\"en\":0,\"h\":23,\"m\":6,\"d\":490},{\"en\":0,\"h\":23,\"m\":0,\"d\":10},{\"en\":1,\"h\":23,\"m\":0,\"d\":10},{\"en\":0,\"h\":23,\"m\":0,\"d\":10}]}"
        }

        model = gson.fromJson(configJson, FengShanModel::class.java)
        setPerSwitch()
        setCurrentItem(index)
        week = model.w
        setWeek()
    }
    /**
     * Draws each period's en flag as kai when it is 1 and guan for any other value, then draws the
     * master sm switch. The shade covers the controls unless sm is 1.
     */
    private fun setPerSwitch() {
        iv_switch_1.setBackgroundResource(if (model.per[0].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_2.setBackgroundResource(if (model.per[1].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_3.setBackgroundResource(if (model.per[2].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_4.setBackgroundResource(if (model.per[3].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_5.setBackgroundResource(if (model.per[4].en == 1) R.drawable.kai else R.drawable.guan)

        if (model.sm == 1) {
            viewShade.visibility = View.GONE
            iv_feng_shan_switch.setBackgroundResource(R.drawable.kai)

        } else {
            viewShade.visibility = View.VISIBLE
            iv_feng_shan_switch.setBackgroundResource(R.drawable.guan)

        }
    }
    /**
     * Tests each bit i of week (2^i via pow) and shows weekday i as on when that bit is set, with
     * Monday at bit 0. Example: week=5 sets bits 0 and 2, so Monday and Wednesday are on.
     * setCycDays runs last because a non-zero cycle count overrides these images.
     */
    private fun setWeek(){
        if (week and 2.0.pow(0.0).toInt() == 2.0.pow(0.0).toInt()) {
            iv_monday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_monday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(1.0).toInt() == 2.0.pow(1.0).toInt()) {
            iv_tuesday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_tuesday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(2.0).toInt() == 2.0.pow(2.0).toInt()) {
            iv_wednesday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_wednesday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(3.0).toInt() == 2.0.pow(3.0).toInt()) {
            iv_thursday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_thursday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(4.0).toInt() == 2.0.pow(4.0).toInt()) {
            iv_friday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_friday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(5.0).toInt() == 2.0.pow(5.0).toInt()) {
            iv_saturday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_saturday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and 2.0.pow(6.0).toInt() == 2.0.pow(6.0).toInt()) {
            iv_sunday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_sunday_switch.setBackgroundResource(R.drawable.guan)
        }
        setCycDays()
    }
    /**
     * A cd of 0 means cycle mode is off. Any other value is shown with the days suffix and forces
     * every weekday image to guan, since the two modes are exclusive.
     */
    private fun setCycDays() {
        if (model.cd == 0) {
            findViewById<TextView>(R.id.tv_cyc_days).text = "OFF"
        } else {
            findViewById<TextView>(R.id.tv_cyc_days).text = model.cd.toString() + getStringValue(R.string.days)
            setAllWeekClose()
        }
    }
    private fun setAllWeekClose() {
        iv_monday_switch.setBackgroundResource(R.drawable.guan)
        iv_tuesday_switch.setBackgroundResource(R.drawable.guan)
        iv_wednesday_switch.setBackgroundResource(R.drawable.guan)
        iv_thursday_switch.setBackgroundResource(R.drawable.guan)
        iv_friday_switch.setBackgroundResource(R.drawable.guan)
        iv_saturday_switch.setBackgroundResource(R.drawable.guan)
        iv_monday_switch.setBackgroundResource(R.drawable.guan)
        iv_sunday_switch.setBackgroundResource(R.drawable.guan)
    }

    /**
     * Selects period index and shows its start time and duration. h and m are stored in UTC and
     * converted to local HH:mm for display. d counts minutes: d=90 shows 1 hour 30 minutes, and
     * d=490 shows 8 hours 10 minutes. The chosen tab gets the green style, all others gray, and
     * both headers read P1 to P5.
     */
    private fun setCurrentItem(index: Int) {
        this.index = index
        findViewById<TextView>(R.id.tv_watering_start).text  = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[index].h.toString(), 2)+":"+ NumberUtils.getHHmmddStr(model.per[index].m.toString(), 2),"HH:mm","HH:mm")
        findViewById<TextView>(R.id.tv_time_water_interval).text  = (model.per[index].d/60).toString() + getStringValue(R.string.hour) + model.per[index].d%60 + getStringValue(R.string.minute)
        for ((i, _) in tvSwitchArr.withIndex()) {
            if (this.index == i) {
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_green)
                tvSwitchArr[i].setTextColor(ContextCompat.getColor(this,R.color.main_green))
            } else {
                tvSwitchArr[i].setTextColor(ContextCompat.getColor(this,R.color.gray_6B6B6B))
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_gray)
            }
        }
        findViewById<TextView>(R.id.tv_water_start_head).text = "P" + (index + 1)
        findViewById<TextView>(R.id.tv_water_interval_head).text = "P" + (index + 1)
    }

    /**
     * Routes every click; the back button id comes from the base module's R class. Weekday taps
     * pass the bit position as both the index and the pow exponent.
     */
    override fun onClick(view: View?) {

        when(view?.id){
            com.dalmenix.pondteam.R.id.img_back->{finish()}
            R.id.re_watering_start->{showChooseSet(0)}
            R.id.re_watering_interval->{showChooseSet(1)}
            R.id.rl_cyc_days->{showChooseSet(2)}
            R.id.ll_1->{setCurrentItem(0)}
            R.id.ll_2->{setCurrentItem(1)}
            R.id.ll_3->{setCurrentItem(2)}
            R.id.ll_4->{setCurrentItem(3)}
            R.id.ll_5->{setCurrentItem(4)}
            R.id.iv_switch_1->{setSwitchState(0) }
            R.id.iv_switch_2->{setSwitchState(1) }
            R.id.iv_switch_3->{setSwitchState(2) }
            R.id.iv_switch_4->{setSwitchState(3) }
            R.id.iv_switch_5->{setSwitchState(4) }

            R.id.iv_monday_switch->{setWeekState(0, 0.0) }
            R.id.iv_tuesday_switch->{setWeekState(1, 1.0) }
            R.id.iv_wednesday_switch->{setWeekState(2, 2.0) }
            R.id.iv_thursday_switch->{setWeekState(3, 3.0) }
            R.id.iv_friday_switch->{setWeekState(4, 4.0) }
            R.id.iv_saturday_switch->{setWeekState(5, 5.0) }
            R.id.iv_sunday_switch->{setWeekState(6, 6.0) }
            // Flips the master sm flag and updates the shade at once, then saves. saveConfig
            // redraws the same state again from the reparsed JSON.
            R.id.iv_feng_shan_switch->{
                model.sm=if(model.sm==1) 0 else 1
                if (model.sm == 1) {
                    viewShade.visibility = View.GONE
                } else {
                    viewShade.visibility = View.VISIBLE
                }
                saveConfig()
            }


        }
    }
    /**
     * Opens the picker for the selected period: type 0 is start time, 1 is duration and 2 is the
     * cycle-day count.
     */
    private fun showChooseSet(type: Int) {
        when (type) {
            // the stored time is UTC; the picker shows local time
            0-> {
                val local = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[index].h.toString(), 2)+":"+ NumberUtils.getHHmmddStr(model.per[index].m.toString(), 2), "HH:mm", "HH:mm")
                showAlert(local.split(":")[0].toInt(), local.split(":")[1].toInt(),time(24),time(60),type)
            }
            // Splits d into hours and minutes. The hour wheel only holds 0 to 23, so a stored
            // duration of 24 hours or more opens at position 0.
            1-> showAlert(model.per[index].d/60, model.per[index].d%60,time(24),time(60),type)
            // time(31, 1) gives "1" to "30". A cd of 0 is not in that list, so the wheel opens at
            // 1.
            2-> showAlert(model.cd,time(31, 1))
        }
    }
    /**
     * Builds wheel labels as decimal strings from start up to length - 1; for example, time(24)
     * gives "0" to "23". Because the hour and minute lists start at 0, a wheel position equals the
     * value it shows.
     */
    private fun time(length:Int, start:Int = 0):ArrayList<String>{
        val list=ArrayList<String>()
        for (i in start until length){
            list.add(i.toString())
        }
        return list
    }
    /**
     * Toggles one weekday bit unless that day is the only one left on. Any weekday change sets cd
     * to 0, which leaves cycle mode. Example: with week=3, tapping Tuesday (bit 1) gives 3 xor 2 =
     * 1, so only Monday stays on.
     */
    private fun setWeekState(position: Int, powParam: Double) {
        if (isAllWeekClose(position)) {
            MAlert.alert("至少保留一个为开启状态")
            return
        }
        week = week xor 2.0.pow(powParam).toInt()
        model.w= week
        model.cd=0

        saveConfig()
    }
    /**
     * index is set before the checks, so the tapped period also becomes the selected one. Turning
     * off the last enabled period is refused; setCurrentItem then redraws the tabs for the new
     * index without saving.
     */
    private fun setSwitchState(position: Int) {
        index = position
        if (model.per.size - 1 < index) {
            return
        }
        if (isAllClose(position)) {
            setCurrentItem(index)
            MAlert.alert("至少保留一个为开启状态")
            return
        }
        val bean =model.per[index]
        bean.en = if (model.per[index].en != 0) 0 else 1
        saveConfig()
        }
    /**
     * True only when week equals exactly this day's bit, which means the tapped day is the single
     * day on. With week=0, as cycle mode leaves it, any tap gives a non-zero result and is
     * allowed, so one day becomes on.
     */
    private fun isAllWeekClose(index: Int): Boolean {
        return (week xor 2.0.pow(index.toDouble()).toInt()) == 0
    }

    /**
     * True only when the tapped period is on and no other period has en equal to 1. Turning a
     * period on is never blocked.
     */
    private fun isAllClose(index: Int): Boolean {
        if (model.per[index].en == 0) {
            return false
        }
        for ((i, bean) in model.per.withIndex()) {
            if (bean.en == 1 && index != i) {
                return false
            }
        }
        return true
    }
    /**
     * Order matters. The model is serialized first, then setData reparses it so the screen shows
     * exactly what will be sent, and only then is the command sent. The screen changes before the
     * device replies. Every space is stripped from the JSON, including any inside string values.
     */
    private fun saveConfig() {
        configJson= gson.toJson(model).replace(" ", "")
        setData()
        sendCommand(sk_ctrl3 = configJson, tag = TIME_SET_SUCCESS)
    }
    /**
     * Two-wheel picker shared by start time (type 0) and duration (type 1). Each wheel starts at
     * the entry equal to select or select2, or at position 0 when that value is not in its list.
     * The third wheel and its label are always hidden, and for a start time the hour and minute
     * labels are hidden too.
     */
    private fun showAlert(select:Int,select2:Int,msg:ArrayList<String>, msg2: ArrayList<String>,type:Int, off:Int=3, on:Int=3) {

        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        var view = View.inflate(this, R.layout.dialog_plantwall_waterperiod_set, null)
        val number_picker_h=view.findViewById<WheelPicker>(R.id.number_picker_h)
        val number_picker_m=view.findViewById<WheelPicker>(R.id.number_picker_m)
        val number_picker_s=view.findViewById<WheelPicker>(R.id.number_picker_s)

        val tv_h=view.findViewById<TextView>(R.id.tv_h)
        val tv_m=view.findViewById<TextView>(R.id.tv_m)
        val tv_s=view.findViewById<TextView>(R.id.tv_s)

        number_picker_s.visibility=View.GONE
        tv_s.visibility=View.GONE


        if(type==0){
            tv_h.visibility=View.GONE
            tv_m.visibility=View.GONE
        }

        number_picker_h.setData(msg)
        number_picker_h.setSelectedItemPosition(if(msg.indexOf(select.toString())==-1) 0 else msg.indexOf(select.toString()))

        number_picker_m.setData(msg2)
        number_picker_m.setSelectedItemPosition(if(msg2.indexOf(select2.toString())==-1) 0 else msg2.indexOf(select2.toString()))

        // Positions start at the initial selection and the listeners update them, so pressing OK
        // without scrolling keeps the current value.
        var positionH=number_picker_h.selectedItemPosition
        var positionM=number_picker_m.selectedItemPosition
        number_picker_h.setOnItemSelectedListener { picker, data, position ->  positionH = position }
        number_picker_m.setOnItemSelectedListener { picker, data, position ->  positionM = position }

        builder.setPositiveButton(R.string.ok) { _, _ ->
            if(type==0){
                // The wheels show a local time, so it is converted back to UTC before being
                // stored.
                val utc=TimesUtils.localToUTC(NumberUtils.getHHmmddStr(positionH.toString(), 2)+":"+ NumberUtils.getHHmmddStr(positionM.toString(), 2),"HH:mm","HH:mm")
                model.per[index].h=utc.split(":")[0].toInt()
                model.per[index].m=utc.split(":")[1].toInt()
                saveConfig()

            }else if(type==1){
                // Position equals value here, so 1 hour and 30 minutes stores d=90.
                model.per[index].d=positionH*60+positionM
                saveConfig()

            }
        }
        builder.setNegativeButton(R.string.cancel, null)

        builder.setView(view)
        builder.show()

}
    /**
     * Single-wheel picker for the cycle-day count. The list starts at "1", so position p means p+1
     * days.
     */
    private fun showAlert(select:Int,msg:ArrayList<String>){
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        var view = View.inflate(this, R.layout.dialog_count_set, null)
        val number_picker_count=view.findViewById<WheelPicker>(R.id.number_picker_count)
        val tv_count=view.findViewById<TextView>(R.id.tv_count)
        tv_count.text="天"
        number_picker_count.setData(msg)
        number_picker_count.setSelectedItemPosition(if(msg.indexOf(select.toString())==-1) 0 else msg.indexOf(select.toString()))

        var positionC=number_picker_count.selectedItemPosition
        number_picker_count.setOnItemSelectedListener { picker, data, position ->  positionC=position }

        builder.setPositiveButton(R.string.ok) { _, _ ->
            model.cd= positionC+1
            // Choosing a cycle count clears the weekday mask, the reverse of what setWeekState
            // does.
            model.w=0
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)

        builder.setView(view)
        builder.show()
    }


    /**
     * A non-zero code closes the dialog and shows the message. A detail reply loads sk_ctrl3 into
     * configJson. A failed detail request still calls setData, which uses the default while
     * configJson is empty. The reply tagged TIME_SET_SUCCESS triggers a partial info request with
     * 5 as its second argument, and that request's success is ignored.
     */
    override fun update(observable: Observable?, arg: Any?) {
        val entity = handlerError(arg)
        if (entity != null) {
            if (entity.code != 0) {
                closeProgressDialog()
                MAlert.alert(entity.msg)
            } else {
                val eventType = entity.eventType
                when {
                    eventType == UserPresenter.getPenLinDeviceinfosuccess -> {
                        closeProgressDialog()
                        val devicePenLinModel = entity.data as DevicePenLinModel
                        configJson = devicePenLinModel.sk_ctrl3
                        setData()
                    }
                    eventType == UserPresenter.getPenLinDeviceinfofail -> {
                        closeProgressDialog()
                        setData()
                        MAlert.alert(entity.msg)
                    }
                    eventType == TIME_SET_SUCCESS -> {
                        userPresenter.By_DalnovexFgy08_partialInfo(
                            App.getInstance().rainforestUI.did,
                            5
                        )
                    }
                    eventType == UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {

                    }
                    else -> MAlert.alert(entity.msg)
                }
            }
        }
    }

    private fun setTimePicker(
        text: TextView,
        position: Int,
        isOpen: Boolean
    ) {

    }
    /**
     * Forwards a device setting to the presenter. Of the six sk_ctrl strings only sk_ctrl3 is
     * passed on; the others go as empty strings, and numeric fields default to -1. When the
     * rainforestUI device model's sw is 0, the presenter overload with an extra 1 after t is used.
     */
    private fun sendCommand(devLock: Int=-1, th: Int=-1, tz: Int=-1,
                            tl: Int=-1, push_cfg: Int=-1, t: Int=-1,
                            sk_set0: Int= -1, sk_set1: Int=-1, sk_set2: Int=-1,
                            sk_set3: Int=-1, sk_set4: Int=-1, sk_set5: Int=-1,
                            sk_ctrl0: String="", sk_ctrl1: String="", sk_ctrl2: String="",
                            sk_ctrl3: String="", sk_ctrl4: String="", sk_ctrl5: String="",
                            tag: String) {
        if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
            userPresenter.deviceSet_rainForest(
                App.getInstance().rainforestUI.did,
                devLock,
                th,
                tz,
                tl,
                push_cfg,
                t,
                1,
                sk_set0,
                sk_set1,
                sk_set2,
                sk_set3,
                sk_set4,
                sk_set5,
                "","","",sk_ctrl3,"","",
                tag
            )
        } else {
            userPresenter.deviceSet_rainForest(
                App.getInstance().rainforestUI.did,
                devLock,
                th,
                tz,
                tl,
                push_cfg,
                t,
                sk_set0,
                sk_set1,
                sk_set2,
                sk_set3,
                sk_set4,
                sk_set5,
                "","","",sk_ctrl3,"","",
                tag
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the App reference so App does not keep pointing at a destroyed activity.
        App.getInstance().fengShanSetActivity = null

    }

    companion object {

        /**
         * Builds the explicit intent that opens this screen.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, FengShanSetActivity::class.java)
        }
    }

}
