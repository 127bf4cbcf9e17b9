/*
 * Extends ListView by driving a header TextView's height from raw touch moves and by counting
 * upward travel at the list end for the footer. The flags refreshing and loadingMore block repeat
 * callbacks until the owner calls stopRefresh or stopLoadMore. The footer is attached only while
 * pull-load is enabled; the header is added once and sits at zero height when idle.
 */
package dalnovex.xiaoli.jiarebang.custom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. The header (always list position 0) grows as the
 * list is pulled down at its top; let go past HEADER_TRIGGER and it refreshes until stopRefresh().
 * The footer loads the next page when tapped or pulled up at the end, until stopLoadMore().
 */
public class XListView extends ListView {

    /**
     * Each callback fires once and does not fire again until the matching stop call.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Header height, in dp, past which a release refreshes. */
    static final int HEADER_TRIGGER_DP = 60;
    /** Pull distance, in dp, at the end of the list that loads more. */
    static final int FOOTER_TRIGGER_DP = 50;
    // The pull is damped: the header grows by the finger's travel / OFFSET_RADIO.
    private static final float OFFSET_RADIO = 1.8f;

    private static final String PULL = "下拉刷新";
    private static final String RELEASE = "松开刷新数据";
    private static final String REFRESHING = "正在加载...";
    private static final String LOAD_MORE = "查看更多";
    private static final String LOADING = "正在加载...";

    private final TextView headerView;
    private final TextView footerView;
    /**
     * Trigger distances in pixels: at density 2 this is 120px for the header and 100px for the
     * footer.
     */
    private final int headerTrigger;
    private final int footerTrigger;
    private IXListViewListener listener;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    /**
     * -1 marks that no gesture is being tracked; it is reset after every non-move event.
     */
    private float lastY = -1;
    /**
     * Upward finger travel in pixels, summed only while the last row is visible during this
     * gesture.
     */
    private float footerPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerTrigger = (int) (HEADER_TRIGGER_DP * density);
        footerTrigger = (int) (FOOTER_TRIGGER_DP * density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(PULL);
        LinearLayout headerBox = new LinearLayout(context);
        // The text starts at height 0, so the header row takes no space until a pull sets its
        // height. Passing isSelectable false keeps the row from being clicked.
        headerBox.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerBox, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setText(LOAD_MORE);
        footerView.setOnClickListener(v -> startLoadMore());
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // footerAdded stops the footer from being added twice, or removed when it is absent.
        if (enable && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first, so setHeaderHeight may update the label again.
        setHeaderHeight(0);
        headerView.setText(PULL);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(LOAD_MORE);
    }

    int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Negative heights, from pushing back up past closed, clamp to 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
        if (!refreshing) {
            // The label flips at the trigger: at density 2 a 121px header shows RELEASE and a
            // 120px header shows PULL.
            headerView.setText(lp.height > headerTrigger ? RELEASE : PULL);
        }
    }

    private void startLoadMore() {
        // Ignores taps and pulls while a load or refresh is under way, or while loading is
        // disabled.
        if (!enablePullLoad || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText(LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down event reached this view, the first event seeds lastY so its delta is 0 rather
        // than a jump from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                footerPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header tracks only while the top row is visible. It grows on downward moves
                // and, once open, shrinks on upward ones; with damping, a 90px drag adds 50px.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // Pinning position 0 keeps the growing header in view, and returning true
                    // stops ListView from scrolling for this move.
                    setSelection(0);
                    return true;
                }
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    footerPull -= deltaY;
                }
                break;
            default:
                lastY = -1;
                if (enablePullRefresh && !refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > headerTrigger) {
                        // refreshing must be set before setHeaderHeight, or that call would
                        // replace the REFRESHING text with a pull label.
                        refreshing = true;
                        headerView.setText(REFRESHING);
                        setHeaderHeight(headerTrigger);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The pull is checked only on release and then zeroed, so one gesture starts at
                // most one load.
                if (footerPull > footerTrigger) {
                    startLoadMore();
                }
                footerPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
