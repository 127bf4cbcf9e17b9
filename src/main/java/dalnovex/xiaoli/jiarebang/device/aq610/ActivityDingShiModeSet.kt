/*
 * Shows a device's timed mode: three time periods that can each be switched on or off, the
 * total-use counter and two push-notification switches, and sends each change through
 * UserPresenter.deviceSet_aq610. setData reads the detail model held by App's aq610UI, parses the
 * period list into timer1 and fills the views. Taps in onClick open a time picker, flip a period's
 * en flag, or toggle a bit of cfg. Every period edit rebuilds the JSON string str from timer1
 * through parseJson before it is sent, so the two must stay in step. Replies come back through
 * update, keyed by the event tag passed with each request.
 */
package dalnovex.xiaoli.jiarebang.device.aq610

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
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
 * 定时模式设置
 */
class ActivityDingShiModeSet : BaseActivity(), Observer {

    private var period_button1: Button? = null
    private var period_button2: Button? = null
    private var period_button3: Button? = null
    private var period_button4: Button? = null
    private var period_button5: Button? = null
    private var period_button6: Button? = null
    /**
     * Working copy of the three periods: index 0, 1 and 2 are the first, second and third rows.
     * Every edit changes it in place before str is rebuilt from it.
     */
    private var timer1: ArrayList<DeviceDetailModel.TimePeriod>? =
        ArrayList()

    /**
     * Each period switch's tag holds that row's current on state as a Boolean, which onClick reads
     * and flips.
     */
    private lateinit var period_switch1: ImageView

    private lateinit var period_switch2: ImageView

    private lateinit var period_switch3: ImageView

    private lateinit var tv_first_open_time: TextView
    private lateinit var tv_first_close_time: TextView
    private lateinit var tv_second_open_time: TextView
    private lateinit var tv_second_close_time: TextView
    private lateinit var tv_third_open_time: TextView
    private lateinit var tv_third_close_time: TextView
    private var status1 = false

    private var status2 = false

    private var status3 = false


    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView

    private lateinit var switch_dongtaitishi: ImageView
    private lateinit var switch_yichangbaojing: ImageView
    private lateinit var switch_qingling: ImageView

    /**
     * Push settings bit field as last sent. Bit value 1 drives dongtaitishi and bit value 2 drives
     * yichangbaojing, so push_cfg 3 means both are on.
     */
    private var cfg = 0
    private var yichangbaojing = false
    private var dongtaitishi = false

    /**
     * JSON text of the period list, sent as the fourth argument of deviceSet_aq610. parseJson
     * rebuilds it after each change to timer1.
     */
    private var str: String? = null
    private var userPresenter = UserPresenter(this@ActivityDingShiModeSet)
    /**
     * Used both to parse the stored period string and to serialise timer1 back, so both directions
     * share one Gson setup.
     */
    internal var gson: Gson = GsonUtil.getSkipIdAndGroupIdGsonForAQ610()

    /**
     * Event tags passed as the last argument of deviceSet_aq610 and matched against
     * entity.eventType in update to choose the reaction to a reply.
     */
    private val DEVICE_SET_PERIOD_SUCCESS = "DEVICE_SET_PERIOD_SUCCESS"

    private val DEVICE_SET_CLEAR_SUCCESS = "DEVICE_SET_CLEAR_SUCCESS"

    private val DEVICE_SET_DONGTAITISHI_SUCCESS = "DEVICE_SET_DONGTAITISHI_SUCCESS"

    private val DEVICE_SET_YICHANGBAOJING_SUCCESS = "DEVICE_SET_YICHANGBAOJING_SUCCESS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mode_dingshi_period)
        // Holds this screen in App until onDestroy sets the reference back to null.
        App.getInstance().aq610DingShiUI = this
        initView()
        setData()
    }

    /**
     * Reads everything from App.getInstance().aq610UI.deviceDetailModel, so that model must
     * already be loaded when this screen opens.
     */
    fun setData() {
        findViewById<TextView>(R.id.tv_use_time).text =
            String.format(
                getStringValue(R.string.aq610_whole_time),
                App.getInstance().aq610UI.deviceDetailModel.wh
            )
        cfg = App.getInstance().aq610UI.deviceDetailModel.push_cfg
        // The infix `and` binds tighter than `==`, so this tests bit value 2. For example,
        // push_cfg 2 or 3 gives true, and 0 or 1 gives false.
        yichangbaojing = App.getInstance().aq610UI.deviceDetailModel.push_cfg and 2 == 2
        setYiChangBaojing()
        dongtaitishi = App.getInstance().aq610UI.deviceDetailModel.push_cfg and 1 == 1
        setDongTaiTishi()
        str = App.getInstance().aq610UI.deviceDetailModel.per
        // With no stored periods, a default of three periods is sent to the device: 07:00–11:00
        // on, and 12:00–17:00 and 18:00–21:00 off. The default is then parsed below like stored
        // periods, so timer1, the switch tags and the times are set before any tap.
        if (str.isNullOrEmpty()) {
            str =
                "[{\"h0\":7,\"m0\":0,\"h1\":11,\"m1\":0,\"en\":1},{\"h0\":12,\"m0\":0,\"h1\":17,\"m1\":0,\"en\":0},{\"h0\":18,\"m0\":0,\"h1\":21,\"m1\":0,\"en\":0}]"
            // In each deviceSet_aq610 call only one argument carries a value and the rest are -1
            // or null. This one passes null instead of a DEVICE_SET_ tag, so none of the tag
            // branches in update handles its reply.
            userPresenter.deviceSet_aq610(
                App.getInstance().aq610UI.did,
                -1,
                -1,
                str,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                null
            )
        }
        // Needs at least three entries, since indexes 0 to 2 are read right after. The TimePeriod
        // fields h0, m0, h1, m1 and en match the keys in the default JSON.
        timer1 = gson.fromJson<ArrayList<DeviceDetailModel.TimePeriod>>(str, type1)
        period_switch1.tag = timer1!![0].en
        period_switch2.tag = timer1!![1].en
        period_switch3.tag = timer1!![2].en

        // Times pass through utc2Local for display and localToUTC when saved.
        tv_first_open_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(
                timer1!![0].h0.toString(),
                2
            ) + ":" + NumberUtils.getHHmmddStr(
                timer1!![0].m0.toString(),
                2
            ), "HH:mm", "HH:mm"
        )
        tv_first_close_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(timer1!![0].h1.toString(), 2) + ":"
                    + NumberUtils.getHHmmddStr(timer1!![0].m1.toString(), 2),
            "HH:mm",
            "HH:mm"
        )
        tv_second_open_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(
                timer1!![1].h0.toString(),
                2
            ) + ":" + NumberUtils.getHHmmddStr(
                timer1!![1].m0.toString(),
                2
            ), "HH:mm", "HH:mm"
        )
        tv_second_close_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(timer1!![1].h1.toString(), 2) + ":"
                    + NumberUtils.getHHmmddStr(timer1!![1].m1.toString(), 2),
            "HH:mm",
            "HH:mm"
        )

        tv_third_open_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(
                timer1!![2].h0.toString(),
                2
            ) + ":" + NumberUtils.getHHmmddStr(
                timer1!![2].m0.toString(),
                2
            ), "HH:mm", "HH:mm"
        )
        tv_third_close_time.text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(timer1!![2].h1.toString(), 2) + ":"
                    + NumberUtils.getHHmmddStr(timer1!![2].m1.toString(), 2)
            , "HH:mm", "HH:mm"
        )
        // Boolean tags replace the Int ones set above, because onClick casts each tag to Boolean.
        period_switch1.tag = timer1!![0].en == 1
        period_switch2.tag = timer1!![1].en == 1
        period_switch3.tag = timer1!![2].en == 1

        // An en of 1 shows kai, and any other value shows guan.
        period_switch1.setBackgroundResource(if (timer1!![0].en == 1) R.drawable.kai else R.drawable.guan)
        period_switch2.setBackgroundResource(if (timer1!![1].en == 1) R.drawable.kai else R.drawable.guan)
        period_switch3.setBackgroundResource(if (timer1!![2].en == 1) R.drawable.kai else R.drawable.guan)
    }

    /**
     * Captures the full generic list type for Gson, so parsing yields TimePeriod elements rather
     * than untyped maps.
     */
    private val type1 = object : TypeToken<ArrayList<DeviceDetailModel.TimePeriod?>?>() {}.type

    /**
     * Sets start-up drawables with the first period on and all others off. setData then replaces
     * the period drawables with the parsed en values.
     */
    private fun initView() {
        val ll_top = findViewById<LinearLayout>(R.id.ll_top)
        ll_top.visibility = View.GONE
        txt_title.text = getStringValue(R.string.title_mode_dingshi_set_detail)

        period_switch1.setBackgroundResource(R.drawable.kai)
        period_switch2.setBackgroundResource(R.drawable.guan)
        period_switch3.setBackgroundResource(R.drawable.guan)
        switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(R.drawable.guan)
        switch_qingling.setBackgroundResource(R.drawable.guan)
    }

    /**
     * Each period button and its time text open the same picker. The index selects the period, and
     * the Boolean picks the opening time (h0/m0) when true or the closing time (h1/m1) when false.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            com.dalmenix.pondteam.R.id.img_back -> finish()

            R.id.period_button1, R.id.tv_first_open_time -> setTimePicker(
                tv_first_open_time,
                0,
                true
            )

            R.id.period_button2, R.id.tv_first_close_time -> setTimePicker(
                tv_first_close_time,
                0,
                false
            )

            R.id.period_button3, R.id.tv_second_open_time -> setTimePicker(
                tv_second_open_time,
                1,
                true
            )

            R.id.period_button4, R.id.tv_second_close_time -> setTimePicker(
                tv_second_close_time,
                1,
                false
            )

            R.id.period_button5, R.id.tv_third_open_time -> setTimePicker(
                tv_third_open_time,
                2,
                true
            )

            R.id.period_button6, R.id.tv_third_close_time -> setTimePicker(
                tv_third_close_time,
                2,
                false
            )

            R.id.period_switch1 -> {
                // The tag is the state before the tap. True turns the period off (en 0, guan), and
                // false turns it on (en 1, kai).
                if (period_switch1.tag as Boolean) {
                    period_switch1.setBackgroundResource(R.drawable.guan)
                    timer1!![0].en = 0
                } else {
                    timer1!![0].en = 1
                    period_switch1.setBackgroundResource(R.drawable.kai)
                }
                period_switch1.tag = !(period_switch1.tag as Boolean)
                // str must be rebuilt before the call, because deviceSet_aq610 sends str, not
                // timer1. The drawable has already changed before any reply arrives.
                parseJson()
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did, -1, -1, str, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_SET_PERIOD_SUCCESS
                )
            }

            R.id.period_switch2 -> {
                // Same flow as the first switch, for period index 1.
                if (period_switch2.tag as Boolean) {
                    period_switch2.setBackgroundResource(R.drawable.guan)
                    timer1!![1].en = 0
                } else {
                    period_switch2.setBackgroundResource(R.drawable.kai)
                    timer1!![1].en = 1
                }
                period_switch2.tag = !(period_switch2.tag as Boolean)
                parseJson()
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did, -1, -1, str, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_SET_PERIOD_SUCCESS
                )
            }

            R.id.period_switch3 -> {
                // Same flow again, for period index 2.
                if (period_switch3.tag as Boolean) {
                    period_switch3.setBackgroundResource(R.drawable.guan)
                    timer1!![2].en = 0
                } else {
                    period_switch3.setBackgroundResource(R.drawable.kai)
                    timer1!![2].en = 1
                }
                period_switch3.tag = !(period_switch3.tag as Boolean)
                parseJson()
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did, -1, -1, str, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_SET_PERIOD_SUCCESS
                )
            }

            R.id.switch_qingling -> qingLing()
            R.id.switch_dongtaitishi -> {
                // Flips bit value 1 and sends the whole cfg; for example, cfg 2 becomes 3. The
                // switch drawable changes only when update receives
                // DEVICE_SET_DONGTAITISHI_SUCCESS.
                cfg = cfg xor 1
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did,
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
                    DEVICE_SET_DONGTAITISHI_SUCCESS
                )
            }

            R.id.switch_yichangbaojing -> {
                // Flips bit value 2; for example, cfg 3 becomes 1. The drawable waits for
                // DEVICE_SET_YICHANGBAOJING_SUCCESS in update.
                cfg = cfg xor 2
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did,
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
                    DEVICE_SET_YICHANGBAOJING_SUCCESS
                )
            }
        }
    }

    /**
     * Clearing always asks for confirmation first, through dialog type 4.
     */
    private fun qingLing() {
        showSaveDialog(4)
    }

    /**
     * Types 3 and 4 choose the message, and any other type shows none. Only type 4 sends a request
     * when OK is pressed.
     */
    private fun showSaveDialog(type: Int) {
        val dialog = AlertDialog.Builder(this@ActivityDingShiModeSet)
        dialog.setTitle(getString(R.string.tips))
        if (type == 3) {
            dialog.setMessage(getString(R.string.chuchangshezhi))
        } else if (type == 4) {
            dialog.setMessage(getString(R.string.clear_wh_time))
        }
        dialog.setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
            if (type == 4) {
                val did = App.getInstance().aq610UI.deviceDetailModel.did

                // Sends 0 in the sixth argument, with every other argument -1 or null, tagged
                // DEVICE_SET_CLEAR_SUCCESS.
                userPresenter.deviceSet_aq610(
                    did,
                    -1,
                    -1,
                    null,
                    -1,
                    0,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    DEVICE_SET_CLEAR_SUCCESS
                )
                // The switch shows kai while the clear request is pending. On success, update
                // turns it back to guan and sets the shown use time to 0.
                switch_qingling.setBackgroundResource(R.drawable.kai)
            }
        }
        // Cancel only closes the dialog and sends nothing.
        dialog.setNegativeButton(getString(R.string.cancel)
        ) { dialog, which -> }
        dialog.create()
        dialog.show()
    }


    /**
     * The picker opens at the stored time converted to local time.
     */
    private fun setTimePicker(textView: TextView, index: Int, open: Boolean) {
        // The picker's start value comes from h0/m0 when editing an opening time, and from h1/m1
        // otherwise.
        val constantValue: String = if (open) {
            TimesUtils.utc2Local(
                NumberUtils.getHHmmddStr(timer1!![index].h0.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1!![index].m0.toString(), 2),
                "HH:mm",
                "HH:mm"
            )
        } else {
            TimesUtils.utc2Local(
                NumberUtils.getHHmmddStr(timer1!![index].h1.toString(), 2) + ":" + NumberUtils.getHHmmddStr(timer1!![index].m1.toString(), 2),
                "HH:mm",
                "HH:mm"
            )
        }
        // The chosen minute is floored to tens in both the stored and the shown value. For
        // example, 37 becomes 37 / 10 * 10 = 30, so a local 08:37 is handled as 08:30.
        val timePickerDialog = CustomTimePickerDialog(
            this@ActivityDingShiModeSet,
            TimePickerDialog.THEME_HOLO_LIGHT,
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                val s = NumberUtils.getHHmmddStr(hourOfDay.toString(), 2) + ":" + NumberUtils.getHHmmddStr((minute / 10 * 10).toString(), 2)
                // The chosen local time is converted before it is stored, so h0/h1 and m0/m1
                // always hold the converted time.
                val utc = TimesUtils.localToUTC(s, "HH:mm", "HH:mm")
                // Hour and minute are split from the converted text, not from hourOfDay and
                // minute.
                val h = utc.split(":")[0].toInt()
                if (open) {
                    timer1?.get(index)?.h0 = h
                    timer1?.get(index)?.m0 = utc.split(":")[1].toInt()
                } else {
                    timer1?.get(index)?.h1 = h
                    timer1?.get(index)?.m1 = utc.split(":")[1].toInt()
                }
                // saveConfig rebuilds str from the edited timer1. It must run before the send,
                // which reads str.
                saveConfig()
                userPresenter.deviceSet_aq610(
                    App.getInstance().aq610UI.deviceDetailModel.did, -1, -1, str, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, DEVICE_SET_PERIOD_SUCCESS
                )
                // The text shows the rounded local time directly, without converting the stored
                // value back.
                textView.text = NumberUtils.getHHmmddStr(hourOfDay.toString(), 2) + ":" +
                        NumberUtils.getHHmmddStr((minute / 10 * 10).toString(), 2)
            },
            constantValue.split(":")[0].toInt(),
            constantValue.split(":")[1].toInt(),
            true,
            "",
            1
        )
        timePickerDialog.setTitle(null)
        timePickerDialog.setTimerOtherTwo(timer1, index, open)
        timePickerDialog.setCanceledOnTouchOutside(false)
        timePickerDialog.show()
    }


    /**
     * Only calls parseJson, keeping str in step with timer1.
     */
    private fun saveConfig() {
        parseJson()
    }

    /**
     * Copies all four times of period preIndex onto period index and rebuilds str. The en flag is
     * left as it was.
     */
    private fun setCancelTime(index: Int, preIndex: Int) {
        timer1?.get(index)?.h0 = (timer1!![preIndex].h0!!.toInt())
        timer1?.get(index)?.m0 = (timer1!![preIndex].m0!!.toInt())
        timer1?.get(index)?.m1 = (timer1!![preIndex].m1!!.toInt())
        timer1?.get(index)?.h1 = (timer1!![preIndex].h1!!.toInt())
        parseJson()
    }


    /**
     * Serialises timer1 with the shared gson and removes every space, leaving compact JSON for
     * deviceSet_aq610.
     */
    private fun parseJson() {
        str = gson.toJson(timer1)
        str = str!!.replace(" ".toRegex(), "")
    }

    /**
     * Receives request results as a java.util.Observer. Any non-zero entity.code shows entity.msg
     * and returns, so no tag branch runs for a failed reply.
     */
    override fun update(o: Observable?, data: Any?) {
        val entity = handlerError(data)
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }
        val eventType = entity.eventType
        if (eventType == userPresenter.deviceSet_aq610_success) {
            MAlert.alert(entity.data)
        } else if (eventType == userPresenter.deviceSet_aq610_fail) {
            MAlert.alert(entity.msg)
        } else if (eventType == DEVICE_SET_PERIOD_SUCCESS) {
            // A period write only alerts here, because timer1 and the views were updated before
            // the request was sent.
            MAlert.alert(entity.data)
            // Each tagged success stamps aq610UI.requestTime with the current time in
            // milliseconds.
            App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
        } else if (eventType == DEVICE_SET_CLEAR_SUCCESS) {
            MAlert.alert(entity.data)
            App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
            findViewById<TextView>(R.id.tv_use_time).text =
                String.format(getStringValue(R.string.aq610_whole_time), 0)
            switch_qingling.setBackgroundResource(R.drawable.guan)
        } else if (eventType == DEVICE_SET_DONGTAITISHI_SUCCESS) {
            MAlert.alert(entity.data)
            App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
            // The flag flips only here, after success, while cfg was already flipped at tap time.
            dongtaitishi = !dongtaitishi
            setDongTaiTishi()
        } else if (eventType == DEVICE_SET_YICHANGBAOJING_SUCCESS) {
            MAlert.alert(entity.data)
            App.getInstance().aq610UI.requestTime = System.currentTimeMillis()
            yichangbaojing = !yichangbaojing
            setYiChangBaojing()
        }
    }

    /**
     * Shows kai when the flag is true and guan when it is false.
     */
    private fun setDongTaiTishi() {
        if (dongtaitishi) {
            switch_dongtaitishi.setBackgroundResource(R.drawable.kai)
        } else {
            switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        }
    }

    private fun setYiChangBaojing() {
        if (yichangbaojing) {
            switch_yichangbaojing.setBackgroundResource(R.drawable.kai)
        } else {
            switch_yichangbaojing.setBackgroundResource(R.drawable.guan)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the App reference set in onCreate.
        App.getInstance().aq610DingShiUI = null
    }

    companion object {
        /**
         * 启动这个Activity的Intent
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            // Builds an explicit Intent with no extras, since the screen reads its data from App
            // instead.
            return Intent(context, ActivityDingShiModeSet::class.java)
        }


    }
}
