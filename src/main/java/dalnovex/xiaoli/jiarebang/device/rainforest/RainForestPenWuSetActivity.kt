/*
 * Edits a rainforest device's spray schedule, which is kept as a JSON string (str) and parsed into
 * a PenWuModel. The code treats model.per[0]–per[3] as seasons, each with a start month/day and
 * five periods. A device-detail request runs after a delay, and update() stores the returned
 * sk_ctrl2 JSON. setData() then parses it and redraws the season dates, the two alarm switches and
 * the selected period. Taps and wheel dialogs change fields for the current seasonPosition and
 * period index, and saveConfig() serializes the model, redraws and sends it back as sk_ctrl2. A
 * confirmed send triggers a partial-info request for the same device.
 */
package dalnovex.xiaoli.jiarebang.device.rainforest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DevicePenLinModel
import com.dalmenix.pondteam.bean.PenWuModel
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
import dalnovex.xiaoli.jiarebang.utils.GsonUtil
import dalnovex.xiaoli.jiarebang.utils.NumberConversionUtil
import dalnovex.xiaoli.jiarebang.utils.NumberUtils

/**
 * 雨林喷雾设置
 */
class RainForestPenWuSetActivity : BaseActivity(), Observer {
    private lateinit var img_back: ImageView
    private lateinit var txt_title: TextView
    private lateinit var iv_interval_pattern_switch: ImageView
    private var sw_cyc: Int = 0
    private lateinit var iv_pen_wu_and_feng_shan_switch: ImageView
    private lateinit var re_interval_time: RelativeLayout
    private lateinit var re_work_time: RelativeLayout
    private lateinit var re_pen_wu_all_time: RelativeLayout
    private lateinit var re_interval_pattern: RelativeLayout
    private lateinit var re_pen_wu_start: RelativeLayout
    private lateinit var re_pen_wu_and_feng_shan: RelativeLayout

    /**
     * Rebuilt from str by every setData() call, so each save replaces this object. The code
     * indexes four seasons and five periods per season, so the JSON must hold at least that many
     * entries.
     */
    private lateinit var model: PenWuModel

    /**
     * Show model.dp and model.aa: the kai drawable when the value is 1, guan for any other value.
     */
    private lateinit var switch_dongtaitishi: ImageView
    private lateinit var switch_yichangbaojing: ImageView

    private var dongtaitishi: Boolean = false
    private var yichangbaojing: Boolean = false

    /**
     * Tag passed with every schedule send; update() matches it when the send result comes back and
     * then asks for partial device info.
     */
    private var TIME_SET_SUCCESS = "time_set_success"
    /**
     * Issues the detail, send and partial-info requests whose results update() tells apart by
     * eventType.
     */
    private var userPresenter = UserPresenter(this)

    companion object {
        // Builds a plain intent with no extras; the screen takes its device id from App's
        // rainforestUI instead.
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val it = Intent(context, RainForestPenWuSetActivity::class.java)
            return it
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rain_forest_pen_wu_set)
        // Makes the open screen reachable through App; onDestroy clears the reference.
        App.getInstance().rainForestPenWuSetActivity = this
        txt_title.text = "喷雾设置"
        initView()
        showProgressDialog("正在请求数据", false)
        // Data is requested only after 3000 ms, and the progress dialog stays up until update()
        // gets the detail result or an error.
        Handler().postDelayed({
            getDeviceDetail()
        }, 3000)
    }
    //请求设备详情
    private fun getDeviceDetail() {
        // Asks for the detail of the device whose id is App's rainforestUI.did, with
        // EmptyUtil.getSp("id") as the second argument; update() receives
        // getPenLinDeviceinfosuccess or getPenLinDeviceinfofail.
        userPresenter.getPenLinDeviceDetailInfo(App.getInstance().rainforestUI.did, EmptyUtil.getSp("id"))
    }

    /**
     * Five period tabs and their enable switches; tab N stands for period index N-1 in onClick.
     */
    private lateinit var ll_1: LinearLayout
    private lateinit var iv_switch_1: ImageView
    private lateinit var ll_2: LinearLayout
    private lateinit var iv_switch_2: ImageView
    private lateinit var ll_3: LinearLayout
    private lateinit var iv_switch_3: ImageView
    private lateinit var ll_4: LinearLayout
    private lateinit var iv_switch_4: ImageView
    private lateinit var ll_5: LinearLayout
    private lateinit var iv_switch_5: ImageView

    /**
     * Season titles in spring, summer, autumn, winter order, matching model.per[0]–per[3].
     */
    private lateinit var tv_spring_title: TextView
    private lateinit var tv_summer_title: TextView
    private lateinit var tv_autumn_title: TextView
    private lateinit var tv_winter_title: TextView

    /**
     * Season start-date labels, same order as the titles; tapping one opens the month/day picker.
     */
    private lateinit var tv_spring_time: TextView
    private lateinit var tv_summer_time: TextView
    private lateinit var tv_autumn_time: TextView
    private lateinit var tv_winter_time: TextView
    /**
     * Fills the lists that later code walks by position: tvSwitchArr 0–4 matches the period index,
     * ssawTitleList and ssawTimeList 0–3 match seasonPosition. The order of the adds is what ties
     * each view to its model entry.
     */
    private fun initView() {
        tvSwitchArr.add(findViewById(R.id.tv_water_per_1) as TextView)
        tvSwitchArr.add(findViewById(R.id.tv_water_per_2) as TextView)
        tvSwitchArr.add(findViewById(R.id.tv_water_per_3) as TextView)
        tvSwitchArr.add(findViewById(R.id.tv_water_per_4) as TextView)
        tvSwitchArr.add(findViewById(R.id.tv_water_per_5) as TextView)


        ssawTitleList.add(tv_spring_title)
        ssawTitleList.add(tv_summer_title)
        ssawTitleList.add(tv_autumn_title)
        ssawTitleList.add(tv_winter_title)

        ssawTimeList.add(tv_spring_time)
        ssawTimeList.add(tv_summer_time)
        ssawTimeList.add(tv_autumn_time)
        ssawTimeList.add(tv_winter_time)
    }

    /**
     * Rebuilds the model from str and redraws the whole screen; runs after the detail result and
     * after every save. An empty str falls back to the built-in schedule below.
     */
    fun setData() {
        if (str.length == 0) {
            // Default schedule with four seasons of five periods each, used only when str is
            // empty.
            str = "{\"type\":4,\"dp\":1,\"aa\":1,\"per\":[{\"en\":0,\"mon\":3,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":1,\"mon\":6,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":9,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]},{\"en\":0,\"mon\":12,\"day\":21,\"per\":[{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":1,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1},{\"en\":0,\"h\":23,\"m\":0,\"td\":771,\"c\":1,\"d\":510,\"f\":20,\"fen\":1}]}]}";
        }
        model = gson.fromJson(str, PenWuModel::class.java)
        // Each label is month then day: mon 6 and day 21 show 6月21日.
        tv_spring_time.text = model.per[0].mon.toString() + "月" + model.per[0].day.toString() + "日"
        tv_summer_time.text = model.per[1].mon.toString() + "月" + model.per[1].day.toString() + "日"
        tv_autumn_time.text = model.per[2].mon.toString() + "月" + model.per[2].day.toString() + "日"
        tv_winter_time.text = model.per[3].mon.toString() + "月" + model.per[3].day.toString() + "日"

        switch_dongtaitishi.setBackgroundResource(if (model.dp == 1) R.drawable.kai else R.drawable.guan)
        switch_yichangbaojing.setBackgroundResource(if (model.aa == 1) R.drawable.kai else R.drawable.guan)
        // Only the first call picks a season from today's date. Later calls keep the season the
        // user chose, so a save does not jump back to the current season.
        if (isFirst) {
            val c = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so +1 passes the month as 1–12; the result becomes the
            // index into the four season lists.
            setSsawTitleState(getSeason(c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)))
            isFirst = false
        } else {
            setSsawTitleState(seasonPosition)
        }
    }
    /**
     * Shows each of the current season's five periods as on when its en is exactly 1. It reads
     * seasonPosition, so that field must be set before this runs.
     */
    private fun setPerSwitch(){
        iv_switch_1.setBackgroundResource(if (model.per[seasonPosition].per[0].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_2.setBackgroundResource(if (model.per[seasonPosition].per[1].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_3.setBackgroundResource(if (model.per[seasonPosition].per[2].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_4.setBackgroundResource(if (model.per[seasonPosition].per[3].en == 1) R.drawable.kai else R.drawable.guan)
        iv_switch_5.setBackgroundResource(if (model.per[seasonPosition].per[4].en == 1) R.drawable.kai else R.drawable.guan)
    }

    /**
     * Selected season, 0–3, used to index model.per and the two season view lists.
     */
    private var seasonPosition: Int = 0
    /**
     * Selected period, 0–4, within the current season; it is kept when the season changes.
     */
    private var index: Int = 0
    /**
     * 描述-填充当前设置的项
     */
    private fun setCurrentItem() {
        // Throws if seasonPosition or index is outside the model's lists. h and m are shown as
        // local time. d is a minute count shown as hours plus minutes, so d = 95 shows 1 hour 35
        // minutes. f is shown only as minutes modulo 60.
        val bean = model.per[seasonPosition].per[this.index]
        (findViewById(R.id.tv_watering_start_value) as TextView).text = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(bean.h.toString(), 2) + ":" +
                NumberUtils.getHHmmddStr(bean.m.toString(), 2), "HH:mm", "HH:mm")
        (findViewById(R.id.tv_pen_wu_all_time_value) as TextView).text = "${bean.d / 60}" + getStringValue(R.string.hour) +
                "${bean.d%60}" + getStringValue(R.string.minute)
        //td 4位16进制：高2位为间隔时间，低2位为工作时间
        var tdStr = NumberConversionUtil.c10to16(bean.td, 4)
        (findViewById(R.id.tv_interval_time_value) as TextView).text = "${NumberConversionUtil.c16to10(tdStr.substring(0, 2))}" + "分"
        (findViewById(R.id.tv_work_time_value) as TextView).text = "${NumberConversionUtil.c16to10(tdStr.substring(2, 4))}" + "分"
        (findViewById(R.id.tv_pen_wu_and_feng_shan_value) as TextView).text = "${bean.f%60}" + getStringValue(R.string.minute)
        // Greens the tab whose position equals index and greys the rest, so tvSwitchArr must list
        // the tabs in ll_1–ll_5 order.
        tvSwitchArr.forEachIndexed { tvSwitcharrIndex, it ->
            if (this.index == tvSwitcharrIndex) {
                it.setBackgroundResource(R.drawable.water_set_round_bg_none_border_green)
                it.setTextColor(ContextCompat.getColor(this, R.color.main_green))
            } else {
                it.setTextColor(ContextCompat.getColor(this, R.color.gray_6B6B6B))
                it.setBackgroundResource(R.drawable.water_set_round_bg_none_border_gray)
            }
        }
        // The interval-pattern and spray-with-fan switches are drawn on only when c or fen is
        // exactly 1.
        iv_interval_pattern_switch.setBackgroundResource(if (bean.c == 1) R.drawable.kai else R.drawable.guan)
        iv_pen_wu_and_feng_shan_switch.setBackgroundResource(if (bean.fen == 1) R.drawable.kai else R.drawable.guan)
        (findViewById(R.id.tv_pen_wu_start_tag) as TextView).text = "P${this.index + 1}"
        (findViewById(R.id.tv_pen_wu_all_time_tag) as TextView).text = "P${this.index + 1}"
        (findViewById(R.id.tv_interval_pattern_tag) as TextView).text = "P${this.index + 1}"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tab taps only change which period the detail rows show; nothing is saved.
            R.id.ll_1 -> {
                this.index = 0
                setCurrentItem()
            }
            R.id.ll_2 -> {
                this.index = 1
                setCurrentItem()
            }
            R.id.ll_3 -> {
                this.index = 2
                setCurrentItem()
            }
            R.id.ll_4 -> {
                this.index = 3
                setCurrentItem()
            }
            R.id.ll_5 -> {
                this.index = 4
                setCurrentItem()
            }
            // A switch tap also makes that period the current one; see setSwitchState.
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
            // The season is selected first so that showChooseSet preselects that season's stored
            // month and day; codes 11–14 choose which three months are offered.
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
            // Titles only switch the season shown; no picker opens.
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
            // Row taps open a picker for the current season and period; the codes follow
            // showChooseSet's type list.
            R.id.re_pen_wu_start -> {
                showChooseSet(1)
            }
            R.id.re_pen_wu_all_time -> {
                showChooseSet(0)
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
            R.id.iv_interval_pattern_switch -> {
                // A value of 1 becomes 0 and any other value becomes 1, then the whole model is
                // saved.
                model.per[seasonPosition].per[this.index].c = if (model.per[seasonPosition].per[this.index].c == 1) 0 else 1
                saveConfig()
            }
            R.id.iv_pen_wu_and_feng_shan_switch -> {
                model.per[seasonPosition].per[this.index].fen = if (model.per[seasonPosition].per[this.index].fen == 1) 0 else 1
                saveConfig()
            }
            // The back button's id comes from the library module's R class, not this app's.
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }
            // dp and aa are global flags, not per season, and are saved the same way.
            R.id.switch_dongtaitishi -> {
                //开关动态提示
                model.dp = if (model.dp == 1) 0 else 1
                saveConfig()
            }
            R.id.switch_yichangbaojing -> {
                //开关异常报警
                model.aa = if (model.aa == 1) 0 else 1
                saveConfig()
            }
        }
    }

    /**
     * 描述：开关设置项
     *
     * @param index 开关位置
     */
    private fun setSwitchState(index: Int) {
        // The tapped period becomes current before any check. After a successful toggle, the
        // redraw from saveConfig shows its details.
        this.index = index
        // Indices past this season's period list are ignored.
        if (model.per[seasonPosition].per.size - 1 < this.index ) {
            return
        } else {
            // Switching off the only enabled period is refused with an alert. Any other tap flips
            // en and saves.
            if(isAllClose(index)){
                MAlert.alert("至少保留一个为开启状态")
            } else{
                // en == 0 becomes 1; any other value becomes 0.
                model.per[seasonPosition].per[this.index].en = if (model.per[seasonPosition].per[this.index].en == 0) 1 else 0
                saveConfig()
            }
        }
    }

    /**
     * 描述：其他是否都为关闭状态
     *
     * @param index 开关位置
     */
    private fun isAllClose(index :Int):Boolean{
        // Returns true only when the tapped period is on and no other period in the season is on,
        // meaning the tap would leave none enabled. With only P2 on, tapping P2 gives true;
        // tapping an off P3 gives false at once.
        if(model.per[seasonPosition].per[index].en == 0){
            return false
        }else{
            // forEachIndexed is inline, so the return inside the lambda leaves isAllClose itself.
            model.per[seasonPosition].per.forEachIndexed { perIndex, it ->
                if (it.en == 1&&index !=perIndex ) {
                    return false
                }
            }
            return true
        }
    }
    //选中某个季节并刷新显示
    private fun setSsawTitleState(index: Int) {
        // While styling the titles it also sets en = 1 on every season in the model. That change
        // is only in memory until the next saveConfig serializes it. Needs at least four entries
        // in model.per.
        ssawTitleList.forEachIndexed { ssawtitleIndex, _ ->
            model.per[ssawtitleIndex].en = 1
            if (ssawtitleIndex == index) {
                ssawTitleList[ssawtitleIndex].setTextColor(resources.getColor(R.color.main_green))
                ssawTitleList[ssawtitleIndex].setBackgroundResource(R.drawable.shape_rect_8_green)
            } else {
                ssawTitleList[ssawtitleIndex].setTextColor(resources.getColor(R.color.color_747474))
                ssawTitleList[ssawtitleIndex].setBackgroundResource(R.drawable.shape_rect_8_gray)
            }
        }
        // Date labels get only the text color change, no background.
        ssawTimeList.forEachIndexed { ssawTimeIndex, _ ->
            if (ssawTimeIndex == index) {
                ssawTimeList[ssawTimeIndex].setTextColor(resources.getColor(R.color.main_green))
            } else {
                ssawTimeList[ssawTimeIndex].setTextColor(resources.getColor(R.color.color_747474))
            }
        }
        // seasonPosition must be set before setPerSwitch and setCurrentItem, which both read it.
        // index is kept, so the same P number shows in the new season.
        this.seasonPosition = index
        setPerSwitch()
        this.setCurrentItem()
    }

    /**
     * Last OK in the hour/minute dialog, stored as hour position × 60 + minute position.
     */
    var tempValue: Int = 0
    /**
     * @params type  11-14 春夏秋冬; 0-喷雾时间;1-开始时间;2-间隔时间;3-工作时间;4-喷雾和风扇

     */
    private fun showChooseSet(type: Int) {
        //这里用list是为了初始化选中对应位置
        var dataH = ArrayList<String>()
        var dataM = ArrayList<String>()
        var dataS = ArrayList<String>()
        when (type) {
            // Each season code offers only its own three months.
            11, 12, 13, 14 -> {
                when (type) {
                    11 -> {
                        //春
                        dataM.add("1")
                        dataM.add("2")
                        dataM.add("3")
                    }
                    12 -> {
                        //夏
                        dataM.add("4")
                        dataM.add("5")
                        dataM.add("6")
                    }
                    13 -> {
                        //秋
                        dataM.add("7")
                        dataM.add("8")
                        dataM.add("9")
                    }
                    14 -> {
                        //冬
                        dataM.add("10")
                        dataM.add("11")
                        dataM.add("12")
                    }
                }
                // Preselects from model.per[seasonPosition], which onClick has just set to the
                // tapped season.
                showAlert(model.per[seasonPosition].mon, model.per[seasonPosition].day, dataM)
            }
            0 -> {
                //喷雾时间:
                //时分弹窗
                for (hIndex in 0..23) {
                    // Hours 0–23 and minutes 0–59 are added in order, so a wheel position equals
                    // its value.
                    dataH.add(hIndex.toString())
                }
                for (sIndex in 0..59) {
                    dataM.add(sIndex.toString())
                }
                // d is split for preselection. A value of 24 hours or more has no matching hour
                // entry, so that wheel starts at 0.
                var hms =model.per[seasonPosition].per[this.index].d
                showAlert(hms/60,hms%60, dataH, dataM, type)
            }
            1 -> {
                //开始时间:
                //时分弹窗
                for (hIndex in 0..23) {
                    dataH.add(hIndex.toString())
                }
                for (sIndex in 0..59) {
                    dataM.add(sIndex.toString())
                }
                // h and m are stored in UTC, so they are converted back to local before the wheels
                // preselect them.
                var h = TimesUtils.utc2Local(NumberUtils.getHHmmddStr(model.per[seasonPosition].per[this.index].h.toString(),2) + ":" +
                        NumberUtils.getHHmmddStr(model.per[seasonPosition].per[this.index].m.toString(),2), "HH:mm","HH:mm")
                // The local HH:mm string is split back into ints to find the preselected wheel
                // positions.
                showAlert(h.split(":")[0].toInt(),h.split(":")[1].toInt(), dataH, dataM, type)
            }
            2, 3 -> {
                when (type) {
                    2 -> {
                        //间隔 5 - 60 之间
                        for (vIndex in 5..60) {
                            // Interval options are 5 to 60 minutes, so list position 0 means 5.
                            dataS.add(vIndex.toString())
                        }
                        //td 4位16进制：高2位为间隔时间，低2位为工作时间
                        var tdStr = NumberConversionUtil.c10to16(model.per[seasonPosition].per[this.index].td, 4)
                        // Example: td 2590 is hex 0A1E, and the high pair 0A gives an interval of
                        // 10 minutes. A value outside 5–60 is not in the list, so the wheel starts
                        // at 5.
                        var intervalMin = NumberConversionUtil.c16to10(tdStr.substring(0, 2))
                        showSecondAlert(2, intervalMin, dataS)
                    }
                    3 -> {
                        //工作 5-120之间
                        for (vIndex in 5..120) {
                            dataS.add(vIndex.toString())
                        }
                        //td 4位16进制：高2位为间隔时间，低2位为工作时间
                        var tdStr = NumberConversionUtil.c10to16(model.per[seasonPosition].per[this.index].td, 4)
                        // The low pair is the work time. The largest option, 120, still fits in
                        // two hex digits (78).
                        var workMin = NumberConversionUtil.c16to10(tdStr.substring(2, 4))
                        showSecondAlert(3, workMin, dataS)
                    }
                }
            }
            4 -> {
                //喷雾和风扇
                for (hIndex in 0..23) {
                    // The hour list is filled but hidden for this type. f is preselected on the
                    // minute wheel, so only 0–59 can be chosen.
                    dataH.add(hIndex.toString())
                }
                for (sIndex in 0..59) {
                    dataM.add(sIndex.toString())
                }
                //时分弹窗
                showAlert(0, model.per[seasonPosition].per[this.index].f, dataH, dataM, type)
            }
        }
    }

    /**
     * @desc 描述-弹窗, 喷雾时间间隔和工作时间
     * @param data 可选的分钟数
     */
    private fun showSecondAlert(type: Int, selectM: Int, data: List<String>) {
        // Reuses the hour/minute/second layout with only the minute wheel and its label visible.
        // The lists start at 5, so the saved value is mPosition + 5; position 40 saves 45 minutes.
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val liveCustomView = View.inflate(this, R.layout.dialog_plantwall_waterperiod_set, null) as View
        var numberPickerH = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_h)
        var tvh = liveCustomView.findViewById<TextView>(R.id.tv_h)
        var tvm = liveCustomView.findViewById<TextView>(R.id.tv_m)
        var tvs = liveCustomView.findViewById<TextView>(R.id.tv_s)

        var numberPickerM = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_m)
        var numberPickerS = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_s)
        numberPickerH.visibility = View.GONE
        tvh.visibility = View.GONE
        numberPickerS.visibility = View.GONE
        tvs.visibility = View.GONE
        numberPickerM.setData( data)
        // A current value missing from the list falls back to the first option.
        numberPickerM.selectedItemPosition = if (data.indexOf(selectM.toString()) == -1) 0 else data.indexOf(selectM.toString())
        var mPosition = numberPickerM.selectedItemPosition
        // mPosition follows scrolls; without a scroll it keeps the preselected position.
        numberPickerM.setOnItemSelectedListener { picker, data, position ->
            mPosition = position
        }
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            //点击确定之后，将position转换
            when (type) {
                // Interval replaces the high hex pair and keeps the low one. With td hex 0A1E and
                // a chosen interval of 20 (14), td becomes 0x141E = 5150.
                2 -> {
                        //间隔
                        val tdStr = NumberConversionUtil.c10to16(model.per[seasonPosition].per[this.index].td, 4)
                        val iStr = tdStr.substring(2, 4)
                        val iStr1 = NumberConversionUtil.c10to16(mPosition + 5, 2)
                    model.per[seasonPosition].per[this.index].td = NumberConversionUtil.c16to10(iStr1 + iStr)
                    saveConfig()
                }
                // Work replaces the low pair and keeps the high one. With td 0A1E and work 45
                // (2D), td becomes 0x0A2D = 2605.
                3 -> {
                        //工作
                        val tdStr = NumberConversionUtil.c10to16(model.per[seasonPosition].per[this.index].td, 4)
                        val iStr = tdStr.substring(0, 2)
                        val iStr1 = NumberConversionUtil.c10to16(mPosition + 5, 2)
                    model.per[seasonPosition].per[this.index].td = NumberConversionUtil.c16to10(iStr + iStr1)
                    saveConfig()
                }
            }
        }
        // Cancel closes the dialog without touching the model.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(liveCustomView)
        builder.show()
    }

    /**
     * @desc 描述-时分弹窗
     * @param dataH 可选的小时
     * @param dataM 可选的分钟
     */
    private fun showAlert(selectH: Int, selectM: Int, dataH: List<String>, dataM: List<String>, type: Int) {
        // Both wheel lists start at 0 and count up by one, so the OK handler uses positions
        // directly as hour and minute values.
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val liveCustomView = View.inflate(this, R.layout.dialog_plantwall_waterperiod_set, null) as View
        var numberPickerH = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_h)
        var tvS = liveCustomView.findViewById<TextView>(R.id.tv_s)
        var tvh = liveCustomView.findViewById<TextView>(R.id.tv_h)
        var tvm = liveCustomView.findViewById<TextView>(R.id.tv_m)

        var numberPickerM = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_m)
        var numberPickerS = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_s)
        // The seconds wheel is never used in this dialog.
        numberPickerS.visibility = View.GONE
        tvS.visibility = View.GONE

        numberPickerH.setData(dataH)

        // Start time hides the unit labels. Spray-with-fan hides the hour wheel and its label, so
        // only minutes are picked.
        when (type) {
            1 -> {
                //开始时间
                tvh.visibility = View.GONE
                tvm.visibility = View.GONE
            }
            4 -> {
                //喷雾和风扇
                tvh.visibility = View.GONE
                numberPickerH.visibility = View.GONE

            }
        }

        // A value missing from the list falls back to position 0.
        numberPickerH.selectedItemPosition = if (dataH.indexOf(selectH.toString()) == -1) 0 else dataH.indexOf(selectH.toString())
        var hPosition = numberPickerH.selectedItemPosition

        numberPickerM.setData(dataM)
        numberPickerM.selectedItemPosition = if (dataM.indexOf(selectM.toString()) == -1) 0 else dataM.indexOf(selectM.toString())
        var mPosition = numberPickerM.selectedItemPosition
        // The positions follow scrolls; without a scroll they keep the preselected values.
        numberPickerH.setOnItemSelectedListener { picker, data, position ->
            hPosition = position
        }
        numberPickerM.setOnItemSelectedListener { picker, data, position ->
            mPosition = position
        }
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            //点击确定之后，将position转换
            tempValue = hPosition * 60 + mPosition
            when (type) {
                // 1 hour and 35 minutes saves d = 95.
                0 -> {
                    //喷雾时间
                    model.per[seasonPosition].per[this.index].d = hPosition * 60 + mPosition
                    saveConfig()
                }
                // The picked time is local and is converted to UTC before h and m are stored. This
                // matches the UTC-to-local conversion used for display.
                1 -> {
                        //开始时间
                    var UTC = TimesUtils.localToUTC(NumberUtils.getHHmmddStr(hPosition.toString(), 2) + ":" + NumberUtils.getHHmmddStr(mPosition.toString(), 2), "HH:mm", "HH:mm")
                    model.per[seasonPosition].per[this.index].h = UTC.split(":")[0].toInt()
                    model.per[seasonPosition].per[this.index].m = UTC.split(":")[1].toInt()
                    saveConfig()
                }
                // Only the minute wheel counts here, so f stays within 0–59.
                4 -> {
                        //喷雾和风扇
                    model.per[seasonPosition].per[this.index].f = mPosition
                    saveConfig()
                }
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(liveCustomView)
        builder.show()
    }

    /**
     * @desc 描述-季节月日弹窗
     * @param dataM 可选的月份
     */
    private fun showAlert(selectH: Int, selectM: Int, dataM: List<String>) {
        // selectH and selectM are the stored month and day of the current season. The month wheel
        // shows only the three months passed in.
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        val liveCustomView = View.inflate(this, R.layout.dialog_md_set, null) as View
        var numberPickerM = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_m)
        var numberPickerD = liveCustomView.findViewById<WheelPicker>(R.id.number_picker_d)

        numberPickerM.setData(dataM)
        // A stored month outside this season's three falls back to the first month.
        numberPickerM.selectedItemPosition = if (dataM.indexOf(selectH.toString()) == -1) 0 else dataM.indexOf(selectH.toString())
        var hPosition = numberPickerM.selectedItemPosition


        val c = Calendar.getInstance();
        // The day list length comes from the current year and the selected month.
        val total = DateUtil.getDayCountOfMonth(c.get(Calendar.YEAR), dataM[hPosition].toInt());
        // The day wheel lists 1 to the month's day count as strings.
        var data = ArrayList<String>()
        for (number in 1..total) {
            data.add("$number")
        }
        numberPickerD.setData(data)
        // A stored day past the month's length falls back to day 1.
        numberPickerD.selectedItemPosition = if (data.indexOf(selectM.toString()) == -1) 0 else data.indexOf(selectM.toString())
        var mPosition = numberPickerD.selectedItemPosition
        // Changing the month rebuilds the day list in place and tries to keep the stored day, not
        // the one just scrolled to. mPosition is reset to match the new list.
        numberPickerM.setOnItemSelectedListener { picker, data1, position ->
            data.clear()
            val c = Calendar.getInstance();
            val total = DateUtil.getDayCountOfMonth(c.get(Calendar.YEAR), dataM[position].toInt());
            for (number in 1..total) {
                data.add("$number")
            }
            numberPickerD.setData(data)
            numberPickerD.selectedItemPosition = if (data.indexOf(selectM.toString()) == -1) 0 else data.indexOf(selectM.toString())
            mPosition = numberPickerD.selectedItemPosition
            hPosition = position
        }

        numberPickerD.setOnItemSelectedListener { picker, data, position ->
            mPosition = position
        }
        // Neither wheel wraps around from its last entry to its first.
        numberPickerM.setCyclic(false)
        numberPickerD.setCyclic(false)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            //点击确定之后，将position转换
            model.per[seasonPosition].mon = numberPickerM.data[hPosition].toString().toInt()
            model.per[seasonPosition].day = numberPickerD.data[mPosition].toString().toInt()
            saveConfig()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setView(liveCustomView)
        builder.show()
    }

    /**
     * Filled in initView; both lists follow season order 0–3.
     */
    private val ssawTitleList = ArrayList<TextView>()
    private val ssawTimeList = ArrayList<TextView>()

    //json数据
    var str: String = ""
    /**
     * The same Gson parses str in setData and serializes the model in saveConfig, so field names
     * match both ways.
     */
    internal var gson: Gson = GsonUtil.getSkipIdAndGroupIdGsonForPlantWallWatering()
    /**
     * Every edit goes through here. Because setData replaces the model object, model entries must
     * not be held across this call.
     */
    private fun saveConfig() {
        str = gson.toJson(model)
        // Removes every space character in the JSON, including any inside string values.
        str = str.toString().replace(" ".toRegex(), "")
        // The screen redraws from the new string before the send and does not wait for the
        // device's answer.
        this.setData()

        sendCommand(sk_ctrl2 = str, tag = TIME_SET_SUCCESS);
    }

    //发送设备命令
    private fun sendCommand(devLock: Int = -1, th: Int = -1, tz: Int = -1, tl: Int = -1, push_cfg: Int = -1, t: Int = -1, sk_set0: Int = -1, sk_set1: Int = -1, sk_set2: Int = -1, sk_set3: Int = -1, sk_set4: Int = -1, sk_set5: Int = -1,
                            sk_ctrl0: String = "", sk_ctrl1: String = "", sk_ctrl2: String = "", sk_ctrl3: String = "", sk_ctrl4: String = "", sk_ctrl5: String = "", tag: String) {
        // Only sk_ctrl2 is forwarded; the other ctrl strings always go out empty, and the ints
        // stay -1 unless given. When the device model's sw is 0, the call passes an extra 1 after
        // t; otherwise that argument is left out.
        if (App.getInstance().rainforestUI.devicePenLinModel.sw == 0) {
            userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI.did, devLock, th, tz, tl, push_cfg, t, 1, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,
                    "", "", sk_ctrl2, "", "", "", tag)
        } else {
            userPresenter.deviceSet_rainForest(App.getInstance().rainforestUI.did, devLock, th, tz, tl, push_cfg, t, sk_set0, sk_set1, sk_set2, sk_set3, sk_set4, sk_set5,
                    "", "", sk_ctrl2, "", "", "", tag)
        }
    }

    internal var requestTime: Long = 0

    /**
     * Every presenter result arrives here. A null from handlerError ends handling, and a nonzero
     * code closes the dialog and shows the message.
     */
    override fun update(o: Observable?, arg: Any?) {
        var info = handlerError(arg)
        info ?: return
        if (info.code != 0) {
            closeProgressDialog()
            MAlert.alert(info.msg)
            return
        }
        var tag = info.eventType
        if (tag == UserPresenter.getPenLinDeviceinfosuccess) {
            closeProgressDialog()
            // The device's sk_ctrl2 becomes the working JSON that every later edit builds on.
            str = (info.data as DevicePenLinModel).sk_ctrl2
            setData()
        } else if (tag == UserPresenter.getPenLinDeviceinfofail) {
            closeProgressDialog()
            // If str is still empty, setData shows the built-in default schedule.
            setData()
            MAlert.alert(info.msg)
        } else if (tag == TIME_SET_SUCCESS) {
            // A confirmed save is followed by a partial-info request for the same device with 4 as
            // its second argument. Its success needs no action here.
            userPresenter.By_DalnovexFgy08_partialInfo(App.getInstance().rainforestUI.did, 4)
        } else if (tag == UserPresenter.By_DalnovexFgy08_partialInfoSuccess) {
        } else {
            MAlert.alert(info.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the App reference set in onCreate.
        App.getInstance().rainForestPenWuSetActivity = null
    }

    /**
     * Cleared by the first setData, so later redraws keep the chosen season.
     */
    private var isFirst: Boolean = true
    /**
     * The five period tab labels, in period-index order.
     */
    private var tvSwitchArr = ArrayList<TextView>()
}
