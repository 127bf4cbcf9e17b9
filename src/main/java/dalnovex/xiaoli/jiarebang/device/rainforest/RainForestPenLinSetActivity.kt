/*
 * Lets the user view and edit a rainforest device's spray settings. These are held as JSON with
 * two global switches and a four-entry per list, one entry per season, each with start month and
 * day, UTC start time, count, duration, gear, fan interval and fan flag. onCreate shows a progress
 * dialog and asks UserPresenter for device details after a delay. update receives the answer,
 * stores its sk_ctrl1 JSON in configJson and calls setData, which parses it into model and fills
 * the screen. Switch taps and confirmed dialogs change model for the season at seasonPosition,
 * then saveConfig serializes, redraws and sends it.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.bean.PenLinModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Implements Observer because the UserPresenter built with this activity reports request results
 * through update, which routes each one by its event type.
 */
class RainForestPenLinSetActivity : BaseActivity(), Observer {
    /**
     * Tag strings for device commands; of these, only TIME_SET_SUCCESS is used here, as the tag
     * every saveConfig call sends and the event type update answers by requesting partial device
     * info.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    private var DONGTAI_SET_SUCCESS = "dongtai_set_success"
    private var WARN_SET_SUCCESS = "warn_set_success"
    private var WATER_COUNT_SET_SUCCESS = "clean_set_success"
    private var WATER_CYC_DAYS_SUCCESS = "water_cyc_days_set_success"
    private val DEVICE_SET_PERIOD_SUCCESS = "DEVICE_SET_PERIOD_SUCCESS"
    private val DEVICE_SET_WEEK_SUCCESS = "DEVICE_SET_WEEK_SUCCESS"


    /**
     * Built with this activity as its observer, so every request made through it answers in
     * update.
     */
    private var userPresenter = UserPresenter(this)
    private lateinit var img_back: ImageView
    private lateinit var iv_pen_lin_and_feng_shan_switch: ImageView
    private lateinit var switch_dongtaitishi: ImageView
    private lateinit var switch_yichangbaojing: ImageView
    private lateinit var re_pen_lin_start: RelativeLayout
    private lateinit var re_pen_lin_count: RelativeLayout
    private lateinit var re_every_use_time: RelativeLayout
    private lateinit var re_dang_wei: RelativeLayout
    private lateinit var re_pen_lin_and_feng_shan: RelativeLayout
    private lateinit var txt_title: TextView

    private lateinit var tv_spring_title: TextView  // 春
    private lateinit var tv_summer_title: TextView  // 夏
    private lateinit var tv_autumn_title: TextView  // 秋
    private lateinit var tv_winter_title: TextView  // 冬

    private lateinit var tv_spring_time: TextView // 春
    private lateinit var tv_summer_time: TextView // 夏
    private lateinit var tv_autumn_time: TextView // 秋
    private lateinit var tv_winter_time: TextView // 冬
    /**
     * Raw configuration JSON, filled from the device's sk_ctrl1 field or by saveConfig; setData
     * falls back to a built-in default while it is empty.
     */
    private var configJson = ""
    /**
     * Parsed configuration; only setData assigns it, so clicks, dialogs and setSsawTitleState all
     * need setData to have run first.
     */
    private lateinit var model: PenLinModel
    var tempValue = 0
    internal var gson: Gson = Gson()
    /**
     * Index 0 to 3 into model.per of the season on screen; every dialog and the fan switch edit
     * this entry.
     */
    private var seasonPosition: Int = 0
    /**
     * True until the first setData, which picks the season from today's date; later calls keep
     * seasonPosition so a save does not jump back to the current season.
     */
    private var isFirst = true
    private var isWater = true
    private var cd: Int = 0
    /**
     * Tab and date views kept in spring, summer, autumn, winter order so list indexes match
     * model.per indexes and the positions used by setSsawTitleState.
     */
    val ssawTitleList = ArrayList<TextView>()
    val ssawTimeList = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rain_forest_pen_lin_set)
        // Publishes this activity on the App singleton; onDestroy clears the reference.
        App.getInstance().rainForestPenLinSetActivity = this
        // titlestring
        txt_title.text = "喷淋设置"
        initView()

        showProgressDialog("正在请求数据", false)
        // The detail request runs 3000 ms later on a Handler of the main thread; the progress
        // dialog stays up until update closes it on success, failure or an error code.
        Handler().postDelayed({ getDeviceDetail() }, 3000)
    }

    private fun getDeviceDetail() {
        // Asks for the device selected in rainforestUI, with the user id from shared preferences;
        // the result arrives in update as getPenLinDeviceinfosuccess or getPenLinDeviceinfofail.
        userPresenter.getPenLinDeviceDetailInfo(
                App.getInstance().rainforestUI.did,
                EmptyUtil.getSp("id")
        )
    }

    private fun initView() {
        // Order must stay spring, summer, autumn, winter: setSsawTitleState and the click handler
        // map positions 0 to 3 onto these lists.
        ssawTitleList.add(tv_spring_title)
        ssawTitleList.add(tv_summer_title)
        ssawTitleList.add(tv_autumn_title)
        ssawTitleList.add(tv_winter_title)
        ssawTimeList.add(tv_spring_time)
        ssawTimeList.add(tv_summer_time)
        ssawTimeList.add(tv_autumn_time)
        ssawTimeList.add(tv_winter_time)
        // All three switches start drawn as off until setData applies the real values.
        iv_pen_lin_and_feng_shan_switch.setBackgroundResource(R.drawable.guan)
        switch_dongtaitishi.setBackgroundResource(R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(R.drawable.guan)
    }

    /**
     * Parses configJson into a new model on each call, replacing the previous object, then
     * refreshes dates, switches and the selected season's rows.
     */
    fun setData() {
        if (TextUtils.isEmpty(configJson)) {
            // Fallback used when no configuration has arrived, for example after
            // getPenLinDeviceinfofail; it holds four identical season entries.
            configJson = "{\"type\":3,\"dp\":1,\"aa\":1,\"per\":[{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1},{\"en\":1,\"mon\":3,\"day\":21,\"h\":23,\"m\":0,\"c\":5,\"d\":30,\"g\":3,\"f\":30,\"fen\":1}]}"
        }
        model = gson.fromJson(configJson, PenLinModel::class.java)
        // 更新时间
        tv_spring_time.text = "${model.per[0].mon}月${model.per[0].day}日"
        // Each date label reads mon and day of its entry; with the fallback values, mon 3 and day
        // 21 show as 3月21日.
        tv_summer_time.text = "${model.per[1].mon}月${model.per[1].day}日"
        tv_autumn_time.text = "${model.per[2].mon}月${model.per[2].day}日"
        tv_winter_time.text = "${model.per[3].mon}月${model.per[3].day}日"
        // Switch images show kai only for the value 1; any other dp or aa value draws guan.
        switch_dongtaitishi.setBackgroundResource(if (model.dp == 1) R.drawable.kai else R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(if (model.aa == 1) R.drawable.kai else R.drawable.guan)
        if (isFirst) {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH counts from 0, so the +1 passes a 1-based month, for example 3 in
            // March, together with the day of month to getSeason.
            setSsawTitleState(getSeason(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
            isFirst = false
        } else {
            // Later calls keep the tab the user picked, re-running setSsawTitleState so the rows
            // show the freshly parsed entry.
            setSsawTitleState(seasonPosition)
        }
    }

    /**
     * 处理页面上的点击事件
     */
    override fun onClick(v: View?) {
        // A null view matches no branch and the click is ignored.
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.tv_spring_title -> setSsawTitleState(0)
            R.id.tv_summer_title -> setSsawTitleState(1)
            R.id.tv_autumn_title -> setSsawTitleState(2)
            R.id.tv_winter_title -> setSsawTitleState(3)
            // Tapping a date first selects that season, so the dialog, which reads
            // model.per[seasonPosition], edits the tapped season's date.
            R.id.tv_spring_time -> {
                setSsawTitleState(0)
                showChooseSet(11)
            }
            R.id.tv_summer_time -> {
                setSsawTitleState(1)
                showChooseSet(12)
            }
            R.id.tv_autumn_time -> {
                setSsawTitleState(2)
                showChooseSet(13)
            }
            R.id.tv_winter_time -> {
                setSsawTitleState(3)
                showChooseSet(14)
            }
            // These rows edit the currently selected season's entry through showChooseSet types 0
            // to 4.
            R.id.re_pen_lin_start -> {
                showChooseSet(0)
            }
            R.id.re_pen_lin_count -> {
                showChooseSet(1)
            }
            R.id.re_every_use_time -> {
                showChooseSet(2)
            }
            R.id.re_dang_wei -> {
                showChooseSet(3)
            }
            R.id.re_pen_lin_and_feng_shan -> {
                showChooseSet(4)
            }
            R.id.iv_pen_lin_and_feng_shan_switch -> {
                // The fan flag is per season; 1 becomes 0 and any other value becomes 1, then
                // saveConfig sends the whole configuration.
                model.per[seasonPosition].fen = if (model.per[seasonPosition].fen == 1) 0 else 1
                saveConfig()
            }
            R.id.switch_dongtaitishi -> {
                // dp and aa are global fields, not per season, and are flipped the same way.
                model.dp = if (model.dp == 1) 0 else 1
                saveConfig()
            }
            R.id.switch_yichangbaojing -> {
                model.aa = if (model.aa == 1) 0 else 1
                saveConfig()
            }
        }
    }

    /**
     * 设置春夏秋冬四个tab的状态
     *
     * @param position 0 春 1 夏 2 秋 3 冬
     */
    private fun setSsawTitleState(position: Int) {
        // Besides styling, the loop sets en to 1 on every entry, so each season is enabled in the
        // next save whatever it held before.
        ssawTitleList.forEachIndexed { index, textView ->
            model.per[index].en = 1
            when (index) {
                position -> {
                    textView.setTextColor(resources.getColor(R.color.main_green))
                    textView.setBackgroundResource(R.drawable.shape_rect_8_green)
                    // Only the selected tab's text is copied into the row tags.
                    setSeasonStr(textView.text.toString())
                }
                else -> {
                    textView.setTextColor(resources.getColor(R.color.color_747474))
                    textView.setBackgroundResource(R.drawable.shape_rect_8_gray)
                }
            }
        }
        ssawTimeList.forEachIndexed { index, textView ->
            when (index) {
                position -> {
                    textView.setTextColor(resources.getColor(R.color.main_green))
                }
                else -> {
                    textView.setTextColor(resources.getColor(R.color.color_747474))
                }
            }
        }
        // seasonPosition must be set before setCurrentItem, which reads it to pick the entry to
        // show.
        seasonPosition = position
        setCurrentItem()
    }

    /**
     * 设置春夏秋冬字符串
     * @param senseon string
     */
    private fun setSeasonStr(senseon: String) {
        // Writes the season name into the tags of the start, count, duration and gear rows; the
        // fan row gets no tag.
        val tv_pen_lin_start_tag = findViewById<TextView>(R.id.tv_pen_lin_start_tag)
        tv_pen_lin_start_tag.text=senseon
        val tv_pen_lin_count_tag = findViewById<TextView>(R.id.tv_pen_lin_count_tag)
        tv_pen_lin_count_tag.text=senseon
        val tv_every_use_time_tag = findViewById<TextView>(R.id.tv_every_use_time_tag)
        tv_every_use_time_tag.text=senseon
        val tv_dang_wei_tag = findViewById<TextView>(R.id.tv_dang_wei_tag)
        tv_dang_wei_tag.text=senseon
    }

    private fun setCurrentItem() {
        // Fills the rows from the selected entry; the start time is zero padded, for example h 7
        // and m 5 give "07:05", before utc2Local turns it into local time.
        val ssawBean = model.per[seasonPosition]
        val tv_pen_lin_start_value = findViewById<TextView>(R.id.tv_pen_lin_start_value)
        tv_pen_lin_start_value.text = TimesUtils.utc2Local("${NumberUtils.getHHmmddStr(ssawBean.h.toString(), 2)}:${NumberUtils.getHHmmddStr(ssawBean.m.toString(), 2)}", "HH:mm", "HH:mm")
        val tv_pen_lin_count_value = findViewById<TextView>(R.id.tv_pen_lin_count_value)
        tv_pen_lin_count_value.text = "${ssawBean.c}${getStringValue(R.string.count)}"
        val tv_every_use_time_value = findViewById<TextView>(R.id.tv_every_use_time_value)
        tv_every_use_time_value.text = "${ssawBean.d}${getStringValue(R.string.second)}"
        val tv_dang_wei_value = findViewById<TextView>(R.id.tv_dang_wei_value)
        // Gear is stored counting from 0 and shown from 1, so g 3 shows as 4.
        tv_dang_wei_value.text = "${ssawBean.g + 1}${getStringValue(R.string.dang_wei)}"
        val tv_pen_lin_and_feng_shan_value = findViewById<TextView>(R.id.tv_pen_lin_and_feng_shan_value)
        // The interval is shown modulo 60, so f 30 shows 30 and any value from the picker's 1 to
        // 59 range shows unchanged.
        tv_pen_lin_and_feng_shan_value.text = "${ssawBean.f % 60}${getStringValue(R.string.minute)}"
        iv_pen_lin_and_feng_shan_switch.setBackgroundResource(if (ssawBean.fen == 1) R.drawable.kai else R.drawable.guan)
    }

    /**
     * Show choose set.
     *
     * @param type 0 喷淋开始时间 1 喷淋总次数 2 每次使用时长 3 档位 4 喷淋和风扇的时间间隔 11,12,13,14 春夏秋冬
     */
    private fun showChooseSet(type: Int) {
        // Each branch builds option lists as strings and hands the stored value to a showAlert
        // overload, which preselects it by string match.
        when (type) {
            0 -> {
                val list2 = mutableListOf<String>()
                for (h in 0..23) {
                    list2.add(h.toString())
                }
                val list3 = mutableListOf<String>()
                for (m in 0..59) {
                    list3.add(m.toString())
                }
                // The start time is stored in UTC and converted to local time for the picker.
                // Because the hour list is 0..23, a picker position equals the hour it shows.
                val localH = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[seasonPosition].h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(model.per[seasonPosition].m.toString(), 2), "HH:mm", "HH:mm")
                // toInt on "08" gives 8, which matches list entry "8" at position 8.
                val selectH = localH.split(":")[0].toInt()
                showAlert(selectH, localH.split(":")[1].toInt(), list2, list3, type)
            }
            1 -> {
                // Counts run 1 to 60, so position p holds count p + 1; the confirm handler relies
                // on this and stores tempCount + 1, for example position 4 for count 5.
                val list2 = mutableListOf<String>()
                for (i in 1..60) {
                    list2.add(i.toString())
                }
                showAlert(model.per[seasonPosition].c, list2, type)
            }
            2 -> {
                val list3 = mutableListOf<String>()
                // Durations run 3 to 240; an empty hour list is passed because type 2 shows only
                // the seconds wheel, and a stored d outside the range preselects 3.
                for (j in 3..240) {
                    list3.add(j.toString())
                }
                showAlert(0, model.per[seasonPosition].d, mutableListOf<String>(), list3, type)
            }
            3 -> {
                val list2f = mutableListOf<String>()
                for (f in 1..10) {
                    list2f.add(f.toString())
                }
                // The gear list is 1 to 10 and g + 1 is looked up, so a stored g of 3 preselects
                // "4" at position 3, which the confirm handler stores back as g.
                showAlert(model.per[seasonPosition].g + 1, list2f, type)
            }
            4 -> {
                val list3 = mutableListOf<String>()
                for (j in 1..59) {
                    list3.add(j.toString())
                }
                // Type 4 uses only the minute wheel with 1 to 59; f is matched by string, so a
                // stored 0 or 60 preselects 1.
                showAlert(0, model.per[seasonPosition].f, mutableListOf<String>(), list3, type)
            }
            11, 12, 13, 14 -> {
                val dataM = mutableListOf<String>()
                // Each season offers the three months up to its start month (3, 6, 9, 12).
                val range = when (type) {
                    11 -> 1..3
                    12 -> 4..6
                    13 -> 7..9
                    else -> 10..12
                }
                for (i in range) {
                    dataM.add(i.toString())
                }
                val selectM = model.per[seasonPosition].mon
                // A stored month outside the season's range preselects the first month of the
                // range.
                showAlert(selectM, model.per[seasonPosition].day, dataM)
            }
        }
    }

    private fun setTimePicker(text: TextView, position: Int, isOpen: Boolean) {}

    /**
     * 每次切换一个就提交一次服务器
     */
    private fun showAlert(select: Int, select2: Int, msg: MutableList<String>, msg2: List<String>, type: Int) {
        // Three-wheel dialog shared by types 0, 2 and 4: type 0 keeps the hour and minute wheels,
        // type 2 only the seconds wheel and its label, type 4 only the minute wheel and its label.
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val v = View.inflate(this, R.layout.dialog_plantwall_waterperiod_set, null)
        val number_picker_h = v.findViewById<WheelPicker>(R.id.number_picker_h)
        val number_picker_m = v.findViewById<WheelPicker>(R.id.number_picker_m)
        val number_picker_s = v.findViewById<WheelPicker>(R.id.number_picker_s)
        val tv_h = v.findViewById<TextView>(R.id.tv_h)
        val tv_m = v.findViewById<TextView>(R.id.tv_m)
        val tv_s = v.findViewById<TextView>(R.id.tv_s)
        when (type) {
            0 -> {
                tv_h.visibility = View.GONE
                tv_m.visibility = View.GONE
                number_picker_s.visibility = View.GONE
                tv_s.visibility = View.GONE
            }
            2 -> {
                number_picker_h.visibility = View.GONE
                tv_h.visibility = View.GONE
                number_picker_m.visibility = View.GONE
                tv_m.visibility = View.GONE
            }
            4 -> {
                number_picker_h.visibility = View.GONE
                tv_h.visibility = View.GONE
                number_picker_s.visibility = View.GONE
                tv_s.visibility = View.GONE
            }
        }
        // Every wheel gets data even when hidden, and a value missing from its list selects
        // position 0; the seconds wheel reuses msg2, the same list as the minute wheel.
        number_picker_h.setData(msg)
        number_picker_h.selectedItemPosition = if (msg.indexOf(select.toString()) == -1) 0 else msg.indexOf(select.toString())
        number_picker_m.setData(msg2)
        number_picker_m.selectedItemPosition = if (msg2.indexOf(select2.toString()) == -1) 0 else msg2.indexOf(select2.toString())
        number_picker_s.setData(msg2)
        number_picker_s.selectedItemPosition = if (msg2.indexOf(select2.toString()) == -1) 0 else msg2.indexOf(select2.toString())

        // Positions start at the preselection and the listeners overwrite them, so confirming
        // without scrolling saves the shown values; the OK lambda reads these captured variables.
        var tempPositionH = number_picker_h.selectedItemPosition
        var tempPositionM = number_picker_m.selectedItemPosition
        var tempPositionS = number_picker_s.selectedItemPosition

        number_picker_h.setOnItemSelectedListener { picker, data, position -> tempPositionH = position }
        number_picker_m.setOnItemSelectedListener { picker, data, position -> tempPositionM = position }
        number_picker_s.setOnItemSelectedListener { picker, data, position -> tempPositionS = position }

        builder.setPositiveButton(R.string.ok) { dialog, which ->
            when (type) {
                0 -> {
                    // 需要上传的时间是utc时间，由本地时间转utc时间
                    val localStartH = NumberUtils.getHHmmddStr(tempPositionH.toString(), 2) + ":" + NumberUtils.getHHmmddStr(number_picker_m.data[tempPositionM].toString(), 2)
                    // The picker position is the local hour, for example position 8 gives "08",
                    // which is converted back to UTC with the minute before both are stored.
                    val utcStartH = TimesUtils.localToUTC(localStartH, "HH:mm", "HH:mm")
                    // Hour and minute are parsed from the converted "HH:mm" string into the
                    // selected entry before the whole configuration is saved.
                    model.per[seasonPosition].h = utcStartH.split(":")[0].toInt()
                    model.per[seasonPosition].m = utcStartH.split(":")[1].toInt()
                    saveConfig()
                }
                2 -> {
                    // The value is read from the wheel's data, not taken as its position, because
                    // the list starts at 3.
                    model.per[seasonPosition].d = number_picker_s.data[tempPositionS].toString().toInt()
                    saveConfig()
                }
                4 -> {
                    model.per[seasonPosition].f = number_picker_m.data[tempPositionM].toString().toInt()
                    saveConfig()
                }
            }
        }
        // Cancel saves nothing, so model stays as it was.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(v)
        builder.show()
    }

    /**
     * Single-wheel dialog for type 1 counts and type 3 gears; the label after the wheel is set to
     * 次 or 档 by type.
     */
    private fun showAlert(select: Int, data: MutableList<String>, type: Int) {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val v = View.inflate(this, R.layout.dialog_count_set, null)
        val number_picker_count = v.findViewById<WheelPicker>(R.id.number_picker_count)
        val tv_count = v.findViewById<TextView>(R.id.tv_count)
        when (type) {
            1 -> tv_count.text = "次"
            3 -> tv_count.text = "档"
        }
        number_picker_count.setData(data)
        // Preselects by string match on select; a missing value selects position 0.
        number_picker_count.selectedItemPosition = if (data.indexOf(select.toString()) == -1) 0 else data.indexOf(select.toString())
        var tempCount = number_picker_count.selectedItemPosition
        number_picker_count.setOnItemSelectedListener { picker, data, position -> tempCount = position }
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            when (type) {
                1 -> {
                    // Position 0 holds "1", so adding 1 turns the position into the count.
                    model.per[seasonPosition].c = tempCount + 1
                    saveConfig()
                }
                3 -> {
                    // The position equals the shown value minus 1, which is the 0-based gear g.
                    model.per[seasonPosition].g = tempCount
                    saveConfig()
                }
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(v)
        builder.show()
    }

    /**
     * Month-and-day dialog for season start dates; month options come from the caller and day
     * options are regenerated per month.
     */
    private fun showAlert(selectM: Int, selectD: Int, dataM: MutableList<String>) {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val v = View.inflate(this, R.layout.dialog_md_set, null)
        val number_picker_m = v.findViewById<WheelPicker>(R.id.number_picker_m)
        val number_picker_d = v.findViewById<WheelPicker>(R.id.number_picker_d)
        number_picker_m.setData(dataM)
        number_picker_m.selectedItemPosition = if (dataM.indexOf(selectM.toString()) == -1) 0 else dataM.indexOf(selectM.toString())
        var tempPositionM = number_picker_m.selectedItemPosition
        val instance = Calendar.getInstance()
        // The day list length comes from the current year and the month selected in the dialog.
        val dayCountOfMonth = DateUtil.getDayCountOfMonth(instance.get(Calendar.YEAR), dataM[tempPositionM].toInt())
        var dataD = mutableListOf<String>()
        // Days run 1 to dayCountOfMonth for the preselected month.
        for (d in 1..dayCountOfMonth) {
            dataD.add(d.toString())
        }
        number_picker_d.setData(dataD)
        number_picker_d.selectedItemPosition = if (dataD.indexOf(selectD.toString()) == -1) 0 else dataD.indexOf(selectD.toString())
        var tempPositionD = number_picker_d.selectedItemPosition
        // Changing month clears and refills the same day list, sets it on the day wheel again and
        // reselects the stored day; if the new month has fewer days than the stored day, day 1 is
        // selected.
        number_picker_m.setOnItemSelectedListener { picker, data, position ->
            dataD.clear()
            val instance = Calendar.getInstance()
            val dayCountOfMonth =
                    DateUtil.getDayCountOfMonth(
                            instance.get(Calendar.YEAR),
                            dataM[position].toInt()
                    )
            for (d in 1..dayCountOfMonth) {
                dataD.add(d.toString())
            }
            number_picker_d.setData(dataD)
            number_picker_d.selectedItemPosition = if (dataD.indexOf(selectD.toString()) == -1) 0 else dataD.indexOf(selectD.toString())
            tempPositionD = number_picker_d.selectedItemPosition
            tempPositionM = position
        }
        number_picker_d.setOnItemSelectedListener { picker, data, position -> tempPositionD = position }
        // Both wheels stop at their ends instead of wrapping around.
        number_picker_m.isCyclic = false
        number_picker_d.isCyclic = false
        // Confirm reads each wheel's data at the tracked positions and saves month and day into
        // the selected entry.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            model.per[seasonPosition].mon = number_picker_m.data[tempPositionM].toString().toInt()
            model.per[seasonPosition].day = number_picker_d.data[tempPositionD].toString().toInt()
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(v)
        builder.show()
    }

    private fun saveConfig() {
        // Serializes the whole model, not only the changed field.
        var result = gson.toJson(model)
        // Every space is removed, including any inside string values, before the text becomes
        // configJson.
        configJson = result.replace(Regex(" "), "")
        // Re-parsing redraws the screen from the saved text and replaces model with a fresh
        // object, while seasonPosition keeps the same tab.
        setData()
        // Whatever changed, the command carries the full JSON in sk_ctrl1 and the TIME_SET_SUCCESS
        // tag.
        sendCommand(sk_ctrl1 = configJson, tag = TIME_SET_SUCCESS)
    }

    override fun update(observable: Observable?, data: Any?) {
        // A null from handlerError ends the callback; otherwise the result's code, msg, eventType
        // and data drive the handling.
        var resultEntity = handlerError(data) ?: return
        // A non-zero code closes the progress dialog and shows the message without touching the
        // configuration.
        if (resultEntity.code != 0) {
            closeProgressDialog()
            MAlert.alert(resultEntity.msg)
        } else {
            when (resultEntity.eventType) {
                UserPresenter.getPenLinDeviceinfosuccess -> {
                    closeProgressDialog()
                    val devicePenLinModel = resultEntity.data as DevicePenLinModel
                    // sk_ctrl1 carries the device's configuration JSON; an empty value makes
                    // setData use its fallback.
                    configJson = devicePenLinModel.sk_ctrl1
                    setData()
                }
                UserPresenter.getPenLinDeviceinfofail -> {
                    closeProgressDialog()
                    // After a failed request the screen is still drawn from configJson, which
                    // holds the fallback when nothing was loaded earlier.
                    setData()
                    MAlert.alert(resultEntity.msg)
                }
                // After a save succeeds, partial device info is requested for the same device with
                // argument 3.
                TIME_SET_SUCCESS -> userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI.did, 3)
                // Nothing is done here; the case keeps this event from reaching the else alert.
                UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {

                }
                else -> MAlert.alert(resultEntity.msg)
            }
        }
    }


    /**
     * Every setting defaults to -1 or ""; this file passes only sk_ctrl1 and tag, and of the
     * string settings only sk_ctrl1 is forwarded while the others go out as "".
     */
    private fun sendCommand(
        devLock: Int = -1,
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
        sk_ctrl0: String = "",
        sk_ctrl1: String = "",
        sk_ctrl2: String = "",
        sk_ctrl3: String = "",
        sk_ctrl4: String = "",
        sk_ctrl5: String = "",
        tag: String
    ) {
        // sw 为 0 时多传一个参数 1
        if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
            // sw is read from rainforestUI.devicePenLinModel at send time, not from this
            // activity's model.
            userPresenter.deviceSet_rainForest(
                    App.getInstance().rainforestUI.did, devLock, th, tz, tl, push_cfg, t, 1,
                    sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,
                    "",
                    sk_ctrl1, "", "", "", "", tag
            )
        } else {
            userPresenter.deviceSet_rainForest(
                    App.getInstance().rainforestUI.did, devLock, th, tz, tl, push_cfg, t,
                    sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,
                    "",
                    sk_ctrl1, "", "", "", "", tag
            )

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference set in onCreate so App no longer points at a destroyed activity.
        App.getInstance().rainForestPenLinSetActivity = null
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            // The intent carries no extras; the device to edit comes from
            // App.getInstance().rainforestUI.did.
            val intent = Intent(context, RainForestPenLinSetActivity::class.java)
            return intent
        }
    }

}
