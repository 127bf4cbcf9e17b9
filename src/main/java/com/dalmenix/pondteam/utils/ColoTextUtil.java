package com.dalmenix.pondteam.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/** Text with parts in another style. */
public class ColoTextUtil {

    /** Shows text with [start, end) (the day) at 1.5 times the size of the rest (the month). */
    public static void setDifferentSizeForMonthAndDay(int start, int end, String text, TextView textView) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
