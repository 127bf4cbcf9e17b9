/*
 * Lets the user edit three daily time periods of a pump device, each with start and end times, a
 * mode and an on/off flag, plus one separate switch. onCreate reads the period list as JSON from
 * the App's device model, pads it to three entries and draws it. Clicks open a time or mode picker
 * or toggle a switch, and each period change sends the whole list as JSON through UserPresenter.
 * Before sending, the activity records what the screen should show, in tvLabel/tvValue or
 * imageSwitch. update, called back as the presenter's observer, applies that only when the result
 * code is 0 and the event type matches.
 */
package dalnovex.xiaoli.jiarebang.device.shuibeng

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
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
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialogForShuiBeng

/**
 * Implements Observer so the UserPresenter built with this activity can report request results to
 * update.
 */
class ZiDingYiModeSetActivity : BaseActivity(), Observer {

    internal var switch_dongtaitishi: ImageView? = null
    internal var img_back: ImageView? = null
    private lateinit var mApp: App
    internal var txt_title: TextView? = null
    internal var period_switch1: ImageView? = null
    internal var period_switch2: ImageView? = null
    internal var period_switch3: ImageView? = null
    internal var btn_reset: TextView? = null
    internal var period_textView3: TextView? = null
    internal var period_textView5: TextView? = null
    internal var period_textView8: TextView? = null
    internal var period_textView10: TextView? = null
    internal var period_textView13: TextView? = null
    internal var period_textView15: TextView? = null
    internal var period_button1: Button? = null
    internal var period_button2: Button? = null
    internal var period_button3: Button? = null
    internal var period_button4: Button? = null
    internal var period_button5: Button? = null
    internal var period_button6: Button? = null
    internal var period_textView_first_mode_value: TextView? = null
    internal var period_textView_second_mode_value: TextView? = null
    internal var period_textView_third_mode_value: TextView? = null
    internal var btn_period_first_mode: Button? = null
    internal var btn_period_second_mode: Button? = null
    internal var btn_period_third_mode: Button? = null
    /**
     * Index of the period a switch click acts on: 0–2 for the three periods, 3 for
     * switch_dongtaitishi, and -1 after restoreSet.
     */
    private var position: Int = 0
    private var type: Type? = null
    var userPrestener: UserPresenter? = null
    /**
     * Switch whose drawable and tag update flips when REQUEST_SWITCH_SUCCESS arrives; null means
     * nothing is flipped.
     */
    var imageSwitch: ImageView? = null
    /**
     * Label that update fills with tvValue when REQUEST_PERIOD_SUCCESS arrives; after restoreSet
     * it is null, so nothing is written.
     */
    var tvLabel: TextView? = null
    var tvValue: String? = null
    /**
     * The period list sent to the device; setPeriod keeps it at least three long, and indexes 0–2
     * map to the three rows on screen.
     */
    private var timer1: ArrayList<DeviceDetailModel.TimePeriod>? = ArrayList()
    /**
     * Eight mode labels for the mode picker, filled by initArray.
     */
    var args = arrayOfNulls<String>(8)
    /**
     * Event tags passed with each request; update matches entity.eventType against them to choose
     * the follow-up.
     */
    var REQUEST_PERIOD_SUCCESS = "request_period_success"
    var REQUEST_SWITCH_SUCCESS = "request_switch_success"
    /**
     * Device id taken from the App's device model in initPeriod and sent with every request.
     */
    var did = ""

    /**
     * A non-zero code only shows its message. Otherwise the event type picks the follow-up, and
     * the screen changes only on the two success tags this activity sends.
     */
    override fun update(o: Observable?, arg: Any?) {
        val entity: ResultEntity = handlerError(arg)

        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }

        val eventType = entity.eventType
        if (eventType == UserPresenter.deviceSet_shuiBengsuccess) {
            MAlert.alert(entity.data)
        } else if (eventType == UserPresenter.deviceSet_shuiBengfail) {
            MAlert.alert(entity.data)
        } else if (eventType == REQUEST_PERIOD_SUCCESS) {
            MAlert.alert(entity.data)
            tvLabel?.text = tvValue
        } else if (eventType == REQUEST_SWITCH_SUCCESS) {
            if (imageSwitch != null) {
                // The tag holds the switch state as a Boolean: true becomes the guan drawable and
                // tag false, false becomes kai and tag true, matching getResource.
                val status = imageSwitch!!.tag.toString().toBoolean()
                if (status) {
                    imageSwitch!!.setBackgroundResource(R.drawable.guan)
                } else {
                    imageSwitch!!.setBackgroundResource(R.drawable.kai)
                }
                imageSwitch!!.tag = !status
            }

            MAlert.alert("" + entity.data + imageSwitch)
        }

    }

    /**
     * Clearing timer1 lets setPeriod add three fresh default periods and redraw them, then the
     * list is sent. Clearing tvLabel and imageSwitch keeps update from writing to a label or
     * flipping a switch left from an earlier action.
     */
    private fun restoreSet() {

        timer1!!.clear()
        tvLabel = null
        tvValue = ""
        imageSwitch = null
        position = -1

        setPeriod()

        saveConfig(REQUEST_PERIOD_SUCCESS)
    }


    private fun setIsSelect() {
        // Index 3 is the separate switch: it sends no period JSON, only the REQUEST_SWITCH_SUCCESS
        // tag, so its drawing flips in update.
        if (position == 3) {
            userPrestener!!.deviceSet_shuiBeng(did, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, null, REQUEST_SWITCH_SUCCESS)
        } else {
            // The flag is flipped in the list first so the checks below see the new state; each
            // refusal path puts the old value back.
            val isSelect = timer1!![position].en
            val isKaiQi = if (isSelect == 0) true else false

            (timer1!![position]).en = if (isKaiQi) 1 else 0
            var isGuanBi = true
            // At least one period must stay on. Example: en values 1,0,0 and period 0 clicked
            // gives all 0, so en returns to 1 and baoliu_open is shown.
            for (i in timer1!!) {
                if (i.en != 0) {
                    isGuanBi = false
                    break
                }
            }
            if (isGuanBi) {
                (timer1!![position]).en = if (isKaiQi) 0 else 1
                MAlert.alert(getString(R.string.baoliu_open))
                return
            } else {
                // Only turning a period on is checked for a duplicate; the two other indexes are
                // passed to judgeCompare.
                if (isKaiQi) {
                    var b = false
                    when (position) {
                        0 -> b = judgeCompare(1, 2)
                        1 -> b = judgeCompare(0, 2)
                        2 -> b = judgeCompare(0, 1)
                    }
                    if (b) {
                        (timer1!![position]).en = if (isKaiQi) 0 else 1
                        MAlert.alert(getString(R.string.already_timeset))
                        return
                    }
                }
                // The switch drawing is not changed here; update flips imageSwitch only on
                // REQUEST_SWITCH_SUCCESS.
                saveConfig(REQUEST_SWITCH_SUCCESS)
            }
        }
    }

    /**
     * True only when is_disconnect is the string "0"; any other value, null included, counts as
     * disconnected.
     */
    fun connectStatus(): Boolean {
        val deviceDetailModel = mApp.deviceShuiBengUI.deviceDetailModel
        return "0" == deviceDetailModel.is_disconnect
    }

    // position：要设置的时间段序号；isKaiQi：true 设置开始时间，false 设置结束时间
    fun setTimePicker(text: TextView, position: Int, otherIndex: Array<Int>, isKaiQi: Boolean) {

        if (!connectStatus()) {
            MAlert.alert(getString(R.string.disconnect))
            return

        }
        val timeText = text.text.toString()
        // Splits the shown label, such as "07:30", into hour and minute to open the picker there;
        // the label must hold HH:mm as setPeriod writes it.
        val ss = timeText.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val mCustomTimePickerDialogForShuiBeng = CustomTimePickerDialogForShuiBeng(this, AlertDialog.THEME_HOLO_LIGHT, { view, hourOfDay, minute ->
            val mHour = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
            val mMinute = if (minute < 10) "00" else "$minute"
            tvValue = "$mHour:$mMinute"

            // The label's id picks which period and which end to change; the value is stored
            // without the colon, so "09:30" becomes "0930".
            when (text.id) {
                R.id.period_textView3 -> timer1!![0].st = tvValue!!.replace(":", "")
                R.id.period_textView5 -> timer1!![0].et = tvValue!!.replace(":", "")
                R.id.period_textView8 -> timer1!![1].st = tvValue!!.replace(":", "")
                R.id.period_textView10 -> timer1!![1].et = tvValue!!.replace(":", "")
                R.id.period_textView13 -> timer1!![2].st = tvValue!!.replace(":", "")
                R.id.period_textView15 -> timer1!![2].et = tvValue!!.replace(":", "")
            }

            saveConfig(REQUEST_PERIOD_SUCCESS)
            // update writes tvValue into this label when REQUEST_PERIOD_SUCCESS arrives.
            tvLabel = text

        }, ss[0].toInt(), ss[1].toInt(), true, "")
        mCustomTimePickerDialogForShuiBeng.setTitle(null)
        mCustomTimePickerDialogForShuiBeng.setTimerOtherTwo(timer1, position, isKaiQi)
        mCustomTimePickerDialogForShuiBeng.setCanceledOnTouchOutside(false)
        mCustomTimePickerDialogForShuiBeng.show()
    }

    /**
     * Reports whether the period at the field position has the same start and end as an enabled
     * period at position2 or position1. Example: position 0 at 0700–1100 and period 2 on at
     * 0700–1100 gives true, so switching period 0 on is refused.
     */
    private fun judgeCompare(position1: Int, position2: Int): Boolean {
        if ((timer1!![position]).st == (timer1!![position2]).st) {
            if ((timer1!![position2]).en == 1) {
                if ((timer1!![position]).et == (timer1!![position2]).et) {
                    return true
                }
            }
        }

        if ((timer1!![position]).st == (timer1!![position1]).st) {
            if ((timer1!![position1]).en == 1) {
                if ((timer1!![position]).et == (timer1!![position1]).et) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Sends the whole timer1 list as Gson JSON with the device id; the eleven -1 arguments fill
     * the other parameters, and type is the tag update matches.
     */
    private fun saveConfig(type: String) {
        val request = Gson().toJson(timer1)
        userPrestener!!.deviceSet_shuiBeng(did, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, request, type)
    }

    /**
     * Opens a wheel over msg. tvLabel is set now and tvValue on OK, so update writes the chosen
     * label once the save succeeds; the request carries timer1 as it stands at that moment.
     */
    private fun showAlert(txt_moshichoose: TextView, title: String, msg: Array<String?>) {
        if (!connectStatus()) {
            MAlert.alert(getString(R.string.disconnect))
            return
        }
        tvLabel = txt_moshichoose
        val customBuilder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val mNumberPicker = NumberPicker(this)
        mNumberPicker.setDisplayedValues(msg)
        mNumberPicker.minValue = 0
        mNumberPicker.maxValue = msg.size - 1
        // Blocks focus on the picker's inner text field so the wheel is scrolled rather than typed
        // into.
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        customBuilder.setPositiveButton(R.string.ok) { dialog, which ->
            tvValue = msg[mNumberPicker.value]
            saveConfig(REQUEST_PERIOD_SUCCESS)
        }

        // Cancel sends nothing, so update never writes to the label.
        customBuilder.setNegativeButton(R.string.cancel) { dialog, which -> }
        customBuilder.setView(mNumberPicker)
        customBuilder.show()
    }

    /**
     * Time labels open the picker for their period (0, 1 or 2) and end. Switches set imageSwitch
     * and position first, since setIsSelect and update read both.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.switch_dongtaitishi -> {
                imageSwitch = switch_dongtaitishi
                position = 3
                setIsSelect()
            }
            R.id.matrix_btn_reset -> restoreSet()
            // The back button's id comes from the library module's R, not this app's.
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.btn_period_first_mode -> showAlert(period_textView_first_mode_value!!, "", args)
            R.id.btn_period_second_mode -> showAlert(period_textView_second_mode_value!!, "", args)
            R.id.btn_period_third_mode -> showAlert(period_textView_third_mode_value!!, "", args)
            R.id.period_textView3 -> {
                val otherIndex = arrayOf(1, 2)
                setTimePicker(period_textView3!!, 0, otherIndex, true)
            }
            R.id.period_textView5 -> {
                val otherIndexs = arrayOf(1, 2)
                setTimePicker(period_textView5!!, 0, otherIndexs, false)
            }
            R.id.period_textView8 -> {
                val otherIndex7 = arrayOf(0, 2)
                setTimePicker(period_textView8!!, 1, otherIndex7, true)
            }
            R.id.period_textView10 -> {
                val otherIndexs7 = arrayOf(0, 2)
                setTimePicker(period_textView10!!, 1, otherIndexs7, false)
            }
            R.id.period_textView13 -> {
                val otherIndexs8 = arrayOf(0, 1)
                setTimePicker(period_textView13!!, 2, otherIndexs8, true)
            }
            R.id.period_textView15 -> {
                val otherIndexs9 = arrayOf(1, 0)
                setTimePicker(period_textView15!!, 2, otherIndexs9, false)
            }
            R.id.period_switch1 -> {
                imageSwitch = period_switch1
                position = 0
                setIsSelect()
            }
            R.id.period_switch2 -> {
                imageSwitch = period_switch2
                position = 1
                setIsSelect()
            }
            R.id.period_switch3 -> {
                imageSwitch = period_switch3
                position = 2
                setIsSelect()
            }
        }
    }

    /**
     * mApp must be set before initPeriod reads the device model from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zi_ding_yi_mode_set)
        mApp = this.application as App
        initTitle()
        initPresenter()
        initArray()
        initPeriod()
    }


    /**
     * The TypeToken gives Gson the full generic type ArrayList<TimePeriod>, which a plain class
     * reference cannot carry. A null per makes Gson return null, which setPeriod replaces with an
     * empty list.
     */
    private fun initPeriod() {
        val per = mApp.deviceShuiBengUI.deviceDetailModel.per
        did = mApp.deviceShuiBengUI.deviceDetailModel.did
        this.type = object : TypeToken<ArrayList<DeviceDetailModel.TimePeriod>>() {

        }.type
        timer1 = Gson().fromJson<ArrayList<DeviceDetailModel.TimePeriod>>(per, this.type)

        setPeriod()

    }

    /**
     * Brings timer1 to at least three entries and copies each of the first three into its row:
     * start and end labels, mode label, switch drawing and tag.
     */
    private fun setPeriod() {
        if (timer1 == null) {
            timer1 = ArrayList()
        }

        // 不足三个时间段时补齐默认时间段，第一个默认开启
        while (timer1!!.size < 3) {
            if (timer1!!.size == 0) {
                // Defaults are local 07:00–11:00 converted to UTC, so after getTimeValue converts
                // them back they show as 07:00 and 11:00.
                timer1!!.add(DeviceDetailModel.TimePeriod(TimesUtils.localToUTC("0700", "HHmm", "HHmm"),
                        TimesUtils.localToUTC("1100", "HHmm", "HHmm"), 0, 1))
                period_switch1!!.tag = true
            } else {
                timer1!!.add(DeviceDetailModel.TimePeriod(TimesUtils.localToUTC("0700", "HHmm", "HHmm"),
                        TimesUtils.localToUTC("1100", "HHmm", "HHmm"), 0, 0))
            }
        }
        var i = 0
        val size = timer1!!.size
        // Entries past index 2 stay in the list and are sent, but have no row and are not drawn.
        while (i < size) {
            val bean = timer1!![i]
            when (i) {
                0 -> {
                    period_textView3!!.text = getTimeValue(bean.st)
                    period_textView5!!.text = getTimeValue(bean.et)
                    period_textView_first_mode_value!!.text = getModeValue(bean)
                    period_switch1!!.setBackgroundResource(getResource(bean.en))
                    // The tag holds the on/off state the switch click flips.
                    period_switch1!!.tag = bean.en != 0
                }
                1 -> {
                    period_textView8!!.text = getTimeValue(bean.st)
                    period_textView10!!.text = getTimeValue(bean.et)
                    period_textView_second_mode_value!!.text = getModeValue(bean)
                    period_switch2!!.setBackgroundResource(getResource(bean.en))
                    // The tag holds the on/off state the switch click flips.
                    period_switch2!!.tag = bean.en != 0
                }
                2 -> {
                    period_textView13!!.text = getTimeValue(bean.st)
                    period_textView15!!.text = getTimeValue(bean.et)
                    period_textView_third_mode_value!!.text = getModeValue(bean)
                    period_switch3!!.setBackgroundResource(getResource(bean.en))
                    // The tag holds the on/off state the switch click flips.
                    period_switch3!!.tag = bean.en != 0
                }
            }
            i++
        }

    }

    /**
     * Stored times are HHmm in UTC; the result is local time in HH:mm form.
     */
    private fun getTimeValue(time: String): CharSequence {
        return TimesUtils.utc2Local(time, "HHmm", "HH:mm")
    }

    /**
     * m 0–4 formats dang with m+1 (m 2 gives 3); 20, 21 and 22 give the high, middle and low
     * chonglang texts; any other m gives an empty label.
     */
    private fun getModeValue(bean: DeviceDetailModel.TimePeriod): String {
        var modeValue = ""
        when (bean.m) {
            0, 1, 2, 3, 4 -> modeValue = String.format(getString(R.string.dang), bean.m + 1)
            20 -> modeValue = getString(R.string.chonglang_high)
            21 -> modeValue = getString(R.string.chonglang_middle)
            22 -> modeValue = getString(R.string.chonglang_low)
        }
        return modeValue
    }

    /**
     * en 0 draws guan; any other value draws kai, the same split as the switch tags in setPeriod.
     */
    private fun getResource(en: Int): Int {
        return if (en == 0) R.drawable.guan else R.drawable.kai
    }

    private fun initPresenter() {
        userPrestener = UserPresenter(this)
    }

    /**
     * The order mirrors getModeValue: picker indexes 0–4 match m 0–4, and indexes 5–7 match m
     * 20–22.
     */
    private fun initArray() {
        for (i in 0..4) {
            args[i] = String.format(getString(R.string.dang), i + 1)

        }
        args[5] = getString(R.string.chonglang_high)
        args[6] = getString(R.string.chonglang_middle)
        args[7] = getString(R.string.chonglang_low)
    }

    /**
     * A missing "title" extra gives null, which leaves the title empty.
     */
    private fun initTitle() {
        txt_title!!.text = intent.getStringExtra("title")
    }

}
