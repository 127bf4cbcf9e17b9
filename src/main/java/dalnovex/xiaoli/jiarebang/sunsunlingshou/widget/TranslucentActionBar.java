package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Title bar container of the order screens; the screen's own views (back, title) sit inside it.
 */
public class TranslucentActionBar extends RelativeLayout {

    public TranslucentActionBar(Context context) {
        super(context);
    }

    public TranslucentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
