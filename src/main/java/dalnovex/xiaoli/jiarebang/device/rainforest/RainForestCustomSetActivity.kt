/*
 * Edits one of two custom schedule slots of a rainforest device, kept as a JSON string in the
 * device's sk_ctrl4 or sk_ctrl5 field according to the launch type. After a 3-second delay it asks
 * for the device detail, and the reply in update loads that slot's JSON into str and calls
 * setData. setData reads the JSON "type" and shows one of four fragments in fragmentRoot, creating
 * each only once, and setCustomType then brings the mode label and switch in line. Picking a mode
 * in the dialog or toggling the switch replaces str with a default JSON and calls saveConfig,
 * which redraws and then sends str to the device.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.bean.PenLinCustomModel
import com.dalmenix.pondteam.bean.PenLinModel
import com.dalmenix.pondteam.bean.PenWuModel
import com.dalmenix.pondteam.bean.YuLinLightModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import org.json.JSONObject
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.device.rainforest.custom.RainForestCustomSetFragment
import dalnovex.xiaoli.jiarebang.device.rainforest.custom.RainForestLightPeriodSetFragment
import dalnovex.xiaoli.jiarebang.device.rainforest.custom.RainForestPenLinSetFragment
import dalnovex.xiaoli.jiarebang.device.rainforest.custom.RainForestPenWuSetFragment

/**
 * Results of the UserPresenter requests are handled in update, the Observer callback, and matched
 * by event type.
 */
class RainForestCustomSetActivity : BaseActivity(), Observer {
    /**
     * One field per layout; each stays null until setData first shows that layout, and is then
     * kept and reused.
     */
    private var rainForestCustomSetFragment: RainForestCustomSetFragment? = null
    private var rainForestLightPeriodSetFragment: RainForestLightPeriodSetFragment? = null
    private var rainForestPenLinSetFragment: RainForestPenLinSetFragment? = null
    private var rainForestPenWuSetFragment: RainForestPenWuSetFragment? = null
    /**
     * Tag passed with each set request; update matches it as the event type to start the partial
     * info refresh.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    var tempValue = 0
    private lateinit var iv_append_type_switch: ImageView
    private lateinit var tv_append_type: TextView
    private val userPresenter = UserPresenter(this)
    private lateinit var img_back:ImageView
    private lateinit var txt_title:TextView
    /**
     * JSON of the slot being edited. setData, the switch handler and saveConfig all work from it,
     * so every mode change replaces it before saveConfig runs.
     */
    private var str = ""
    private val gson = Gson()
    /**
     * 1 edits the slot sent as sk_ctrl4; any other value edits sk_ctrl5. Read from the "type"
     * extra in onCreate.
     */
    private var customType = 1
    /**
     * Value of the "type" key last parsed from str: 2, 3 and 4 pick the mode fragments, anything
     * else picks the custom schedule layout.
     */
    private var layoutType = 6

    companion object {
        @JvmStatic
        fun createIntent(context: Context, type:Int): Intent {
            return Intent(context, RainForestCustomSetActivity::class.java).putExtra("type", type)
        }
    }
    /**
     * Fragment now shown in fragmentRoot. It is set whenever any fragment has been shown, so it is
     * non-null whenever an existing fragment is reused.
     */
    private var curFragment:Fragment? = null
    /**
     * Created with the activity, so it posts the delayed detail request and fragment data pushes
     * to the main thread. onDestroy clears its queue.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rain_forest_custom_set)
        // App keeps this instance until onDestroy sets the field back to null.
        App.getInstance().rainForestCustomSetActivity = this

        customType = intent.getIntExtra("type", 1)
        txt_title.text = if (customType==1) "自定义1设置" else "自定义2设置"
        findViewById<TextView>(R.id.tvTipInfo).text = if (customType == 1) "点击自定义1按钮,临时开启5分钟" else "点击自定义2按钮,临时开启5分钟"
        findViewById<ImageView>(R.id.ivGuanlian).setImageResource(if (customType==1) R.drawable.icon_custom_1_green else R.drawable.icon_custom_2_green)
        // Not cancelable. update closes it on the detail success, the detail failure and any
        // non-zero result code.
        showProgressDialog("正在请求数据",false)
        // The detail request waits 3000 ms. If the activity is destroyed first, onDestroy removes
        // it.
        handler.postDelayed({
            getDeviceDetail()
        },3000)
    }

    private fun getDeviceDetail() {
        // Asks for the device detail by the device id held in App and the stored "id" preference.
        // The outcome comes back to update as the detail success or fail event.
        userPresenter.getPenLinDeviceDetailInfo(App.getInstance().rainforestUI.did, EmptyUtil.getSp("id"))
    }

    private fun setData() {
        // An empty slot falls back to the default custom schedule of type 6, so JSONObject below
        // still gets parsable input. This happens on a failed first fetch or on an unmatched label
        // in the switch handler.
        if (str.isEmpty()) {
            str = "{\"type\":6,\"cd\":15,\"w\":27,\"per\":[{\"en\":1,\"h\":23,\"m\":0,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":1,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5}]}"
        }
        // Malformed JSON or a missing "type" key throws JSONException here, before any fragment is
        // touched.
        layoutType = JSONObject(str).getInt("type")
        val transaction = supportFragmentManager.beginTransaction()
        // Each branch creates its fragment at most once. Later visits only hide the current one
        // and show it. The parsed model is passed to the fragment on every visit, so a reused
        // fragment shows the current values.
        when (layoutType) {
            // every type other than 2, 3 and 4 uses the custom schedule layout
            !in 2..4 -> {
                // Gson maps the same JSON onto the model class of the chosen layout. For example,
                // the type 6 default with its five "per" entries becomes a PenLinCustomModel.
                val p = gson.fromJson(str, PenLinCustomModel::class.java)
                if (rainForestCustomSetFragment == null) {
                    rainForestCustomSetFragment = RainForestCustomSetFragment()
                    if (curFragment == null) {
                        transaction.add(R.id.fragmentRoot, rainForestCustomSetFragment!!).commit()
                    } else {
                        transaction.hide(curFragment).add(R.id.fragmentRoot, rainForestCustomSetFragment!!).commit()
                    }
                    // A fragment that was just added has not run its lifecycle yet, because commit
                    // is carried out later. Its data is therefore pushed 300 ms afterwards instead
                    // of at once.
                    handler.postDelayed({
                        rainForestCustomSetFragment!!.setData(p)
                    },300)
                } else {
                    // curFragment is non-null here, because this fragment was made current when it
                    // was first shown.
                    transaction.hide(curFragment).show(rainForestCustomSetFragment!!).commit()
                    rainForestCustomSetFragment!!.setData(p)

                }
                // Recorded so the next setData call hides this fragment before showing another.
                curFragment = rainForestCustomSetFragment as RainForestCustomSetFragment
            }
            // Type 2 maps onto YuLinLightModel and the light period fragment. Types 3 and 4 below
            // repeat the same steps with their own model and fragment.
            2 -> {
                val p = gson.fromJson(str, YuLinLightModel::class.java)
                if (rainForestLightPeriodSetFragment == null) {
                    rainForestLightPeriodSetFragment = RainForestLightPeriodSetFragment()
                    if (curFragment == null) {
                        transaction.add(R.id.fragmentRoot, rainForestLightPeriodSetFragment!!).commit()
                    } else {
                        transaction.hide(curFragment).add(R.id.fragmentRoot, rainForestLightPeriodSetFragment!!).commit()
                    }
                    handler.postDelayed({
                        rainForestLightPeriodSetFragment!!.setData(p)
                    },300)
                } else {
                    transaction.hide(curFragment).show(rainForestLightPeriodSetFragment!!).commit()
                    rainForestLightPeriodSetFragment!!.setData(p)

                }
                curFragment = rainForestLightPeriodSetFragment as RainForestLightPeriodSetFragment
            }
            3 -> {
                val p = gson.fromJson(str, PenLinModel::class.java)
                if (rainForestPenLinSetFragment == null) {
                    rainForestPenLinSetFragment = RainForestPenLinSetFragment()
                    if (curFragment == null) {
                        transaction.add(R.id.fragmentRoot, rainForestPenLinSetFragment!!).commit()
                    } else {
                        transaction.hide(curFragment).add(R.id.fragmentRoot, rainForestPenLinSetFragment!!).commit()
                    }
                    handler.postDelayed({
                        rainForestPenLinSetFragment!!.setData(p)
                    },300)
                } else {
                    transaction.hide(curFragment).show(rainForestPenLinSetFragment!!).commit()
                    rainForestPenLinSetFragment!!.setData(p)

                }
                curFragment = rainForestPenLinSetFragment as RainForestPenLinSetFragment
            }
            4 -> {
                val p = gson.fromJson(str, PenWuModel::class.java)
                if (rainForestPenWuSetFragment == null) {
                    rainForestPenWuSetFragment = RainForestPenWuSetFragment()
                    if (curFragment == null) {
                        transaction.add(R.id.fragmentRoot, rainForestPenWuSetFragment!!).commit()
                    } else {
                        transaction.hide(curFragment).add(R.id.fragmentRoot, rainForestPenWuSetFragment!!).commit()
                    }
                    handler.postDelayed({
                        rainForestPenWuSetFragment!!.setData(p)
                    },300)
                } else {
                    transaction.hide(curFragment).show(rainForestPenWuSetFragment!!).commit()
                    rainForestPenWuSetFragment!!.setData(p)

                }
                curFragment = rainForestPenWuSetFragment as RainForestPenWuSetFragment
            }
        }
        // Runs after the fragment switch so that the label and switch follow the newly parsed
        // type.
        setCustomType()
    }

    /**
     * Any type outside 2..4 shows the switch off and leaves the label text unchanged. Types 2, 3
     * and 4 set the matching label and show the switch on. The kept label is what the switch
     * handler reads when the switch is turned on again.
     */
    private fun setCustomType() {
        when (layoutType) {
            !in 2..4 -> {
                iv_append_type_switch.setBackgroundResource(R.drawable.guan)
                iv_append_type_switch.isSelected = false
            }
            2 -> {
                tv_append_type.text = "1.照明"
                iv_append_type_switch.setBackgroundResource(R.drawable.kai)
                iv_append_type_switch.isSelected = true
            }
            3 -> {
                tv_append_type.text = "2.喷淋"
                iv_append_type_switch.setBackgroundResource(R.drawable.kai)
                iv_append_type_switch.isSelected = true
            }
            4 -> {
                tv_append_type.text = "3.喷雾"
                iv_append_type_switch.setBackgroundResource(R.drawable.kai)
                iv_append_type_switch.isSelected = true
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The back button id comes from the pondteam library's R, not this module's.
            com.dalmenix.pondteam.R.id.img_back-> {
                finish()
            }

            R.id.tv_append_type->{
                showTypeAlert()
            }

            R.id.iv_append_type_switch->{
                // Type of the slot before the toggle, read first because str is replaced below.
                val type = JSONObject(str).getInt("type")
                // Turning the switch off always resets str to the type 6 default schedule.
                if (iv_append_type_switch.isSelected) {
                    iv_append_type_switch.setBackgroundResource(R.drawable.guan)
                    iv_append_type_switch.isSelected = false
                    str = "{\"type\":6,\"cd\":15,\"w\":27,\"per\":[{\"en\":1,\"h\":23,\"m\":0,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":1,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5}]}"
                } else {
                    iv_append_type_switch.setBackgroundResource(R.drawable.kai)
                    iv_append_type_switch.isSelected = true
                    // Turning the switch on only changes str when the slot is still type 6. The
                    // mode is then taken from the label text, which setCustomType left at the last
                    // mode shown. An unmatched label yields an empty str, which setData turns back
                    // into the type 6 default, and setCustomType then shows the switch off again.
                    if (type==6) {
                        str = when(tv_append_type.text) {
                            "1.照明" -> {
                                "{\"type\":2,\"dp\":1,\"aa\":1,\"per\":[{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0}]}"
                            }
                            "2.喷淋" -> {
                                "{\"type\":3,\"dp\":1,\"aa\":1,\"per\":[{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1}]}"
                            }
                            "3.喷雾" -> {
                                "{\"type\":4,\"dp\":1,\"aa\":1,\"per\":[{\"en\":0,\"mon\":3,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":1,\"mon\":6,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":9,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":12,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]}]}"
                            }
                            else -> ""
                        }
                    }
                }
                // Redraws from str and sends it, even when the toggle left str unchanged.
                saveConfig()
            }
        }
    }

    /**
     * Shows a wheel picker with the three modes. Confirming replaces str with the default JSON of
     * the chosen mode and saves it. Cancel leaves str and the screen unchanged.
     */
    private fun showTypeAlert() {
        val typeList = ArrayList<String>().apply {
            add("1.照明")
            add("2.喷淋")
            add("3.喷雾")
        }
        val seekBarTempAlert  = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val ppView = View.inflate(this, R.layout.dialog_count_set,null)
        val top_count = ppView.findViewById<WheelPicker>(R.id.number_picker_count)
        ppView.findViewById<TextView>(R.id.tv_count).visibility = View.GONE
        // Wheel position of the chosen mode. It stays 0 if the user never scrolls, because the
        // picker starts at position 0.
        var index:Int = 0
        top_count.data = typeList
        top_count.setSelectedItemPosition(0)
        top_count.setOnItemSelectedListener { picker, data, position -> index = position }
        seekBarTempAlert.setPositiveButton(R.string.ok) { dialog, which ->
            str = when(index+2) {
                2->{
                    "{\"type\":2,\"dp\":1,\"aa\":1,\"per\":[{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0}]}"
                }
                3->{
                    "{\"type\":3,\"dp\":1,\"aa\":1,\"per\":[{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1}]}"
                }
                4->{
                    "{\"type\":4,\"dp\":1,\"aa\":1,\"per\":[{\"en\":0,\"mon\":3,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":1,\"mon\":6,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":9,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":12,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]}]}"
                }
                else->{
                    "{\"type\":6,\"cd\":15,\"w\":27,\"per\":[{\"en\":1,\"h\":23,\"m\":0,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5},{\"en\":1,\"h\":3,\"m\":5,\"d\":5},{\"en\":0,\"h\":3,\"m\":5,\"d\":5}]}"
                }
            }
            // saveConfig reparses str, so setCustomType moves the label and switch to the chosen
            // mode.
            saveConfig()
        }
        top_count.isCyclic = false
        top_count.setItemTextSize(resources.getDimension(R.dimen.DIMEN_16SP).toInt())
        seekBarTempAlert.setNegativeButton(R.string.cancel, null)
        seekBarTempAlert.setView(ppView);
        seekBarTempAlert.show()
    }

    /**
     * Order matters here. setData parses str first and fills in the default when it is empty, so
     * the value sent matches what is now on screen. For customType 1 it goes out as sk_ctrl4,
     * otherwise as sk_ctrl5, tagged so update can react to the reply.
     */
    private fun saveConfig() {
        setData()
        if (customType==1) {
            sendCommand (sk_ctrl4 = str, tag = TIME_SET_SUCCESS)
        } else {
            sendCommand (sk_ctrl5 = str, tag = TIME_SET_SUCCESS)
        }

    }

    /**
     * handlerError comes from BaseActivity, and a null result is ignored. A non-zero code closes
     * the progress dialog and shows the message, whatever the event type.
     */
    override fun update(observable: Observable?, arg: Any?) {
        val result = handlerError(arg)
        if (result != null) {
            if (result.code != 0) {
                closeProgressDialog()
                MAlert.alert(result.msg)
            } else {
                val eventType = result.eventType
                when {
                    eventType == UserPresenter.getPenLinDeviceinfosuccess -> {
                        closeProgressDialog()
                        val model = result.data as DevicePenLinModel
                        // Loads the slot chosen at launch into str. If it is empty, setData
                        // replaces it with the default.
                        str = if (customType == 1) {
                            model.sk_ctrl4
                        } else {
                            model.sk_ctrl5
                        }
                        setData()
                    }
                    eventType == UserPresenter.getPenLinDeviceinfofail -> {
                        closeProgressDialog()
                        // On a failed fetch the screen still opens from str as it stands. On the
                        // first request str is empty, so the type 6 default is shown.
                        setData()
                        MAlert.alert(result.msg)
                    }
                    eventType == TIME_SET_SUCCESS -> {
                        // After a successful set, requests partial info for the same device with 6
                        // as the second argument.
                        userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI.did,6)
                    }
                    eventType == UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {
                        // nothing to show once the partial info has been refreshed
                    }
                    else -> {
                        // Any other successful event is shown as an alert with its message.
                        MAlert.alert(result.msg)

                    }
                }

            }
        }
    }

    /**
     * Every parameter defaults to -1 or an empty string, and callers set only the slot string and
     * the tag. Only the slot matching customType is forwarded; the other sk_ctrl values go out as
     * empty strings.
     */
    private fun sendCommand( devLock: Int = -1, th: Int = -1, tz: Int = -1, tl: Int = -1, push_cfg: Int = -1, t: Int = -1, sk_set0: Int = -1, sk_set1: Int = -1, sk_set2: Int = -1, sk_set3: Int = -1, sk_set4: Int = -1, sk_set5: Int = -1, sk_ctrl0: String = "", sk_ctrl1: String = "", sk_ctrl2: String = "", sk_ctrl3: String = "", sk_ctrl4: String = "", sk_ctrl5: String = "", tag: String) {
        if (customType==1) {
            // When the device model's sw is 0, an extra 1 is passed right after t, so a different
            // deviceSet_rainForest signature is called. Otherwise the shorter form is used. The
            // same split repeats for slot 5 below.
            if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
                userPresenter.deviceSet_rainForest( App.getInstance().rainforestUI.did,devLock, th, tz, tl, push_cfg, t,1, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,"","","","", sk_ctrl4, "", tag)
            } else {
                userPresenter.deviceSet_rainForest( App.getInstance().rainforestUI.did,devLock, th, tz, tl, push_cfg, t,  sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,"","","","", sk_ctrl4, "", tag)
            }
        } else {
            if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
                userPresenter.deviceSet_rainForest( App.getInstance().rainforestUI.did,devLock, th, tz, tl, push_cfg, t,1, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,"","","","", "", sk_ctrl5, tag)
            } else {
                userPresenter.deviceSet_rainForest( App.getInstance().rainforestUI.did,devLock, th, tz, tl, push_cfg, t,  sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,"","","","", "", sk_ctrl5, tag)
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending detail request and any delayed setData pushes, so none of them runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Cleared after super.onDestroy so App no longer holds this finished instance.
        App.getInstance().rainForestCustomSetActivity = null
    }
}
