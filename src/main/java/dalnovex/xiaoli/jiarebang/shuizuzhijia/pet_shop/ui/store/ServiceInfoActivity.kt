/*
 * Lets the user pick a pet or bowl entry, a day within the next seven and a start–end hour range,
 * then returns them to the caller as Intent extras with RESULT_OK. Pet and bowl lists are
 * requested through UserPresenter on every resume and come back through update(), which refills
 * the lists and their adapters. initData and setHourMinuteData write into lists that the init…RV
 * methods create, so those methods must run first. selectDay, curDay and curHour are shared
 * between the day grid and the hour grid and decide which hour cells may be picked.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.CustomerToast2
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.util.Calendar
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_service_info.*

import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ServiceInfoPetHourMinuteBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ServiceInfoPetWeekDayBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.WaterInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.PetShopServiceUserAgreementTipPop
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.petinfo.AddPetInfoActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ServiceInfoPetAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ServiceInfoPetHourMinuteAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ServiceInfoPetWeekDayAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ServiceInfoWaterAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.waterinfo.AddWaterInfoActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.SPPetShopUtil
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetTypeDes

/**
 * Registered as the Observer that UserPresenter reports to; update() is the only entry point for
 * loaded data.
 */
class ServiceInfoActivity : BaseActivity(), Observer {
    private val userPresenter = UserPresenter(this)
    private lateinit var mPetAdapter: ServiceInfoPetAdapter
    private lateinit var mPetList: ArrayList<PetBean>
    private lateinit var mWaterAdapter: ServiceInfoWaterAdapter
    private lateinit var mWaterList: ArrayList<WaterInfoBean>
    private lateinit var mServiceInfoPetWeekDayAdapter: ServiceInfoPetWeekDayAdapter
    private lateinit var mServiceInfoPetWeekDaList: ArrayList<ServiceInfoPetWeekDayBean>
    /**
     * Taken once when the activity is created; curDay and curHour are read from it in initViews
     * and are not refreshed afterwards.
     */
    var calendar: Calendar = Calendar.getInstance()
    var curDay = 0
    var curHour = 0
    /**
     * Day of month of the chosen day cell; the 1 is replaced in initData with today's day before
     * any hour cell is built.
     */
    private  var selectDay = 1
    private lateinit var mServiceInfoPetHourMinuteAdapter: ServiceInfoPetHourMinuteAdapter
    private lateinit var mServiceInfoPetHourMinuteList: ArrayList<ServiceInfoPetHourMinuteBean>

    override fun setView(): Int {
        return R.layout.activity_service_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("服务信息")
        // Only the day of month is kept. Seven consecutive days can never repeat a day of month,
        // so comparing it with selectDay is enough to tell whether today is the chosen day.
        curDay = calendar.get(Calendar.DAY_OF_MONTH)
        curHour = calendar.get(Calendar.HOUR_OF_DAY)
        initServiceInfoPetRV()
        initServiceInfoWaterRV()
        initServiceInfoPetWeekDayRV()
        initServiceInfoPetHourMinuteRV()
        customtoolbar.setLeftViewOnClickListener { onBackPressed() }
        llAddPet.setOnClickListener { AddPetInfoActivity.startActivity(this, null, AddPetInfoActivity.ADD_PET_INFO) }
        llAddWater.setOnClickListener { AddWaterInfoActivity.startActivity(this, null, AddWaterInfoActivity.ADD_WATER_INFO) }
        // Checks run in order: agreement, then pet or bowl, then day, then time range. Any failure
        // shows a message and returns before setResult, so the caller gets a result only when
        // every check passes.
        btnSure.setOnClickListener {
            if (!ivChoose.isSelected) {
                CustomerToast2.makeCustomText(mBaseActivity as Context, "您必须同意并遵守《服务用户协议》", 0).show()
                return@setOnClickListener
            }
            val serviceResultIntent = Intent()
            run breaking@{
                var isPet_OR_Hight = false
                // One checked pet or one checked bowl is enough, and both are sent when both are
                // checked. The click handlers keep at most one row checked in each list, so each
                // extra is written once.
                mPetList.forEach {
                    if (it.isCheck) {
                        serviceResultIntent.putExtra("pet_name_type", it.name + "(" + getPetTypeDes(it.pet_type) + ")")
                        serviceResultIntent.putExtra("pet_reminder", it.note)
                        serviceResultIntent.putExtra("pet_id", it.id)
                        isPet_OR_Hight = true
                    }
                }
                mWaterList.forEach {
                    if (it.isCheck) {
                        serviceResultIntent.putExtra("bowl_id", it.id)
                        serviceResultIntent.putExtra("bowl_name", it.bowl_name)
                        serviceResultIntent.putExtra("bowl_type", it.bowl_type)
                        serviceResultIntent.putExtra("bowl_info", it.bowl_info)
                       isPet_OR_Hight = true
                    }
                }
                if (!isPet_OR_Hight) {
                    ToastUtils.showShort("请选择宠物或者水族信息")
                    return@setOnClickListener
                }
            }
            run breaking@{
                var isDay = false
                mServiceInfoPetWeekDaList.forEach {
                    if (it.isCheck) {
                        var ss = it.day.toString()
                        var mm = tvMonth.text.toString().replace("月", "")
                        // Pads month and day to two digits: "3月" becomes "03" and day 7 becomes
                        // "07", giving "<year>-03-07". Year and month come from the labels set in
                        // initData.
                        serviceResultIntent.putExtra("pet_ymd", "${tvYear.text}-${if (mm.length < 2) "0$mm" else mm}-${if (ss.length < 2) "0$ss" else ss}")
                        isDay = true
                    }
                }
                if (!isDay) {
                    ToastUtils.showShort("请选择服务时间")
                    return@setOnClickListener
                }
            }
            var firstCheck = ""
            var secondCheck = ""
            run breaking@ {
                mServiceInfoPetHourMinuteList.forEach {
                    if (it.isFirstCheck) {
                        firstCheck = it.time
                    }
                    if (it.isSecondCheck) {
                        secondCheck = it.time
                    }
                }
                // Both ends must be marked. After a single tap both flags sit on the same cell,
                // which gives a range such as "10:00-10:00".
                if (firstCheck.isEmpty() || secondCheck.isEmpty()) {
                    ToastUtils.showShort("请选择服务时间")
                    return@setOnClickListener
                } else {
                    serviceResultIntent.putExtra("pet_Hms", "$firstCheck-$secondCheck")
                }
            }
            setResult(Activity.RESULT_OK, serviceResultIntent)
            finish()
        }
        // The agreement tick is stored under CHOOSE_TAG, so an earlier acceptance is already
        // ticked on the next visit.
        ivChoose.isSelected = SPPetShopUtil.getBoolean("CHOOSE_TAG")
        ivChoose.setImageResource(if (ivChoose.isSelected) R.mipmap.icon_pet_shop_checked_tag else R.mipmap.icon_pet_shop_unchecked_tag)
        ivChoose.setOnClickListener {
            ivChoose.isSelected = !ivChoose.isSelected
            ivChoose.setImageResource(if (ivChoose.isSelected) R.mipmap.icon_pet_shop_checked_tag else R.mipmap.icon_pet_shop_unchecked_tag)
            SPPetShopUtil.saveBoolean("CHOOSE_TAG", ivChoose.isSelected)
        }
        tvUserPrivacy.setOnClickListener {
            PetShopServiceUserAgreementTipPop(this).show()
        }
    }

    /**
     * Reloading on every resume makes pets and bowls added or edited in the Add…InfoActivity
     * screens appear on return. It also resets the selection to the first row.
     */
    override fun onResume() {
        super.onResume()
        getPetList()
    }

    private fun getPetList() {
        // Requests page "1" with size "50" for the user id kept in shared preferences, so at most
        // the first 50 pets and 50 bowls are listed.
        userPresenter.By_PsPetInfo_my(EmptyUtil.getSp("id"), "1", "50")
        userPresenter.By_PsBowl_my(EmptyUtil.getSp("id"), "1", "50")
    }

    /**
     * Builds seven day cells starting today. The calendar moves forward one day per cell after the
     * first, and Calendar.add carries over into the next month. Each cell stores day of month and
     * DAY_OF_WEEK (1 for Sunday through 7 for Saturday). Only the first cell is checked.
     */
    override fun initData() {
        val instance = Calendar.getInstance()
        tvMonth.text = "${instance.get(Calendar.MONTH) + 1}月"
        tvYear.text = instance.get(Calendar.YEAR).toString()
        for (i in 0 until 7) {
            if (i != 0) instance.add(Calendar.DAY_OF_MONTH, 1)
            val day = instance.get(Calendar.DAY_OF_WEEK)
            val day1 = instance.get(Calendar.DAY_OF_MONTH)
            if (i == 0) selectDay = day1
            Log.i("MTJ", "" + day)
            mServiceInfoPetWeekDaList.add(ServiceInfoPetWeekDayBean(day1, day, i == 0))
        }
        mServiceInfoPetWeekDayAdapter.notifyDataSetChanged()
        // Builds the hour grid for today, since selectDay now equals curDay.
        setHourMinuteData()
    }

    private fun initServiceInfoPetRV() {
        mPetList = ArrayList()
        mPetAdapter = ServiceInfoPetAdapter(mPetList)
        mPetAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.llEditPetInfo -> AddPetInfoActivity.startActivity(this, mPetList[position], AddPetInfoActivity.EDIT_PET_INFO)
                // Clears every other row and then toggles the tapped one. At most one row stays
                // checked, and tapping the checked row leaves none checked.
                R.id.ivCheck -> {
                    mPetList.forEachIndexed { index, petBean ->
                        if (position != index) {
                            petBean.isCheck = false
                        }
                    }
                    mPetList[position].isCheck = !mPetList[position].isCheck
                    mPetAdapter.notifyDataSetChanged()
                }
            }
        }
        rvPet.adapter = mPetAdapter
        rvPet.layoutManager = LinearLayoutManager(this)
        rvPet.isNestedScrollingEnabled = false
    }

    private fun initServiceInfoWaterRV() {
        mWaterList = ArrayList()
        mWaterAdapter = ServiceInfoWaterAdapter(mWaterList)
        mWaterAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Same single-choice toggle as the pet list, applied to bowl rows.
                R.id.llEditWaterInfo -> AddWaterInfoActivity.startActivity(this, mWaterList[position], AddWaterInfoActivity.EDIT_WATER_INFO)
                R.id.ivCheck -> {
                    mWaterList.forEachIndexed { index, petBean ->
                        if (position != index) {
                            petBean.isCheck = false
                        }
                    }
                    mWaterList[position].isCheck = !mWaterList[position].isCheck
                    mWaterAdapter.notifyDataSetChanged()
                }
            }
        }
        rvWater.adapter = mWaterAdapter
        rvWater.layoutManager = LinearLayoutManager(this)
        rvWater.isNestedScrollingEnabled = false
    }

    private fun initServiceInfoPetWeekDayRV() {
        mServiceInfoPetWeekDaList = ArrayList()
        mServiceInfoPetWeekDayAdapter = ServiceInfoPetWeekDayAdapter(mServiceInfoPetWeekDaList)
        // Single choice over the seven days. Rebuilding the hour grid discards any range picked
        // for the previous day.
        mServiceInfoPetWeekDayAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in mServiceInfoPetWeekDaList.indices) {
                mServiceInfoPetWeekDaList[i].isCheck = i == position
            }
            mServiceInfoPetWeekDayAdapter.notifyDataSetChanged()
            selectDay = mServiceInfoPetWeekDaList[position].day
            setHourMinuteData()
        }
        rvWeekDay.adapter = mServiceInfoPetWeekDayAdapter
        // Seven columns, so all seven day cells fit in one row.
        rvWeekDay.layoutManager = GridLayoutManager(this, 7, LinearLayoutManager.VERTICAL, false)
        rvWeekDay.isNestedScrollingEnabled = false
    }

    private fun setHourMinuteData() {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        mServiceInfoPetHourMinuteList.clear()
        for (i in 8 until 24) {
            // i runs from 8 to 23 and labels use i + 1, giving 16 cells from "09:00" to "24:00".
            // The fourth argument is true on any day other than today. Today it is true only for
            // hours later than the current one: at 14:30, curHour is 14, so "15:00" (i = 14)
            // passes and "14:00" (i = 13) does not.
            mServiceInfoPetHourMinuteList.add(ServiceInfoPetHourMinuteBean("${if (i + 1 > 9) "${i + 1}" else "0${i + 1}"}:00", i == 5, i == 5, selectDay != curDay || i + 1 > curHour, false, i == 2 || i == 3 || i == 4))
        }
        mServiceInfoPetHourMinuteAdapter.notifyDataSetChanged()
    }

    /**
     * Indices of the start and end cells of the current range. firstClickTag is true when the next
     * tap starts a new range and false when it sets the end.
     */
    var firstCurPosition = 0
    var secondCurPosition = 0
    var tempPosition = 0
    var firstClickTag = true
    private fun initServiceInfoPetHourMinuteRV() {
        mServiceInfoPetHourMinuteList = ArrayList()
        mServiceInfoPetHourMinuteAdapter = ServiceInfoPetHourMinuteAdapter(mServiceInfoPetHourMinuteList)
        // The first tap sets the start and end of the range, the second tap moves its end
        mServiceInfoPetHourMinuteAdapter.setOnItemChildClickListener { adapter, view, position ->
            val currenClickTime = mServiceInfoPetHourMinuteList[position]
            // Cells built as not available are rejected before any flag changes.
            if (!currenClickTime.canCheck) {
                MAlert.alert("选择时间不在范围内,请选择可服务时间段")
                return@setOnItemChildClickListener
            }
            // Applies only to the second tap. It compares the hour of the start cell with the
            // tapped hour: start "10:00" with tap "13:00" gives 3 and is refused, while "12:00"
            // gives 2 and is accepted.
            mServiceInfoPetHourMinuteList.forEach { it1 ->
                if (it1.isFirstCheck && (firstClickTag == false)) {
                    if (Math.abs(it1.time.split(":")[0].toInt() - currenClickTime.time.split(":")[0].toInt()) > 2) {
                        MAlert.alert("选择时间范围不能超过3小时")
                        return@setOnItemChildClickListener
                    }
                }
            }
            // The first tap wipes every mark and puts both ends on the tapped cell.
            if (firstClickTag) {
                mServiceInfoPetHourMinuteList.forEach { item ->
                    item.isFirstCheck = false
                    item.isSecondCheck = false
                    item.isSelect = false
                }
                currenClickTime.isFirstCheck = true
                currenClickTime.isSecondCheck = true
                firstCurPosition = position
                secondCurPosition = position
                firstClickTag = false
            } else {
                // The second tap moves the end flag from its old cell to the tapped one. The
                // following tap starts a fresh range.
                mServiceInfoPetHourMinuteList[secondCurPosition].isSecondCheck = false
                currenClickTime.isSecondCheck = true
                firstClickTag = true
            }
            // Recomputes both indices from the flags instead of trusting the stored positions.
            mServiceInfoPetHourMinuteList.forEachIndexed { i, item ->
                if (item.isFirstCheck) {
                    item.isSelect = true
                    firstCurPosition = i
                }
                if (item.isSecondCheck) {
                    item.isSelect = true
                    secondCurPosition = i
                }
            }
            // When the end lies before the start, the flags and indices are swapped so the first
            // check is always the earlier time. Start index 5 with a tap on index 3 ends as first
            // 3 and second 5.
            if (firstCurPosition > secondCurPosition) {
                mServiceInfoPetHourMinuteList[firstCurPosition].isFirstCheck = false
                mServiceInfoPetHourMinuteList[firstCurPosition].isSecondCheck = true
                mServiceInfoPetHourMinuteList[secondCurPosition].isFirstCheck = true
                mServiceInfoPetHourMinuteList[secondCurPosition].isSecondCheck = false
                tempPosition = secondCurPosition
                secondCurPosition = firstCurPosition
                firstCurPosition = tempPosition
            }
            // Highlights every cell from start to end, both ends included.
            mServiceInfoPetHourMinuteList.forEachIndexed { i, item ->
                item.isSelect = i in firstCurPosition..secondCurPosition
            }
            mServiceInfoPetHourMinuteAdapter.notifyDataSetChanged()
        }
        rvMinuteSecond.adapter = mServiceInfoPetHourMinuteAdapter
        // Four columns, so the 16 hour cells form four rows.
        rvMinuteSecond.layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        rvMinuteSecond.isNestedScrollingEnabled = false
    }

    override fun update(o: Observable?, arg: Any?) {
        // Results for which handlerError returns null are ignored. Code 0 is routed by eventType,
        // and any other code shows the message.
        handlerError(arg)?.let { ent ->
            if (ent.code == 0) {
                when (ent.eventType) {
                    "BY_PSPETINFO_MY_FAIL", "By_PsBowl_my_FAIL" -> MAlert.alert(ent.msg)
                    "BY_PSPETINFO_MY_SUCCESS" -> {
                        // Pet results wrap the array in a "list" field. Bowl results below are
                        // parsed straight from data as an array.
                        val jsonObject = JSONObject(ent.data.toString())
                        val petData = jsonObject.getJSONArray("list")
                        val petList = SingleGson.getGson().fromJson<ArrayList<PetBean>>(petData.toString(),
                                object : TypeToken<ArrayList<PetBean>>() {}.type)
                        mPetList.apply {
                            clear()
                            addAll(petList)
                            if (!this.isEmpty()) {
                                // The first entry is pre-checked so the confirm button works
                                // without a tap. This replaces whatever the user had picked before
                                // the reload.
                                this[0].isCheck = true
                            }
                        }
                        mPetAdapter.notifyDataSetChanged()
                    }
                    "By_PsBowl_my_SUCCESS" -> {
                        val waterList = SingleGson.getGson().fromJson<ArrayList<WaterInfoBean>>(ent.data.toString(),
                                object : TypeToken<ArrayList<WaterInfoBean>>() {}.type)
                        mWaterList.apply {
                            clear()
                            addAll(waterList)
                            if (!this.isEmpty()) {
                                // Same pre-selection for bowls: the first bowl is checked whenever
                                // the list is not empty.
                                this[0].isCheck = true
                            }
                        }
                        mWaterAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                MAlert.alert(ent.msg)
            }
        }
    }

}
