/*
 * Subclasses ScrollView only to forward each scroll change's new top offset to one optional
 * listener.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a ScrollListener.
 */
public class XScrollView extends ScrollView {

    public interface ScrollListener {
        /**
         * Receives the new vertical offset in pixels, the t argument of onScrollChanged.
         */
        void OnScrollViewScrolled(int y);
    }

    private ScrollListener scrollListener;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops the callbacks.
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Horizontal offsets (l) and the previous offsets are not passed on.
            scrollListener.OnScrollViewScrolled(t);
        }
    }
}
