/*
 * Wraps every view the caller's adapter returns in a MenuRow that holds that view plus a strip of
 * buttons built from a SwipeMenu, laid out just beyond the row's right edge. For each gesture the
 * touch code decides whether a drag is a horizontal swipe on a row that has buttons; if so the
 * list takes the gesture and scrolls that row left by up to the menu's width, otherwise the list
 * scrolls as usual. openRow remembers the one row left open, so a touch on another row, a button
 * tap or reuse of the row closes it.
 */
package com.dalmenix.pondteam.custom.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under a horizontal swipe to reveal the buttons that the
 * SwipeMenuCreator puts in each row's menu. A row left more than half open stays open until it is
 * swiped back, another row is touched or one of its buttons is tapped.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gets the adapter position the row shows when tapped, the row's menu and the tapped button's
     * index in menu order.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Distance in px a finger must move before a drag can count as a swipe rather than a tap.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The touched row's scroll at the down event, so dragging an already open row starts from its
     * open offset.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * touchedRow is the row under the current gesture's down event, or null over empty space or a
     * view that is not a MenuRow; openRow is the row left open.
     */
    private MenuRow touchedRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so rows come back as MenuRows; null is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index; off any row it is -1, the index is negative
                // and getChildAt gives null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A down on any other row, or on no row, snaps the open one shut at once.
                if (openRow != null && openRow != touchedRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the row's own views, so a
                // swipe that starts over a clickable child still slides the row.
                if (isHorizontalSwipe(ev)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A swipe can also begin here when the moves reach the list directly; the cancel ends the
        // list's own press and scroll handling.
        if (action == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
            swiping = true;
            // The list stops its own press and scroll handling for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        // touchedRow is not null here, since swiping only becomes true after isHorizontalSwipe,
        // which requires it.
        int menuWidth = touchedRow.menuView.getMeasuredWidth();
        if (action == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the scroll and the clamp keeps it between 0 (closed) and the
            // menu width; an open 180 px menu dragged 60 px right gives 180 + (-60) = 120.
            int x = startScroll + (int) (downX - ev.getX());
            touchedRow.scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release the row snaps: past half the menu it opens fully, else it closes; with a
            // 180 px menu a scroll of 91 opens and 90 closes.
            boolean open = touchedRow.getScrollX() > menuWidth / 2;
            touchedRow.scrollTo(open ? menuWidth : 0, 0);
            openRow = open ? touchedRow : null;
            swiping = false;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A row with no buttons never swipes; the drag must pass the slop and be wider than it is
        // tall.
        return touchedRow != null && touchedRow.menuView.getChildCount() > 0
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /** A row: the adapter's view, with the menu laid out just past its right edge. */
    private class MenuRow extends ViewGroup {
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;

        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                final int index = i;
                // position is read when tapped, not when built, so a reused row reports the
                // position it shows now; the tap then closes the row.
                button.setOnClickListener(v -> {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, this.menu, index);
                    }
                    scrollTo(0, 0);
                    if (openRow == this) openRow = null;
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        /**
         * Swaps the content only when the adapter returned a different view than the one it was
         * given, keeping it at index 0 before the menu.
         */
        void setContent(View view) {
            if (view != content) {
                removeView(content);
                content = view;
                addView(content, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The menu is sized from the item widths and made as tall as the content, so every
            // button fills the row's height.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            // An unspecified width takes the content's own width; otherwise the row is exactly as
            // wide as offered.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            int menuWidth = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) menuWidth += item.getWidth();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // The content fills the row and the menu sits past the right edge, seen only while the
            // row is scrolled left.
            content.layout(0, 0, width, b - t);
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Passes everything to the caller's adapter and wraps each of its views in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A reused row keeps the menu built when it was made, so menuCreator runs once per new
            // row and that menu serves each later position the row shows.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
                row.scrollTo(0, 0);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                // Without a creator the menu stays empty, and such a row can never be swiped.
                if (menuCreator != null) menuCreator.create(menu);
                row = new MenuRow(adapter.getView(position, null, parent), menu);
            }
            // The row now shows this position, so it no longer counts as the open one.
            if (openRow == row) openRow = null;
            row.position = position;
            return row;
        }

        /**
         * Every other call goes to the caller's adapter, so counts, ids and view types are its
         * own, and a reused row's content came from a view of the matching type.
         */
        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
