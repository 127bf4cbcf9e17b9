/*
 * A ProgressBar subclass that draws itself. onMeasure sizes the view from the ring radius and
 * width. onDraw paints a grey full ring, overlays an arc for the current progress and centres a
 * state text on it. The state lives in smartConfigType and is changed through setSmartConfigType,
 * which redraws the view. The progress and max come from ProgressBar itself, while colours and
 * sizes are read once from XML attributes, with code defaults.
 */
package com.dalmenix.pondteam.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dalmenix.pondteam.R;
import com.dalmenix.pondteam.interfaces.SmartConfigTypeSingle;

/**
 * Round firmware-update button: a ring that fills with the progress, with a text in the middle
 * that follows the update state (start the update, the percentage while updating, already the
 * newest version, or failed). The texts come from the activity set with setActivity, so they
 * follow its language.
 */
public class CustomProgressBarSingle extends ProgressBar {
    private static final int PROGRESS_DEFAULT_COLOR = 0xFF8B8B8B;
    private static final int PROGRESS_REACHED_COLOR = 0xFFFC00D1;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultColor, reachedColor;
    private final int ringWidth;
    private int radius;
    private SmartConfigTypeSingle smartConfigType = SmartConfigTypeSingle.UPDATE_INIT;
    private Activity activity;

    public CustomProgressBarSingle(Context context) {
        this(context, null);
    }

    public CustomProgressBarSingle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBarSingle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray must be recycled once the four values are read, which happens before the
        // paints are set up.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleProgress);
        defaultColor = ta.getColor(R.styleable.CustomCircleProgress_progress_default_color, PROGRESS_DEFAULT_COLOR);
        reachedColor = ta.getColor(R.styleable.CustomCircleProgress_progress_reached_color, PROGRESS_REACHED_COLOR);
        ringWidth = (int) ta.getDimension(R.styleable.CustomCircleProgress_progress_reached_height, dp2px(8));
        radius = (int) ta.getDimension(R.styleable.CustomCircleProgress_circle_radius, dp2px(80));
        ta.recycle();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(ringWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(18));
        textPaint.setColor(reachedColor);
        // Without this the view takes no clicks, because a ProgressBar is not clickable by
        // default.
        setClickable(true);
    }

    public SmartConfigTypeSingle getSmartConfigType() {
        return smartConfigType;
    }

    public void setSmartConfigType(SmartConfigTypeSingle smartConfigType) {
        this.smartConfigType = smartConfigType;
        invalidate();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stroke is centred on the circle, so half of ringWidth spills out on each side. A
        // radius of 80dp with an 8dp ring gives 168dp before padding.
        int size = radius * 2 + ringWidth;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Shrinks the ring when the view gets less room than the radius asks for. For example,
        // width 100px, height 200px and an 8px ring give cx 50 and r at most 46, keeping the
        // stroke inside the view.
        float r = Math.min(Math.min(cx, cy) - ringWidth / 2f, radius);
        ringPaint.setColor(defaultColor);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // The ring is full when there is nothing (left) to update.
        float sweep = smartConfigType == SmartConfigTypeSingle.NO_UPDTE ? 360
                : getProgress() * 360f / Math.max(1, getMax());
        ringPaint.setColor(reachedColor);
        // Starting at -90 degrees makes the arc grow clockwise from twelve o'clock.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, sweep, false, ringPaint);
        String text = getStateText();
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centres the glyphs on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private String getStateText() {
        // Falls back to the view's own context when no activity has been set.
        Context context = activity != null ? activity : getContext();
        switch (smartConfigType) {
            case UPDATE_ING:
                // Integer division truncates: progress 30 of max 120 gives 3000 / 120 = 25, shown
                // as 25%. Math.max keeps a max of 0 from dividing by zero.
                return getProgress() * 100 / Math.max(1, getMax()) + "%";
            case NO_UPDTE:
                return context.getString(R.string.already_most_new);
            case UPDATE_FAIL:
                return context.getString(R.string.update_fail);
            default:
                // Covers UPDATE_INIT, the initial state, and any other state not listed above.
                return context.getString(R.string.gujiangengxin);
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
