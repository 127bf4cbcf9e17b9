/*
 * Edits a four-season spray schedule held in a PenLinModel and sends every change to the device as
 * JSON. setData fills in the season dates and switches, then selects a season. setSsawTitleState
 * highlights that season, and setCurrentItem shows its values. Clicks open wheel dialogs through
 * showChooseSet; their OK buttons write into model.per[seasonPosition] and call saveConfig, which
 * serializes the model, redraws through setData and sends it via sendCommand. model is lateinit,
 * so setData must run before any click or save touches it.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest.custom

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.bean.PenLinModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.dalmenix.pondteam.volley.TimesUtils
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.base.BaseFragment
import dalnovex.xiaoli.jiarebang.device.rainforest.getSeason
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Serves as the click listener for every row, date and switch, and as the Observer whose update
 * handles presenter results.
 */
class RainForestPenLinSetFragment : BaseFragment(), Observer, View.OnClickListener {
    override fun initData() {}
    var tempValue: Int = 0
    /**
     * Event tag attached to each save request; update compares the reply's eventType with it to
     * start the follow-up info request.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    /**
     * Built with this fragment; every device request in this class goes through it.
     */
    private val userPresenter: UserPresenter = UserPresenter(this)
    /**
     * Holds per, indexed 0..3 by season, plus the model-wide dp and aa flags; all dialogs edit it
     * in place before saveConfig sends it.
     */
    private lateinit var model: PenLinModel
    /**
     * Last JSON built by saveConfig.
     */
    private var configJson = ""
    internal var gson = Gson()
    /**
     * Read from the intent extra "type" in initView; 1 routes the JSON to sk_ctrl4, and any other
     * value, including the default 0, routes it to sk_ctrl5.
     */
    private var customType = 0

    /**
     * Looks views up through getView(), so the fragment's view must already exist. The three
     * switches start with the off image until setData draws the model.
     */
    override fun initView(view: View) {
        customType = activity!!.intent.getIntExtra("type", 0)
        // Added in spring, summer, autumn, winter order, so a list index equals both the season
        // position and the model.per index.
        ssawTitleList.add(getView()!!.findViewById(R.id.tv_spring_title) as TextView)
        ssawTitleList.add(getView()!!.findViewById(R.id.tv_summer_title) as TextView)
        ssawTitleList.add(getView()!!.findViewById(R.id.tv_autumn_title) as TextView)
        ssawTitleList.add(getView()!!.findViewById(R.id.tv_winter_title) as TextView)

        // Same order as the title list; setSsawTitleState colors both lists by the same index.
        ssawTimeList.add(getView()!!.findViewById(R.id.tv_spring_time) as TextView)
        ssawTimeList.add(getView()!!.findViewById(R.id.tv_summer_time) as TextView)
        ssawTimeList.add(getView()!!.findViewById(R.id.tv_autumn_time) as TextView)
        ssawTimeList.add(getView()!!.findViewById(R.id.tv_winter_time) as TextView)

        (getView()!!.findViewById(R.id.iv_pen_lin_and_feng_shan_switch) as ImageView).setBackgroundResource(R.drawable.guan)
        (getView()!!.findViewById(R.id.switch_dongtaitishi) as ImageView).setBackgroundResource(R.drawable.guan)
        (getView()!!.findViewById(R.id.switch_yichangbaojing) as ImageView).setBackgroundResource(R.drawable.guan)

        (getView()!!.findViewById(R.id.re_pen_lin_start) as RelativeLayout).setOnClickListener(this)
        (getView()!!.findViewById(R.id.re_pen_lin_count) as RelativeLayout).setOnClickListener(this)
        (getView()!!.findViewById(R.id.re_every_use_time) as RelativeLayout).setOnClickListener(this)
        (getView()!!.findViewById(R.id.re_dang_wei) as RelativeLayout).setOnClickListener(this)
        (getView()!!.findViewById(R.id.re_pen_lin_and_feng_shan) as RelativeLayout).setOnClickListener(this)

        (getView()!!.findViewById(R.id.tv_spring_title) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_summer_title) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_autumn_title) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_winter_title) as TextView).setOnClickListener(this)

        (getView()!!.findViewById(R.id.tv_spring_time) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_summer_time) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_autumn_time) as TextView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tv_winter_time) as TextView).setOnClickListener(this)

        (getView()!!.findViewById(R.id.iv_pen_lin_and_feng_shan_switch) as ImageView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.switch_dongtaitishi) as ImageView).setOnClickListener(this)
        (getView()!!.findViewById(R.id.switch_yichangbaojing) as ImageView).setOnClickListener(this)
    }

    override fun setView(): Int {
        return R.layout.fragment_rain_forest_pen_lin_set
    }

    /**
     * Casts its argument, so anything but a PenLinModel throws ClassCastException. Each season
     * date is written as month 月 day 日 from per[0..3], so per needs at least four entries. dp and
     * aa are drawn as on only when they equal 1.
     */
    fun setData(data: Any) {
        this.model = data as PenLinModel
        (getView()!!.findViewById(R.id.tv_spring_time) as TextView).text =
                model.per[0].mon.toString() + "月" + model.per[0].day.toString() + "日"
        (getView()!!.findViewById(R.id.tv_summer_time) as TextView).text =
                model.per[1].mon.toString() + "月" + model.per[1].day.toString() + "日"
        (getView()!!.findViewById(R.id.tv_autumn_time) as TextView).text =
                model.per[2].mon.toString() + "月" + model.per[2].day.toString() + "日"
        (getView()!!.findViewById(R.id.tv_winter_time) as TextView).text =
                model.per[3].mon.toString() + "月" + model.per[3].day.toString() + "日"
        (getView()!!.findViewById(R.id.switch_dongtaitishi) as ImageView).setBackgroundResource(
                if (model.dp == 1) R.drawable.kai else R.drawable.guan)
        (getView()!!.findViewById(R.id.switch_yichangbaojing) as ImageView).setBackgroundResource(
                if (model.aa == 1) R.drawable.kai else R.drawable.guan)
        // The first call picks the season from today's date, adding 1 because Calendar.MONTH is
        // zero-based: 15 May gives getSeason(5, 15). Later calls, including the one in every
        // saveConfig, keep the season the user chose.
        if (isFirst) {
            var calender = Calendar.getInstance()
            setSsawTitleState(getSeason(calender.get(Calendar.MONTH) + 1, calender.get(Calendar.DAY_OF_MONTH)))
            isFirst = false
        } else {
            setSsawTitleState(seasonPosition)
        }
    }

    /**
     * True until the first setData has chosen the initial season.
     */
    private var isFirst = true
    private fun setTimePicker(donghua: TextView, serial: Int, from: Boolean) {

    }

    /**
     * Index order is spring, summer, autumn, winter, matching seasonPosition and model.per.
     */
    val ssawTitleList = ArrayList<TextView>()
    val ssawTimeList = ArrayList<TextView>()
    /**
     * Title taps only switch season. Date taps switch season, then open that season's month/day
     * dialog (types 11 to 14). Row taps open the editor for the current season (types 0 to 4).
     * Switch taps flip a flag between 0 and 1 and save at once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_spring_title -> {//春天Title
                setSsawTitleState(0)
            }
            R.id.tv_summer_title -> {//夏天Title
                setSsawTitleState(1)
            }
            R.id.tv_autumn_title -> {//秋天Title
                setSsawTitleState(2)
            }
            R.id.tv_winter_title -> {//冬天Title
                setSsawTitleState(3)
            }
            R.id.tv_spring_time -> {//春天日期
                // Selecting first matters, because showChooseSet and its dialog read
                // model.per[seasonPosition].
                setSsawTitleState(0)
                showChooseSet(11)
            }
            R.id.tv_summer_time -> {//夏天日期
                setSsawTitleState(1)
                showChooseSet(12)
            }
            R.id.tv_autumn_time -> {//秋天日期
                setSsawTitleState(2)
                showChooseSet(13)
            }
            R.id.tv_winter_time -> {//冬天日期
                setSsawTitleState(3)
                showChooseSet(14)
            }
            R.id.re_pen_lin_start -> {//喷淋开始时间
                showChooseSet(0)
            }
            R.id.re_pen_lin_count -> {//喷淋次数
                showChooseSet(1)
            }
            R.id.re_every_use_time -> {//每次时长
                showChooseSet(2)
            }
            R.id.re_dang_wei -> {//档位
                showChooseSet(3)
            }
            R.id.re_pen_lin_and_feng_shan -> {//开启喷淋和风扇时长
                showChooseSet(4)
            }
            R.id.iv_pen_lin_and_feng_shan_switch -> {//喷淋和风扇开关
                // Flips fen for the current season only; saveConfig then redraws the switch image
                // through setData and setCurrentItem.
                var obj = model.per[seasonPosition]
                obj.fen = if (model.per[seasonPosition].fen == 1) 0 else 1
                saveConfig()
            }
            R.id.switch_dongtaitishi -> {//喷淋动态提示开关
                // dp and aa are shared by all seasons, unlike the per-season fields.
                model.dp = if (model.dp == 1) 0 else 1
                saveConfig()
            }
            R.id.switch_yichangbaojing -> {//喷淋异常报警开关
                model.aa = if (model.aa == 1) 0 else 1
                saveConfig()
            }
        }
    }

    /**
     * Redraws the season tabs for position 0..3 and loads that season's values. The loop also sets
     * en to 1 on all four seasons, so every season is enabled in the next JSON sent. The selected
     * title's text becomes the label of the setting rows via setSeasonStr.
     */
    private fun setSsawTitleState(position: Int) {
        ssawTitleList.forEachIndexed { index, textView ->
            model.per[index].en = 1
            if (index == position) {
                textView.setTextColor(resources.getColor(R.color.main_green))
                textView.setBackgroundResource(R.drawable.shape_rect_8_green)
                setSeasonStr(textView.text.toString())
            } else {
                textView.setTextColor(resources.getColor(R.color.color_747474))
                textView.setBackgroundResource(R.drawable.shape_rect_8_gray)
            }
        }
        ssawTimeList.forEachIndexed { index, textView ->
            if (index == position) {
                textView.setTextColor(resources.getColor(R.color.main_green))
            } else {
                textView.setTextColor(resources.getColor(R.color.color_747474))
            }
        }
        // Must be set before setCurrentItem, which reads it.
        seasonPosition = position
        setCurrentItem()
    }

    /**
     * Copies the selected season's title into four row tags; the fan row's tag is left unchanged.
     */
    private fun setSeasonStr(senseon: String) {
        (getView()!!.findViewById(R.id.tv_pen_lin_start_tag) as TextView).text = senseon
        (getView()!!.findViewById(R.id.tv_pen_lin_count_tag) as TextView).text = senseon
        (getView()!!.findViewById(R.id.tv_every_use_time_tag) as TextView).text = senseon
        (getView()!!.findViewById(R.id.tv_dang_wei_tag) as TextView).text = senseon
    }

    /**
     * Current season index 0..3 into model.per and the two view lists; it starts at 0 and changes
     * only in setSsawTitleState.
     */
    private var seasonPosition = 0
    /**
     * Shows the current season's values. The start time is stored in UTC as h and m, padded to two
     * digits and converted to local HH:mm. It also shows count c, duration d in seconds, and gear
     * g as g+1 because g is stored zero-based. Fan time is shown as f % 60 minutes, so f=75 would
     * show 15. Finally it draws the fen switch image.
     */
    private fun setCurrentItem() {
        (getView()!!.findViewById(R.id.tv_pen_lin_start_value) as TextView).text = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[seasonPosition].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[seasonPosition].m.toString(), 2), "HH:mm", "HH:mm")
        (getView()!!.findViewById(R.id.tv_pen_lin_count_value) as TextView).text = model.per[seasonPosition].c.toString() + getStringValue(R.string.count)
        (getView()!!.findViewById(R.id.tv_every_use_time_value) as TextView).text = model.per[seasonPosition].d.toString() + getStringValue(R.string.second)
        (getView()!!.findViewById(R.id.tv_dang_wei_value) as TextView).text = (model.per[seasonPosition].g + 1).toString() + getStringValue(R.string.dang_wei)
        (getView()!!.findViewById(R.id.tv_pen_lin_and_feng_shan_value) as TextView).text = (model.per[seasonPosition].f % 60).toString() + getStringValue(R.string.minute)
        (getView()!!.findViewById(R.id.iv_pen_lin_and_feng_shan_switch) as ImageView).setBackgroundResource(if (model.per[seasonPosition].fen == 1) R.drawable.kai else R.drawable.guan)
    }

    /**
     * Builds the wheel lists for one setting and opens the matching dialog with the current value
     * preselected. Types 0, 2 and 4 use the hour/minute/second dialog, types 1 and 3 the
     * single-wheel dialog, and types 11 to 14 the month/day dialog limited to one quarter.
     */
    private fun showChooseSet(type: Int) {
        when (type) {
            0 -> {
                // Hours 0..23 and minutes 0..59 are unpadded strings, so a list position equals
                // its value.
                var hData = ArrayList<String>()
                for (item in 0..23) {
                    hData.add(item.toString())
                }
                var mData = ArrayList<String>()
                for (item in 0..59) {
                    mData.add(item.toString())
                }
                // The stored hour and minute are padded to two digits for the "HH:mm" pattern and
                // converted from UTC to local, so the wheels show local time.
                var hour = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[seasonPosition].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[seasonPosition].m.toString(), 2), "HH:mm", "HH:mm")
                // Preselection matches by string, so a parsed local hour such as "07" becomes 7
                // and then "7" and finds its entry.
                showAlert(hour.split(":")[0].toInt(), hour.split(":")[1].toInt(), hData, mData, type)
            }
            1 -> {
                // Counts run 1..60; c is matched by its string, so a c outside that range
                // preselects the first entry.
                var data = ArrayList<String>()
                for (item in 1..60) {
                    data.add(item.toString())
                }
                showAlert(model.per[seasonPosition].c, data, type)
            }
            2 -> {
                var data = ArrayList<String>()
                for (item in 3..240) {
                    data.add(item.toString())
                }
                // The empty hour list and d in the second slot put the value on the seconds wheel.
                // Durations run 3..240, so d=2 would preselect 3.
                showAlert(0, model.per[seasonPosition].d, ArrayList<String>(), data, type)
            }
            3 -> {
                var data = ArrayList<String>()
                for (item in 1..10) {
                    data.add(item.toString())
                }
                // Gears 1..10 are one-based, so g+1 is matched; g=0 preselects "1".
                showAlert(model.per[seasonPosition].g + 1, data, type)
            }
            4 -> {
                var data = ArrayList<String>()
                for (item in 1..59) {
                    data.add(item.toString())
                }
                // f goes in the second slot for the minutes wheel, with choices 1..59.
                showAlert(0, model.per[seasonPosition].f, ArrayList<String>(), data, type)
            }
            // Each date entry offers only its quarter's months: spring 1..3, summer 4..6, autumn
            // 7..9, winter 10..12. For summer with mon=5 the list is 4, 5, 6 and position 1 is
            // preselected.
            11, 12, 13, 14 -> {
                var month = when (type) {
                    11 -> 1..3
                    12 -> 4..6
                    13 -> 7..9
                    else -> 10..12
                }
                var data = ArrayList<String>()
                month.forEach {
                    data.add(it.toString())
                }
                showAlert(model.per[seasonPosition].mon, model.per[seasonPosition].day, data)
            }
        }
    }


    //设置分钟、小时
    private fun showAlert(selceted: Int, selceted2: Int, msg: List<String>, msg2: List<String>, type: Int) {
        // One layout with hour, minute and second wheels, where type decides what stays visible.
        // Type 0 keeps the hour and minute wheels without their labels. Type 2 keeps only the
        // seconds wheel and its label, and type 4 only the minute wheel and its label.
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_plantwall_waterperiod_set, null)
        val mNumberPickerH = view.findViewById(R.id.number_picker_h) as WheelPicker//数字选择器
        val mNumberPickerM = view.findViewById(R.id.number_picker_m) as WheelPicker//数字选择器
        val mNumberPickerS = view.findViewById(R.id.number_picker_s) as WheelPicker//数字选择器
        val tvh = view.findViewById(R.id.tv_h) as TextView
        val tvm = view.findViewById(R.id.tv_m) as TextView
        val tvs = view.findViewById(R.id.tv_s) as TextView
        when (type) {
            0 -> {
                tvh.visibility = View.GONE
                tvm.visibility = View.GONE
                mNumberPickerS.visibility = View.GONE
                tvs.visibility = View.GONE
            }
            2 -> {
                mNumberPickerH.visibility = View.GONE
                tvh.visibility = View.GONE
                mNumberPickerM.visibility = View.GONE
                tvm.visibility = View.GONE
            }
            4 -> {
                mNumberPickerH.visibility = View.GONE
                tvh.visibility = View.GONE
                mNumberPickerS.visibility = View.GONE
                tvs.visibility = View.GONE
            }
        }
        // The minute and second wheels both get msg2 and selceted2, so whichever is visible shows
        // the value. A value missing from a list falls back to position 0.
        mNumberPickerH.data = msg
        mNumberPickerH.selectedItemPosition = if (msg.indexOf(selceted.toString()) == -1) 0 else msg.indexOf(selceted.toString())
        mNumberPickerM.data = msg2
        mNumberPickerM.selectedItemPosition = if (msg2.indexOf(selceted2.toString()) == -1) 0 else msg2.indexOf(selceted2.toString())
        mNumberPickerS.data = msg2
        mNumberPickerS.selectedItemPosition = if (msg2.indexOf(selceted2.toString()) == -1) 0 else msg2.indexOf(selceted2.toString())
        // These start at the preselected positions and follow each scroll, so pressing OK without
        // scrolling keeps the preselected entry.
        var selectedH = mNumberPickerH.selectedItemPosition
        var selectedM = mNumberPickerM.selectedItemPosition
        var selectedS = mNumberPickerS.selectedItemPosition
        mNumberPickerH.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                selectedH = position
            }
        })
        mNumberPickerM.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                selectedM = position
            }
        })
        mNumberPickerS.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                selectedS = position
            }
        })
        // Only types 0, 2 and 4 write back. For 2 and 4 the list entry is parsed rather than the
        // position, so position 0 of 3..240 gives d=3. Cancel only closes the dialog and leaves
        // the model untouched.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            run {
                when (type) {
                    0 -> {
                        // selectedH is a position, and it equals the hour because the list is
                        // 0..23. The hour and minute are converted back from local to UTC before
                        // storing.
                        var hour = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(selectedH.toString(), 2) + ":" + NumberUtils.getHHmmddStr(mNumberPickerM.data[selectedM].toString(), 2), "HH:mm", "HH:mm")
                        // Parses the UTC result back into ints for h and m.
                        model.per[seasonPosition].h = hour.split(":")[0].toInt()
                        model.per[seasonPosition].m = hour.split(":")[1].toInt()
                        saveConfig()
                    }
                    2 -> {
                        model.per[seasonPosition].d = mNumberPickerS.data[selectedS].toString().toInt()
                        saveConfig()
                    }
                    4 -> {
                        model.per[seasonPosition].f = mNumberPickerM.data[selectedM].toString().toInt()
                        saveConfig()
                    }
                }
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    //设置每次喷淋、档位
    private fun showAlert(selceted: Int, msg: List<String>, type: Int) {
        // Single-wheel dialog for count (type 1, label 次) and gear (type 3, label 档); both lists
        // passed in start at 1.
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_count_set, null)
        val mNumberPicker = view.findViewById(R.id.number_picker_count) as WheelPicker//数字选择器
        val tvCount = view.findViewById(R.id.tv_count) as TextView
        when (type) {
            1 -> {
                tvCount.setText("次")
            }
            3 -> {
                tvCount.setText("档")
            }
        }
        mNumberPicker.setData(msg)
        mNumberPicker.setSelectedItemPosition(if (msg.indexOf(selceted.toString()) == -1) 0 else msg.indexOf(selceted.toString()))
        // Preselected position, updated as the wheel scrolls.
        var selected = mNumberPicker.selectedItemPosition
        mNumberPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                selected = position
            }
        })
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            run {
                when (type) {
                    1 -> {
                        // The entry at position p is p+1, so position 4 stores c=5.
                        model.per[seasonPosition].c = selected + 1
                        saveConfig()
                    }
                    3 -> {
                        // Gear is stored zero-based: position 0, shown as 1, stores g=0, which
                        // setCurrentItem shows as 1 again.
                        model.per[seasonPosition].g = selected
                        saveConfig()
                    }
                }
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }


    //设置日期
    private fun showAlert(selceted: Int, selceted2: Int, msg: List<String>) {
        // Month/day dialog for one quarter's months; the day wheel is rebuilt to match the
        // selected month.
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_md_set, null)
        val mNumberPickerM = view.findViewById(R.id.number_picker_m) as WheelPicker//数字选择器
        val mNumberPickerD = view.findViewById(R.id.number_picker_d) as WheelPicker//数字选择器
        mNumberPickerM.data = msg
        mNumberPickerM.selectedItemPosition = if (msg.indexOf(selceted.toString()) == -1) 0 else msg.indexOf(selceted.toString())

        var selectedM = mNumberPickerM.selectedItemPosition
        val calender = Calendar.getInstance()
        // Day choices run from 1 to the count DateUtil.getDayCountOfMonth returns for the current
        // year and preselected month. A stored day outside that list preselects day 1.
        var dayCountOfMonth = DateUtil.getDayCountOfMonth(calender.get(Calendar.YEAR), mNumberPickerM.data[selectedM].toString().toInt())
        var msg2 = ArrayList<String>()
        for (item in 1..dayCountOfMonth) {
            msg2.add(item.toString())
        }
        mNumberPickerD.data = msg2
        mNumberPickerD.selectedItemPosition = if (msg2.indexOf(selceted2.toString()) == -1) 0 else msg2.indexOf(selceted2.toString())
        var selectedD = mNumberPickerD.selectedItemPosition

        //选了月，重新设置天数
        mNumberPickerM.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            // On a month change the same msg2 list is refilled and given to the day wheel. The
            // wheel then tries to reselect the originally stored day selceted2, not the day
            // currently shown, and uses position 0 if the new month lacks that day.
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                msg2.clear()
                val calendar = Calendar.getInstance()
                var dayCountOfMonth = DateUtil.getDayCountOfMonth(calendar.get(Calendar.YEAR), picker.data[position].toString().toInt())
                for (item in 1..dayCountOfMonth) {
                    msg2.add(item.toString())
                }
                mNumberPickerD.setData(msg2)
                mNumberPickerD.setSelectedItemPosition(if (msg2.indexOf(selceted2.toString()) == -1) 0 else msg2.indexOf(selceted2.toString()))
                // Both indices are updated together, so OK reads a day that exists in the new
                // list.
                selectedD = mNumberPickerD.selectedItemPosition
                selectedM = position
            }
        })
        //选了日
        mNumberPickerD.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                selectedD = position
            }
        })
        // Both wheels stop at their ends instead of wrapping around.
        mNumberPickerM.isCyclic = false
        mNumberPickerD.isCyclic = false
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            run {
                // Reads list entries rather than positions, so mon and day are real month and day
                // numbers.
                model.per[seasonPosition].mon = mNumberPickerM.data[selectedM].toString().toInt()
                model.per[seasonPosition].day = mNumberPickerD.data[selectedD].toString().toInt()
                saveConfig()
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    /**
     * Serializes the whole model and removes every space character from the JSON. It redraws the
     * screen through setData before sending, so the UI shows the edited values without waiting for
     * the reply. customType picks which command slot carries the JSON.
     */
    private fun saveConfig() {
        this.configJson = gson.toJson(model).replace(Regex(" "), "")
        setData(model)
        if (customType == 1) {
            sendCommand(sk_ctrl4 = configJson, tag = TIME_SET_SUCCESS)
        } else {
            sendCommand(sk_ctrl5 = configJson, tag = TIME_SET_SUCCESS)
        }
    }

    /**
     * handlerError turns the notification into a ResultEntity, and entity!! throws if it is null.
     * A successful save starts a partial info request for the device did held by App's
     * rainforestUI. The success reply to that request is matched and ignored. Any other successful
     * event, and any non-zero code, shows entity.msg.
     */
    override fun update(o: Observable?, arg: Any?) {
        val entity: ResultEntity? = handlerError(arg)
        if (entity!!.code == 0) {
            if (entity.eventType == TIME_SET_SUCCESS) {
                userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI!!.did, 6)
            } else if (entity.eventType == UserPresenter.By_DalnovexFgy08_partialInfoSuccess) {

            } else {
                MAlert.alert(entity.msg)
            }
        } else {
            MAlert.alert(entity.msg)
        }
    }

    /**
     * Parameters default to -1 or an empty string. Only sk_ctrl4 (customType 1) or sk_ctrl5
     * (otherwise) is forwarded; the other control slots are sent as empty strings. When the app's
     * devicePenLinModel.sw is 0, the call uses the deviceSet_rainForest form that takes an extra 1
     * after t.
     */
    private fun sendCommand(devLock: Int = -1, th: Int = -1, tz: Int = -1, tl: Int = -1, push_cfg: Int = -1, t: Int = -1, sk_set0: Int = -1, sk_set1: Int = -1, sk_set2: Int = -1, sk_set3: Int = -1, sk_set4: Int = -1, sk_set5: Int = -1,
                            sk_ctrl0: String = "", sk_ctrl1: String = "", sk_ctrl2: String = "", sk_ctrl3: String = "", sk_ctrl4: String = "", sk_ctrl5: String = "",
                            tag: String) {
        if (customType == 1) {
            if (App.getInstance().rainforestUI!!.devicePenLinModel.sw == 0) {
                userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI!!.did, devLock, th, tz, tl, push_cfg, t, 1, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5, "", "", "", "", sk_ctrl4, "", tag)
            } else {
                userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI!!.did, devLock, th, tz, tl, push_cfg, t, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5, "", "", "", "", sk_ctrl4, "", tag)
            }
        } else {
            if (App.getInstance().rainforestUI!!.devicePenLinModel.sw == 0) {
                userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI!!.did, devLock, th, tz, tl, push_cfg, t, 1, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5, "", "", "", "", "", sk_ctrl5, tag)
            } else {
                userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI!!.did, devLock, th, tz, tl, push_cfg, t, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5, "", "", "", "", "", sk_ctrl5, tag)
            }
        }
    }

    /**
     * Clears the app-wide rainForestPenLinSetActivity reference when this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        App.getInstance().rainForestPenLinSetActivity=null
    }
}
