package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red round badge with a count (cart entries, orders waiting): hidden at 0, "99+" above 99.
 * A frame around the text, because TextView's setText(int) takes a string resource.
 */
public class NumberRedDot extends FrameLayout {

    private final TextView text;

    public NumberRedDot(Context context) {
        this(context, null);
    }

    public NumberRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        text.setBackground(bg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(10);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setText(0);
    }

    /** Shows the count; 0 or less hides the badge. */
    public void setText(int count) {
        text.setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** The text shown ("" when hidden). */
    public CharSequence getText() {
        return getVisibility() == VISIBLE ? text.getText() : "";
    }
}
