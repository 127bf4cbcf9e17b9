/*
 * Shows and edits one custom schedule of a device, held in a PenLinCustomModel: the five periods
 * the screen shows (per[0] to per[4]), each with an on/off flag, a start time and a length, plus a
 * weekday bitmask and a count of cycle days. The host activity's "type" extra picks which of two
 * custom schedules the screen stands for. Data enters through setData, which must run before any
 * click, because the click handlers read the lateinit model. Every edit changes the model in
 * place. saveConfig then serializes the model, redraws the whole screen through setData and sends
 * the JSON through the presenter. The presenter's reply reaches update, which after a successful
 * set asks for the device's partial info.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest.custom

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dalmenix.pondteam.bean.PenLinCustomModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.dalmenix.pondteam.volley.TimesUtils

import java.util.Observable
import java.util.Observer

import kotlin.math.pow

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.base.BaseFragment
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Serves as the click listener for every control it wires up and as the java.util.Observer for
 * presenter events.
 */
class RainForestCustomSetFragment:BaseFragment(), Observer, View.OnClickListener{

    private lateinit var model: PenLinCustomModel
    /**
     * Position of the period shown in the start and length rows, from 0 to 4. It also chooses
     * which period the dialogs edit, and setData re-selects it on every redraw.
     */
    private var index: Int = 0
    /**
     * Tag attached to each set request so that update can tell that reply apart from other
     * presenter events.
     */
    private var TIME_SET_SUCCESS: String = "time_set_success"
    /**
     * Built with this fragment as its argument; its replies are handled in update.
     */
    private var userPresenter: UserPresenter = UserPresenter(this)
    /**
     * Holds the last JSON built by saveConfig.
     */
    private var configJson:String = ""
    private var gson:Gson = Gson()
    /**
     * Holds the five period labels in period order, so a list position equals the period index
     * used by setCurrentItem.
     */
    private var tvSwitchArr = ArrayList<TextView>()
    override fun setView(): Int {
        return R.layout.fragment_rain_forest_custom_set
    }

    override fun initData() {
    }
    private var cycleDays:Int = 0
    var tempValue: Int = 0
    /**
     * Copy of model.w, kept in step by setData and setWeekState. Bit 0 is Monday, up to bit 6 for
     * Sunday.
     */
    var week: Int = 0
    /**
     * A value of 1 selects the first custom schedule. Any other value from the intent is treated
     * as the second one, in the labels, the icons and the command slot saveConfig uses.
     */
    private var customType:Int = 1
    override fun initView(view: View) {
        // activity!! throws if the fragment is not attached; a missing extra falls back to 1.
        customType = activity!!.intent.getIntExtra("type",1)
        findViewById<ImageView>(R.id.ivShiDuan).setImageResource(if(customType == 1) R.drawable.icon_custom_1_green else R.drawable.icon_custom_2_green)
        findViewById<ImageView>(R.id.ivZhouQi).setImageResource(if(customType == 1) R.drawable.icon_custom_1_green else R.drawable.icon_custom_2_green)
        findViewById<TextView>(R.id.tv_custom_start_des).setText("自定义"+(if(customType == 1) 1 else 2)+"设置起始")
        findViewById<TextView>(R.id.tv_custom_all_time_des).setText("自定义"+(if(customType == 1) 1 else 2)+"设置时长")
        // Must fill tvSwitchArr before any setData call, since setCurrentItem colours the labels
        // through that list.
        initSwitch()
        // Every listener routes to onClick, which dispatches on the view id.
        findViewById<ImageView>(R.id.iv_switch_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_4).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_5).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.re_custom_start).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_custom_all_time).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.rl_cyc_days).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_monday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_tuesday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_wednesday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_thursday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_friday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_saturday_switch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sunday_switch).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_5).setOnClickListener(this)


    }

    private fun initSwitch(){
        tvSwitchArr.add(findViewById(R.id.tv_water_per_1))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_2))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_3))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_4))
        tvSwitchArr.add(findViewById(R.id.tv_water_per_5))
    }

    /**
     * Entry point for new data and also the redraw step of saveConfig. Order matters here: week
     * must be copied from the model before setWeek runs, and setWeek ends with setCycDays, which
     * may override the weekday icons.
     */
    fun setData(penLinCustomModel: PenLinCustomModel) {
        this.model = penLinCustomModel
        setPerSwitch()
        setCurrentItem(index)
        week = model.w
        setWeek()
    }

    /**
     * Draws each period's on/off icon from its en flag, with 1 shown as on. It reads per[0] to
     * per[4] directly, so a model with fewer than five periods throws IndexOutOfBoundsException.
     */
    private fun setPerSwitch() {
        findViewById<ImageView>(R.id.iv_switch_1).setBackgroundResource(if (model.per[0].en==1) R.drawable.kai else R.drawable.guan)
        findViewById<ImageView>(R.id.iv_switch_2).setBackgroundResource(if (model.per[1].en==1) R.drawable.kai else R.drawable.guan)
        findViewById<ImageView>(R.id.iv_switch_3).setBackgroundResource(if (model.per[2].en==1) R.drawable.kai else R.drawable.guan)
        findViewById<ImageView>(R.id.iv_switch_4).setBackgroundResource(if (model.per[3].en==1) R.drawable.kai else R.drawable.guan)
        findViewById<ImageView>(R.id.iv_switch_5).setBackgroundResource(if (model.per[4].en==1) R.drawable.kai else R.drawable.guan)

    }
    /**
     * Tests bits 0 to 6 of week. 2.0.pow(n).toInt() equals 1 shl n, so each comparison holds
     * exactly when that bit is set. Example: week = 5 (binary 101) turns Monday and Wednesday on
     * and the rest off.
     */
    private fun setWeek() {
        if ((week and 2.0.pow(0.0).toInt()).toDouble() == 2.0.pow(0.0))
            findViewById<ImageView>(R.id.iv_monday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_monday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(1.0).toInt()).toDouble() == 2.0.pow(1.0))
            findViewById<ImageView>(R.id.iv_tuesday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_tuesday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(2.0).toInt()).toDouble() == 2.0.pow(2.0))
            findViewById<ImageView>(R.id.iv_wednesday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_wednesday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(3.0).toInt()).toDouble() == 2.0.pow(3.0))
            findViewById<ImageView>(R.id.iv_thursday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_thursday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(4.0).toInt()).toDouble() == 2.0.pow(4.0))
            findViewById<ImageView>(R.id.iv_friday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_friday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(5.0).toInt()).toDouble() == 2.0.pow(5.0))
            findViewById<ImageView>(R.id.iv_saturday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_saturday_switch).setBackgroundResource(R.drawable.guan)
        if ((week and 2.0.pow(6.0).toInt()).toDouble() == 2.0.pow(6.0))
            findViewById<ImageView>(R.id.iv_sunday_switch).setBackgroundResource(R.drawable.kai)
        else
            findViewById<ImageView>(R.id.iv_sunday_switch).setBackgroundResource(R.drawable.guan)
        // Runs last so that an active cycle-day count can blank the weekday icons just drawn.
        setCycDays()
    }

    private fun setCycDays() {
        // Zero cycle days means the weekday mask is in use. A nonzero count shows, for example,
        // "3" followed by the days string, and switches every weekday icon off, because the two
        // modes are kept exclusive.
        if (model.cd == 0) {
            findViewById<TextView>(R.id.tv_cyc_days).text = "OFF"
        } else {
            findViewById<TextView>(R.id.tv_cyc_days).text = "${model.cd}" + getStringValue(R.string.days)
            setAllWeekClose()
        }
    }

    private fun setAllWeekClose() {
        findViewById<ImageView>(R.id.iv_monday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_tuesday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_wednesday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_thursday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_friday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_saturday_switch).setBackgroundResource(R.drawable.guan)
        findViewById<ImageView>(R.id.iv_sunday_switch).setBackgroundResource(R.drawable.guan)
    }

    /**
     * Redraws both rows for one period and moves the highlight. The stored index is what the
     * dialogs and setSwitchState later edit.
     */
    private fun setCurrentItem(index: Int) {
        this.index = index

        // The stored hour and minute are joined as HH:mm and passed through utc2Local before
        // display.
        findViewById<TextView>(R.id.tv_custom_start_value).text =
            TimesUtils.utc2Local(
                NumberUtils.getHHmmddStr(model.per[index].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(
                    model.per[index].m.toString(),
                    2
                ), "HH:mm", "HH:mm"
            )
        // The period length is kept as whole minutes: d = 95 shows 1 hour 35 minutes.
        findViewById<TextView>(R.id.tv_custom_all_time_value).text =
            "${model.per[index].d / 60}" + getStringValue(R.string.hour) +
                    "${model.per[index].d % 60}" + getStringValue(R.string.minute)
        // Only the label at the selected index gets the green style; the other labels are reset to
        // gray.
        tvSwitchArr.forEachIndexed{ i: Int, textView: TextView ->
            if (this.index == i){
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_green)
                tvSwitchArr[i].setTextColor(getColorValue(R.color.main_green))
            } else {
                tvSwitchArr[i].setTextColor(getColorValue(R.color.gray_6B6B6B))
                tvSwitchArr[i].setBackgroundResource(R.drawable.water_set_round_bg_none_border_gray)
            }
        }
        // Tags are 1-based, so index 0 shows P1.
        findViewById<TextView>(R.id.tv_custom_start_tag).text = "P" + (index + 1)
        findViewById<TextView>(R.id.tv_custom_all_time_tag).text = "P" + (index + 1)
    }


    /**
     * Row taps open dialogs, and the ll_ containers select a period without saving. Switch icons
     * toggle a value and save at once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.re_custom_start -> {
                showChooseSet(0)
            }
            R.id.re_custom_all_time -> {
                showChooseSet(1)
            }
            R.id.rl_cyc_days -> {
                showChooseSet(2)
            }
            R.id.ll_1 -> {
                setCurrentItem(0)
            }
            R.id.ll_2 -> {
                setCurrentItem(1)
            }
            R.id.ll_3 -> {
                setCurrentItem(2)
            }
            R.id.ll_4 -> {
                setCurrentItem(3)
            }
            R.id.ll_5 -> {
                setCurrentItem(4)
            }
            R.id.iv_switch_1 -> {
                setSwitchState(0)
            }
            R.id.iv_switch_2 -> {
                setSwitchState(1)
            }
            R.id.iv_switch_3 -> {
                setSwitchState(2)
            }
            R.id.iv_switch_4 -> {
                setSwitchState(3)
            }
            R.id.iv_switch_5 -> {
                setSwitchState(4)
            }
            R.id.iv_monday_switch -> {
                // The second argument is the bit exponent as a Double and equals the position.
                // Monday toggles bit 0 (value 1) and Sunday toggles bit 6 (value 64).
                setWeekState(0, 0.0)
            }
            R.id.iv_tuesday_switch -> {
                setWeekState(1, 1.0)
            }
            R.id.iv_wednesday_switch -> {
                setWeekState(2, 2.0)
            }
            R.id.iv_thursday_switch -> {
                setWeekState(3, 3.0)
            }
            R.id.iv_friday_switch -> {
                setWeekState(4, 4.0)
            }
            R.id.iv_saturday_switch -> {
                setWeekState(5, 5.0)
            }
            R.id.iv_sunday_switch -> {
                setWeekState(6, 6.0)
            }
        }
    }

    /**
     * @param type 0 time 1time long 2 cycle days
     */
    private fun showChooseSet(type: Int) {
        // Hour values 0 to 23 and minute values 0 to 59 are listed in order, so a wheel position
        // equals its value. showAlert relies on this when it receives values as start positions.
        when (type) {
            0, 1 -> {
                val mHourArray = ArrayList<String>()
                for (i in 0 until 24)
                    mHourArray.add("$i")
                val mMinArray = ArrayList<String>()
                for (i in 0 until 60)
                    mMinArray.add("$i")
                when (type) {
                    0 -> {
                        // The wheels show the local time; the UTC time is restored when the dialog
                        // is confirmed.
                        val h =
                            TimesUtils.utc2Local(
                                NumberUtils.getHHmmddStr(
                                    model.per[index].h.toString(),
                                    2
                                ) + ":" + NumberUtils.getHHmmddStr(model.per[index].m.toString(), 2), "HH:mm", "HH:mm"
                            )
                        // The local HH:mm string is split back into the hour and minute wheel
                        // positions.
                        showAlert(
                            h.split(":")[0].toInt(), h.split(":")[1].toInt(),
                            mHourArray, mMinArray, type
                        )

                    }
                    1 -> {
                        // The length d is split into whole hours and leftover minutes for the two
                        // wheels; for example, 150 minutes opens at 2 and 30.
                        showAlert(
                            model.per[index].d / 60, model.per[index].d % 60,
                            mHourArray, mMinArray, type
                        )

                    }
                }
            }
            2 -> {
                // Cycle choices run from 1 to 30 and include no zero entry. Cycle mode is
                // therefore left only by toggling a weekday.
                val mCycDayArray = ArrayList<String>()
                for (i in 1 until 31)
                    mCycDayArray.add("$i")
                showAlert(model.cd, mCycDayArray)
            }
        }
    }

    /**
     * Refuses any toggle that would leave week at zero. Otherwise it flips one bit, clears the
     * cycle days so the weekday mode takes over, and saves.
     */
    private fun setWeekState(position: Int, pow: Double) {
        if (isAllWeekClose(position)) {
            MAlert.alert("至少保留一个为开启状态")
            return
        }
        // Example: with week = 3, tapping Tuesday gives 3 xor 2 = 1.
        week = week xor 2.0.pow(pow).toInt()
        model.w = week
        model.cd = 0
        saveConfig()
    }

    /**
     * Moves the selection to the tapped period even when the toggle is then refused or the index
     * is out of range.
     */
    private fun setSwitchState(position: Int) {
        this@RainForestCustomSetFragment.index = position
        val size = model.per.size
        if (size - 1 < index) {
            return
        }
        // A refused toggle never reaches saveConfig, so the highlight is redrawn here for the new
        // index.
        if (isAllClose(position)) {
            setCurrentItem(index)
            MAlert.alert("至少保留一个为开启状态")
            return
        }
        // Any value other than 0 becomes 0.
        model.per[index].en = if (model.per[index].en == 0) 1 else 0
        saveConfig()
    }

    /**
     * 判断关闭是否所有星期
     */
    private fun isAllWeekClose(position: Int): Boolean {
        // True only when this bit is the sole set bit. Example: with week = 4, tapping Wednesday
        // gives 0, so the tap is blocked. When week is 0, as in cycle mode, any tap yields a
        // nonzero mask and is allowed.
        val temp = week xor 2.0.pow(position.toDouble()).toInt()
        return temp == 0
    }

    /**
     * 判断关闭是否所有开关
     */
    private fun isAllClose(position: Int): Boolean {
        // Turning a period on is always allowed.
        if (model.per[position].en == 0) {
            return false
        }
        var open = false
        // forEachIndexed is inline, so return false leaves isAllClose as soon as another enabled
        // period is found. Reaching the end means no other period is on, and open is then true for
        // any non-empty list.
        model.per.forEachIndexed { i, item ->
            if (item.en == 1 && position != i) {
                return false
            }
            open = true
        }
        return open
    }

    /**
     * Two-wheel dialog for either a clock time (type 0) or a length (type 1). Nothing in the model
     * changes unless OK is pressed.
     */
    private fun showAlert(
        select: Int, select2: Int, msg: MutableList<String>, msg2: MutableList<String>,
        type: Int, off: Int = 3, on: Int = 3
    ) {
        // These start from the passed values and are updated by the wheel listeners. The OK
        // handler reads whatever they hold when it runs.
        var positionH = select
        var positionM = select2
        val builder = AlertDialog.Builder(context, 3)
        val view = View.inflate(context, R.layout.dialog_plantwall_waterperiod_set, null)
        val mHoursView = view.findViewById<WheelPicker>(R.id.number_picker_h)
        val mMinsView = view.findViewById<WheelPicker>(R.id.number_picker_m)
        val mSecsView = view.findViewById<WheelPicker>(R.id.number_picker_s)

        val mHourText = view.findViewById<TextView>(R.id.tv_h)
        val mMinText = view.findViewById<TextView>(R.id.tv_m)
        val mSecText = view.findViewById<TextView>(R.id.tv_s)

        // The seconds wheel and its label are hidden for both types.
        mSecsView.visibility = View.GONE
        mSecText.visibility = View.GONE

        // Unit labels are hidden for a clock time and shown for a length.
        if (type == 0) {
            mHourText.visibility = View.GONE
            mMinText.visibility = View.GONE
        }
        mHoursView.data = msg
        mHoursView.selectedItemPosition = select
        mMinsView.data = msg2
        mMinsView.selectedItemPosition = select2
        mHoursView.setOnItemSelectedListener { _, _, position ->
            positionH = position
        }
        mMinsView.setOnItemSelectedListener { _, _, position ->
            positionM = position
        }
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            when (type) {
                0 -> {
                    // The hour and minute are converted back to UTC together.
                    var hour = TimesUtils.localToUTC(
                        NumberUtils.getHHmmddStr(
                            positionH.toString(),
                            2
                        ) + ":" + NumberUtils.getHHmmddStr(mMinsView.data[positionM].toString(), 2), "HH:mm", "HH:mm"
                    )
                    // Both parts are taken from the single converted string before saveConfig
                    // sends them.
                    model.per[index].h = hour.split(":")[0].toInt()
                    model.per[index].m = hour.split(":")[1].toInt()
                    saveConfig()
                }
                1 -> {
                    // The length is stored as total minutes: 1 hour and 30 minutes gives 1 * 60 +
                    // 30 = 90.
                    model.per[index].d =
                        mHoursView.data[positionH].toString().toInt() * 60 + mMinsView.data[positionM].toString().toInt()
                    saveConfig()
                }
            }
        }
        // Cancel has no handler, so the model stays as it was.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    /**
     * One-wheel dialog for the cycle-day count. Here select is a value, not a position, and is
     * looked up in the list.
     */
    private fun showAlert(select: Int, msg: MutableList<String>) {
        var positionC: Int = select
        val builder = AlertDialog.Builder(context, 3)
        val view = View.inflate(context, R.layout.dialog_count_set, null)
        val mNumberView = view.findViewById<WheelPicker>(R.id.number_picker_count)
        val mNumberText = view.findViewById<TextView>(R.id.tv_count)
        mNumberText.setText("天")
        mNumberView.data = msg
        // A count that is not in the list, such as 0 when cycle mode is off, opens on the first
        // entry, 1.
        mNumberView.selectedItemPosition = if (msg.indexOf(select.toString()) == -1) 0 else msg.indexOf(select.toString())
        // Reads back the position actually set, so pressing OK without scrolling saves the entry
        // shown.
        positionC = mNumberView.selectedItemPosition

        mNumberView.setOnItemSelectedListener { _, _, position ->
            positionC = position
        }
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            model.cd = mNumberView.data[positionC].toString().toInt()
            // Clearing the weekday mask keeps the cycle and weekday modes exclusive; setCycDays
            // then draws every weekday as off.
            model.w = 0
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    private fun setTimePicker(timePicker: TextView, mHour: Int, mMin: Boolean) {
    }

    /**
     * Called after every edit. The model has already changed in memory, and the screen is redrawn
     * from it before the device replies.
     */
    private fun saveConfig() {
        // The regex removes every space from the JSON, including any inside string values.
        configJson = gson.toJson(model).replace(" ".toRegex(), "")
        setData(model)//实时内页面更新
        // 发送模式配置
        if (customType == 1) {
            sendCommand(sk_ctrl4 = configJson, tag = TIME_SET_SUCCESS)
        } else {
            sendCommand(sk_ctrl5 = configJson, tag = TIME_SET_SUCCESS)
        }
    }

    /**
     * handlerError from the base class turns the reply into a code, a message and an event type. A
     * nonzero code shows the message whatever the event is.
     */
    override fun update(p0: Observable?, p1: Any?) {
        val e = handlerError(p1)
        if (e.code != 0) {
            MAlert.alert(e.msg)
        } else {
            val eventType = e.eventType
            when (eventType) {
                // After a successful set, the device state is requested again for the current
                // device id, with the 6 passed through unchanged.
                TIME_SET_SUCCESS-> {
                    //请求设备
                    userPresenter.By_DalnovexFgy08_partialInfo(
                        App.getInstance().rainforestUI.did,
                        6
                    )
                }
                // The refresh reply is accepted silently; any other event type shows its message.
                UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {
                }
                else -> MAlert.alert(e.msg)
            }
        }
    }
    /**
     * @param sk_ctrl4: 自定义模式时间设置 1
     * @param sk_ctrl5: 自定义模式时间设置2
     */
    private fun sendCommand(
        devLock: Int = -1,
        th: Int = -1,
        tz: Int = -1,
        tl: Int = -1,
        push_cfg: Int = -1,
        t: Int = -1,
        sk_set0: Int = -1,
        sk_set1: Int = -1,
        sk_set2: Int = -1,
        sk_set3: Int = -1,
        sk_set4: Int = -1,
        sk_set5: Int = -1,
        sk_ctrl0: String? = "",
        sk_ctrl1: String? = "",
        sk_ctrl2: String? = "",
        sk_ctrl3: String? = "",
        sk_ctrl4: String? = "",
        sk_ctrl5: String? = "",
        tag: String
    ) {
        // Whatever is passed for sk_ctrl0 to sk_ctrl3, those slots are always sent as empty
        // strings. Only one of the slot-4 and slot-5 positions carries the JSON.
        if(customType == 1) {
        // When the device's sw is 0, the call adds an extra 1 after t. It therefore goes to the
        // form of deviceSet_rainForest that takes one more Int parameter.
        if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {//手动时候改自动模式.否则不改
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
                "",
                "",
                "",
                "",
                sk_ctrl4,
                "",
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
                "",
                "",
                "",
                "",
                sk_ctrl4,
                "",
                tag
            )
          }
        } else {
            // Same split as above for the second schedule, with the JSON in the last slot before
            // tag.
            if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {//手动时候改自动模式.否则不改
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
                    "",
                    "",
                    "",
                    "",
                    "",
                    sk_ctrl5,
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
                    "",
                    "",
                    "",
                    "",
                    "",
                    sk_ctrl5,
                    tag
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the app-wide rainForestCustomSetActivity reference when this fragment is
        // destroyed.
        App.getInstance().rainForestCustomSetActivity = null
    }
}
