/*
 * Dialog for choosing one hour and minute for an entry in a list of time periods, reporting the
 * choice through OnTimeResultListener. The caller sets the minute step, the listener, the list,
 * the 1-based position being edited and whether the start or end time is edited, all before the
 * dialog is shown. In onActivityCreated the window is sized and initView fills the wheels and
 * preselects the entry's current time. On OK, the picked time is checked against the other entries
 * before the listener is called.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.dalmenix.pondteam.app.MyApplication
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.txby.zxing.utils.DisplayUtil

import java.util.ArrayList

import dalnovex.xiaoli.jiarebang.R

class IntervalTimePicker : DialogFragment() {


    /**
     * Minute step; it must be at least 1 because 60 is divided by it. A step of 15 gives 00, 15,
     * 30, 45.
     */
    private var interval = 1
    private var listener: OnTimeResultListener? = null
    private var lastTime: ArrayList<DeviceDetailModel.TimePeriod>? = null
    /**
     * 1-based: every read uses lastTime[position - 1].
     */
    private var position = 0
    /**
     * True edits the start time (h0, m0); false edits the end time (h1, m1).
     */
    private var isEnable = false


    interface OnTimeResultListener {
        fun onGetTime(hourOfDay: Int, minute: Int)
    }

    /**
     * These setters return the dialog for chaining and must run before it is shown, since initView
     * reads their values.
     */
    fun setInterval(interval: Int): IntervalTimePicker {
        this.interval = interval
        return this
    }

    fun setOnTimeResultListener(listener: OnTimeResultListener): IntervalTimePicker {
        this.listener = listener
        return this
    }

    fun setLastTime(time: ArrayList<DeviceDetailModel.TimePeriod>, position: Int, isEnable: Boolean): IntervalTimePicker {
        lastTime = time
        this.position = position
        this.isEnable = isEnable
        return this
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_interval_time_picker, container, false)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // The title feature is requested here, before the content is attached.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity == null) {
            return
        }
        // Not cancelable, so only the Cancel and OK buttons close it.
        isCancelable = false
        if (dialog == null) {
            return
        }
        val window = dialog!!.window
        if (window == null) {
            return
        }
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        // Fixed dialog size of 280 by 290 dp.
        layoutParams.width = DisplayUtil.dip2px(activity, 280f)
        layoutParams.height = DisplayUtil.dip2px(activity, 290f)
        window.setBackgroundDrawableResource(R.drawable.bg_radius_white)
        initView()
    }


    private fun initView() {

        // Null when no list was given; the wheels then keep their default selection.
        val timePeriod = lastTime?.get(position - 1)

        val hours = ArrayList<String>()
        for (i in 0..23) {
            hours.add(if (i < 10) "0$i" else "$i")
        }
        //初始化分钟
        val minutes = ArrayList<String>()
        // A step that does not divide 60 stops early: a step of 7 gives 60 / 7 = 8 entries, 00 to
        // 49.
        for (i in 0 until 60 / interval) {
            val minute = i * interval
            minutes.add(if (minute < 10) "0$minute" else "$minute")

        }
        view!!.findViewById<WheelPicker>(R.id.pickerHour)!!.data = hours
        view!!.findViewById<WheelPicker>(R.id.pickerMinute)!!.data = minutes
        if (timePeriod != null) {
            val hour = if (isEnable) timePeriod!!.h0 else timePeriod!!.h1
            var minute = if (isEnable) timePeriod!!.m0 else timePeriod!!.m1
            view!!.findViewById<WheelPicker>(R.id.pickerHour)!!.selectedItemPosition = hour
            // The wheel index is minute / interval. Minute 37 with a step of 5 selects index 7,
            // which shows 35.
            view!!.findViewById<WheelPicker>(R.id.pickerMinute)!!.selectedItemPosition = minute / interval
        }

        view!!.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { dismiss() }
        view!!.findViewById<Button>(R.id.btnOK)!!.setOnClickListener {
            val pickerHour = view!!.findViewById<WheelPicker>(R.id.pickerHour)!!.currentItemPosition
            // The wheel index is turned back into minutes, for example index 3 times a step of 15
            // gives 45.
            val pickerMinute = view!!.findViewById<WheelPicker>(R.id.pickerMinute)!!.currentItemPosition * interval
            if (lastTime != null) {
                // Reject a time period identical to another entry
                for (i in lastTime!!.indices) {

                    // When b is false, entry i duplicates the edited period. For a start edit, i's
                    // start equals the picked time and i's end equals the edited entry's end; an
                    // end edit is checked the same way with start and end swapped.
                    var b = (if (isEnable) lastTime!!.get(i!!).h0 != pickerHour || lastTime!!.get(i!!).m0 != pickerMinute
                    || lastTime!!.get(i!!).h1 != lastTime!!.get(position - 1!!).h1 || lastTime!!.get(i!!).m1 != lastTime!!.get(position - 1!!).m1 else lastTime!!.get(i!!).h1 != pickerHour || lastTime!!.get(i!!).m1 != pickerMinute
                    || lastTime!!.get(i!!).h0 != lastTime!!.get(position - 1!!).h0 || lastTime!!.get(i!!).m0 != lastTime!!.get(position - 1!!).m0)
                    // The edited entry itself is skipped. On the first duplicate the alert is
                    // shown, the dialog stays open and the listener is not called.
                    if (i != position - 1 && !b) {
                        MAlert.alert(MyApplication.getInstance().getString(R.string.setting_different))
                        return@setOnClickListener
                    }
                }
            }
            // With no listener set, the dialog only closes.
            listener?.onGetTime(pickerHour, pickerMinute)
            dismiss()

        }
    }


}
