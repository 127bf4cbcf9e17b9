package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off with setScrollingEnabled.
 */
public class LockableScrollView extends ScrollView
{
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    public LockableScrollView(Context context)
    {
	super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
    }

    /**
     * Takes effect at the next DOWN; a drag this view already handles keeps scrolling until it
     * ends.
     */
    public void setScrollingEnabled(boolean enabled)
    {
	this.mScrollable = enabled;
    }

    public boolean isScrollable()
    {
	return this.mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
	switch (ev.getAction())
	{
	    case MotionEvent.ACTION_DOWN:
		// if we can scroll pass the event to the superclass
		if (this.mScrollable)
		    return super.onTouchEvent(ev);
		// only continue to handle the touch event if scrolling enabled
		return this.mScrollable; // mScrollable is always false at this point
	    default:
		return super.onTouchEvent(ev);
	}
    }

    /**
     * Returning false while locked leaves every touch with the children, so they stay usable.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
	// Don't do anything with intercepted touch events if
	// we are not scrollable
	if (!this.mScrollable)
	    return false;
	else
	    return super.onInterceptTouchEvent(ev);

    }

}
