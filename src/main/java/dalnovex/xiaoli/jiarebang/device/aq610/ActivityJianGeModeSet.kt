/*
 * Displays and edits a device's interval-mode settings: two durations kept in minutes, two push
 * flags packed into a bit field, a loop count, and a whole-time counter that can be cleared.
 * setData copies these values from the device detail model held by App's aq610UI into fields and
 * renders them. Clicks open a NumberPicker or confirm dialog, or flip a flag bit, and then send
 * the change through UserPresenter.deviceSet_aq610 with an event tag string. The reply reaches
 * update as an Observer callback, which matches the tag and, on success, refreshes the matching
 * field and view. A picked value waits in tempValue between the dialog and that callback.
 */
package dalnovex.xiaoli.jiarebang.device.aq610

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlin.math.pow
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App

class ActivityJianGeModeSet : BaseActivity(), Observer {
    private var sw_cyc: Int = 0
    /**
     * Event tags passed as the last argument of deviceSet_aq610 and compared against
     * entity.eventType in update to tell which request a reply belongs to.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    private var TIME_SET_SUCCESS2 = "time_set_success2"
    private var DONGTAI_SET_SUCCESS = "dongtai_set_success"
    private var WARN_SET_SUCCESS = "warn_set_success"
    private var CLEAR_SET_SUCCESS = "clean_set_success"
    private val COUNT_SET_SUCCESS = "count_set_success"
    private val userPresenter = UserPresenter(this)
    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView
    private lateinit var rl_jiange_time: RelativeLayout
    private lateinit var rl_close_time: RelativeLayout
    private lateinit var iv_clear_switch: ImageView
    var sw_cyc2: Int = 0
    /**
     * Holds the push config bit field after a toggle; bit 0 is the dongtaitishi switch and bit 1
     * the yichangbaojing switch.
     */
    var cfg: Int = 0
    var dongtaitishi: Boolean = false
    /**
     * Value last confirmed in showAlert, in minutes for the two time settings or in the encoded
     * loop-count form; update applies whatever it holds when a success reply arrives.
     */
    var tempValue: Int = 0
    var yichangbaojing: Boolean = false
    private lateinit var iv_dongtaitishi_switch: ImageView
    private lateinit var iv_warn_switch: ImageView
    private lateinit var tv_loop_count_value: TextView
    private lateinit var rlLoopCount: RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jian_ge_mode_set)
        // Registers this screen on the App singleton so other code can reach it; onDestroy clears
        // the reference again.
        App.getInstance().aq610JianGeUI = this
        txt_title.setText(getStringValue(R.string.title_mode_jiange_set_detail))
        setData()
    }

    fun setData() {
        // Reads from App.getInstance().aq610UI, so that screen must already be registered before
        // this one is created.
        sw_cyc = App.getInstance().aq610UI.deviceDetailModel.getSw_cyc()
        sw_cyc2 = App.getInstance().aq610UI.deviceDetailModel.getSw_cyc2()
        cfg = App.getInstance().aq610UI.deviceDetailModel.getPush_cfg()
        // 2.0.pow(1).toInt() is 2, so this tests bit 1 of the push config; for example, a config
        // of 3 sets both flags and a config of 1 sets only dongtaitishi.
        yichangbaojing = (App.getInstance().aq610UI.deviceDetailModel.getPush_cfg() and 2.0.pow(1).toInt()) == 2.0.pow(1).toInt()
        dongtaitishi = (App.getInstance().aq610UI.deviceDetailModel.getPush_cfg() and 2.0.pow(0).toInt()) == 2.0.pow(0).toInt()
        val tv_whole_time = findViewById<TextView>(R.id.tv_whole_time)
        tv_whole_time.setText(String.format(getStringValue(R.string.aq610_whole_time), App.getInstance().aq610UI.deviceDetailModel.getWh()))
        setTimeValue()
        setTimeValue2()
        setYiChangWarn()
        setDongTaiTips()
        // The loop count is rendered straight from the model and is not kept in a field, unlike
        // the times and flags.
        setLoopCount(App.getInstance().aq610UI.deviceDetailModel.getCyc_m())
    }

    private fun setTimeValue2() {
        // Values are minutes; from 60 up, whole hours are shown and the remainder is dropped, so
        // 90 displays as 1 hour.
        if (sw_cyc2 < 60) {
            val tv_jiange_time_value = findViewById<TextView>(R.id.tv_close_time_value)
            tv_jiange_time_value.setText("" + sw_cyc2 + getStringValue(R.string.minute))
        } else {
            val tv_jiange_time_value = findViewById<TextView>(R.id.tv_close_time_value)
            tv_jiange_time_value.setText("" + sw_cyc2 / 60 + getStringValue(R.string.hour))

        }
    }

    private fun setDongTaiTips() {
        if (dongtaitishi) {
            iv_dongtaitishi_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_dongtaitishi_switch.setBackgroundResource(R.drawable.guan)
        }
    }

    private fun setYiChangWarn() {
        if (yichangbaojing) {
            iv_warn_switch.setBackgroundResource(R.drawable.kai)
        } else {
            iv_warn_switch.setBackgroundResource(R.drawable.guan)
        }
    }


    // 0 means endless, 1..32767 a loop count, values from 32768 up a duration in hours
    private fun setLoopCount(cyc_m: Int) {
        if (cyc_m == 0) {
            tv_loop_count_value.setText("无限次循环")
        } else {
            if (cyc_m >= 1 && cyc_m < 32768) {
                tv_loop_count_value.setText(cyc_m.toString() + "次循环")
            } else {
                // Subtracting the 32768 offset leaves a number of hours, which is bucketed into
                // the largest matching label; 32768 + 168 gives 168 and shows the week label.
                var day = cyc_m - 32768
                if(day >= 365 * 24){
                    tv_loop_count_value.setText("1年循环")
                } else if(day >= 30 * 24){
                    tv_loop_count_value.setText("1月循环")
                } else if(day >= 7 * 24){
                    tv_loop_count_value.setText("1周循环")
                } else if(day >= 24){
                    tv_loop_count_value.setText("1天循环")
                } else{
                    // Below 24 hours the exact count is shown, so 32773 displays as 5 hours.
                    tv_loop_count_value.setText("" + (cyc_m - 32768) + "小时循环")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.rl_jiange_time -> {
                showAlert(getSelectPosition(0), initTime(), 0)
            }
            R.id.rl_close_time -> {
                showAlert(getSelectPosition(1), initTime(), 1)
            }
            R.id.iv_warn_switch -> {
                // XOR with 2 flips only bit 1 of the model's current config, turning 3 into 1 or 1
                // into 3; the other bits are sent unchanged in the 13th argument.
                cfg = App.getInstance().aq610UI.deviceDetailModel.getPush_cfg() xor 2.0.pow(1).toInt()
                userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, -1, -1, -1, -1, -1, -1, -1, cfg, -1,-1, WARN_SET_SUCCESS)
            }
            R.id.iv_dongtaitishi_switch -> {
                // XOR with 1 flips bit 0, the dongtaitishi flag, and the result is sent in the
                // same argument slot as the warning toggle.
                cfg = App.getInstance().aq610UI.deviceDetailModel.getPush_cfg() xor 2.0.pow(0).toInt()
                userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, -1, -1, -1, -1, -1, -1, -1, cfg, -1,-1, DONGTAI_SET_SUCCESS)
            }
            R.id.tv_clear_whole_time -> {
                showSaveDialog(0)
            }

            R.id.rlLoopCount ->{
                // The loop-count picker always opens on index 0, because the current count is not
                // mapped back to a list position.
                showAlert(0, getCountList(), 2)
            }

        }
    }

    private fun initTime(): Array<String> {
        // 37 entries: indices 0 to 8 read 1 to 9 minutes, 9 to 13 read 10 to 50 minutes in steps
        // of ten, and 14 to 36 read 1 to 23 hours; showAlert reverses this same mapping.
        return Array(37, { i ->
            if (i < 9) {
                "" + (i + 1) + getStringValue(R.string.minute)
            } else if (i in 9..13) {
                "" + (i - 8) * 10 + getStringValue(R.string.minute)
            } else {
                "" + (i - 13) + getStringValue(R.string.hour)
            }
        })
    }

    private fun getCountList(): Array<String> {
            // Order matters: showAlert maps each index to a stored count by position, so index 4
            // (one day) becomes 24 + 32768.
            return arrayOf("1次循环","10次循环","100次循环","1000次循环","1天循环","1周循环","1月循环","1年循环","无限次循环")
    }

    private fun getSelectPosition(i: Int): Int {
        // Inverse of initTime's labels for a stored minute value: 5 gives index 4, 30 gives 11,
        // 120 gives 15; 0 falls back to index 0, and 51 to 59 round down to index 13 (50 minutes).
        var value = if (i == 0) sw_cyc else sw_cyc2
        if (value == 0) {
            return 0
        }
        if (value in 1..9) {
            return value - 1
        }
        if (value <= 50) {
            return value / 10 + 8;
        }
        return value / 60 + 13;
    }

    private fun showAlert(index: Int, values: Array<String>, type : Int) {
        var builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        var mNumberPicker = NumberPicker(this)
        // Shows the string labels over the index range 0 to size - 1, so the picker's value is a
        // list index and not a time.
        mNumberPicker!!.displayedValues = values
        mNumberPicker!!.minValue = 0
        mNumberPicker!!.maxValue = values.size - 1
        mNumberPicker!!.value = index
        mNumberPicker!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // Blocking focus stops the soft keyboard from editing the field, and disabling wrap keeps
        // the wheel from jumping between the first and last entries.
        mNumberPicker!!.wrapSelectorWheel = false
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            tempValue = mNumberPicker.value
            // Converts the chosen index back into minutes (index 2 gives 3, index 10 gives 20,
            // index 15 gives 120); for the loop-count dialog this result is overwritten below.
            if (mNumberPicker.value < 9) {
                tempValue = mNumberPicker.value + 1
            } else if (mNumberPicker.value in 9..13) {
                tempValue = (mNumberPicker.value - 8) * 10
            } else {
                tempValue = (mNumberPicker.value - 13) * 60
            }
            if(type == 0){//间隔时间
                // The interval goes in the 9th argument and the end time below in the 10th; both
                // calls pass 1 as the 12th.
                userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, -1, -1, -1, tempValue, -1, -1, 1, -1, -1,-1, TIME_SET_SUCCESS)
            }
            else if(type == 1){//结束时间
                userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, -1, -1, -1, -1, tempValue, -1, 1, -1, -1,-1, TIME_SET_SUCCESS2)
            }
            else {//循环次数
                // Counts from 1 to 1000 are stored as they are, fixed durations as hours plus
                // 32768, and endless as 0, matching the decoding in setLoopCount.
                var cyc_m = 0
                when(mNumberPicker.value){
                    0 ->{
                        cyc_m = 1
                    }
                    1 ->{
                        cyc_m = 10
                    }
                    2 ->{
                        cyc_m = 100
                    }
                    3 ->{
                        cyc_m = 1000
                    }
                    4 ->{
                        cyc_m = 24 + 32768
                    }
                    5 ->{
                        cyc_m = 168 + 32768
                    }
                    6 ->{
                        cyc_m = 720 + 32768
                    }
                    7 ->{
                        cyc_m = 8760 + 32768
                    }
                    8 ->{
                        cyc_m = 0
                    }

                }
                tempValue = cyc_m
                // The encoded count goes in the 15th argument; update shows it again from
                // tempValue once the reply succeeds.
                userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, -1, -1, -1, -1, -1, -1, 1, -1, -1,tempValue, COUNT_SET_SUCCESS)

            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(mNumberPicker)
        builder.show()
    }

    private fun showSaveDialog(type: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.tips))
        builder.setMessage(getString(R.string.clear_wh_time))
        // Clearing passes 0 in the 6th argument; the displayed whole time is reset only after
        // update receives CLEAR_SET_SUCCESS.
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            userPresenter.deviceSet_aq610(App.getInstance().aq610UI.deviceDetailModel.getDid(), -1, -1, null, -1, 0, -1, -1, -1, -1, -1, -1, -1,-1, -1, CLEAR_SET_SUCCESS)
        }
        builder.setNegativeButton(getString(R.string.cancel), { dialog, which ->
        })
        builder.create()
        builder.show()
    }


    override fun update(o: Observable?, arg: Any?) {
        // handlerError turns the callback argument into a reply entity or null; nothing happens on
        // null, and a non-zero code shows the server message instead.
        val entity = handlerError(arg)
        if (entity != null) {
            if (entity.code != 0) {
                MAlert.alert(entity.msg)
            } else {
                if (entity.eventType == CLEAR_SET_SUCCESS) {
                    // Each successful branch records the time of the change on
                    // aq610UI.requestTime.
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    var tv_whole_time = findViewById<TextView>(R.id.tv_whole_time)
                    tv_whole_time.setText(String.format(getStringValue(R.string.aq610_whole_time), 0))
                    iv_clear_switch.setBackgroundResource(R.drawable.guan)
                } else if (entity.eventType == DONGTAI_SET_SUCCESS) {
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    // The flag is flipped locally instead of being re-read from the model, so it
                    // assumes the reply confirms exactly the toggle sent.
                    dongtaitishi = !dongtaitishi
                    setDongTaiTips()
                } else if (entity.eventType == WARN_SET_SUCCESS) {
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    MAlert.alert(entity.data)
                    yichangbaojing = !yichangbaojing
                    setYiChangWarn()
                } else if (entity.eventType == TIME_SET_SUCCESS) {
                    MAlert.alert(entity.data)
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    // tempValue still holds the minutes picked in showAlert, which become the new
                    // interval before the text is redrawn.
                    sw_cyc = tempValue
                    setTimeValue()
                } else if (entity.eventType == TIME_SET_SUCCESS2) {
                    MAlert.alert(entity.data)
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    sw_cyc2 = tempValue
                    setTimeValue2()
                } else if (entity.eventType == COUNT_SET_SUCCESS) {
                    MAlert.alert(entity.data)
                    App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                    setLoopCount(tempValue)
                } else {
                    MAlert.alert(entity.msg)
                }
            }
        }
    }

    private fun setTimeValue() {
        // Same minute or hour rendering as setTimeValue2, but for the interval field and its own
        // text view.
        if (sw_cyc < 60) {
            val tv_jiange_time_value = findViewById<TextView>(R.id.tv_jiange_time_value)
            tv_jiange_time_value.setText("" + sw_cyc + getStringValue(R.string.minute))
        } else {
            val tv_jiange_time_value = findViewById<TextView>(R.id.tv_jiange_time_value)
            tv_jiange_time_value.setText("" + sw_cyc / 60 + getStringValue(R.string.hour))

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the App singleton's reference so it no longer points at a destroyed activity.
        App.getInstance().aq610JianGeUI = null
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityJianGeModeSet::class.java)
        }
    }
}
