package dalnovex.xiaoli.jiarebang.utils;

import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Span helpers that show part of a text in another size or colour, for example the "℃" after a
 * temperature. start and end are character offsets, end exclusive.
 */
public class ColoTextUtil {

    /** Shows text with [start, end) at half size. */
    public static void setDifferentSizeForTextView(int start, int end, String text, TextView textView) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(0.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
    }

    /** Shows text with [start, end) in the colour resource color. */
    public static void setColorfulValue(int start, int end, @ColorRes int color, String text, TextView textView) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
    }
}
