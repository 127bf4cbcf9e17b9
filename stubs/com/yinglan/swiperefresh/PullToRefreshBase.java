// Stand-in for com.yinglan.swiperefresh.PullToRefreshBase (a pull-to-refresh library): a vertical layout that
// hosts a refreshable view; pulling it down at its top or up at its end calls OnRefreshListener2 and shows
// the refreshing label until onRefreshComplete.
package com.yinglan.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has four modes; the library's enum also has MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";
    /**
     * Only setMode changes the mode here, since the layout's ptrMode attribute is never read,
     * unlike the library, which takes the mode from XML.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private final int touchSlop;
    private float downY;
    private int dragDirection;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer are plain text labels, standing in for the library's loading
        // layouts, which also show an arrow or progress image.
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    /** Makes the view that is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in the layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view takes no children");
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Shown while pulling, before the pull is far enough to refresh. */
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    /** Shown while the pull is far enough to refresh on release. */
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    /** Shown while refreshing. */
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    private float trigger() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    /** Ends the refresh or load that a pull started. */
    public void onRefreshComplete() {
        // The labels are hidden at once, unlike the library, which scrolls the header or footer
        // back out of view with an animation.
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefreshing(TextView label) {
        refreshing = true;
        label.setText(refreshingLabel);
        label.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirection(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    private void updateDirection(float dy) {
        if (dragDirection != 0) {
            return;
        }
        if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || listener == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                updateDirection(dy);
                if (dragDirection == 0) {
                    return true;
                }
                // The content follows the finger at half its travel and snaps back to zero on
                // release or cancel, with no animation as in the library.
                refreshableView.setTranslationY(dy / 2);
                TextView label = dragDirection > 0 ? header : footer;
                label.setVisibility(VISIBLE);
                label.setText(Math.abs(dy) > trigger() ? releaseLabel : pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                refreshableView.setTranslationY(0);
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
                if (dragDirection > 0 && dy > trigger()) {
                    startRefreshing(header);
                    listener.onPullDownToRefresh(this);
                } else if (dragDirection < 0 && dy < -trigger()) {
                    startRefreshing(footer);
                    listener.onPullUpToRefresh(this);
                }
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                refreshableView.setTranslationY(0);
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }
}
