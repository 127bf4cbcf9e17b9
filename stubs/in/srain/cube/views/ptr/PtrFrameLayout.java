// Stand-in for PtrFrameLayout of the load-more fork of ultra-ptr (in.srain.cube.views.ptr); the fork is not
// served, and the served ultra-ptr 1.0.11 has no load-more. Only the members the app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the content (its first child). Pulled down where the handler allows a refresh, it calls
 * onRefreshBegin; in Mode.BOTH, pulled up where a PtrHandler2 allows loading more, onLoadMoreBegin.
 * Either runs until refreshComplete. Disabled, it leaves every touch to the content.
 */
public class PtrFrameLayout extends FrameLayout {

    /** What pulling may start: a refresh only, or a refresh and loading more. */
    public enum Mode { REFRESH, BOTH }

    private PtrHandler mPtrHandler;
    private Mode mode = Mode.BOTH;
    private final View header;
    private final View footer;
    private float downY;
    private boolean loading;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new View(context);
        footer = new View(context);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Refreshes as if pulled down. */
    public void autoRefresh() {
        if (mPtrHandler != null && !loading) {
            loading = true;
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Ends a refresh or a load-more. */
    public final void refreshComplete() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && mPtrHandler != null
                && !loading && getChildCount() > 0) {
            float pulled = e.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = getChildAt(0);
            if (pulled > slop && mPtrHandler.checkCanDoRefresh(this, content, header)) {
                loading = true;
                mPtrHandler.onRefreshBegin(this);
            } else if (pulled < -slop && mode == Mode.BOTH && mPtrHandler instanceof PtrHandler2
                    && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, footer)) {
                loading = true;
                ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
