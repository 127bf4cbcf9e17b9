/*
 * Edits the misting ("pen wu") schedule of a rainforest device and sends each change to the device
 * as soon as it is made. The shown `PenWuModel` holds four season entries, each with a start
 * month/day and five timed periods. Each period holds an enable flag, a start time, a total
 * duration, packed interval/work minutes and a fan time. `setData` fills the views, `onClick`
 * routes taps to toggles or to wheel-picker dialogs, and every confirmed edit goes through
 * `saveConfig`, which serializes the whole model and hands it to `UserPresenter`. Results come
 * back through `update`, which reloads partial device info after a successful write. `setData`
 * must run before any tap, because nearly every handler reads the `lateinit` model.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest.custom

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.bean.PenWuModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App
import dalnovex.xiaoli.jiarebang.base.BaseFragment
import dalnovex.xiaoli.jiarebang.device.rainforest.getSeason
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker.DateUtil
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.NumberConversionUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * Fragment that acts as both the click listener for all schedule controls and the `Observer` for
 * presenter results. Its state is two cursors, `seasonPosition` (0–3) and `index` (0–4), that
 * point into `model.per[season].per[period]`. All display and edit methods read and write through
 * these cursors, so they must be in range before any of them runs.
 */
class RainForestPenWuSetFragment : BaseFragment(), Observer, View.OnClickListener {
    /**
     * The five period tab labels (P1–P5). Their list position equals the period index highlighted
     * in `setCurrentItem`.
     */
    private lateinit var tvSwitchArr: List<TextView>
    /**
     * Read from the launching intent's "type" extra. A value of 1 sends the JSON as `sk_ctrl4`;
     * any other value, including the default 0, sends it as `sk_ctrl5`.
     */
    private var customType: Int = 0
    /**
     * Selected period within the current season, 0–4. It is set by the `ll_1`…`ll_5` taps and by
     * `setSwitchState`.
     */
    private var index = 0
    /**
     * Tag attached to every write. The presenter response carries it back as `eventType`, and
     * `update` matches on it.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    private var userPresenter: UserPresenter = UserPresenter(this)
    /**
     * Assigned only in `setData`. Every handler that reads it will throw if `setData` has not been
     * called first.
     */
    private lateinit var model: PenWuModel
    /**
     * Selected season, 0–3, in the order spring, summer, autumn, winter, which matches
     * `ssawTitleList` and `ssawTimeList`.
     */
    private var seasonPosition = 0
    /**
     * Season title tabs, indexed the same way as `model.per`.
     */
    private lateinit var ssawTitleList: List<TextView>
    /**
     * Season start-date labels, indexed the same way as `model.per`.
     */
    private lateinit var ssawTimeList: List<TextView>
    /**
     * Last value confirmed in the hour/minute dialog, as total minutes (`positionH * 60 +
     * positionM`).
     */
    var tempValue: Int = 0
    /**
     * Gson instance from `GsonUtil` that `saveConfig` uses to serialize the whole model into the
     * command string.
     */
    internal var gson: Gson = GsonUtil.getSkipIdAndGroupIdGsonForPlantWallWatering()
    internal var requestTime: Long = 0
    /**
     * True until the first `setData`, so the season is picked from today's date only once. Later
     * refreshes keep the user's chosen season.
     */
    private var isFirst = true
    /**
     * Last JSON string built by `saveConfig`, with every space removed.
     */
    var str = ""

    override fun initData() {
    }

    override fun initView(view: View) {
        // `activity!!` throws if the fragment is not attached. The type must be known before any
        // command is sent.
        customType = activity!!.intent.getIntExtra("type", 0)
        // Order matters: element i must be the label for period i, because `setCurrentItem`
        // highlights by list position.
        tvSwitchArr = mutableListOf<TextView>(
            requireView().findViewById(R.id.tv_water_per_1),
            requireView().findViewById(R.id.tv_water_per_2),
            requireView().findViewById(R.id.tv_water_per_3),
            requireView().findViewById(R.id.tv_water_per_4),
            requireView().findViewById(R.id.tv_water_per_5)
        )
        ssawTitleList = mutableListOf<TextView>(
            requireView().findViewById(R.id.tv_spring_title),
            requireView().findViewById(R.id.tv_summer_title),
            requireView().findViewById(R.id.tv_autumn_title),
            requireView().findViewById(R.id.tv_winter_title)
        )
        ssawTimeList = mutableListOf<TextView>(
            requireView().findViewById(R.id.tv_spring_time),
            requireView().findViewById(R.id.tv_summer_time),
            requireView().findViewById(R.id.tv_autumn_time),
            requireView().findViewById(R.id.tv_winter_time)
        )
        // The five period enable toggles; `onClick` maps each to `setSwitchState(0..4)`.
        requireView().findViewById<ImageView>(R.id.iv_switch_1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_switch_2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_switch_3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_switch_4).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_switch_5).setOnClickListener(this)

        // Per-period toggles (interval pattern, fan) and model-wide toggles (the `dp` and `aa`
        // flags) all flip a 0/1 value and save immediately.
        requireView().findViewById<ImageView>(R.id.iv_pen_wu_and_feng_shan_switch).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_interval_pattern_switch).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.switch_dongtaitishi).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.switch_yichangbaojing).setOnClickListener(this)

        // Tapping a season title only switches the displayed season. Tapping the date below it
        // also opens the date picker.
        requireView().findViewById<TextView>(R.id.tv_spring_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_summer_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_autumn_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_winter_title).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_spring_time).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_summer_time).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_autumn_time).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_winter_time).setOnClickListener(this)

        // Rows that open the value pickers for the selected period (type codes 0–4 in
        // `showChooseSet`).
        requireView().findViewById<RelativeLayout>(R.id.re_pen_wu_start).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.re_pen_wu_all_time).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.re_interval_time).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.re_work_time).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.re_pen_wu_and_feng_shan).setOnClickListener(this)

        // Containers of the period tabs; tapping one changes `index` and redraws the period
        // details.
        requireView().findViewById<LinearLayout>(R.id.ll_1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_4).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_5).setOnClickListener(this)
    }

    override fun setView(): Int {
        return R.layout.fragment_rain_forest_pen_wu_set
    }

    /**
     * Stores the model and redraws everything: the four season dates, the two model-wide switches
     * and, through `setSsawTitleState`, the season tabs, the period toggles and the period
     * details. `saveConfig` calls this after every edit, so the screen always shows the model that
     * was just sent. It uses `requireView()`, so it throws before the view exists.
     */
    fun setData(penWuModel: PenWuModel) {
        this.model = penWuModel
        // Season dates are shown as month + 月 + day + 日, e.g. mon 3, day 21 gives "3月21日".
        requireView().findViewById<TextView>(R.id.tv_spring_time).text =
            "${model.per[0].mon}月${model.per[0].day}日"
        requireView().findViewById<TextView>(R.id.tv_summer_time).text =
            "${model.per[1].mon}月${model.per[1].day}日"
        requireView().findViewById<TextView>(R.id.tv_autumn_time).text =
            "${model.per[2].mon}月${model.per[2].day}日"
        requireView().findViewById<TextView>(R.id.tv_winter_time).text =
            "${model.per[3].mon}月${model.per[3].day}日"
        // `dp` and `aa` are model-wide flags. Only the value 1 shows the "on" drawable; any other
        // value shows "off".
        requireView().findViewById<ImageView>(R.id.switch_dongtaitishi)
            .setBackgroundResource(if (model.dp == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.switch_yichangbaojing)
            .setBackgroundResource(if (model.aa == 1) R.drawable.kai else R.drawable.guan)
        // On the first load the current month (`Calendar.MONTH` is 0-based, hence +1) and day
        // decide the season through `getSeason`. On later loads the user's selection is kept.
        if (isFirst) {
            val c = Calendar.getInstance()
            val mMonth = c.get(Calendar.MONTH) + 1
            val mDay = c.get(Calendar.DAY_OF_MONTH)
            setSsawTitleState(getSeason(mMonth, mDay))
            isFirst = false;
        } else {
            setSsawTitleState(seasonPosition)
        }

    }

    /**
     * Draws the five period enable switches of the selected season from each period's `en` flag.
     * It assumes that season has at least five periods; fewer would throw an index error here.
     */
    private fun setPerSwitch() {
        val localSsawIndex = seasonPosition
        val para = model.per[localSsawIndex].per
        requireView().findViewById<ImageView>(R.id.iv_switch_1)
            .setBackgroundResource(if (para[0].en == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.iv_switch_2)
            .setBackgroundResource(if (para[1].en == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.iv_switch_3)
            .setBackgroundResource(if (para[2].en == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.iv_switch_4)
            .setBackgroundResource(if (para[3].en == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.iv_switch_5)
            .setBackgroundResource(if (para[4].en == 1) R.drawable.kai else R.drawable.guan)

    }

    /**
     * Draws the selected period's details and highlights its tab. The start time is converted for
     * display. Duration `d` is in minutes, e.g. d = 90 shows "1" + hour + "30" + minute. `td`
     * packs two values into one integer (see below).
     */
    private fun setCurrentItem() {
        val bean = model.per[seasonPosition].per[index]
        // h and m are stored in UTC and shown in local time, e.g. UTC 02:30 shows as 10:30 at
        // UTC+8.
        requireView().findViewById<TextView>(R.id.tv_watering_start_value).text = TimesUtils.utc2Local(
            NumberUtils.getHHmmddStr(bean.h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(
                bean.m.toString(),
                2
            ), "HH:mm", "HH:mm"
        )
        // Hours come from integer division and the remainder gives the minutes, so d = 0 shows 0
        // hours 0 minutes.
        requireView().findViewById<TextView>(R.id.tv_pen_wu_all_time_value).text =
            "" + bean.d / 60 + getStringValue(R.string.hour) + bean.d % 60 + getStringValue(R.string.minute)
        // `td` is expanded to a 4-character base-16 string. The first two characters are read as
        // interval minutes and the last two as work minutes. For example, a hex form of "0A1E"
        // shows 10 and 30.
        val sixteen = NumberConversionUtil.c10to16(bean.td, 4)
        requireView().findViewById<TextView>(R.id.tv_interval_time_value).text =
            NumberConversionUtil.c16to10(sixteen.substring(0, 2)).toString() + "分"
        requireView().findViewById<TextView>(R.id.tv_work_time_value).text =
            NumberConversionUtil.c16to10(sixteen.substring(2, 4)).toString() + "分"
        // Only `f % 60` is shown, so a stored `f` of 75 would display as 15 minutes.
        requireView().findViewById<TextView>(R.id.tv_pen_wu_and_feng_shan_value).text =
            "" + bean.f % 60 + getStringValue(R.string.minute)
        // Exactly one tab, the one at `index`, gets the green style; all others get the gray
        // style.
        for ((curIndex, tvSwitch) in tvSwitchArr.withIndex()) {
            if (index == curIndex) {
                tvSwitch.setBackgroundResource(R.drawable.water_set_round_bg_none_border_green)
                tvSwitch.setTextColor(getColorValue(R.color.main_green))
            } else {
                tvSwitch.setTextColor(getColorValue(R.color.gray_6B6B6B))
                tvSwitch.setBackgroundResource(R.drawable.water_set_round_bg_none_border_gray)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_interval_pattern_switch)
            .setBackgroundResource(if (bean.c == 1) R.drawable.kai else R.drawable.guan)
        requireView().findViewById<ImageView>(R.id.iv_pen_wu_and_feng_shan_switch)
            .setBackgroundResource(if (bean.fen == 1) R.drawable.kai else R.drawable.guan)

        // Tags show the 1-based period number, e.g. index 2 shows "P3".
        requireView().findViewById<TextView>(R.id.tv_pen_wu_start_tag).text =
            "P" + (index + 1)
        requireView().findViewById<TextView>(R.id.tv_pen_wu_all_time_tag).text =
            "P" + (index + 1)
        requireView().findViewById<TextView>(R.id.tv_interval_pattern_tag).text =
            "P" + (index + 1)
    }

    /**
     * Routes every registered view to an action. Tab and season taps only move the cursors and
     * redraw. Toggles flip a 0/1 field and save at once. Rows open pickers whose confirm button
     * saves. A null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_1 -> {
                index = 0; setCurrentItem()
            }
            R.id.ll_2 -> {
                index = 1; setCurrentItem()
            }
            R.id.ll_3 -> {
                index = 2; setCurrentItem()
            }
            R.id.ll_4 -> {
                index = 3; setCurrentItem()
            }
            R.id.ll_5 -> {
                index = 4; setCurrentItem()
            }
            R.id.iv_switch_1 -> {
                setSwitchState(0)
            }
            R.id.iv_switch_2 -> {
                setSwitchState(1)
            }
            R.id.iv_switch_3 -> {
                setSwitchState(2)
            }
            R.id.iv_switch_4 -> {
                setSwitchState(3)
            }
            R.id.iv_switch_5 -> {
                setSwitchState(4)
            }

            R.id.tv_spring_title -> {
                setSsawTitleState(0)
            }
            R.id.tv_summer_title -> {
                setSsawTitleState(1)
            }
            R.id.tv_autumn_title -> {
                setSsawTitleState(2)
            }
            R.id.tv_winter_title -> {
                setSsawTitleState(3)
            }

            // Selects the season before opening the picker, because `showChooseSet` reads the date
            // from `model.per[seasonPosition]`.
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


            // Type codes for `showChooseSet`: 0 duration, 1 start time, 2 interval minutes, 3 work
            // minutes, 4 fan minutes.
            R.id.re_pen_wu_all_time -> {
                showChooseSet(0)
            }
            R.id.re_pen_wu_start -> {
                showChooseSet(1)
            }
            R.id.re_interval_time -> {
                showChooseSet(2)
            }
            R.id.re_work_time -> {
                showChooseSet(3)
            }
            R.id.re_pen_wu_and_feng_shan -> {
                showChooseSet(4)
            }
            // Both toggles flip a field of the selected period only. Any value other than 1
            // becomes 1.
            R.id.iv_interval_pattern_switch -> {
                val bean = model.per[seasonPosition].per[index]
                bean.c = if (bean.c == 1) 0 else 1
                saveConfig()
            }
            R.id.iv_pen_wu_and_feng_shan_switch -> {
                val bean = model.per[seasonPosition].per[index]
                bean.fen = if (bean.fen == 1) 0 else 1
                saveConfig()
            }
            // These two toggles act on the whole model rather than on one season or period.
            R.id.switch_dongtaitishi -> {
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
     * Toggles the enable flag of one period in the current season. It refuses to turn off the last
     * enabled period. It also updates `index` before the checks, so a rejected tap still moves the
     * selected period cursor, though the screen is only redrawn if a save happens.
     */
    private fun setSwitchState(index: Int) {
        this.index = index
        val size = model.per[seasonPosition].per.size
        // Returns early when the season has fewer periods than the tapped switch, e.g. a season
        // with 3 periods ignores switches 4 and 5.
        if (size - 1 < this.index) {
            return
        }
        // `isAllClose` is true only when this period is on and every other period is off. The tap
        // is then refused with a message and nothing is saved.
        if (isAllClose(index)) {
            MAlert.alert("至少保留一个为开启状态")
            return
        }
        val penWu = model.per[seasonPosition].per[this.index]
        // Only 0 is treated as off here, so any non-zero `en` becomes 0.
        penWu.en = if (penWu.en == 0) 1 else 0
        saveConfig()
    }

    /**
     * Makes `position` the current season. It styles the title and date of the chosen season green
     * and the rest gray, stores the cursor, then redraws the period toggles and details. `index`
     * is not reset, so the same period number stays selected across seasons.
     */
    private fun setSsawTitleState(position: Int) {
        for ((index, tv_ssaw_title) in ssawTitleList.withIndex()) {
            // Sets `en = 1` on every season entry each time a season is shown. The change is sent
            // with the next save.
            model.per[index].en = 1
            if (index == position) {
                tv_ssaw_title.setTextColor(resources.getColor(R.color.main_green))
                tv_ssaw_title.setBackgroundResource(R.drawable.shape_rect_8_green)
            } else {
                tv_ssaw_title.setTextColor(resources.getColor(R.color.color_747474))
                tv_ssaw_title.setBackgroundResource(R.drawable.shape_rect_8_gray)
            }
        }
        for ((index, tvSsawTime) in ssawTimeList.withIndex()) {
            if (index == position) {
                tvSsawTime.setTextColor(resources.getColor(R.color.main_green))
            } else {
                tvSsawTime.setTextColor(resources.getColor(R.color.color_747474))
            }
        }
        // The cursor must be set before the two redraw calls, since both read `seasonPosition`.
        seasonPosition = position
        setPerSwitch()
        setCurrentItem()
    }


    /**
     * Opens the picker for one value of the current selection. The hour wheel holds 0–23 and the
     * minute wheel holds 0–59, so a wheel position equals its value. The current value is
     * preselected; anything not found on a wheel falls back to its first item.
     */
    private fun showChooseSet(type: Int) {
        var arrayH = ArrayList<String>()
        for (i in 0..23) {
            arrayH.add(i.toString())
        }
        var arrayM = ArrayList<String>()
        for (i in 0..59) {
            arrayM.add(i.toString())
        }
        when (type) {
            0 -> {
                val bean = model.per[seasonPosition].per[index]
                // Duration opens on its stored minutes split into hours and minutes, e.g. 135
                // opens at 2 and 15.
                showAlert(bean.d / 60, bean.d % 60, arrayH, arrayM, type)
            }
            1 -> {
                val bean = model.per[seasonPosition].per[index]
                // Converts the stored UTC time to local time so the wheels open on the time the
                // user sees.
                val h = TimesUtils.utc2Local(
                    NumberUtils.getHHmmddStr(bean.h.toString(), 2) + ":" + NumberUtils.getHHmmddStr(bean.m.toString(), 2), "HH:mm",
                    "HH:mm"
                )
                // The local "HH:mm" string is split into hour and minute wheel values.
                showAlert(h.split(":")[0].toInt(), h.split(":")[1].toInt(), arrayH, arrayM, type)
            }
            // Interval choices are 5–60 minutes. A stored value outside that range opens on 5.
            2 -> {
                val arrayIntervalMinute = ArrayList<String>()
                for (i in 5..60) {
                    arrayIntervalMinute.add(i.toString())
                }
                val bean = model.per[seasonPosition].per[index]
                val sixteen = NumberConversionUtil.c10to16(bean.td, 4)
                val ten = NumberConversionUtil.c16to10(sixteen.substring(0, 2))
                showSecondAlert(type, ten, arrayIntervalMinute)
            }
            // Work-time choices are 5–120 minutes, read from the low two hex characters of `td`.
            3 -> {
                val arrayTimeMinute = ArrayList<String>()
                for (i in 5..120) {
                    arrayTimeMinute.add(i.toString())
                }
                val bean = model.per[seasonPosition].per[index]
                val sixteen = NumberConversionUtil.c10to16(bean.td, 4)
                val ten = NumberConversionUtil.c16to10(sixteen.substring(2, 4))
                showSecondAlert(type, ten, arrayTimeMinute)
            }
            4 -> {
                val bean = model.per[seasonPosition].per[index]
                // Fan time shows only the minute wheel. The hour argument 0 keeps `positionH` at
                // 0, so the saved value is just the minute.
                showAlert(0, bean.f, arrayH, arrayM, type)
            }
            in 11..14 -> {
                // Date picker: each season code limits the month wheel to its quarter, e.g. 12
                // (summer) offers months 4–6. The current month/day are preselected.
                val arrayDate = ArrayList<String>()
                for (i in when (type) {
                    11 -> 1..3
                    12 -> 4..6
                    13 -> 7..9
                    else -> 10..12
                }) {
                    arrayDate.add(i.toString())
                }
                showAlert(model.per[seasonPosition].mon, model.per[seasonPosition].day, arrayDate)
            }
        }
    }

    /**
     * True only when the period at `index` is currently on and no other period in the season is
     * on. This is the case where turning it off would leave the season with no enabled periods.
     */
    private fun isAllClose(index: Int): Boolean {
        val per = model.per[seasonPosition].per
        if (per[index].en == 0) {
            return false
        }
        for ((curIndex, pw) in per.withIndex()) {
            if (pw.en == 1 && index != curIndex) {
                return false
            }
        }
        return true
    }

    /**
     * Hour/minute dialog for types 0, 1 and 4. Type 1 hides the unit labels, type 4 hides the hour
     * wheel, and the seconds wheel is always hidden. On confirm it writes the chosen value into
     * the selected period and saves. Cancel changes nothing.
     */
    private fun showAlert(
        selectH: Int,
        selectM: Int,
        dataH: ArrayList<String>,
        dataM: ArrayList<String>,
        type: Int
    ) {
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_plantwall_waterperiod_set, null)
        val npH = view.findViewById<WheelPicker>(R.id.number_picker_h)
        val npM = view.findViewById<WheelPicker>(R.id.number_picker_m)
        val npS = view.findViewById<WheelPicker>(R.id.number_picker_s)
        val tvH = view.findViewById<TextView>(R.id.tv_h)
        val tvM = view.findViewById<TextView>(R.id.tv_m)
        val tvS = view.findViewById<TextView>(R.id.tv_s)
        npS.visibility = View.GONE
        tvS.visibility = View.GONE
        if (type == 1) {
            tvH.visibility = View.GONE
            tvM.visibility = View.GONE
        } else if (type == 4) {
            tvH.visibility = View.GONE
            npH.visibility = View.GONE
        }
        npH.data = dataH
        npH.selectedItemPosition =
            if (dataH.indexOf(selectH.toString()) == -1) 0 else dataH.indexOf(selectH.toString())
        npM.data = dataM
        npM.selectedItemPosition =
            if (dataM.indexOf(selectM.toString()) == -1) 0 else dataM.indexOf(selectM.toString())
        // Positions are tracked from the selection listeners. Since the wheels list 0..23 and
        // 0..59, a position is the number itself.
        var positionH = npH.selectedItemPosition
        var positionM = npM.selectedItemPosition
        npH.setOnItemSelectedListener { picker, data, position -> positionH = position }
        npM.setOnItemSelectedListener { picker, data, position -> positionM = position }
        builder.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            tempValue = positionH * 60 + positionM
            when (type) {
                0 -> {
                    model.per[seasonPosition].per[index].d = tempValue;
                    saveConfig()
                }
                1 -> {
                    // The chosen local time goes back to UTC before storing, mirroring the
                    // conversion in showChooseSet.
                    val h = TimesUtils.localToUTC(
                        NumberUtils.getHHmmddStr(positionH.toString(), 2) + ":" + NumberUtils.getHHmmddStr(positionM.toString(), 2), "HH:mm",
                        "HH:mm"
                    )
                    model.per[seasonPosition].per[index].h = h.split(":")[0].toInt()
                    model.per[seasonPosition].per[index].m = h.split(":")[1].toInt()
                    saveConfig()
                }
                4 -> {
                    model.per[seasonPosition].per[index].f = positionM
                    saveConfig()
                }
            }

        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    /**
     * Single-wheel dialog that edits one byte of `td`. The chosen minutes are converted to two
     * base-16 characters and joined with the unchanged half. For example, choosing 15 for type 2
     * with work half "1E" gives "0F1E" before conversion back to an integer.
     */
    private fun showSecondAlert(type: Int, select: Int, seconds: ArrayList<String>) {
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_plantwall_waterperiod_set, null)
        val npH = view.findViewById<WheelPicker>(R.id.number_picker_h)
        val npM = view.findViewById<WheelPicker>(R.id.number_picker_m)
        val npS = view.findViewById<WheelPicker>(R.id.number_picker_s)
        val tvH = view.findViewById<TextView>(R.id.tv_h)
        val tvM = view.findViewById<TextView>(R.id.tv_m)
        val tvS = view.findViewById<TextView>(R.id.tv_s)
        npH.visibility = View.GONE
        npS.visibility = View.GONE
        tvH.visibility = View.GONE
        tvS.visibility = View.GONE
        npM.data = seconds
        npM.selectedItemPosition =
            if (seconds.indexOf(select.toString()) == -1) 0 else seconds.indexOf(select.toString())
        var positionM = npM.selectedItemPosition
        npM.setOnItemSelectedListener { picker, data, position -> positionM = position }
        builder.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            val sixteen = NumberConversionUtil.c10to16(model.per[seasonPosition].per[index].td, 4)
            // Minutes above 255 would not fit two hex characters. The offered lists stop at 120.
            val chooseSixteen = NumberConversionUtil.c10to16(seconds[positionM].toInt(), 2)
            if (type == 2) {
                val bean = model.per[seasonPosition].per[index]
                bean.td = NumberConversionUtil.c16to10(
                    chooseSixteen + sixteen.substring(2, 4)
                )
            } else if (type == 3) {
                val bean = model.per[seasonPosition].per[index]
                bean.td = NumberConversionUtil.c16to10(
                    sixteen.substring(0, 2) + chooseSixteen
                )
            }
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }

    /**
     * Month/day dialog for a season's start date. The day wheel is rebuilt from the current year
     * and the selected month, so its length follows the month. The stored day is kept when it
     * exists in that month; otherwise the first day is chosen.
     */
    private fun showAlert(selectM: Int, selectD: Int, dataM: ArrayList<String>) {
        val builder = AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
        val view = View.inflate(context, R.layout.dialog_md_set, null)
        val npM = view.findViewById<WheelPicker>(R.id.number_picker_m)
        val npD = view.findViewById<WheelPicker>(R.id.number_picker_d)

        npM.data = dataM
        npM.selectedItemPosition =
            if (dataM.indexOf(selectM.toString()) == -1) 0 else dataM.indexOf(selectM.toString())
        var positionM = npM.selectedItemPosition

        val c = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR) // 获取当前年份
        val mMonth = dataM[positionM].toInt()
        // The day count comes from the current year and the month selected on the wheel.
        val maxDayOfMonth = DateUtil.getDayCountOfMonth(mYear, mMonth)
        val dataD = ArrayList<String>()
        for (i in 1..maxDayOfMonth) {
            dataD.add(i.toString())
        }
        npD.data = dataD
        npD.selectedItemPosition =
            if (dataD.indexOf(selectD.toString()) == -1) 0 else dataD.indexOf(selectD.toString())
        var positionD = npD.selectedItemPosition
        // On a month change the day list is rebuilt and reselects the originally stored day, not
        // the day last picked. For example, when the stored day is 31, switching to a month whose
        // list ends at 30 selects day 1.
        npM.setOnItemSelectedListener { picker, data, position ->
            dataD.clear()
            val c = Calendar.getInstance()
            val mYear = c.get(Calendar.YEAR) // 获取当前年份
            val mMonth = dataM[position].toInt()
            val maxDayOfMonth = DateUtil.getDayCountOfMonth(mYear, mMonth)
            for (i in 1..maxDayOfMonth) {
                dataD.add(i.toString())
            }
            npD.data = dataD
            npD.selectedItemPosition =
                if (dataD.indexOf(selectD.toString()) == -1) 0 else dataD.indexOf(selectD.toString())
            positionD = npD.selectedItemPosition
            positionM = position
        }
        npD.setOnItemSelectedListener { picker, data, position -> positionD = position }
        // Both wheels stop at their ends instead of wrapping around.
        npM.isCyclic = false
        npD.isCyclic = false
        builder.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            model.per[seasonPosition].mon = npM.data[positionM].toString().toInt()
            model.per[seasonPosition].day = npD.data[positionD].toString().toInt()
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(view)
        builder.show()
    }


    /**
     * Every edit ends here. It serializes the whole model, removes every space character from the
     * JSON (including any inside string values), redraws the screen from the model, and then sends
     * the string. `customType` decides the slot: 1 sends `sk_ctrl4`, anything else sends
     * `sk_ctrl5`.
     */
    private fun saveConfig() {
        val toJson = gson.toJson(model)
        str = Regex(" ").replace(toJson, "")
        setData(model)
        if (customType == 1) {
            sendCommand(sk_ctrl4 = str, tag = TIME_SET_SUCCESS)
        } else {
            sendCommand(sk_ctrl5 = str, tag = TIME_SET_SUCCESS)
        }
    }

    /**
     * Forwards a device write to `UserPresenter` for the current device id. Every numeric default
     * is -1. Of the six control strings, only `sk_ctrl4` or `sk_ctrl5` is passed on, depending on
     * `customType`, and the rest are sent as "". When the shown `sw` value is 0, the call passes
     * an extra argument 1 right after `t`; otherwise that argument is omitted.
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
        tag: String = ""
    ) {
        if (customType == 1) {
            // `sw` is read from the app-wide `rainforestUI` state each time, so its current value
            // decides which call is made.
            if ((App.getInstance().rainforestUI.devicePenLinModel.sw) == 0) {//总阀控制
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
                    tag
                )
            } else {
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
                    tag
                )

            }
        } else {
            // Same split as above, but the JSON goes in the `sk_ctrl5` position instead of
            // `sk_ctrl4`.
            if ((App.getInstance().rainforestUI.devicePenLinModel.sw) == 0) {//总阀控制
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
                    tag
                )
            } else {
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
                    tag
                )

            }

        }

    }

    /**
     * Presenter callback. Any non-zero response code shows the message and stops. A successful
     * schedule write triggers a partial-info request for the same device with the argument 6. The
     * success response of that request is ignored here, and any other event type shows its
     * message.
     */
    override fun update(o: Observable?, arg: Any?) {
        val responseEntity = handlerError(arg)
        if (responseEntity.code != 0) { //请求失败
            MAlert.alert(responseEntity.msg)
            return
        }
        when (responseEntity.eventType) {
            TIME_SET_SUCCESS -> userPresenter.By_DalnovexFgy08_partialInfo(
                App.getInstance().rainforestUI.did,
                6
            )
            UserPresenter.By_DalnovexFgy08_partialInfoSuccess -> {

            }
            else -> MAlert.alert(responseEntity.msg)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the app-wide reference held in `rainForestPenWuSetActivity` when this fragment is
        // destroyed.
        App.getInstance().rainForestPenWuSetActivity = null

    }
}
