package com.dalmenix.pondteam.popwindow;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dalmenix.pondteam.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Time picker whose minute spinner steps by a given interval (e.g. 10 gives 00, 10, ... 50).
 * Usage as TimePickerDialog; the listener receives real minutes. The title is not shown.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private final TimePickerDialog.OnTimeSetListener callback;
    private TimePicker timePicker;
    private final int interval;
    private int minuteStep = 1;

    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                  boolean is24HourView, CharSequence title, int interval) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        this.callback = callBack;
        this.interval = interval;
        // As in the app's other pickers: the negative button carries the ok text and confirms.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.ok), new Message());
        setButton(BUTTON_POSITIVE, context.getString(R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_NEGATIVE && callback != null && timePicker != null) {
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * minuteStep);
        }
    }

    /** Left empty so the superclass does not report a time when the dialog stops. */
    @Override
    protected void onStop() {
    }

    /** Finds the platform picker's minute spinner and turns it into interval steps. */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Class<?> classForId = Class.forName("com.android.internal.R$id");
            Field field = classForId.getField("timePicker");
            timePicker = (TimePicker) findViewById(field.getInt(null));
            field = classForId.getField("minute");
            NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
            int minute = minuteSpinner.getValue();
            minuteSpinner.setMinValue(0);
            minuteSpinner.setMaxValue((60 / interval) - 1);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += interval) {
                displayedValues.add(String.format("%02d", i));
            }
            minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            minuteSpinner.setValue(minute / interval);
            minuteStep = interval;
        } catch (Exception e) {
            e.printStackTrace();
        }
        getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null && callback != null) {
                    callback.onTimeSet(timePicker, timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute() * minuteStep);
                }
                dismiss();
            }
        });
    }
}
