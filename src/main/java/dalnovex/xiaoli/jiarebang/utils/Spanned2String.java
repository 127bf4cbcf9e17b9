package dalnovex.xiaoli.jiarebang.utils;

import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Turns an edited text into the plain text sent to the forum. Emoji typed from the panel are
 * already characters; an image span that carries a source (an emoji code) is written as that
 * source instead of its placeholder character.
 */
public class Spanned2String {

    /** "" for null. */
    public static String parse(Spanned text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // From the last span back, so the offsets of the earlier ones stay valid.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(b) - text.getSpanStart(a));
        for (ImageSpan span : spans) {
            if (span.getSource() != null) {
                sb.replace(text.getSpanStart(span), text.getSpanEnd(span), span.getSource());
            }
        }
        return sb.toString();
    }
}
