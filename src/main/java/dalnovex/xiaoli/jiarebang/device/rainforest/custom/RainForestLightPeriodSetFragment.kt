/*
 * Shows and edits three daily on/off time periods plus the dp and aa toggles of a YuLinLightModel.
 * Each edit changes the shared model, serializes it to JSON with spaces removed, redraws the
 * screen through setData, and hands the JSON to UserPresenter.deviceSet_rainForest as sk_ctrl4 or
 * sk_ctrl5. Period times are stored in the model in UTC and shown in local time, so every read
 * converts UTC to local and every pick converts back. setData must be called before any click is
 * handled, because every handler reads the lateinit model. Replies arrive in update, where a
 * successful set triggers a partial-info request.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest.custom

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.bean.YuLinLightModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.base.BaseFragment
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Acts as its own click listener for every control and as the Observer that receives results for
 * the tags it sends.
 */
class RainForestLightPeriodSetFragment : BaseFragment(), Observer, View.OnClickListener {
    /**
     * Tag strings passed through this presenter come back as entity.eventType in update, which is
     * how TIME_SET_SUCCESS is matched.
     */
    private var userPresenter = UserPresenter(this)

    internal var gson: Gson = Gson()
    /**
     * Holds the most recent JSON payload; saveConfig overwrites it before each send.
     */
    private var str: String? = null

    private var status1 = false
    private var status2 = false
    private var status3 = false

    /**
     * Mirrors model.dp and model.aa, refreshed in setData, and only used to choose the kai or guan
     * image for the two switches.
     */
    private var dongtaitishi:Boolean = false
    private var yichangbaojing:Boolean = false
    /**
     * Tag attached to every sendCommand from this screen, and matched in update to start the
     * follow-up partial-info request.
     */
    private var TIME_SET_SUCCESS = "time_set_success"

    /**
     * Read from the intent extra "type", with a default of 0; the value 1 sends the JSON as
     * sk_ctrl4, and any other value sends it as sk_ctrl5.
     */
    private var customType: Int = 0

    /**
     * Assigned only in setData. Any click before that throws UninitializedPropertyAccessException,
     * because every handler reads it.
     */
    private lateinit var model: YuLinLightModel

    override fun setView(): Int {
        return R.layout.fragment_rain_forest_light_period_set
    }

    override fun initView(view: View) {
        // activity!! throws if the fragment is not attached when initView runs.
        customType = activity!!.intent.getIntExtra("type", 0)

        this.view!!.findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
        this.view!!.findViewById<RelativeLayout>(R.id.line2).visibility = View.GONE

        // Placeholder states shown until setData arrives: period 1 on, periods 2 and 3 off, both
        // toggles off.
        this.view!!.findViewById<ImageView>(R.id.period_switch1).setBackgroundResource(R.drawable.kai)
        this.view!!.findViewById<ImageView>(R.id.period_switch2).setBackgroundResource(R.drawable.guan)
        this.view!!.findViewById<ImageView>(R.id.period_switch3).setBackgroundResource(R.drawable.guan)
        this.view!!.findViewById<ImageView>(R.id.switch_dongtaitishi).setBackgroundResource(R.drawable.guan)
        this.view!!.findViewById<ImageView>(R.id.switch_yichangbaojing).setBackgroundResource(R.drawable.guan)
        this.view!!.findViewById<TextView>(R.id.btn_reset).setText(getStringValue(R.string.txt_chuchangshezhi))
        this.view!!.findViewById<TextView>(R.id.btn_reset).visibility = View.VISIBLE

        // Decorative icons alternate select/unselect, so each period's open icon looks different
        // from its close icon.
        this.view!!.findViewById<ImageView>(R.id.period_imageView1).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.view!!.findViewById<ImageView>(R.id.period_imageView2).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        this.view!!.findViewById<ImageView>(R.id.period_imageView3).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.view!!.findViewById<ImageView>(R.id.period_imageView4).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)
        this.view!!.findViewById<ImageView>(R.id.period_imageView5).setBackgroundResource(R.drawable.ic_plant_wall_light_select)
        this.view!!.findViewById<ImageView>(R.id.period_imageView6).setBackgroundResource(R.drawable.ic_plant_wall_light_unselect)

        // Every control below routes to onClick, which tells them apart by view id.
        this.view!!.findViewById<ImageView>(R.id.switch_dongtaitishi).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.switch_yichangbaojing).setOnClickListener(this)

        this.view!!.findViewById<ImageView>(R.id.period_switch1).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.period_switch2).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.period_switch3).setOnClickListener(this)

        this.view!!.findViewById<Button>(R.id.period_button1).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.period_button2).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.period_button3).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.period_button4).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.period_button5).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.period_button6).setOnClickListener(this)

        // The time text views are clickable as well, so tapping either a period button or its time
        // opens the same picker.
        this.view!!.findViewById<TextView>(R.id.tv_first_open_time).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_first_close_time).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_second_open_time).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_second_close_time).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_third_open_time).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_third_close_time).setOnClickListener(this)

        this.view!!.findViewById<TextView>(R.id.btn_reset).setOnClickListener(this)
    }

    override fun initData() {
    }

    /**
     * Called from outside with fresh data and also by saveConfig after each local edit, so the
     * screen reflects a change before the device replies.
     */
    fun setData(yuLinLightModel: YuLinLightModel) {
        model = yuLinLightModel

        dongtaitishi = model.dp == 1
        setDongTaiTishi()

        yichangbaojing = model.aa == 1
        setYiChangBaojing()

        setCurrentItem()
    }

    /**
     * 界面赋值
     */
    private fun setCurrentItem(){
        // With fewer than three periods nothing is redrawn; the indexes 0 to 2 used below require
        // at least three.
        if(model.per.size >= 3){
            // Each stored UTC hour and minute is formatted as HH:mm and converted to local time;
            // for example, per[0] with h0=7 and m0=0 gives "07:00", which is "15:00" on a UTC+8
            // phone.
            var time1 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[0].h0.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[0].m0.toString(),2),"HH:mm","HH:mm")
            var time2 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[0].h1.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[0].m1.toString(),2),"HH:mm","HH:mm")

            var time3 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[1].h0.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[1].m0.toString(),2),"HH:mm","HH:mm")
            var time4 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[1].h1.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[1].m1.toString(),2),"HH:mm","HH:mm")

            var time5 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[2].h0.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[2].m0.toString(),2),"HH:mm","HH:mm")
            var time6 = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[2].h1.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[2].m1.toString(),2),"HH:mm","HH:mm")

            view!!.findViewById<TextView>(R.id.tv_first_open_time).text = TimesUtils.parseTime(time1,"HH:mm","HH:mm")
            view!!.findViewById<TextView>(R.id.tv_first_close_time).text = TimesUtils.parseTime(time2,"HH:mm","HH:mm")

            view!!.findViewById<TextView>(R.id.tv_second_open_time).text = TimesUtils.parseTime(time3,"HH:mm","HH:mm")
            view!!.findViewById<TextView>(R.id.tv_second_close_time).text = TimesUtils.parseTime(time4,"HH:mm","HH:mm")

            view!!.findViewById<TextView>(R.id.tv_third_open_time).text = TimesUtils.parseTime(time5,"HH:mm","HH:mm")
            // Unlike the other five times, the third close time is written as the utc2Local result
            // without passing through parseTime.
            view!!.findViewById<TextView>(R.id.tv_third_close_time).text = time6

            // The tag stores the enabled state as a Boolean; the toggle handlers read
            // model.per[n].en rather than this tag.
            view!!.findViewById<ImageView>(R.id.period_switch1).tag = model.per[0].en == 1
            view!!.findViewById<ImageView>(R.id.period_switch2).tag = model.per[1].en == 1
            view!!.findViewById<ImageView>(R.id.period_switch3).tag = model.per[2].en == 1

            view!!.findViewById<ImageView>(R.id.period_switch1).setBackgroundResource(if (model.per[0].en == 1) R.drawable.kai else R.drawable.guan)
            view!!.findViewById<ImageView>(R.id.period_switch2).setBackgroundResource(if (model.per[1].en == 1) R.drawable.kai else R.drawable.guan)
            view!!.findViewById<ImageView>(R.id.period_switch3).setBackgroundResource(if (model.per[2].en == 1) R.drawable.kai else R.drawable.guan)
        }
    }

    /**
     * Each period has two entry points, a button and its time text. The index 0 to 2 chooses the
     * period, and isOpen chooses between h0/m0 and h1/m1.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.period_button1 , R.id.tv_first_open_time -> {
                var text = view!!.findViewById<TextView>(R.id.tv_first_open_time)
                setTimePicker(text, 0, true)
            }
            R.id.period_button2 , R.id.tv_first_close_time -> {
                var text = view!!.findViewById<TextView>(R.id.tv_first_close_time)
                setTimePicker(text,0 , false)
            }
            R.id.period_button3,R.id.tv_second_open_time -> {
                var text = view!!.findViewById<TextView>(R.id.tv_second_open_time)
                setTimePicker(text,1 , true)
            }
            R.id.period_button4,R.id.tv_second_close_time -> {
                var text = view!!.findViewById<TextView>(R.id.tv_second_close_time)
                setTimePicker(text,1 , false)
            }
            R.id.period_button5,R.id.tv_third_open_time  -> {
                var text = view!!.findViewById<TextView>(R.id.tv_third_open_time)
                setTimePicker(text,2 , true)
            }
            R.id.period_button6,R.id.tv_third_close_time -> {
                var text = view!!.findViewById<TextView>(R.id.tv_third_close_time)
                setTimePicker(text,2 , false)
            }
            R.id.period_switch1 ->{
                // Any en other than 0 becomes 0, and 0 becomes 1; the new state is sent at once,
                // with no confirmation.
                model.per[0].en = if (model.per[0].en == 0) 1 else 0
                saveConfig()
            }
            R.id.period_switch2 ->{
                model.per[1].en = if (model.per[1].en == 0) 1 else 0
                saveConfig()
            }
            R.id.period_switch3 ->{
                model.per[2].en = if (model.per[2].en == 0) 1 else 0
                saveConfig()
            }
            R.id.switch_dongtaitishi ->{
                // Here the test is the other way round: 1 becomes 0 and any other value becomes 1.
                model.dp = if (model.dp == 1) 0 else 1
                saveConfig()
            }

            R.id.switch_yichangbaojing ->{
                model.aa = if (model.aa == 1) 0 else 1
                saveConfig()
            }
            // Factory reset is the only action that asks for confirmation before the model is
            // changed.
            R.id.btn_reset -> showSaveDialog(3)
        }
    }

    /**
     * Only the positive button changes anything; the negative button just closes the dialog.
     */
    private fun showSaveDialog(i: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.tips))
        builder.setMessage(getString(R.string.chuchangshezhi))
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            restoreFactorySettings()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        builder.create()
        builder.show()
    }

    /**
     * Writes the defaults straight into the UTC fields without localToUTC: 07:00–11:00 enabled,
     * 12:00–17:00 and 18:00–21:00 disabled. It needs at least three periods.
     */
    private fun restoreFactorySettings(){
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
        // saveConfig serializes the model again, so this value is replaced before it is sent.
        str = gson.toJson(model)
        str = str!!.replace(" ".toRegex(), "")

        saveConfig()
    }

    /**
     * The dialog works in local time while the model stores times in UTC. The starting hour and
     * minute are converted UTC to local here, and the picked ones are converted back in the
     * listener.
     */
    private fun setTimePicker(text: TextView, position: Int, isOpen: Boolean) {

        // Builds the stored UTC time of the chosen edge, h0:m0 for open and h1:m1 for close, so
        // the picker can start from it after conversion.
        var hourTime = if (isOpen) NumberUtils.getHHmmddStr(model.per[position].h0.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[position].m0.toString(),2) else NumberUtils.getHHmmddStr(model.per[position].h1.toString(),2) + ":" + NumberUtils.getHHmmddStr(model.per[position].m1.toString(),2)
        hourTime = TimesUtils.utc2Local(hourTime,"HH:mm","HH:mm")

        val listener = TimePickerDialog.OnTimeSetListener { _, hour: Int, minute: Int ->
            val utcHour = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(hour.toString(),2) + ":" + NumberUtils.getHHmmddStr(minute.toString(),2),"HH:mm","HH:mm")
            val realHour = utcHour.split(":")[0].toInt()
            val realMinute = utcHour.split(":")[1].toInt()
            if (isOpen) {
                model.per[position].h0 = realHour
                model.per[position].m0 = realMinute
            }else{
                model.per[position].h1 = realHour
                model.per[position].m1 = realMinute
            }
            // Sends before the text is updated; saveConfig's setData has already redrawn every
            // time from the model.
            saveConfig()

            // Shows the picked local time as typed, replacing the value setData just wrote for
            // this field.
            text.text = NumberUtils.getHHmmddStr(hour.toString(),2) + ":" + NumberUtils.getHHmmddStr(minute.toString(),2)
        }

        // Field-by-field copies of every period, in the DeviceDetailModel.TimePeriod type that
        // setTimerOtherTwo takes, passed along with the index and edge being edited.
        val listNew = ArrayList<DeviceDetailModel.TimePeriod>()
        for (bean in model.per) {
            val timePeriod = DeviceDetailModel.TimePeriod()
            timePeriod.h0 = bean.h0
            timePeriod.m0 = bean.m0
            timePeriod.h1 = bean.h1
            timePeriod.m1 = bean.m1
            timePeriod.en = bean.en
            listNew.add(timePeriod)
        }
        // The initial hour and minute come from the local HH:mm string, so the picker opens at the
        // time the user sees on screen.
        val timer = CustomTimePickerDialog(context, 3, listener, hourTime.split(":")[0].toInt(), hourTime.split(":")[1].toInt(), true, "",1)
        timer.setTitle(null)
        timer.setTimerOtherTwo(listNew, position, isOpen)
        // Touching outside the picker does not dismiss it.
        timer.setCanceledOnTouchOutside(false)
        timer.show()
    }

    /**
     * The order matters: serialize the model, strip spaces, redraw from the same model, then send.
     * The regex removes every space, including any inside string values of the JSON.
     */
    private fun saveConfig() {
        var b = gson.toJson(this.model)
        b = b.replace(" ".toRegex(), "")
        str = b
        setData(this.model)
        // The same customType test is repeated in sendCommand, which forwards only the slot chosen
        // here.
        if(customType == 1){
            sendCommand(sk_ctrl4 = str,tag = TIME_SET_SUCCESS)
        }else{
            sendCommand(sk_ctrl5 = str,tag = TIME_SET_SUCCESS)
        }
    }


    /**
     * Any non-zero code only shows the message. On success, the reply tagged TIME_SET_SUCCESS
     * triggers a partial-info request for the current did with argument 6; that request's own
     * success is ignored, and any other event shows its message.
     */
    override fun update(o: Observable?, arg: Any?) {
        val entity = handlerError(arg)
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
        } else {
            when (entity.eventType) {
                TIME_SET_SUCCESS -> {
                    userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI.did,6)
                }
                UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {
                }
                else -> MAlert.alert(entity.msg)
            }
        }

    }

    /**
     * Only chooses the image; the flag itself is set from model.dp in setData.
     */
    private fun setDongTaiTishi(){
        if(!dongtaitishi){
            view!!.findViewById<ImageView>(R.id.switch_dongtaitishi).setBackgroundResource(R.drawable.guan)
        }else{
            view!!.findViewById<ImageView>(R.id.switch_dongtaitishi).setBackgroundResource(R.drawable.kai)
        }
    }

    private fun setYiChangBaojing(){
        if(!yichangbaojing){
            view!!.findViewById<ImageView>(R.id.switch_yichangbaojing).setBackgroundResource(R.drawable.guan)
        }else{
            view!!.findViewById<ImageView>(R.id.switch_yichangbaojing).setBackgroundResource(R.drawable.kai)
        }
    }

    /**
     * Every parameter except tag has a default (-1 for numbers, "" for strings), and this fragment
     * only ever passes sk_ctrl4 or sk_ctrl5. Of the six control slots, only slot 4 or slot 5
     * reaches the presenter; the rest are sent as "".
     */
    private fun sendCommand(devLock: Int = -1,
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
                            tag:String){
        if(customType == 1){
            // When devicePenLinModel.sw is 0, an extra literal 1 follows t; otherwise the call
            // without that argument is used. The other arguments are the same in both branches.
            if(App.getInstance().rainforestUI.devicePenLinModel.sw == 0){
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
                        tag)
            }else{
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
                        tag)
            }

        }else{
            // The same sw split as above, but the payload goes in the sk_ctrl5 position and
            // sk_ctrl4 is sent empty.
            if(App.getInstance().rainforestUI.devicePenLinModel.sw == 0){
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
                        tag)
            }else{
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
                        tag)
            }

        }

    }

    /**
     * Clears the app-wide rainForestLightPeriodSetActivity reference when this fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        App.getInstance().rainForestLightPeriodSetActivity = null
    }
}
