/*
 * Time-picker dialog whose minute spinner steps by a fixed interval instead of by one minute. When
 * the dialog is attached to a window, the platform picker and its spinners are looked up by
 * reflection. The minute spinner is narrowed to one entry per interval and labelled with the real
 * minute values. The confirm button is then rewired to report the hour and the spinner index times
 * the interval to the listener given at construction. The interval comes from the constructor and
 * is read only once the window attaches.
 */
package dalnovex.xiaoli.jiarebang.popwindow;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dalmenix.pondteam.bean.PenWuModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;

/**
 * 特定的时间选择器，多少分钟选择器
 * 用法：同TimePickerDialog
 */
public class CustomPenWuTimePickerDialog extends TimePickerDialog {

    boolean isKaiQi;
    int position;

    private List<PenWuModel.PerBeanX> perBeans;
    CharSequence  title;
    private TimePickerDialog.OnTimeSetListener callback; // 外围传入的调用监听

    /**
     * Stays null until onAttachedToWindow finds it by reflection; both click paths test it before
     * reading the time.
     */
    private TimePicker timePicker;  // 选择器

    // 相隔分钟，默认10
    private int TIME_PICKER_INTERVAL = 10;

    public CustomPenWuTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, CharSequence title) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        this.callback = callBack;
        this.title = title;
        // The negative slot carries the ok label and is the one that reports the time; the
        // positive slot, labelled cancel, routes to onClick, which ignores it.
        setButton(BUTTON_NEGATIVE, App.getInstance().getString(R.string.ok), new Message());
        setButton(BUTTON_POSITIVE, App.getInstance().getString(R.string.cancel), this);
    }

    /**
     * 带分钟间隔的，多少分钟设置一次
     * @param context
     * @param theme
     * @param callBack
     * @param hourOfDay
     * @param minute
     * @param is24HourView
     * @param title
     * @param interval
     */
    public CustomPenWuTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, CharSequence title, int interval) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        this.callback = callBack;
        this.title = title;
        setButton(BUTTON_NEGATIVE, App.getInstance().getString(R.string.ok), new Message());
        setButton(BUTTON_POSITIVE, App.getInstance().getString(R.string.cancel), this);
        // Stored after super returns; it is first read in onAttachedToWindow, so the picker built
        // by super is unaffected until then.
        this.TIME_PICKER_INTERVAL = interval;
    }

    public void setTimerOtherTwo(List<PenWuModel.PerBeanX> perBeans, int position,boolean isKaiQi){
        this.perBeans = perBeans;
        this.position = position;
        this.isKaiQi = isKaiQi;
    }

    /**
     * 点击确定的回调函数
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == BUTTON_NEGATIVE && callback != null && timePicker != null) { 
            timePicker.clearFocus();
            int hourOfDay = timePicker.getCurrentHour();  
            int minute = timePicker.getCurrentMinute();  
            // The spinner value is an index, not minutes: with an interval of 10, index 3 reports
            // 30.
            callback.onTimeSet(timePicker, hourOfDay, minute * TIME_PICKER_INTERVAL);
        } 
    }
     
    /**
     * Empty and without a super call, so the parent's stop handling does not run.
     */
    @Override
    protected void onStop() { 
    }

    /**
     * 反射获取对应的视图控件，修改显示分钟
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        boolean remapped = false;
        try {
            // The picker and its spinners are found by reflection through the platform's internal
            // id class; if any lookup fails, the exception is printed, the rest of this
            // block is skipped and minutes are reported unscaled.
            Class<?> classForId = Class.forName("com.android.internal.R$id");
            Field field = classForId.getField("timePicker");
            timePicker = ((TimePicker) findViewById(field.getInt(null)));
            field = classForId.getField("minute");
             
            final NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
            field = classForId.getField("hour");
            NumberPicker mHourSpinner = (NumberPicker) timePicker.findViewById(field .getInt(null));
            
            mMinuteSpinner.setMinValue(0);  
            // With interval 10 the spinner runs 0..5, and the loop below labels those as 00, 10,
            // 20, 30, 40, 50; an interval of 0 throws here, is caught, and falls back to 1.
            mMinuteSpinner.setMaxValue((60/TIME_PICKER_INTERVAL)-1);  
            List<String> displayedValues = new ArrayList<String>();  
            for(int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i)); 
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            // Set once the spinner is remapped, so a later failure keeps the interval that the
            // spinner now uses.
            remapped = true;

                mHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    }
                });
                mMinuteSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    }
                });


        } catch (Exception e) {
            e.printStackTrace();
            if (!remapped) {
                // Without a remap the spinner still shows plain minutes, so they must be reported
                // unscaled.
                TIME_PICKER_INTERVAL = 1;
            }
        }
        // Replaces the button's default click handling, so the dialog closes only through the
        // dismiss below; the time is reported only if the lookup above found timePicker, and this
        // needs a non-null callback.
        getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null) {
                    int hourOfDay = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    callback.onTimeSet(timePicker, hourOfDay, minute * TIME_PICKER_INTERVAL);
                }

                CustomPenWuTimePickerDialog.this.dismiss();
            }
        });
    }

}
