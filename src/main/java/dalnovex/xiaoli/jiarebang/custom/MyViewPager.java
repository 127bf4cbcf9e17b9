/*
 * ViewPager subclass with no behaviour of its own; both constructors forward unchanged to
 * ViewPager.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The live-replay tabs' pager.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
