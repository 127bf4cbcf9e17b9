/*
 * Extends ViewPager with one flag: when it is false the pager neither intercepts nor handles
 * touches, so drags pass through to children while setCurrentItem calls still change pages.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be locked with setSlide(false); pages then change only in code.
 */
public class ViewPagerSliding extends ViewPager {

    private boolean slide = true;

    public ViewPagerSliding(Context context) {
        super(context);
    }

    public ViewPagerSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with slide off the superclass is never called, so the pager does no drag
        // tracking at all.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}
