/*
 * Renders a ProgressBar as a circular gauge: a track ring, a coloured arc from twelve o'clock
 * sized by getProgress()/getMax(), 1-pixel rings along both edges of the track, and the truncated
 * percentage text in the centre. The constructor reads colours, stroke widths and the radius from
 * CustomCircleProgress attributes before creating the paints that use them. onMeasure requests
 * room for the circle whenever the parent does not fix a dimension. Besides drawing, onDraw sets
 * the status to SUCCESS once progress reaches max.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dalmenix.pondteam.R;

/**
 * 带百分比的圆形进度条
 *
 */
public class SmartConfigCircleProgress extends ProgressBar {
    /**
     * 绘制进度的画笔
     */
    private Paint mPaint, mPaintPro, mPaintOutCircleLine;
    /**
     * Defaults for missing attributes; colours are ARGB, and the two heights and the radius are
     * dp, converted with dp2px.
     */
    private static final int PROGRESS_DEFAULT_COLOR = 0xFF8B8B8B;
    private static final int PROGRESS_DEFAULT_HEIGHT = 15;
    private static final int PROGRESS_REACHED_COLOR = 0xFFFC00D1;
    private static final int PROGRESS_REACHED_HEIGHT = 10;
    private static final int PROGRESS_RADIUS = 120;
    /**
     * 进度条的已达到颜色
     */
    private int mReachedColor = PROGRESS_REACHED_COLOR;

    /**
     * 进度条已达到的高度
     */
    private int mReachedHeight = dp2px(PROGRESS_REACHED_HEIGHT);

    /**
     * 进度条的未达到颜色
     */
    private int mDefaultColor = PROGRESS_DEFAULT_COLOR;

    /**
     * 进度条未达到的高度
     */
    private int mDefaultHeight = dp2px(PROGRESS_DEFAULT_HEIGHT);

    /**
     * 绘制文字颜色,中间文字的颜色
     */
    private final int mPercentColor;

    /**
     * 整个圆的半径
     */
    private int mRadius = dp2px(PROGRESS_RADIUS);
    /**
     * 现在显示的状态
     */
    private PumpConfigStatus status = PumpConfigStatus.INIT;

    /**
     * 配网过程对象，状态值
     *
     */
    public enum PumpConfigStatus {
        /**
         * The only state this class assigns itself is SUCCESS, in onDraw; the rest are set by
         * callers.
         */
        INIT, CONFIGING, SUCCESS, FAIL
    }

    /**
     * 外圆的颜色
     */
    private final int progress_percent_out_color;

    /**
     * 绘制文字的画笔，中间文字
     */
    private Paint paintPercent;

    public PumpConfigStatus getStatus() {
        return status;
    }

    /**
     * Stores the state without invalidating; if progress is already at max, the next onDraw
     * overwrites it with SUCCESS.
     */
    public void setStatus(PumpConfigStatus status) {
        this.status = status;
    }

    public SmartConfigCircleProgress(Context context) {
        this(context, null);
    }

    public SmartConfigCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartConfigCircleProgress(Context context, AttributeSet attrs,
                                     int defStyle) {
        // Field initializers run right after this super call, so the dp2px-based defaults are
        // ready to serve as TypedArray fallbacks below.
        super(context, attrs, defStyle);

        /*
         * 将属性值取出来
		 */
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomCircleProgress);
        // Reads each attribute by its index in the CustomCircleProgress styleable array; the
        // dimension values are pixels, truncated by the int casts.
        mDefaultColor = typedArray.getColor(2, PROGRESS_DEFAULT_COLOR);
        mReachedColor = typedArray.getColor(7, PROGRESS_REACHED_COLOR);
        mPercentColor = typedArray.getColor(4, getResources().getColor(dalnovex.xiaoli.jiarebang.R.color.black));
        mDefaultHeight = (int) typedArray
                .getDimension(3, mDefaultHeight);
        // setPaint reads this colour for the thin rings, so it must be assigned before setPaint is
        // called.
        progress_percent_out_color = typedArray.getColor(6,
                PROGRESS_REACHED_COLOR);

        mReachedHeight = (int) typedArray.getDimension(8,
                mReachedHeight);
        mRadius = (int) typedArray.getDimension(0, mRadius);

        // Frees the TypedArray; no reads are allowed after this.
        typedArray.recycle();

        setPaint();
        paintPercent = new Paint();// 百分比画笔
        paintPercent.setTextSize(dp2px(30));// 百分比文字大小
        paintPercent.setColor(mPercentColor);// 百分比文字颜色
        paintPercent.setStrokeWidth(20);

    }

    /**
     * mPaint serves both the track and the arc, with its colour and width reset in every onDraw;
     * mPaintOutCircleLine strokes both 1-pixel edge rings.
     */
    private void setPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 消除锯齿
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);// 设置空心
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆角,貌似只对STROKE这个空心状态下起作用。对FILL这个状态下不起作用
        mPaintPro = new Paint();
        mPaintPro.setTextSize(dp2px(20));
        mPaintPro.setColor(mReachedColor);
        mPaintOutCircleLine = new Paint();
        mPaintOutCircleLine.setColor(progress_percent_out_color);
        mPaintOutCircleLine.setStrokeWidth(1);
        mPaintOutCircleLine.setStyle(Paint.Style.STROKE);
        mPaintOutCircleLine.setAntiAlias(true);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // Half of a stroke lies outside the radius on each side, so the thicker stroke is added
        // once: radius 240px with strokes 20px and 30px gives 510px before padding.
        int maxHeight = Math.max(mReachedHeight, mDefaultHeight);
        // Only an open dimension is replaced; an EXACTLY size from the parent is kept, and the
        // circle is drawn at mRadius whatever that size is.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = getPaddingLeft() + getPaddingRight() + mRadius * 2
                    + maxHeight;// 由进度条圆圈的半径和进度条高度来得到
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + getPaddingBottom() + mRadius * 2
                    + maxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setPadding(4, 4, 4, 4);// 这里设置一个值。然后下面马上用save+++restore
        mPaint.setStyle(Paint.Style.STROKE);
        /*
         * 绘制默认的未到达的Paint
		 */
        mPaint.setColor(mDefaultColor);
        mPaint.setStrokeWidth(mDefaultHeight);
        // 画整个圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius + mDefaultHeight / 2f, mPaintOutCircleLine);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);

        // Because mPaint is shared, the arc's colour and width can only be set after the track
        // circle has been drawn.
        mPaint.setColor(mReachedColor);
        // Four pixels thicker than the track, so the arc extends 2px past it on both sides.
        mPaint.setStrokeWidth(mDefaultHeight + 4);// 比圆圈的外面所画颜色的高度略大一点
        // Float arithmetic avoids integer division: progress 75 of max 100 gives 270 degrees,
        // swept clockwise from -90, the top of the circle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        // The arc box is built from mRadius around the same centre as the track circle, so the arc
        // sits on the track whatever size the layout gives the view.
        canvas.drawArc(
                new RectF(getWidth() / 2 - mRadius, getHeight() / 2 - mRadius,
                        getWidth() / 2 + mRadius, getHeight() / 2
                        + mRadius), -90, sweepAngle, false,
                mPaint);
        // The state turns to SUCCESS during drawing once progress is at or past max, and this
        // class never resets it.
        if (getProgress() >= getMax()) {
            setStatus(PumpConfigStatus.SUCCESS);
        }

        // 画内圆线
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                mRadius - mDefaultHeight / 2f, mPaintOutCircleLine);

        Rect bounds = new Rect();
        // Truncated to a whole percent: progress 2 of max 3 gives 66.67, shown as "66%".
        String text = (int) (getProgress() * 1.0f / getMax() * 100) + "%";
        paintPercent.getTextBounds(text, 0, text.length(), bounds);
        // Centred from the measured text bounds: half the width to the left, and the baseline half
        // the height below the centre.
        canvas.drawText(text, getWidth() / 2 - bounds.width() / 2,
                getHeight() / 2 + bounds.height() / 2, paintPercent);

        canvas.save();
        canvas.restore();
    }

    /**
     * Multiplies by the display density and truncates: 20dp at density 1.5 gives 30px.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Divides by the density and rounds half up: 31px at density 2.0 gives 15.5 + 0.5, truncated
     * to 16.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
