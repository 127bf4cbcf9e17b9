/*
 * Temperature settings screen for a device reached through App's rainforestUI. About one second
 * after opening it requests the device detail, and update passes the result to setData, which
 * reads the alarm switch and the high and low limits from the model's extra JSON and shows them.
 * Clicking a limit opens a NumberPicker dialog, and clicking the alarm icon toggles the switch.
 * Every change is sent with updateFgy08Extra, using -1 for the fields left alone, then written
 * into extra and shown again at once through setData without waiting for the server. The activity
 * stores itself in App.penLinTempSetUI and clears that in onDestroy.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.StatisticalDataType
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import org.json.JSONObject
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature

class ActivityPenLinTempSet : BaseActivity(), Observer {
    private var userPresenter = UserPresenter(this)
    private var img_back: ImageView? = null
    private lateinit var wendu_baojing: ImageView
    private lateinit var txt_title: TextView
    private lateinit var txt_wendu_sheding_high: TextView
    private lateinit var txt_wendu_sheding_low: TextView
    private var re_gaowen_sheding: RelativeLayout? = null
    private var re_diwen_sheding: RelativeLayout? = null
    private var re_wendu_history: RelativeLayout? = null
    private lateinit var txt_wendu: TextView
    private lateinit var model: DevicePenLinModel
    /**
     * temp_switch is 1 when the alarm is on and 0 when off; tempHigh and tempLow are in tenths of
     * a degree, so 270 means 27℃.
     */
    private var temp_switch = 0
    private var tempHigh = 0
    private var tempLow = 0
    /**
     * Last value picked in the dialog, in tenths of a degree.
     */
    var temp = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pen_lin_temp_set)
        App.getInstance().penLinTempSetUI = this
        txt_title.text = getStringValue(R.string.wendu)
        showProgressDialog("正在请求数据", false)
        // The progress dialog is not cancellable and stays up until update closes it after the
        // delayed detail request.
        Handler().postDelayed({ getDeviceDetail() }, 1000)
    }

    private fun getDeviceDetail() {
        userPresenter!!.getPenLinDeviceDetailInfo(App.getInstance().rainforestUI.did, EmptyUtil.getSp("id"))
    }

    fun setData(devicePenLinModel: DevicePenLinModel) {
        model = devicePenLinModel
        var p = model.extra
        // When extra is empty this default is used, giving alarm off, high 270 and low 10, which
        // display as 27℃ and 1℃.
        if (p.isEmpty()) {
            p = "{\"first_upd\":\"1610347921636\",\"pwd\":\"PASSWORD_PLACEHOLDER\",\"temp_switch\":1,\"temp_on\":0,\"temp_h\":270,\"temp_l\":10}"
        }
        // The chosen JSON is stored back so that later edits build on it.
        model.extra = p
        val obj = JSONObject(p)
        try {
            // If a key is missing, getInt throws; that field and the ones read after it keep their
            // earlier values.
            temp_switch = obj.getInt("temp_on")
            tempHigh = obj.getInt("temp_h")
            tempLow = obj.getInt("temp_l")
        } catch (e: Exception) {
        }
        // Integer division drops the fraction, so a reading of 265 shows as 26℃.
        txt_wendu.text = "" + App.getInstance().rainforestUI.devicePenLinModel.t.toInt() / 10 + "℃"
        txt_wendu_sheding_high.text = "" + tempHigh / 10 + "℃"
        txt_wendu_sheding_low.text = "" + tempLow / 10 + "℃"
        if (temp_switch == 1) {
            wendu_baojing.setBackgroundResource(R.drawable.kai)
        } else {
            wendu_baojing.setBackgroundResource(R.drawable.guan)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.re_gaowen_sheding, R.id.txt_wendu_sheding_high -> {
                val titleGao = getString(R.string.wendu_high)
                // The picker works in whole degrees, so a high limit of 270 opens at 27.
                setWenDu(titleGao, 1, tempHigh / 10)
            }
            R.id.re_diwen_sheding, R.id.txt_wendu_sheding_low -> {
                val titleLow = getString(R.string.wendu_low)
                setWenDu(titleLow, 2, tempLow / 10)
            }
            R.id.wendu_baojing -> {
                // Flips the switch and sends -1.0 for both limits so that only the alarm flag
                // changes. The new state goes into extra and is shown at once.
                val p2 = model.extra
                val obj2 = JSONObject(p2)
                if (temp_switch == 0) {
                    temp_switch = 1
                    userPresenter!!.By_DalnovexUserDevice_updateFgy08Extra(App.getInstance().rainforestUI.id, -1.0, -1.0, 1)
                } else {
                    temp_switch = 0
                    userPresenter!!.By_DalnovexUserDevice_updateFgy08Extra(App.getInstance().rainforestUI.id, -1.0, -1.0, 0)
                }
                obj2.put("temp_on", temp_switch)
                model.extra = obj2.toString()
                setData(model)
            }
            R.id.re_wendu_history -> {
                //进入温度历史界面
                intent = Intent(this, ActivityTemperature::class.java)
                // The limits are passed as raw tenths strings, for example "270".
                intent.putExtra("isPh", false)
                intent.putExtra("did", App.getInstance().rainforestUI.devicePenLinModel.did)
                intent.putExtra("topValue", tempHigh.toString() + "")
                intent.putExtra("bottomValue", tempLow.toString() + "")
                intent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE)
                intent.putExtra("title", getString(R.string.lishishuiwen))
                this@ActivityPenLinTempSet.startActivity(intent)
            }
        }
    }

    private fun setWenDu(title: String, type: Int, mNewTempValue: Int) {
        val numberPicker = NumberPicker(this)
        numberPicker.minValue = 0
        // Selectable range is 0–45 whole degrees.
        numberPicker.maxValue = 45
        numberPicker.value = mNewTempValue
        val dialog = AlertDialog.Builder(this).setTitle(title).setView(numberPicker)
            .setPositiveButton(getString(R.string.ok), null)
            .setNegativeButton(getString(R.string.cancel), null).create()
        dialog.show()
        // Blocking descendant focus stops the picker's text field from taking focus for typed
        // input.
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // The click handler is replaced after show(), so the dialog closes only on the explicit
        // dismiss() below. A rejected value keeps it open.
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            // Converts back to tenths, so picking 30 gives 300.0.
            temp = numberPicker.value * 10.toDouble()
            // The high limit must be above the current low limit; with a low of 100, picking 10
            // gives 100.0 and is rejected.
            if (type == 1) {
                //高温
                if (temp <= tempLow) {
                    MAlert.alert(getString(R.string.low_tem_error))
                    return@setOnClickListener
                }
            }
            // The low limit must be below the current high limit.
            if (type == 2) {
                //低温
                if (temp >= tempHigh) {
                    MAlert.alert(getString(R.string.high_tem_error))
                    return@setOnClickListener
                }
            }
            setHighOrLow(type == 1, temp)
            dialog.dismiss()
        }
    }

    /**
     * Sends the new value in the high or low slot with -1 for the rest, writes it into extra as a
     * double and shows it again.
     */
    private fun setHighOrLow(isHigh: Boolean, temp: Double) {
        val p = model.extra
        val obj = JSONObject(p)
        if (isHigh) {
            userPresenter!!.By_DalnovexUserDevice_updateFgy08Extra(App.getInstance().rainforestUI.id, -1.0, temp, -1)
            obj.put("temp_h", temp)
        } else {
            userPresenter!!.By_DalnovexUserDevice_updateFgy08Extra(App.getInstance().rainforestUI.id, temp, -1.0, -1)
            obj.put("temp_l", temp)
        }
        model.extra = obj.toString()
        setData(model)
    }

    /**
     * Any nonzero code closes the progress dialog and alerts before the event type is checked.
     */
    override fun update(observable: Observable?, data: Any?) {
        val result = handlerError(data)
        if (result.code != 0) {
            closeProgressDialog()
            MAlert.alert(result.msg)
            return
        }
        if (result.eventType == UserPresenter.getPenLinDeviceinfosuccess) {
            // Detail results and failed codes close the progress dialog. Update results show an
            // alert without touching it.
            closeProgressDialog()
            setData(result.data as DevicePenLinModel)
        } else if (result.eventType == UserPresenter.getPenLinDeviceinfofail) {
            closeProgressDialog()
            MAlert.alert(result.msg)
        } else if (result.eventType == UserPresenter.By_DalnovexUserDevice_updateFgy08ExtraSuccess) {
            // On a successful update, result.data is shown as the alert text.
            MAlert.alert(result.data)
        } else if (result.eventType == UserPresenter.By_DalnovexUserDevice_updateFgy08ExtraFail) {
            MAlert.alert(result.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        App.getInstance().penLinTempSetUI = null
    }

    companion object {
        /**
         * Returns a plain intent with no extras; the screen reads its device from App.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ActivityPenLinTempSet::class.java)
            return intent
        }
    }
}
