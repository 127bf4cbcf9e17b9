/*
 * Edits a rain-forest device's light schedule: three timed periods plus two on/off flags (dp and
 * aa), all held in a YuLinLightModel parsed from the JSON string str. onCreate shows a progress
 * dialog and, three seconds later, asks UserPresenter for the device detail. update() receives the
 * reply, stores its sk_ctrl0 JSON in str, and setData() parses it and repaints every switch and
 * time label. Each user edit changes model and then calls saveConfig(), which serializes, repaints
 * and sends the JSON; its success tag makes update() request partial device info. Period hours and
 * minutes are kept in UTC in the model and converted to local time only for display and for the
 * picker.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.bean.YuLinLightModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Results from UserPresenter arrive in update() as Observer callbacks. Every click handler except
 * back reads model, so setData() must have run at least once before those handlers are used; until
 * then the lateinit model throws.
 */
class RainForestLightPeriodSetActivity : BaseActivity(), Observer {

    /**
     * Built with this activity. The replies this screen handles come back through update() and are
     * told apart by their eventType.
     */
    private var userPresenter = UserPresenter(this)
    /**
     * JSON text of model. setData() parses it, and a null or empty value makes setData()
     * substitute its built-in default.
     */
    private var str: String? = null
    internal var gson = Gson()
    /**
     * Assigned only in setData(), which replaces it with a freshly parsed object each time.
     */
    private lateinit var model: YuLinLightModel

    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView
    private lateinit var period_switch1: ImageView
    private lateinit var period_switch2: ImageView
    private lateinit var period_switch3: ImageView

    private lateinit var period_button1: Button
    private lateinit var period_button2: Button
    private lateinit var period_button3: Button
    private lateinit var period_button4: Button
    private lateinit var period_button5: Button
    private lateinit var period_button6: Button
    private lateinit var switch_dongtaitishi: ImageView
    private lateinit var switch_yichangbaojing: ImageView

    private lateinit var btn_reset: TextView
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, RainForestLightPeriodSetActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rain_forest_light_period_set)
        // Stores this instance in the App singleton while it is alive; onDestroy() clears it
        // again.
        App.getInstance().rainForestLightPeriodSetActivity = this
        // The six period images get fixed alternating backgrounds: 1, 3 and 5 selected, 2, 4 and 6
        // unselected. No other method shown changes them.
        this.findViewById<ImageView>(R.id.period_imageView1).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.findViewById<ImageView>(R.id.period_imageView2).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        this.findViewById<ImageView>(R.id.period_imageView3).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.findViewById<ImageView>(R.id.period_imageView4).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        this.findViewById<ImageView>(R.id.period_imageView5).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.findViewById<ImageView>(R.id.period_imageView6).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)

        initView()
        showProgressDialog("正在请求数据", false)
        // The Handler is created on the main thread in onCreate, so the delayed detail request
        // runs there about 3000 ms later, while the progress dialog stays up.
        val handler = Handler()
        handler.postDelayed({ getDeviceDetail() }, 3000)

    }

    override
    fun onClick(v: View?) {
        // A period button and its time label open the same picker. The index 0 to 2 picks the
        // period, and true edits the start time (h0/m0) while false edits the end time (h1/m1).
        val id = v?.id
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            this.finish()
        } else if (id == R.id.period_button1 || id == R.id.tv_first_open_time) {
            setTimePicker(this.tv_first_open_time, 0, true)
        } else if (id == R.id.period_button2 || id == R.id.tv_first_close_time) {
            setTimePicker(this.tv_first_close_time, 0, false)
        } else if (id == R.id.period_button3 || id == R.id.tv_second_open_time) {
            setTimePicker(this.tv_second_open_time, 1, true)
        } else if (id == R.id.period_button4 || id == R.id.tv_second_close_time) {
            setTimePicker(this.tv_second_close_time, 1, false)
        } else if (id == R.id.period_button5 || id == R.id.tv_third_open_time) {
            setTimePicker(this.tv_third_open_time, 2, true)
        } else if (id == R.id.period_button6 || id == R.id.tv_third_close_time) {
            setTimePicker(this.tv_third_close_time, 2, false)
        } else if (id == R.id.period_switch1) {
            // The period toggles turn 0 into 1 and any other value into 0, so en=2 becomes 0.
            model.per[0].en = if (model.per[0].en == 0) 1 else 0
            saveConfig()
        } else if (id == R.id.period_switch2) {
            model.per[1].en = if (model.per[1].en == 0) 1 else 0
            saveConfig()
        } else if (id == R.id.period_switch3) {
            model.per[2].en = if (model.per[2].en == 0) 1 else 0
            saveConfig()
        } else if (id == R.id.switch_yichangbaojing) {
            // The flag toggles work the other way round: 1 becomes 0 and any other value becomes
            // 1, so aa=2 becomes 1.
            model.aa = if (model.aa != 1) 1 else 0
            saveConfig()
        } else if (id == R.id.switch_dongtaitishi) {
            model.dp = if (model.dp != 1) 1 else 0
            saveConfig()
        } else if (id == R.id.btn_reset) {
            showSaveDialog(3)
        }
    }


    private fun showSaveDialog(position: Int) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle(this.getString(R.string.tips))
        alertDialog.setMessage(this.getString(R.string.chuchangshezhi))
        // Only the positive button resets the settings; the negative button just dismisses the
        // dialog.
        alertDialog.setPositiveButton(this.getString(R.string.ok)) { _, _ -> restoreFactorySettings() }
        alertDialog.setNegativeButton(this.getString(R.string.cancel)) { _, _ -> }
        alertDialog.create()
        alertDialog.show()
    }

    /**
     * Writes default times into the model as UTC values: 07:00–11:00 enabled, 12:00–17:00 disabled
     * and 18:00–21:00 disabled. The labels then show these after UTC-to-local conversion, so they
     * shift by the device's offset. The dp and aa flags are not touched.
     */
    private fun restoreFactorySettings() {
        model.per[0].h0 = 7
        model.per[0].m0 = 0
        model.per[0].h1 = 11
        model.per[0].m1 = 0
        model.per[0].en = 1
        model.per[1].h0 = 12
        model.per[1].m0 = 0
        model.per[1].h1 = 17
        model.per[1].m1 = 0
        model.per[1].en = 0
        model.per[2].h0 = 18
        model.per[2].m0 = 0
        model.per[2].h1 = 21
        model.per[2].m1 = 0
        model.per[2].en = 0
        str = gson.toJson(model).replace(" ".toRegex(), "")
        saveConfig()
    }

    private fun getDeviceDetail() {
        // Uses the device id held by App's rainforestUI and the user id read from preferences
        // under the key "id".
        userPresenter.getPenLinDeviceDetailInfo(App.getInstance().rainforestUI.did, EmptyUtil.getSp("id"))
    }

    /**
     * Runs after a successful load, after a failed load and after every save. It rebuilds model
     * from str, then syncs the two flag booleans and their switch images, then the period labels
     * and switches.
     */
    fun setData() {
        if (str.isNullOrEmpty()) {
            // The fallback has type 2, both flags on, and three disabled periods, each
            // 22:00–22:30.
            str = "{\"type\":2,\"dp\":1,\"aa\":1,\"per\":[{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0},{\"h0\":22,\"m0\":0,\"h1\":22,\"m1\":30,\"en\":0}]}"
        }
        // Because the model is re-parsed here, any edit made to the old model survives only if it
        // was first written into str, which saveConfig() does.
        model = gson.fromJson(str, YuLinLightModel::class.java)
        dongtaitishi = model.dp == 1
        setDongTaiTishi()
        yichangbaojing = model.aa == 1
        setYiChangBaojing()
        setCurrentItem()
    }

    private fun setCurrentItem() {
        // If there are fewer than three periods, the time labels and period switches keep whatever
        // they showed before.
        if (model.per.size >= 3) {
            // Each start and end time is built as an "HH:mm" string from the stored UTC hour and
            // minute and passed through utc2Local.
            var utcToLocal = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[0].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[0].m0.toString(), 2), "HH:mm", "HH:mm")
            val utcToLocal2 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[0].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[0].m1.toString(), 2), "HH:mm", "HH:mm")
            val utcToLocal3 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[1].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[1].m0.toString(), 2), "HH:mm", "HH:mm")
            val utcToLocal4 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[1].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[1].m1.toString(), 2), "HH:mm", "HH:mm")
            val utcToLocal5 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[2].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[2].m0.toString(), 2), "HH:mm", "HH:mm")
            val utcToLocal6 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[2].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[2].m1.toString(), 2), "HH:mm", "HH:mm")
            // The first five labels are passed through parseTime in HH:mm-to-HH:mm form. The sixth
            // label takes the converted string directly.
            tv_first_open_time.text = TimesUtils.parseTime(utcToLocal, "HH:mm", "HH:mm")
            tv_first_close_time.text = TimesUtils.parseTime(utcToLocal2, "HH:mm", "HH:mm")
            tv_second_open_time.text = TimesUtils.parseTime(utcToLocal3, "HH:mm", "HH:mm")
            tv_second_close_time.text = TimesUtils.parseTime(utcToLocal4, "HH:mm", "HH:mm")
            tv_third_open_time.text = TimesUtils.parseTime(utcToLocal5, "HH:mm", "HH:mm")
            tv_third_close_time.text = utcToLocal6
            // The tag holds each period's enabled state as a Boolean. onClick decides the toggle
            // from model, not from this tag.
            period_switch1.tag = model.per[0].en == 1
            period_switch2.tag = model.per[1].en == 1
            period_switch3.tag = model.per[2].en == 1
            // The "kai" drawable marks en == 1, and "guan" marks any other value.
            this.period_switch1.setBackgroundResource(if (model.per[0].en == 1) R.drawable.kai else R.drawable.guan)
            this.period_switch2.setBackgroundResource(if (model.per[1].en == 1) R.drawable.kai else R.drawable.guan)
            this.period_switch3.setBackgroundResource(if (model.per[2].en == 1) R.drawable.kai else R.drawable.guan)
        }

    }

    private fun initView() {
        // Hides the layout's top bar and second row on this screen.
        this.findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
        this.findViewById<RelativeLayout>(R.id.line2).visibility = View.GONE
        txt_title.text = getStringValue(R.string.light_set)

        // These are placeholder switch states shown while the request is pending. setData()
        // overwrites all five once data arrives.
        period_switch1.setBackgroundResource(R.drawable.kai)
        period_switch2.setBackgroundResource(R.drawable.guan)
        period_switch3.setBackgroundResource(R.drawable.guan)
        switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(R.drawable.guan)

        btn_reset.text = getStringValue(R.string.txt_chuchangshezhi)
        btn_reset.visibility = View.VISIBLE
    }


    /**
     * Opens a 24-hour picker on the local form of one period's start or end time and writes the
     * chosen time back into the model as UTC.
     */
    private fun setTimePicker(view: TextView, position: Int, isOpen: Boolean) {
        val hour: Int
        val localTime: String
        if (isOpen) {
            // The hour and minute go through the UTC to local conversion together, so the
            // picker opens on the local hour and local minute.
            localTime = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[position].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[position].m0.toString(), 2), "HH:mm", "HH:mm")
        } else {
            // The end time takes the same path, using h1/m1.
            localTime = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[position].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[position].m1.toString(), 2), "HH:mm", "HH:mm")
        }
        // Splits the local "HH:mm" string: "15:30" gives hour 15 and localMinute 30. The string
        // must contain a colon and two numeric parts, or this throws.
        hour = localTime.split(":")[0].toInt()
        val localMinute = localTime.split(":")[1].toInt()
        // The picker opens on the local hour and minute.
        val dialog = CustomTimePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            val utcToLocal = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(hourOfDay.toString(), 2) + ":" + NumberUtils.getHHmmddStr(minute.toString(), 2), "HH:mm", "HH:mm")
            // The picked local time is converted with localToUTC and split. If it yields "06:45",
            // utcHour is 6 and utcMinute is 45, which go into h0/m0 or h1/m1.
            val utcHour = utcToLocal.split(":")[0].toInt()
            val utcMinute = utcToLocal.split(":")[1].toInt()
            if (isOpen) {
                model.per[position].h0 = utcHour
                model.per[position].m0 = utcMinute
            } else {
                model.per[position].h1 = utcHour
                model.per[position].m1 = utcMinute
            }
            // saveConfig() repaints every label through setData(). The next statement then
            // overwrites this label with the picked local time exactly as chosen.
            saveConfig()
            view.text =  NumberUtils.getHHmmddStr(hourOfDay.toString(), 2)+
                     ":"+ NumberUtils.getHHmmddStr(minute.toString(), 2)
        }, hour, localMinute, true, "", 1) //是否是24小时制
        dialog.setTitle(null)
        // Every period, including the one being edited, is copied into a TimePeriod list. That
        // list goes to the dialog together with the index and the start/end choice.
        val timePeriods = ArrayList<DeviceDetailModel.TimePeriod>()
        for (i in model.per.indices) {
            val time = DeviceDetailModel.TimePeriod()
            val bl = model.per[i]
            time.h0 = bl.h0
            time.m0 = bl.m0
            time.h1 = bl.h1
            time.m1 = bl.m1
            time.en = bl.en
            timePeriods.add(time)
        }
        dialog.setTimerOtherTwo(timePeriods, position, isOpen)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The order matters. The model is serialized with all spaces removed, then setData() re-parses
     * that text and repaints the screen, and only then is the same text sent as sk_ctrl0.
     */
    private fun saveConfig() {
        str = gson.toJson(model).replace(" ", "")
        setData()
        sendCommand(sk_ctrl0 = str, tag = TIME_SET_SUCCESS)
    }

    /**
     * This tag travels with the save request and is matched in update() when the request
     * completes.
     */
    private var TIME_SET_SUCCESS = "time_set_success"

    override fun update(observable: Observable?, arg: Any?) {
        // A null from handlerError ends handling here. A non-zero code closes the progress dialog,
        // shows the message and stops before any tag is checked.
        val entity = handlerError(arg) ?: return
        if (entity.code != 0) {
            closeProgressDialog()
            MAlert.alert(entity.msg)
            return
        }
        val tag = entity.eventType
        if (tag == UserPresenter.getPenLinDeviceinfosuccess) {
            closeProgressDialog()
            // The device's sk_ctrl0 becomes the working JSON. If it is null or empty, setData()
            // falls back to the default schedule.
            str = (entity.data as DevicePenLinModel).sk_ctrl0
            setData()
        } else if (tag == UserPresenter.getPenLinDeviceinfofail) {
            closeProgressDialog()
            // Even when loading fails, the screen is filled from the current str or the default,
            // so the model exists for the click handlers.
            setData()
            MAlert.alert(entity.msg)
        } else if (tag == TIME_SET_SUCCESS) {
            // A completed save triggers a partial-info request for the same device with 2. That
            // request's success tag is matched but does nothing, and any unmatched tag shows its
            // message.
            userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI.did, 2)
        } else if (tag == UserPresenter.By_DalnovexFgy08_partialInfoSuccess) {

        } else {
            MAlert.alert(entity.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the App reference set in onCreate.
        App.getInstance().rainForestLightPeriodSetActivity = null
    }



    private fun setDongTaiTishi() {
        // The kai drawable means on and guan means off, mirroring the flag boolean.
        switch_dongtaitishi.setBackgroundResource(if (!dongtaitishi) R.drawable.guan else R.drawable.kai)
    }


    private fun setYiChangBaojing() {
        switch_yichangbaojing.setBackgroundResource(if (!yichangbaojing) R.drawable.guan else R.drawable.kai)
    }

    /**
     * These mirror model.dp == 1 and model.aa == 1 and are set only in setData().
     */
    private var dongtaitishi: Boolean = false
    private var yichangbaojing: Boolean = false

    private var status1: Boolean = false
    private var status2: Boolean = false
    private var status3: Boolean = false
    private var cfg: Int = 0


    /**
     * The integer settings default to -1 and the string controls to "". Of the string controls,
     * only sk_ctrl0 reaches the presenter; "" is passed in place of the other five.
     */
    private fun sendCommand(
            devLock: Int = -1,
            tempHigh: Int = -1,
            tz: Int = -1,
            tempLow: Int = -1,
            push_cfg: Int = -1,
            temperature: Int = -1,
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
            tag: String) {

        // When the device's sw value is 0, the call passes an extra argument 1 after temperature.
        // Any other sw value uses the call without it.
        if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
            userPresenter.deviceSet_rainForest(
                    App.getInstance().rainforestUI.did,
                    devLock,
                    tempHigh,
                    tz,
                    tempLow,
                    push_cfg,
                    temperature,
                    1,
                    sk_set0,
                    sk_set1,
                    sk_set2,
                    sk_set3,
                    sk_set4,
                    sk_set5,
                    sk_ctrl0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    tag
            )
        } else {
            userPresenter.deviceSet_rainForest(
                    App.getInstance().rainforestUI.did,
                    devLock,
                    tempHigh,
                    tz,
                    tempLow,
                    push_cfg,
                    temperature,
                    sk_set0,
                    sk_set1,
                    sk_set2,
                    sk_set3,
                    sk_set4,
                    sk_set5,
                    sk_ctrl0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    tag
            )
        }

    }


    /**
     * These labels are written by setCurrentItem() and by the picker callback in setTimePicker().
     */
    private lateinit var tv_first_open_time: TextView
    private lateinit var tv_first_close_time: TextView
    private lateinit var tv_second_open_time: TextView
    private lateinit var tv_second_close_time: TextView
    private lateinit var tv_third_open_time: TextView
    private lateinit var tv_third_close_time: TextView

}
