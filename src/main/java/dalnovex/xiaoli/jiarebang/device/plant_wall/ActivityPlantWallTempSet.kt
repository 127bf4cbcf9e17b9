/*
 * Shows the plant wall's current temperature and its high and low alarm thresholds, and lets the
 * user change them. All values come from the device detail model held by App's plantWallUI and are
 * kept in tenths of a degree: setData divides by 10 for display, and setWenDu multiplies the
 * picked whole degree by 10 before sending. Each change goes through
 * userPresenter.devicePlantWallExtra with -1 in the positions not being set. Results arrive in
 * update, which on success resets plantWallUI.requestTime and calls beginRequest. The activity
 * registers itself on App in onCreate and clears that reference in onDestroy.
 */
package dalnovex.xiaoli.jiarebang.device.plant_wall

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
import org.json.JSONException
import org.json.JSONObject
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature

class ActivityPlantWallTempSet : BaseActivity(), Observer {
    /**
     * Alarm switch read from extra: 1 shows the kai drawable and any other value shows guan.
     * onClick sends the opposite value.
     */
    private var temp_switch = 0
    /**
     * Low threshold in tenths of a degree, e.g. 250 is displayed as 25℃. It is not reset in
     * setData, so a missing temp_l key keeps the previous value.
     */
    private var tl = 0
    /**
     * High threshold in tenths of a degree, read the same way as tl.
     */
    var th = 0
    /**
     * Last value confirmed in the picker, already scaled to tenths.
     */
    var temp = 0
    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView
    private lateinit var re_gaowen_sheding: RelativeLayout
    private lateinit var re_diwen_sheding: RelativeLayout
    private lateinit var txt_wendu_sheding_high: TextView
    private lateinit var txt_wendu_sheding_low: TextView
    private lateinit var wendu_baojing: ImageView
    private lateinit var re_wendu_history: RelativeLayout
    private lateinit var txt_wendu: TextView
    private var userPresenter: UserPresenter

    /**
     * update matches result event types against this presenter's constants.
     */
    init {
        userPresenter = UserPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plant_wall_temp_set)
        // Stored on App so the open instance can be reached; onDestroy sets it back to null.
        App.getInstance().plantWallTempSetUI = this
        txt_title!!.text = getStringValue(R.string.wendu)
        setData()
    }

    fun setData() {
        val data: String = App.getInstance().plantWallUI.deviceDetailModel.getT()
        // Integer division drops the fraction, so "253" becomes 25℃. This parse sits outside the
        // try, so only JSONException is caught below.
        txt_wendu!!.text = ((data.toInt() / 10).toString() + "℃")
        val extra: String = App.getInstance().plantWallUI.deviceDetailModel.getExtra()
        var jsonObject: JSONObject? = null
        // Reset before parsing, so a missing key or invalid JSON leaves the switch at 0.
        temp_switch = 0
        try {
            jsonObject = JSONObject(extra)
            // Every key is optional; a value is overwritten only when its key is present.
            if (jsonObject.has("temp_switch")) temp_switch = jsonObject.getInt("temp_switch")
            if (jsonObject.has("temp_h")) th = jsonObject.getInt("temp_h")
            if (jsonObject.has("temp_l")) tl = jsonObject.getInt("temp_l")
            txt_wendu_sheding_high!!.text = (th / 10).toString() + "℃"
            txt_wendu_sheding_low!!.text = (tl / 10).toString() + "℃"
            if (temp_switch == 1) {
                wendu_baojing!!.setBackgroundResource(R.drawable.kai)
            } else {
                wendu_baojing!!.setBackgroundResource(R.drawable.guan)
            }
        } catch (e: JSONException) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.re_gaowen_sheding, R.id.txt_wendu_sheding_high -> {
                val string1 = getString(R.string.wendu_high)
                // The picker works in whole degrees, so th 305 opens at 30.
                setWenDu(string1, 1, (th / 10))
            }
            R.id.re_diwen_sheding, R.id.txt_wendu_sheding_low -> {
                val string = getString(R.string.wendu_low)
                setWenDu(string, 2, (tl / 10))
            }
            R.id.wendu_baojing -> {
                // Sends only the switch field, with 1 when the switch is off and 0 otherwise.
                if (temp_switch == 0) {
                    userPresenter.devicePlantWallExtra(App.getInstance().plantWallUI.id, -1, -1, 1)
                } else {
                    userPresenter.devicePlantWallExtra(App.getInstance().plantWallUI.id, -1, -1, 0)
                }
            }
            R.id.re_wendu_history -> {
                intent = Intent(this, ActivityTemperature::class.java)
                intent.putExtra("isPh", false)
                intent.putExtra("did", App.getInstance().plantWallUI.deviceDetailModel.getDid())
                // Thresholds are passed as raw tenths in string form.
                intent.putExtra("topValue", th.toString())
                intent.putExtra("bottomValue", tl.toString())
                intent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE)

                intent.putExtra("title", getString(R.string.lishishuiwen))
                startActivity(intent)
            }
        }
    }

    /**
     * A type of 1 edits the high threshold and 2 edits the low one. mNewTempValue is in whole
     * degrees.
     */
    private fun setWenDu(title: String, type: Int, mNewTempValue: Int) {
        val np = NumberPicker(this@ActivityPlantWallTempSet)
        np.minValue = 0
        // Range is 0 to 45 degrees, which becomes 0 to 450 tenths once scaled.
        np.maxValue = 45
        np.value = mNewTempValue
        val dialog = android.app.AlertDialog.Builder(this@ActivityPlantWallTempSet)
                .setTitle(title)
                .setView(np)
                .setPositiveButton(getString(R.string.ok), null)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
        dialog.show()
        np.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS //设置不能输入
        // The listener is attached after show() because getButton returns null before the dialog
        // is shown. Replacing the null listener keeps the dialog open when a check rejects the
        // value.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            var temp = np.value
            temp *= 10
            this.temp = temp
            // Example: with th 300, picking 30 gives 300 >= 300 and is rejected, so the low value
            // must stay strictly below the high one, and the high value strictly above the low
            // one.
            if (type == 2) {
                if (temp >= th) {
                    MAlert.alert(getString(R.string.high_tem_error))
                    return@setOnClickListener
                }
            } else if (type == 1) {
                if (temp <= tl) {
                    MAlert.alert(getString(R.string.low_tem_error))
                    return@setOnClickListener
                }
            }
            // th and tl are not updated here; only the request is sent.
            setHighOrLow(type == 1, temp)
            dialog.dismiss()
        }
    }

    private fun setHighOrLow(isHigh: Boolean, temp: Int) {
        if (isHigh) {
            // The argument position decides the field: temp goes second for high and third for
            // low, with -1 elsewhere.
            userPresenter.devicePlantWallExtra(App.getInstance().plantWallUI.id, temp, -1, -1)
        } else {
            userPresenter.devicePlantWallExtra(App.getInstance().plantWallUI.id, -1, temp, -1)
        }
    }

    override fun update(arg0: Observable?, arg1: Any?) {
        val resultEntity: ResultEntity = handlerError(arg1)
        // Any nonzero code shows the server message and skips the event checks.
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
        } else {
            val eventType = resultEntity.eventType
            if (eventType == userPresenter.devicePlantWallExtra_success) {
                // requestTime is reset before beginRequest, so the plant wall screen reloads the
                // device detail.
                App.getInstance().plantWallUI.requestTime = 0
                App.getInstance().plantWallUI.beginRequest()
                MAlert.alert(resultEntity.data)

            } else if (eventType == userPresenter.devicePlantWallExtra_fail) {

                MAlert.alert(resultEntity.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        App.getInstance().plantWallTempSetUI = null
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityPlantWallTempSet::class.java)
        }
    }
}
