package com.dalmenix.pondteam.custom.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items: the item in the middle row is the current one. Dragging or flinging
 * turns the wheel; when it comes to rest on an item the listener gets that item and its position.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Rows shown at once; odd, so one row is the middle. */
    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private boolean given;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker tracker;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int selectedItemPosition;
    private int currentItemPosition;
    private int itemHeight;
    /** Wheel offset in px: item i is in the middle row when offset == i * itemHeight. */
    private int offset;
    private float lastY;
    private boolean snapping, flinging;
    private final int minFling, maxFling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    /** The items, or null while none have been given (callers check for that). */
    public List getData() {
        return given ? data : null;
    }

    public void setData(List data) {
        given = true;
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = 0;
        }
        setSelectedItemPosition(selectedItemPosition);
        requestLayout();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        snapping = flinging = false;
        selectedItemPosition = position;
        currentItemPosition = position;
        offset = position * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text size in px; the row height follows it. */
    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        itemHeight = size * 2;
        offset = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (Object o : data) {
            textWidth = Math.max(textWidth, (int) paint.measureText(String.valueOf(o)));
        }
        int w = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0 || itemHeight == 0) return;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        int middle = Math.round(offset / (float) itemHeight);
        float textShift = -(paint.descent() + paint.ascent()) / 2;
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            int position = cyclic ? ((i % n) + n) % n : i;
            if (position < 0 || position >= n) continue;
            float y = centerY + i * itemHeight - offset;
            paint.setColor(i == middle ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(position)), centerX, y + textShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = flinging = false;
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minFling) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
                    scroller.fling(0, offset, 0, -velocity, 0, 0, min, max);
                    flinging = true;
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            invalidate();
        } else if (flinging) {
            flinging = false;
            snap();
        } else if (snapping) {
            snapping = false;
            settle();
        }
    }

    /** Moves the wheel to the nearest row; settles right away when already there. */
    private void snap() {
        int target = Math.round(offset / (float) itemHeight) * itemHeight;
        if (target == offset) {
            settle();
            return;
        }
        snapping = true;
        scroller.startScroll(0, offset, 0, target - offset, 200);
        invalidate();
    }

    private void settle() {
        int n = data.size();
        int index = offset / itemHeight;
        int position = cyclic ? ((index % n) + n) % n : index;
        // Keeps the offset small on a cyclic wheel.
        offset = position * itemHeight;
        currentItemPosition = position;
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
        invalidate();
    }

    private int clamp(int value) {
        if (cyclic) return value;
        return Math.max(0, Math.min(value, (data.size() - 1) * itemHeight));
    }
}
