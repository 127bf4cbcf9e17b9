package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show its menu buttons (e.g. delete). Its one child is a
 * horizontal layout: the row's content first, stretched to the row's width, then the menu.
 * On release the row snaps open when the menu is more than half shown, else closed.
 */
public class CommonSwipeView extends HorizontalScrollView {

    public CommonSwipeView(Context context) {
        super(context);
        init();
    }

    public CommonSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Closes the swipe row that holds {@code view} (e.g. the pressed menu button).
     */
    public static void closeMenu(View view) {
        ViewParent parent = view instanceof CommonSwipeView ? (ViewParent) view : view.getParent();
        while (parent != null && !(parent instanceof CommonSwipeView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((CommonSwipeView) parent).smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content fills the row, so the menu starts off screen.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            if (inner.getChildCount() > 0) {
                inner.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
            smoothScrollTo(snapTarget(getScrollX(), getMenuWidth()), 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The scroll position to settle at: open (the menu's width) past half of it, else 0. */
    static int snapTarget(int scrollX, int menuWidth) {
        return scrollX > menuWidth / 2 ? menuWidth : 0;
    }

    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }
}
