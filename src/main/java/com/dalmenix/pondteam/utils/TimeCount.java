package com.dalmenix.pondteam.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "send code" button: disabled and showing the seconds left, then enabled again
 * with its first text.
 */
public class TimeCount extends CountDownTimer {

    private final TextView button;
    private final CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
