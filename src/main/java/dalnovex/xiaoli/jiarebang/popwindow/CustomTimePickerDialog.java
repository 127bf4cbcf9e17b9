package dalnovex.xiaoli.jiarebang.popwindow;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.PlantWallWateringModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import dalnovex.xiaoli.jiarebang.R;

/**
 * 时段的时间选择器：a spinner time picker whose minutes step by an interval (10 by default), for
 * one end of a device period. Given the device's periods (setTimerOtherTwo/setTimerOtherTwo2),
 * OK refuses a time that makes the edited period the same as another enabled one, as the device
 * can't tell them apart; the dialog then stays open.
 * 用法：同TimePickerDialog
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private final OnTimeSetListener callback; // 外围传入的调用监听
    private TimePicker timePicker;  // 选择器
    private final int initialMinute;

    // 相隔分钟，默认10
    private int TIME_PICKER_INTERVAL = 10;

    /** The periods as {start, end, en}, in stored minutes of the day; end is 0 for a point time. */
    private List<int[]> periods;
    private int position;
    private boolean isStart;

    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, CharSequence title) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        this.callback = callBack;
        this.initialMinute = minute;
        setTitle(title);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    /**
     * 带分钟间隔的，多少分钟设置一次
     */
    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, CharSequence title, int interval) {
        this(context, theme, callBack, hourOfDay, minute, is24HourView, title);
        this.TIME_PICKER_INTERVAL = interval;
    }

    /**
     * The device's light periods (start h0:m0, end h1:m1, in UTC); {@code isStart} tells
     * which end of period {@code position} is being set.
     */
    public void setTimerOtherTwo(List<DeviceDetailModel.TimePeriod> timePeriods, int position, boolean isStart) {
        List<int[]> list = new ArrayList<>();
        for (DeviceDetailModel.TimePeriod p : timePeriods) {
            list.add(new int[]{p.getH0() * 60 + p.getM0(), p.getH1() * 60 + p.getM1(), p.getEn()});
        }
        setPeriods(list, position, isStart);
    }

    /**
     * The plant wall's watering periods, each a start time h:m (in UTC) only.
     */
    public void setTimerOtherTwo2(List<PlantWallWateringModel> waterings, int position, boolean isOpen) {
        List<int[]> list = new ArrayList<>();
        for (PlantWallWateringModel w : waterings) {
            list.add(new int[]{w.getH() * 60 + w.getM(), 0, w.getEn()});
        }
        setPeriods(list, position, true);
    }

    protected void setPeriods(List<int[]> periods, int position, boolean isStart) {
        this.periods = periods;
        this.position = position;
        this.isStart = isStart;
    }

    /**
     * The picked local time as the periods store it: minutes of the day in UTC.
     */
    protected int toStoredMinutes(int hourOfDay, int minute) {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return Math.floorMod(hourOfDay * 60 + minute - offset, 24 * 60);
    }

    /**
     * True when setting the edited end to {@code stored} makes the period equal, start and end,
     * to another enabled period.
     */
    static boolean isTaken(List<int[]> periods, int position, boolean isStart, int stored) {
        if (periods == null || position < 0 || position >= periods.size()) {
            return false;
        }
        int[] own = periods.get(position);
        int start = isStart ? stored : own[0];
        int end = isStart ? own[1] : stored;
        for (int i = 0; i < periods.size(); i++) {
            int[] p = periods.get(i);
            if (i != position && p[2] == 1 && p[0] == start && p[1] == end) {
                return true;
            }
        }
        return false;
    }

    /**
     * OK is handled by the button listener set in onAttachedToWindow; cancel only closes.
     */
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }

    /**
     * Reads the picked time (the minute spinner yields an index: with an interval of 10, index
     * 3 is minute 30), refuses a taken time, else reports it and closes.
     */
    void confirm() {
        timePicker.clearFocus();
        int hourOfDay = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL;
        if (isTaken(periods, position, isStart, toStoredMinutes(hourOfDay, minute))) {
            Toast.makeText(getContext(), R.string.already_timeset, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.onTimeSet(timePicker, hourOfDay, minute);
        }
        dismiss();
    }

    /**
     * Finds the picker's spinners and makes the minute one step by the interval.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources system = Resources.getSystem();
        timePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));
        NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(system.getIdentifier("minute", "id", "android"));
        NumberPicker hourSpinner = (NumberPicker) timePicker.findViewById(system.getIdentifier("hour", "id", "android"));
        if (minuteSpinner != null) {
            // Interval must divide 60, e.g. 10 gives indices 0 to 5 labelled 00 to 50.
            String[] labels = new String[60 / TIME_PICKER_INTERVAL];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.format("%02d", i * TIME_PICKER_INTERVAL);
            }
            minuteSpinner.setDisplayedValues(null);
            minuteSpinner.setMinValue(0);
            minuteSpinner.setMaxValue(labels.length - 1);
            minuteSpinner.setDisplayedValues(labels);
            minuteSpinner.setValue(initialMinute / TIME_PICKER_INTERVAL);
            // No carrying into the hour when the minutes wrap round.
            minuteSpinner.setOnValueChangedListener((picker, oldVal, newVal) -> {
            });
        }
        if (hourSpinner != null) {
            hourSpinner.setOnValueChangedListener((picker, oldVal, newVal) -> {
            });
        }
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> confirm());
    }
}
