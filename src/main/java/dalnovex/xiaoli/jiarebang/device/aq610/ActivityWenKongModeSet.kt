/*
 * Shows and edits the temperature settings of the aq610 device held in App.getInstance().aq610UI:
 * the target temperature, the high and low alarm bounds, the temperature-alarm switch and the
 * exception-alarm bit. setData reads every value from that device's deviceDetailModel, and click
 * handlers send changes through UserPresenter. Results come back through update(), which is keyed
 * by event-type strings and either refreshes the local field or resets aq610UI.requestTime. All
 * temperatures are kept in tenths of a degree and shown divided by 10. The activity registers
 * itself as aq610TempUI while alive and clears that reference on destroy.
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
import com.dalmenix.pondteam.utils.StatisticalDataType
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.util.Observable
import java.util.Observer

import kotlin.jvm.JvmStatic
import kotlin.math.pow

import org.json.JSONException
import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature

/**
 * aq610温度设置
 */
class ActivityWenKongModeSet : BaseActivity(), Observer {

    /**
     * Scratch copy of push_cfg with the exception-alarm bit flipped, rebuilt on each toggle click.
     */
    private var cfg: Int = 0
    private lateinit var iv_clear_switch: ImageView
    private lateinit var txt_wendu_sheding_high: TextView
    private lateinit var txt_wendu_sheding_low: TextView
    private lateinit var txt_dianyuan_status: TextView
    private lateinit var txt_title: TextView
    private lateinit var img_back: ImageView
    private lateinit var txt_wendu_setting: TextView
    private lateinit var wendu: TextView
    private lateinit var toggle_exception_warn: ImageView
    /**每隔*/
    private lateinit var tv_jiange_time_value: TextView
    /**每隔的layout*/
    private lateinit var rl_jiange_time: RelativeLayout
    private lateinit var re_wendu_history: RelativeLayout
    private lateinit var re_diwen_sheding: RelativeLayout
    private lateinit var re_gaowen_sheding: RelativeLayout
    private lateinit var re_settemperature: RelativeLayout
    private var yichangbaojing: Boolean = false
    /**
     * Target temperature in tenths that was last sent; update() copies it into tempSet only when
     * TEMP_SET_SUCCESS arrives.
     */
    var temp: Int = 0
    /**
     * High alarm bound in tenths, from temp_h in the extra JSON; it is the upper limit when a new
     * low bound is checked.
     */
    var th: Int = 0
    /**
     * Low alarm bound in tenths, from temp_l; it is the lower limit when a new high bound is
     * checked.
     */
    private var tl: Int = 0
    private var tempSet: Int = 0
    private lateinit var wendu_baojing: ImageView
    private var userPresenter = UserPresenter(this)
    /**
     * Event-type tags passed with requests and matched in update() to tell the responses apart.
     */
    private var TEMP_SET_SUCCESS = "temp_set_success"
    private var YICHANG_WARN_SET_SUCCESS: String = "yichang_warn_set_success"
    /**
     * Temperature-alarm switch from the extra JSON, 1 meaning on; it decides which value a
     * wendu_baojing click sends.
     */
    private var temp_switch: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wenkong_mode_set)
        // Publishes this screen on the App singleton; onDestroy sets it back to null.
        App.getInstance().aq610TempUI = this
        txt_title.text = this.getStringValue(R.string.title_mode_wenkong_set_detail)
        setData()
    }

    fun setData() {
        getTempSet()
        setTempSet()
        getYiChangBaoJing()
        setYiChangBaoJing()
        // Needs aq610UI.deviceDetailModel to be filled before this screen opens; if it is null,
        // the !! throws. Integer division drops the tenths, so "253" shows as 25.
        val t: String = App.getInstance().aq610UI.deviceDetailModel!!.t
        wendu.text = (t.toInt() / 10).toString() + ""
        txt_dianyuan_status.text = "电源开启中"
        val extra = App.getInstance().aq610UI.deviceDetailModel!!.extra
        // Reset before parsing, so a missing key or bad JSON leaves the switch off, while th and
        // tl keep their earlier values.
        temp_switch = 0
        try {
            val json = JSONObject(extra)
            if (json.has("temp_switch")) {
                temp_switch = json.getInt("temp_switch")
            }
            if (json.has("temp_h")) {
                th = json.getInt("temp_h")
            }
            if (json.has("temp_l")) {
                this.tl = json.getInt("temp_l")
            }
        } catch (e: JSONException) {

        }
        txt_wendu_sheding_high.text = "${th / 10}℃"
        txt_wendu_sheding_low.text = "${tl / 10}℃"
        if (temp_switch == 1) {
            wendu_baojing.setBackgroundResource(R.drawable.kai)
        } else {
            wendu_baojing.setBackgroundResource(R.drawable.guan)
        }
        // sw equal to 0 picks the power-off text and any other value picks power-on, which
        // replaces the text set above.
        txt_dianyuan_status.text = this.getStringValue(if (App.getInstance().aq610UI.deviceDetailModel!!.sw == 0) R.string.power_close else R.string.power_open)
    }

    private fun setYiChangBaoJing() {
        if (this.yichangbaojing) {
            toggle_exception_warn.setBackgroundResource(R.drawable.kai)
        } else {
            toggle_exception_warn.setBackgroundResource(R.drawable.guan)
        }
    }

    private fun getYiChangBaoJing() {
        var push_cfg: Int = App.getInstance().aq610UI.deviceDetailModel!!.push_cfg
        // 2.0.pow(1.0).toInt() is 2, so this tests bit 1: push_cfg 6 gives 6 and 2 = 2, which is
        // on; 5 gives 0, which is off.
        if ((push_cfg and 2.0.pow(1.0).toInt()).toDouble() == 2.0.pow(1.0)) {
            yichangbaojing = true
        } else {
            yichangbaojing = false
        }
    }

    private fun getTempSet() {
        tempSet = App.getInstance().aq610UI.deviceDetailModel!!.cfg_t
    }

    private fun setTempSet() {
        txt_wendu_setting.text = "${tempSet / 10}℃"
    }

    override fun onClick(v: View?) {
        var p0: View? = v
        when (p0?.id) {
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }
            R.id.re_settemperature, R.id.txt_wendu_setting -> {
                // Each dialog opens at the current value in whole degrees, so cfg_t 255 opens at
                // 25.
                setWenDu(getString(R.string.wendu), 0, tempSet / 10)
            }
            R.id.re_gaowen_sheding, R.id.txt_wendu_sheding_high -> {
                setWenDu(getString(R.string.wendu_high), 2, th / 10)
            }
            R.id.re_diwen_sheding, R.id.txt_wendu_sheding_low -> {
                setWenDu(getString(R.string.wendu_low), 1, tl / 10)
            }
            R.id.wendu_baojing -> {
                //开关
                if (temp_switch == 0) {
                    userPresenter.deviceAQ610Extra(
                        App.getInstance().aq610UI.id,
                        -1,
                        -1,
                        1
                    )
                } else {
                    userPresenter.deviceAQ610Extra(
                        App.getInstance().aq610UI.id,
                        -1,
                        -1,
                        0
                    )
                }
            }
            R.id.re_wendu_history -> {
                // This assigns the activity's own intent property, so getIntent() returns the
                // history intent afterwards. The bounds go as raw tenths in string form.
                intent = Intent(this, ActivityTemperature::class.java)
                intent.putExtra("isPh", false)
                intent.putExtra("did", App.getInstance().aq610UI.deviceDetailModel.did)
                intent.putExtra("topValue", th.toString())
                intent.putExtra("bottomValue", tl.toString())
                intent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE)
                intent.putExtra("title", getString(R.string.lishishuiwen))
                startActivity(intent)
            }
            R.id.toggle_exception_warn -> {
                //异常报警
                cfg = App.getInstance().aq610UI.deviceDetailModel!!.push_cfg
                // XOR with 2 flips only bit 1: 6 becomes 4 and 4 becomes 6. The value is sent in
                // the thirteenth argument, and the local flag changes only once update() sees
                // YICHANG_WARN_SET_SUCCESS.
                cfg = cfg.xor(2.0.pow(1.0).toInt())
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel!!.did,
                    -1,
                     -1,
                    null,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    cfg,
                    -1,
                    -1,
                    YICHANG_WARN_SET_SUCCESS)
            }
        }
    }

    /**
     * type 0：目标温度，1：低温报警值，2：高温报警值
     */
    private fun setWenDu(title: String, type: Int, mNewTempValue: Int) {
        // The picker works in whole degrees from 0 to 35, and each choice is turned into tenths
        // when confirmed.
        val picker = NumberPicker(this)
        picker.minValue = 0
        picker.maxValue = 35
        picker.value = mNewTempValue
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(getString(R.string.ok), null)
            .setNegativeButton(getString(R.string.cancel), null)
            .create()
        dialog.show()
        // The handler is attached after show(), which replaces the default button action. The
        // dialog then stays open unless dismiss() is reached, so a rejected bound keeps the picker
        // visible.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Converts whole degrees to tenths: 28 becomes 280.
            val temp = picker.value * 10
            when (type) {
                0 -> {
                    this.temp = temp
                    userPresenter.deviceSet_aq610(
                        App.getInstance().aq610UI.deviceDetailModel.did,
                        -1,
                        -1,
                        null,
                        -1,
                        -1,
                        -1, -1, -1, -1, temp, -1, -1, -1, -1, TEMP_SET_SUCCESS
                    )
                }
                1 -> {
                    // A new low bound may equal the high bound but not exceed it. With th 300,
                    // picking 31 gives 310 and is rejected.
                    if (temp > th) {
                        MAlert.alert(getString(R.string.low_tem_error))
                        return@setOnClickListener
                    } else {
                        setHighOrLow(false, temp)
                    }
                }
                2 -> {
                    // A new high bound may equal the low bound but not fall below it.
                    if (temp < tl) {
                        MAlert.alert(getString(R.string.high_tem_error))
                        return@setOnClickListener
                    } else {
                        setHighOrLow(true, temp)
                    }
                }
            }
            dialog.dismiss()
        }

    }

    /**
     * Sends only the chosen bound, low in the second slot or high in the third, with -1 in the
     * other slots.
     */
    private fun setHighOrLow(isHigh: Boolean, temp: Int) {
        if (isHigh) {
            userPresenter.deviceAQ610Extra(
                App.getInstance().aq610UI.id,
                -1,
                temp,
                -1
            )
        } else {
            userPresenter.deviceAQ610Extra(
                App.getInstance().aq610UI.id,
                temp,
                -1,
                -1
            )
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // handlerError turns the observed argument into a ResultEntity. A nonzero code shows the
        // message and skips every branch below.
        var resultEntity: ResultEntity = handlerError(arg)
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.getMsg())
        } else {
            if (resultEntity.getEventType() == TEMP_SET_SUCCESS) {
                MAlert.alert(resultEntity.getData())
                // The set and warn branches stamp requestTime with the current time, while the
                // extra branch resets it to 0 and calls beginRequest.
                App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                // Applies the value remembered when the request was sent; tempSet is not re-read
                // from the model.
                tempSet = temp
                setTempSet()
            } else if (resultEntity.getEventType() == YICHANG_WARN_SET_SUCCESS) {
                MAlert.alert(resultEntity.getData())
                App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
                // Flips the cached flag instead of re-reading push_cfg, so it follows the XOR that
                // was sent.
                yichangbaojing = yichangbaojing.not()
                setYiChangBaoJing()
            } else if (resultEntity.getEventType() == userPresenter.deviceAQ610Extra_success) {
                App.getInstance().aq610UI.requestTime = 0
                App.getInstance().aq610UI.beginRequest()
                MAlert.alert(resultEntity.getData())
            } else if (resultEntity.getEventType() == userPresenter.deviceAQ610Extra_fail) {
                MAlert.alert(resultEntity.getMsg())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the singleton's reference so App no longer points at this destroyed activity.
        App.getInstance().aq610TempUI = null
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityWenKongModeSet::class.java)
        }
    }
}
