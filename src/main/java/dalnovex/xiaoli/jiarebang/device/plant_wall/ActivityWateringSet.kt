/*
 * A settings screen for a plant wall's five watering periods or, when started with isWater false,
 * its misting periods, plus either a weekday bitmask or a cycle-day count. setData reads the
 * period JSON, week mask and cycle days from App's plantWallUI.deviceDetailModel, parses the JSON
 * into timer1 and draws the screen. Each edit changes timer1 or the week and cd fields, calls
 * saveConfig to serialize timer1 back into str, and then calls sendCommand, which hands the
 * changed fields and a tag to UserPresenter.deviceSet_plantWall. Replies arrive in update as
 * Observer callbacks. There the event type decides which part of the screen is redrawn and which
 * pending value, such as tempValue, week or cd, is committed.
 */
package dalnovex.xiaoli.jiarebang.device.plant_wall

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.PlantWallWateringModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * 浇水，雾化设置
 */
class ActivityWateringSet : BaseActivity(), Observer {
    companion object {
        /**
         * Builds the launch intent. The isWater extra is read in onCreate and chooses between the
         * watering set of fields (w_per, ww, cd) and the misting set (n_per, nw, ncd).
         */
        @JvmStatic
        fun createIntent(context: Context, isWater: Boolean): Intent {
            return Intent(context, ActivityWateringSet::class.java)
                    .putExtra("isWater", isWater)
        }
    }

    private var img_back: ImageView? = null
    private lateinit var txt_title: TextView
    private var re_watering_interval: RelativeLayout? = null
    private var re_watering_start: RelativeLayout? = null
    private var rl_cyc_days: RelativeLayout? = null
    /**
     * Loaded from the device model in setData and replaced with tempValue when a TIME_SET_SUCCESS
     * reply arrives.
     */
    private var sw_cyc: Int = 0
    /**
     * Position of the period being edited, from 0 to 4, inside timer1. It selects the tab
     * highlighted by setCurrentItem and the entry that the dialogs change.
     */
    private var index: Int = 0
    /**
     * Weekday bitmask: bit 0 is Monday and bit 6 is Sunday, so 5 means Monday and Wednesday. The
     * weekday handlers change it before the device replies.
     */
    var week: Int = 0
    /**
     * Cycle length in days, where 0 means off and makes the screen show "OFF". When it is
     * non-zero, setCycDays draws every weekday switch as off.
     */
    private var cd: Int = 0
    /**
     * Holds a value picked in a dialog until its reply arrives. For example,
     * WATER_CYC_DAYS_SUCCESS copies it into cd, and TIME_SET_SUCCESS copies it into sw_cyc.
     */
    var tempValue = 0
    private lateinit var llIntervalMode: LinearLayout
    private lateinit var tvIntervalOffTime: TextView
    private lateinit var swIntervalEnable: SwitchCompat
    private lateinit var tvIntervalOnTime: TextView
    private var flIntervalOffTime: FrameLayout? = null
    private var flIntervalOnTime: FrameLayout? = null

    /**
     * Tag strings passed to sendCommand. update compares entity.eventType against them to choose
     * its branch.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    private var DONGTAI_SET_SUCCESS = "dongtai_set_success"
    private var WARN_SET_SUCCESS = "warn_set_success"
    private var WATER_COUNT_SET_SUCCESS = "clean_set_success"
    private var WATER_CYC_DAYS_SUCCESS = "water_cyc_days_set_success"
    private val DEVICE_SET_PERIOD_SUCCESS = "DEVICE_SET_PERIOD_SUCCESS"
    private val DEVICE_SET_WEEK_SUCCESS = "DEVICE_SET_WEEK_SUCCESS"
    /**
     * Created with this activity, which is also the Observer that receives its results in update.
     */
    private var userPresenter = UserPresenter(this)
    /**
     * JSON text of timer1 that is sent as wPer or nPer. saveConfig rebuilds it, so it has to run
     * after every change to timer1 and before the send.
     */
    private var str = ""
    /**
     * The period list. The code indexes positions 0 to 4 directly, so setData makes sure it holds
     * at least five entries.
     */
    private var timer1 = ArrayList<PlantWallWateringModel>()
    /**
     * Built by GsonUtil and used both to parse str in setData and to serialize timer1 in
     * saveConfig, so both directions share one configuration.
     */
    internal var gson: Gson = GsonUtil.getSkipIdAndGroupIdGsonForPlantWallWatering()
    /**
     * The TypeToken keeps the generic element type, so Gson fills the list with
     * PlantWallWateringModel objects rather than maps.
     */
    private val type1 = object : TypeToken<ArrayList<PlantWallWateringModel>>() {

    }.type
    private lateinit var tvStart: TextView
    private lateinit var tvDuration: TextView
    /**
     * The five period tabs, in order P1 to P5. initSwitch fills it, and setCurrentItem matches a
     * tab's position against index.
     */
    private var tvSwitchArr = ArrayList<TextView>()
    private lateinit var ll_1: LinearLayout
    private lateinit var ll_2: LinearLayout
    private lateinit var ll_3: LinearLayout
    private lateinit var ll_4: LinearLayout
    private lateinit var ll_5: LinearLayout
    private lateinit var iv_switch_1: ImageView
    private lateinit var iv_switch_2: ImageView
    private lateinit var iv_switch_3: ImageView
    private lateinit var iv_switch_4: ImageView
    private lateinit var iv_switch_5: ImageView
    private lateinit var iv_dongtaitishi_switch: ImageView
    private lateinit var iv_monday_switch: ImageView
    private lateinit var iv_tuesday_switch: ImageView
    private lateinit var iv_wednesday_switch: ImageView
    private lateinit var iv_thursday_switch: ImageView
    private lateinit var iv_friday_switch: ImageView
    private lateinit var iv_saturday_switch: ImageView
    private lateinit var iv_sunday_switch: ImageView
    /**
     * Defaults to true when the extra is missing. It is read again in almost every handler to
     * choose between watering and misting fields.
     */
    private var isWater = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plant_wall_watering_set)
        // Publishes this screen through App so other code can reach it. onDestroy sets the
        // reference back to null.
        App.getInstance().plantWallWateringSetUI = this
        isWater = intent.getBooleanExtra("isWater", true)
        // In misting mode the labels are swapped and llIntervalMode is shown, so the on/off
        // interval controls become visible.
        if (isWater) {
            txt_title.text = getStringValue(R.string.title_watering_set)
        } else {//设置成雾化功能
            txt_title.text = "雾化设置"
            tvStart.text = "雾化起始"
            tvDuration.text = "雾化时长"
            llIntervalMode.visibility = View.VISIBLE
        }
        // initSwitch has to run before setData, because setCurrentItem colors the tabs in
        // tvSwitchArr, and with an empty list no tab would be highlighted.
        initSwitch()
        setData()
    }

    private fun initSwitch() {
        tvSwitchArr.add(findViewById(R.id.tv_water_per_1))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_2))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_3))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_4))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_5))
    }

    /**
     * Reloads the whole screen from the device model. It is public and can be called again after
     * the model changes.
     */
    fun setData() {
        sw_cyc = App.getInstance().plantWallUI.deviceDetailModel.sw_cyc
        cd = if (isWater) App.getInstance().plantWallUI.deviceDetailModel.cd else App.getInstance().plantWallUI.deviceDetailModel.ncd
        str = if (isWater) App.getInstance().plantWallUI.deviceDetailModel.w_per else App.getInstance().plantWallUI.deviceDetailModel.n_per

        // An empty period string is replaced by a built-in five-period default, which is also sent
        // to the device right away so the device matches what is shown.
        if (str.isEmpty()) {
            if (isWater) {
                str = "[{\"h\":5,\"m\":34,\"d0\":11,\"d1\":0,\"en\":0},{\"h\":6,\"m\":23,\"d0\":11,\"d1\":0,\"en\":1},{\"h\":7,\"m\":0,\"d0\":11,\"d1\":0,\"en\":1},{\"h\":12,\"m\":0,\"d0\":17,\"d1\":0,\"en\":0},{\"h\":18,\"m\":0,\"d0\":21,\"d1\":0,\"en\":0}]"
                sendCommand(wPer = str)
            } else {
                str = "[{\"en\":1,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3}]"
                sendCommand(nPer = str)
            }
        }
        // A string that is not valid JSON makes gson.fromJson throw, and nothing here catches
        // that.
        timer1 = gson.fromJson(str, type1)
        // A stored list with fewer than five periods is also replaced by the default and re-sent,
        // because the lines below read positions 0 to 4.
        if (timer1.size < 5) {
            if (isWater) {
                str = "[{\"h\":5,\"m\":34,\"d0\":11,\"d1\":0,\"en\":0},{\"h\":6,\"m\":23,\"d0\":11,\"d1\":0,\"en\":1},{\"h\":7,\"m\":0,\"d0\":11,\"d1\":0,\"en\":1},{\"h\":12,\"m\":0,\"d0\":17,\"d1\":0,\"en\":0},{\"h\":18,\"m\":0,\"d0\":21,\"d1\":0,\"en\":0}]"
                timer1 = gson.fromJson(str, type1)
                sendCommand(wPer = str)
            } else {
                str = "[{\"en\":1,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3},{\"en\":0,\"h\":0,\"m\":0,\"d1\":10,\"c\":0,\"on\":3,\"off\":3}]"
                timer1 = gson.fromJson(str, type1)
                sendCommand(nPer = str)
            }
        }

        // Each switch's tag keeps that period's enabled flag as a Boolean, with en == 1 meaning
        // on.
        iv_switch_1.tag = timer1[0].en == 1//设置tag表示该时段的开启状态
        iv_switch_2.tag = timer1[1].en == 1
        iv_switch_3.tag = timer1[2].en == 1
        iv_switch_4.tag = timer1[3].en == 1
        iv_switch_5.tag = timer1[4].en == 1
        setPerSwitch()
        // Uses ww for watering and nw for misting. The order below matters, because setWeek ends
        // by calling setCycDays, which can overwrite the weekday switches.
        week = if (isWater) App.getInstance().plantWallUI.deviceDetailModel.ww else App.getInstance().plantWallUI.deviceDetailModel.nw
        setCurrentItem()
        setCycDays()
        setWeek()
    }

    /**
     * Draws each period switch from its en flag: kai when en is 1 and guan otherwise. The update
     * handler calls it after period changes.
     */
    private fun setPerSwitch() {
        iv_switch_1.setBackgroundResource(if (timer1[0].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_2.setBackgroundResource(if (timer1[1].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_3.setBackgroundResource(if (timer1[2].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_4.setBackgroundResource(if (timer1[3].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_5.setBackgroundResource(if (timer1[4].en == 1) R.drawable.kai else R.drawable.guan)
    }

    /**
     * Tests bit n of week for each day. Math.pow(2.0, n).toInt() equals 1 shl n, so with week = 6
     * only Tuesday (2) and Wednesday (4) get kai.
     */
    private fun setWeek() {
        // Here the masked value is compared as a Double against 1.0. The other days compare Ints,
        // and both forms give the same result for bit 0.
        if ((week and Math.pow(2.0, 0.0).toInt()).toDouble() == Math.pow(2.0, 0.0)) {
            iv_monday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_monday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 1.0).toInt() == Math.pow(2.0, 1.0).toInt()) {
            iv_tuesday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_tuesday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 2.0).toInt() == Math.pow(2.0, 2.0).toInt()) {
            iv_wednesday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_wednesday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 3.0).toInt() == Math.pow(2.0, 3.0).toInt()) {
            iv_thursday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_thursday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 4.0).toInt() == Math.pow(2.0, 4.0).toInt()) {
            iv_friday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_friday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 5.0).toInt() == Math.pow(2.0, 5.0).toInt()) {
            iv_saturday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_saturday_switch.setBackgroundResource(R.drawable.guan)
        }
        if (week and Math.pow(2.0, 6.0).toInt() == Math.pow(2.0, 6.0).toInt()) {
            iv_sunday_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_sunday_switch.setBackgroundResource(R.drawable.guan)
        }
        // Runs after the weekday drawing, so a non-zero cd resets all days to off. That way the
        // cycle-day mode wins on screen whenever both are stored.
        setCycDays()
    }

    /**
     * Shows cd as, for example, "3" followed by the days string when cd = 3, and "OFF" for 0.
     */
    private fun setCycDays() {
        if (cd == 0) {
            (findViewById<View>(R.id.tv_cyc_days) as TextView).text = "OFF"
        } else {
            (findViewById<View>(R.id.tv_cyc_days) as TextView).text = cd.toString() + getStringValue(R.string.days)
            setAllWeekClose()
        }
    }

    /**
     * Draws every weekday switch with the off image, whatever week holds. It is used while a
     * cycle-day count is active.
     */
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
     * Shows the period at index: its start time, its duration, which tab is highlighted and, in
     * misting mode, its interval settings.
     */
    private fun setCurrentItem() {
        val model = timer1[index]
        // The stored h and m are padded to two digits, for example h = 5 and m = 4 become "05:04",
        // and then converted from UTC to local time for display.
        val s = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.m.toString(), 2), "HH:mm", "HH:mm")
        (findViewById<View>(R.id.tv_watering_start) as TextView).text = s
        // d1 is a length in minutes: d1 = 90 shows as 1, the hour string, 30, the minute string.
        val d1 = model.d1
        (findViewById<View>(R.id.tv_time_water_interval) as TextView).text = "${d1 / 60}${getStringValue(R.string.hour)}${d1 % 60}${getStringValue(R.string.minute)}"
        // Only the tab at index gets the green border and text color, and the other four are set
        // back to gray.
        for (i in tvSwitchArr.indices) {
            if (index == i) {
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_green)
                tvSwitchArr[i].setTextColor(ContextCompat.getColor(this, R.color.main_green))
            } else {
                tvSwitchArr[i].setTextColor(ContextCompat.getColor(this, R.color.gray_6B6B6B))
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_gray)
            }
        }
        // Both headers use the one-based label, so index 2 shows "P3".
        findViewById<TextView>(R.id.tv_water_start_head).setText("P${index + 1}")
        findViewById<TextView>(R.id.tv_water_interval_head).setText("P${index + 1}")
        // The interval switch and the on/off seconds exist only in misting models. c == 1 means
        // interval mode is on.
        if (!isWater) {//设置雾化模式
            swIntervalEnable.isChecked = model.c == 1
            tvIntervalOnTime.setText("${model.on}秒")
            tvIntervalOffTime.setText("${model.off}秒")
        }
    }

    /**
     * Routes every click. Edits change the local state first and then send it. Most screen updates
     * wait until update receives the matching success tag.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The back button's id comes from the R class of the com.dalmenix.pondteam package,
            // not from this app's R class.
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.re_watering_interval -> showChooseWaterSet(0)
            R.id.re_watering_start -> showChooseWaterSet(1)
            R.id.rl_cyc_days -> showChooseWaterSet(2)
            R.id.flIntervalOffTime -> showChooseWaterSet(3)
            R.id.flIntervalOnTime -> showChooseWaterSet(4)
            // Copies the switch state into the current period's c field, re-serializes and sends
            // only nPer.
            R.id.swIntervalEnable -> {
                val model = timer1[index]
                model.c = if (swIntervalEnable.isChecked) 1 else 0
                saveConfig()
                sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
            }
            // The tw tabs only change which period is shown. Nothing is sent.
            R.id.tw0 -> {
                index = 0
                setCurrentItem()
            }
            R.id.tw1 -> {
                index = 1
                setCurrentItem()
            }
            R.id.tw2 -> {
                index = 2
                setCurrentItem()
            }
            R.id.tw3 -> {
                index = 3
                setCurrentItem()
            }
            R.id.tw4 -> {
                index = 4
                setCurrentItem()
            }
            // Tapping a period switch first makes that period the current one, so the later redraw
            // shows the period that was just toggled.
            R.id.iv_switch_1 -> {
                index = 0
                // Refuses to turn off the only enabled period. Turning a period on is never
                // blocked, because isAllClose returns false for a disabled period.
                if (isAllClose(0)) {
                    MAlert.alert("至少保留一个为开启状态")
                    return
                }
                // Flips en between 0 and 1. saveConfig has to come next, or sendCommand would send
                // the old JSON still held in str.
                timer1[index].en = if (timer1[index].en == 0) 1 else 0
                // The switch image is not redrawn here. setPerSwitch runs in update when
                // DEVICE_SET_PERIOD_SUCCESS comes back.
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            }
            R.id.iv_switch_2 -> {
                index = 1
                if (isAllClose(1)) {
                    MAlert.alert("至少保留一个为开启状态")
                    return
                }
                timer1[index].en = if (timer1[index].en == 0) 1 else 0
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            }
            R.id.iv_switch_3 -> {
                index = 2
                if (isAllClose(2)) {
                    MAlert.alert("至少保留一个为开启状态")
                    return
                }
                timer1[index].en = if (timer1[index].en == 0) 1 else 0
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            }
            R.id.iv_switch_4 -> {
                index = 3
                if (isAllClose(3)) {
                    MAlert.alert("至少保留一个为开启状态")
                    return
                }
                timer1[index].en = if (timer1[index].en == 0) 1 else 0
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            }
            R.id.iv_switch_5 -> {
                index = 4
                if (isAllClose(4)) {
                    MAlert.alert("至少保留一个为开启状态")
                    return
                }
                timer1[index].en = if (timer1[index].en == 0) 1 else 0
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            }
            // A weekday cannot be cleared if it is the only set bit. For example, with week = 1,
            // tapping Monday shows the alert and nothing is sent.
            R.id.iv_monday_switch -> if (isAllWeekClose(0)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                // XOR toggles only this day's bit: week = 5 with Monday tapped gives 4.
                val newWeek = week xor Math.pow(2.0, 0.0).toInt()
                week = newWeek
                if (isWater) {
                    // Sending cd = 0 (ncd for misting) with the new mask switches the device from
                    // cycle-day mode to weekday mode. DEVICE_SET_WEEK_SUCCESS then clears cd
                    // locally.
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_tuesday_switch -> if (isAllWeekClose(1)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 1.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_wednesday_switch -> if (isAllWeekClose(2)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 2.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_thursday_switch -> if (isAllWeekClose(3)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 3.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_friday_switch -> if (isAllWeekClose(4)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 4.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_saturday_switch -> if (isAllWeekClose(5)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 5.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
            R.id.iv_sunday_switch -> if (isAllWeekClose(6)) {
                MAlert.alert("至少保留一个为开启状态")
                return
            } else {
                val newWeek = week xor Math.pow(2.0, 6.0).toInt()
                week = newWeek
                if (isWater) {
                    sendCommand(ww = newWeek, cd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                } else {
                    sendCommand(nw = newWeek, ncd = 0, tag = DEVICE_SET_WEEK_SUCCESS)
                }
            }
        }
    }

    /**
     * Prepares the wheel values and starting positions for each dialog, then opens showAlert. The
     * type means: 0 for duration, 1 for start time, 2 for cycle days, 3 for the interval off time,
     * 4 for the interval on time.
     */
    private fun showChooseWaterSet(type: Int) {
        var i: Int
        val list: MutableList<String>
        when (type) {
            // Both wheel lists start at 0, so a value's number is also its position in the list.
            // showAlert depends on that when it turns positions back into values.
            0, 1 -> {
                list = ArrayList()

                i = 0
                // Duration allows 0 to 24 hours and 0 to 60 minutes, while a start time is limited
                // to 0 to 23 and 0 to 59.
                val lastHour = if (type == 0) 24 else 23
                while (i <= lastHour) {
                    list.add(i.toString() + "")
                    i++
                }

                val list1 = ArrayList<String>()

                i = 0
                val lastMinute = if (type == 0) 60 else 59
                while (i <= lastMinute) {
                    list1.add(i.toString() + "")
                    i++
                }

                // For the duration, d1 is split into hours and minutes to choose the starting
                // positions: d1 = 90 opens at 1 and 30.
                when (type) {
                    0//浇水和雾化时长
                    -> showAlert(timer1[index].d1 / 60, timer1[index].d1 % 60, list, list1, type)
                    1//浇水和雾化开始时间
                    -> {
                        // The stored time passes through utc2Local, so the wheels open on the time
                        // shown on screen. Each numeric value doubles as the position because the
                        // lists start at 0.
                        val s = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(timer1[index].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1[index].m.toString(), 2), "HH:mm", "HH:mm")
                        showAlert(s.split(":")[0].toInt(), s.split(":")[1].toInt(), list, list1, type)
                    }
                }
            }
            // The wheel lists 1 to 15 days, so position p means p + 1 days. cd = 4 opens at
            // position 3, and cd = 0 opens at position 0, which is 1 day.
            2//浇水和雾化间隔周期天
            -> {
                list = ArrayList()
                i = 1
                while (i <= 15) {
                    list.add(i.toString() + "")
                    i++
                }
                // Only the first wheel is used for this type, so the second position is fixed at
                // 0.
                var cd = this.cd
                if (cd == 0) {
                    cd = 0
                } else {
                    cd--
                }
                showAlert(cd, 0, list, list, type)
            }
            // The values 3 and 4 are passed on with this period's off and on seconds. showAlert
            // builds its own seconds list and starting position from these, not from list or cd.
            3,//间隔模式停止浇水时间
            4//间隔模式启动浇水时间
            -> {
                // The off time ranges from 3 to 60 seconds and the on time from 3 to 120.
                val i2 = if (type == 3) 60 else 120
                list = (3..i2).map { it.toString() + "" }.toMutableList()
                var cd = this.cd
                if (cd == 0) {
                    cd = 0
                } else {
                    cd--
                }
                if (type == 3 || type == 4) {
                    showAlert(cd, 0, list, list, type, timer1[index].off, timer1[index].on)
                } else {
                    showAlert(cd, 0, list, list, type)

                }
            }
        }
    }

    // 仅剩当前这一天开启时返回 true
    private fun isAllWeekClose(index: Int): Boolean {
        // XOR clears this day's bit, and the result is 0 only when week equals that bit. With week
        // = 4 and index 2 the result is 0 (true). With week = 6 it is 2 (false).
        return week xor Math.pow(2.0, index.toDouble()).toInt() == 0
    }

    // 仅剩当前这一个时段开启时返回 true
    private fun isAllClose(index: Int): Boolean {
        // A period that is already off can always be turned on, so the check stops right away.
        if (timer1[index].en == 0) {
            return false
        }
        // Any enabled period other than index makes the answer false. With en values [0,1,0,0,0]
        // and index 1, the loop finds no other and returns true.
        timer1.forEachIndexed { i, plantWallWateringModel ->
            if (plantWallWateringModel.en == 1) {
                if (index == i) {
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Opens a time dialog for the period at position. Unlike the wheel dialog, it updates the text
     * label right away instead of waiting for the reply.
     */
    private fun setTimePicker(text: TextView, position: Int, isOpen: Boolean) {
        // The picker opens on the local time. The listener converts the chosen time back with
        // localToUTC before storing it, while the label shows the local value.
        val utcHour = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(timer1[position].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1[position].m.toString(), 2), "HH:mm", "HH:mm")
        val listener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            val utc = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(hourOfDay.toString(), 2) + ":" + NumberUtils.getHHmmddStr(minute.toString(), 2), "HH:mm", "HH:mm")
            timer1[position].h = utc.split(":")[0].toInt()
            timer1[position].m = utc.split(":")[1].toInt()
            saveConfig()
            if (isWater) {
                sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
            } else {
                sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
            }
            text.text = NumberUtils.getHHmmddStr(hourOfDay.toString(), 2) + ":" + NumberUtils.getHHmmddStr(minute.toString(), 2)
        }

        // The starting hour and minute come from the local time in utcHour. The true argument is
        // TimePickerDialog's 24-hour flag.
        val dialog = CustomTimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, utcHour.split(":")[0].toInt(), utcHour.split(":")[1].toInt(), true, "", 1)
        dialog.setTitle(null)

        dialog.setTimerOtherTwo2(timer1, position, isOpen)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Turns timer1 into the string that wPer and nPer carry, with every space removed. Each edit
     * to timer1 must be followed by this call before sendCommand.
     */
    private fun saveConfig() {
        val s = gson.toJson(timer1)
        str = s.replace(" ".toRegex(), "")
    }

    /**
     * Builds the wheel dialog and applies the confirmed choice to timer1, cd or the interval
     * seconds, depending on type. off and on only matter for types 3 and 4.
     */
    private fun showAlert(select: Int, select2: Int, msg: List<String>, msg2: List<String>, type: Int, off: Int = 3, on: Int = 3) {
        var positionH = select
        var positionM = select2
        // positionH and positionM hold wheel positions, while positionS holds the chosen value in
        // seconds, because the seconds list starts at 3, not at 0.
        var positionS = 0
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(this, R.layout.dialog_plantwall_waterperiod_set, null)
        val picker = view.findViewById<View>(R.id.number_picker_h) as WheelPicker//浇水间隔小时或周期天数
        val picker1 = view.findViewById<View>(R.id.number_picker_m) as WheelPicker//浇水间隔分钟
        val picker2 = view.findViewById<View>(R.id.number_picker_s) as WheelPicker//间隔模式浇水秒

        val tvh = view.findViewById<View>(R.id.tv_h) as TextView
        val tvm = view.findViewById<View>(R.id.tv_m) as TextView
        val tvs = view.findViewById<View>(R.id.tv_s) as TextView

        // The seconds wheel is hidden by default and shown only for types 3 and 4.
        picker2.visibility = View.GONE
        tvs.visibility = View.GONE

        // Each type hides the wheels it does not use. Types 0 and 1 fall into the else branch and
        // fill the minute wheel.
        when (type) {
            2//间隔天
            -> {
                picker1.visibility = View.GONE
                tvh.visibility = View.GONE
                tvm.visibility = View.GONE
                // With the minute wheel gone, the day wheel is stretched to the full height.
                val params = picker.layoutParams as LinearLayout.LayoutParams
                params.height = LinearLayout.LayoutParams.MATCH_PARENT
                picker.layoutParams = params
            }
            3, 4//间隔模式浇水时间
            -> {
                picker.visibility = View.GONE
                tvh.visibility = View.GONE
                picker1.visibility = View.GONE
                tvm.visibility = View.GONE
                picker2.visibility = View.VISIBLE
                tvs.visibility = View.VISIBLE
                val lastValue = if (type == 3) 60 else 120
                val list = mutableListOf<Int>()
                for (i in 3..lastValue) {
                    list.add(i)
                }
                // The starting position is the index of the stored value: off = 10 opens at
                // position 7 of the list that begins at 3.
                picker2.data = list
                if (type == 3) {
                    picker2.setSelectedItemPosition(list.indexOf(off))
                } else {
                    picker2.setSelectedItemPosition(list.indexOf(on))
                }
            }
            else//时长和开始时间
            -> {
            picker1.data = msg2
            picker1.setSelectedItemPosition(select2)
        }
        }
        picker.data = msg
        picker.setSelectedItemPosition(select)
        // The listeners keep the latest positions. Because positionH and positionM start at select
        // and select2, pressing OK without scrolling keeps the values the dialog opened with.
        picker.setOnItemSelectedListener { picker, data, position -> positionH = position }
        picker1.setOnItemSelectedListener { picker, data, position -> positionM = position }
        // Stores the item's value, not its position: picking 10 stores 10, not 7.
        picker2.setOnItemSelectedListener { picker, data, position -> positionS = data as Int }

        // Reads the item shown when the dialog opens, so OK without scrolling confirms that value
        // rather than 0.
        if (picker2.data != null) {
            positionS = picker2.data[picker2.currentItemPosition] as Int
        }
        // tempValue is first computed as hours and minutes in total minutes: positions 1 and 30
        // give 90. Type 2 replaces it with a day count below.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            tempValue = positionH * 60 + positionM
            // The duration in minutes goes straight into d1 and is sent as the whole period list.
            if (type == 0) {
                timer1[index].d1 = tempValue
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            } else if (type == 1) {
                val utc = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(positionH.toString(), 2) + ":" + NumberUtils.getHHmmddStr(positionM.toString(), 2), "HH:mm", "HH:mm")
                timer1[index].h = utc.split(":")[0].toInt()
                timer1[index].m = utc.split(":")[1].toInt()
                saveConfig()
                if (isWater) {
                    sendCommand(wPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                } else {
                    sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
                }
            } else if (type == 2) {
                // The position becomes a day count, so position 2 means 3 days. It is sent now but
                // only copied into cd when WATER_CYC_DAYS_SUCCESS arrives.
                tempValue = positionH + 1
                if (isWater) {
                    // ww (nw) = 0 is sent with the count, so a cycle-day count clears the week mask.
                    sendCommand(ww = 0, cd = tempValue, tag = WATER_CYC_DAYS_SUCCESS)
                } else {
                    sendCommand(nw = 0, ncd = tempValue, tag = WATER_CYC_DAYS_SUCCESS)
                }
            } else if (type == 3) {//停止浇水时间
                // The interval values are sent only as nPer, since only the misting screen shows
                // these fields.
                timer1[index].off = positionS
                saveConfig()
                sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
            } else if (type == 4) {//间隔模式启动浇水时间
                timer1[index].on = positionS
                saveConfig()
                sendCommand(nPer = str, tag = DEVICE_SET_PERIOD_SUCCESS)
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    /**
     * Observer callback for UserPresenter's results. handlerError from BaseActivity supplies the
     * entity, and nothing happens when it returns null.
     */
    override fun update(observable: Observable?, o: Any?) {
        val entity = handlerError(o)
        if (entity != null) {
            // A non-zero code counts as an error, and only its message is shown. Local fields such
            // as cd and week are left as they are.
            if (entity.code != 0) {
                MAlert.alert(entity.msg)
            } else {
                when (entity.eventType) {
                    userPresenter.deviceSet_plantWall_success -> {//单参数设置成功
                        // Most success branches store the current time in plantWallUI.requestTime
                        // before showing the returned message.
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        setWeek()
                    }
                    userPresenter.deviceSet_plantWall_fail -> {//单个参数设置失败
                        MAlert.alert(entity.msg)
                    }
                    DEVICE_SET_PERIOD_SUCCESS -> {//浇水模式时间
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        // timer1 already holds the edit made before sending, so redrawing after
                        // the reply shows the new period values and switch images.
                        setCurrentItem()
                        setPerSwitch()
                    }
                    WATER_COUNT_SET_SUCCESS -> {//清洁浇水时间
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        (findViewById<View>(R.id.tv_whole_time) as TextView).text = String.format(getStringValue(R.string.aq610_whole_time), 0)
                        (findViewById<View>(R.id.iv_clear_switch) as ImageView).setBackgroundResource(R.drawable.guan)
                    }
                    WATER_CYC_DAYS_SUCCESS -> {//间隔周期天数
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                        // Commits the day count chosen in the dialog. It also clears the weekday
                        // mask to match the ww = 0 or nw = 0 that was sent with it.
                        cd = tempValue
                        week = 0
                        setCycDays()
                    }
                    DONGTAI_SET_SUCCESS -> {//动态提示
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                    }
                    WARN_SET_SUCCESS -> {//浇水异常提示
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        MAlert.alert(entity.data)
                    }
                    TIME_SET_SUCCESS -> {//循环模式时间设置成功
                        MAlert.alert(entity.data)
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        // Commits the pending value into sw_cyc. Only this branch changes sw_cyc
                        // after setData.
                        sw_cyc = tempValue
                    }
                    DEVICE_SET_WEEK_SUCCESS -> {//星期设置成功
                        MAlert.alert(entity.data)
                        App.getInstance().plantWallUI.requestTime = System.currentTimeMillis()
                        // Cycle days were sent as 0 along with the mask, so they are cleared here
                        // before setWeek draws the days.
                        cd = 0
                        setWeek()
                    }
                    else -> MAlert.alert(entity.msg)
                }
            }
        }
    }

    /**
     * Callers name only the fields they change, and the rest keep their -1 or null defaults. The
     * tag is passed through to the presenter together with the device id from
     * plantWallUI.deviceDetailModel.
     */
    private fun sendCommand(devLock: Int = -1, sw: Int = -1, per: String? = null, m: Int = -1, ws: Int = -1, ww: Int = -1, cd: Int = -1, wPer: String? = null, tz: Int = -1, dCyc: Int = -1, pushCfg: Int = -1, ns: Int = -1, nw: Int = -1, ncd: Int = -1, nPer: String? = null, tag: String? = null) {
        userPresenter.deviceSet_plantWall(App.getInstance().plantWallUI.deviceDetailModel.did,
                devLock, sw, per, m, ws, ww, cd, wPer, tz, dCyc, pushCfg, ns, nw, ncd, nPer, tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference set in onCreate, so App no longer points at this finished screen.
        App.getInstance().plantWallWateringSetUI = null
    }
}
