package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Clickable text with a picture beside it, such as a check mark right of "choose this store".
 */
public class TextDrawable extends TextView {

    public TextDrawable(Context context) {
        this(context, null);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Replaces the picture on the right, keeping the others. */
    public void setDrawableRight(int drawableRes) {
        android.graphics.drawable.Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1],
                drawableRes == 0 ? null : getContext().getResources().getDrawable(drawableRes), d[3]);
    }
}
