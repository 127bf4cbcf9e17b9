/*
 * A horizontal time ruler: ticks spaced mLineSpaceWidth apart slide under a fixed red centre line,
 * every fifth tick is a labelled hour, and hours flagged in the playback byte array are shaded.
 * mOffset, the pixel shift of tick 0 from the centre, is the shared state. setValue fills in the
 * range and the tick count, touch drags change mOffset directly, and a release snaps it to the
 * nearest tick and can start a Scroller fling. computeScroll then applies that fling through the
 * same update methods. Each update recomputes the selected value and reports it to the listener as
 * minutes, at 12 minutes per value unit.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dalmenix.pondteam.utils.LogUtils;

import dalnovex.xiaoli.jiarebang.R;

/**
 * 时间刻度尺自定义View
 */
public class RulerView extends View {
    /**
     * Runs the fling after release; its x starts at 0, and only the change from mLastX is applied
     * to mOffset.
     */
    private Scroller mScroller;
    /**
     * 当前选中的数字
     */
    private float mSelectorValue = 50;

    /**
     * 最大的数字（单位1）
     */
    private float mMaxValue = 200;

    /**
     * 最小的数字（单位1）
     */
    private float mMinValue = 100;
    /**
     * 刻度之间的间隔（单位：1）
     */
    public float mPerValue = 1;
    /**
     * 线之间的间隔
     */
    private float mLineSpaceWidth = 10;
    /**
     * 线宽
     */
    private float mLineWidth = 4;
    /**
     * 刻度线最大高度
     */
    private float mLineMaxHeight = 420;
    /**
     * 刻度线居中高度
     */
    private float mLineMidHeight = 30;
    /**
     * 刻度线最小高度
     */
    private float mLineMinHeight = 17;

    /**
     * 文本和刻度线之间的距离
     */
    private float mTextMarginTop = 10;
    /**
     * 文本大小
     */
    private float mTextSize = 30;
    /**
     * 刻度是否渐变
     */
    private boolean mAlphaEnable = false;

    private int mLineColor = Color.GRAY;
    private int mTextColor = Color.BLACK;
    private int mSelectLineColor = Color.RED;

    /**
     * Last non-zero size from onSizeChanged; onDraw centres everything on mWidth / 2.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Tick count, set only in setValue; until then it is 0 and onDraw draws only the centre line.
     */
    private int mTotalLine;

    private Paint mTextPaint;
    private Paint mLinePaint;
    private Paint paintSelectLine;
    private Paint paintPlaybackHours;
    private float mTextHeight;
    /**
     * Pixel position of tick 0 relative to the centre, kept within [mMaxOffset, 0]; at 0 the value
     * mMinValue sits under the centre line.
     */
    private float mOffset;
    /**
     * -(mTotalLine - 1) * mLineSpaceWidth, the offset that puts the last tick under the centre.
     */
    private int mMaxOffset;
    private VelocityTracker mVelocityTracker;
    /**
     * Previous x minus current x, which is then subtracted from mOffset; a drag to the right gives
     * a negative value and moves the ticks right with the finger.
     */
    private int mMove;
    private boolean isOnTouch = false;
    /**
     * 数值范围改变监听器
     *
     */
    public interface OnValueChangeListener {
        /**
         *
         * @param value 选中值换算出的总分钟数
         * @param hour
         * @param minte
         * @param isFaster
         */
        void onValueChange(float value, int hour, int minte, boolean isFaster);
    }

    private OnValueChangeListener mListener;

    private int mLastX;
    /**
     * Scaled minimum fling speed from ViewConfiguration, in pixels per second.
     */
    private int mMinVelocity;
    String TAG = "rulerView";

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isOnTouch() {
        return isOnTouch;
    }

    public void setOnTouch(boolean isOnTouch) {
        this.isOnTouch = isOnTouch;
    }

    /**
     * Sets pixel defaults first, then lets layout attributes, read by index in the RulerView
     * styleable, override them.
     */
    protected void init(Context context, AttributeSet attrs) {
        mScroller = new Scroller(context);

        // myfloat only rounds, so these defaults are raw pixels, not dp.
        mLineSpaceWidth = myfloat(25);
        mLineWidth = myfloat(2);
        mLineMaxHeight = myfloat(100);
        mLineMidHeight = myfloat(60);
        mLineMinHeight = myfloat(40);
        mTextHeight = myfloat(40);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        mAlphaEnable = a.getBoolean(0, mAlphaEnable);
        //刻度线i样式
        mLineSpaceWidth = a.getDimension(5, mLineSpaceWidth);
        mLineWidth = a.getDimension(6, mLineWidth);
        mLineMaxHeight = a.getDimension(2, mLineMaxHeight);
        mLineMidHeight = a.getDimension(3, mLineMidHeight);
        mLineMinHeight = a.getDimension(4, mLineMinHeight);
        mLineColor = a.getColor(1, mLineColor);

        //文本样式
        mTextSize = a.getDimension(13, mTextSize);
        mTextColor = a.getColor(12, mTextColor);
        mTextMarginTop = a.getDimension(11, mTextMarginTop);

        //数值样式
        mSelectorValue = a.getFloat(10, 0);
        mMinValue = a.getFloat(8, 0);
        mMaxValue = a.getFloat(7, 100);
        mPerValue = a.getFloat(9, 0.1f);
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // 获取最小移动速度
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        // Replaces the earlier mTextHeight with the real line height of the configured text paint.
        mTextHeight = getFontHeight(mTextPaint);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(mLineColor);

        paintSelectLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelectLine.setStrokeWidth(mLineWidth);
        paintSelectLine.setColor(mSelectLineColor);

        paintPlaybackHours = new Paint();
        paintPlaybackHours.setColor(Color.parseColor("#80FF0000"));

    }


    /**
     * ascent is negative, so descent - ascent is the full height of a line of text.
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public float getmSelectorValue() {
        return mSelectorValue;
    }

    /**
     * 设置选中的值
     *
     * @param mSelectorValue 选中值
     */
    public void setmSelectorValue(float mSelectorValue) {
        this.mSelectorValue = mSelectorValue;
        // Puts the value under the centre line; mPerValue holds the step times ten, so mOffset =
        // -(value - min) * 10 / mPerValue * spacing.
        mOffset = (mMinValue - this.mSelectorValue) / mPerValue * mLineSpaceWidth * 10f;
        invalidate();
    }

    /**
     * 设置选中的值，并重新设置数值范围
     *
     * @param selectorValue 选中值
     * @param minValue      最小可选值
     * @param maxValue      最大可选值
     */
    public void setValue(float selectorValue, float minValue, float maxValue, float perValue) {
        mSelectorValue = selectorValue;
        mMaxValue = maxValue;
        mMinValue = minValue;
        // Stores the step times ten and truncated (1 becomes 10, 0.25 becomes 2); the later
        // formulas divide by 10 to undo the scaling.
        mPerValue = (int) (perValue * 10);
        // With min 0, max 120 and step 1: (1200 - 0) / 10 + 1 = 121 ticks, and mMaxOffset = -120 *
        // spacing.
        mTotalLine = (int) ((mMaxValue * 10 - mMinValue * 10) / mPerValue) + 1;
        mMaxOffset = (int) (-(mTotalLine - 1) * mLineSpaceWidth);
        mOffset = (mMinValue - this.mSelectorValue) / mPerValue * mLineSpaceWidth * 10f;
        invalidate();
    }

    /**
     * 设置数字选择器改变值得监听器
     *
     * @param l
     */
    public void setOnValueChangeListener(OnValueChangeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous width and height.
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int midWidth = mWidth / 2;
        byte[] playBackHours = getPlayBackHours();
        // 文字沿用上一条刻度线的透明度
        int alpha = 0;
        for (int i = 0; i < mTotalLine; i++) {
            // x position of tick i; ticks that fall outside 0..mWidth are skipped.
            float prevWidth = (midWidth + mOffset + i * mLineSpaceWidth);
            if (prevWidth < 0 || prevWidth > mWidth) {
                continue;
            }
            float lineHeight;
            float lineStart = mLineMaxHeight + mTextMarginTop;
            // Every fifth tick marks an hour: it gets a label and shading, and its line runs up to
            // mLineMidHeight - mTextHeight instead of mLineMaxHeight - mTextHeight.
            if (i % 5 == 0) {
                lineHeight = mLineMidHeight;
                lineHeight = lineHeight - mTextHeight;
                //画文字
                String text = getFormatHours(i);
                if (mAlphaEnable)
                    mTextPaint.setAlpha(alpha);

                // playBackHours is indexed by hour and has to be set before lines are drawn. Hour
                // h is shaded only when h < length.
                if (i / 5 < playBackHours.length) {
                    if (playBackHours[i / 5] == 1) {//如果当前小时有回放视频
                        // The shaded block starts at the hour tick and spans five spacings, which
                        // reaches the next hour tick.
                        canvas.drawRect(new Rect((int) prevWidth, 0, (int) prevWidth + ((int) mLineSpaceWidth * 5), getHeight()), paintPlaybackHours);
                    }
                }

                // The label is centred on the tick, with its baseline mTextHeight below lineStart.
                canvas.drawText(text, prevWidth - mTextPaint.measureText(text) / 2f, lineStart + mTextHeight, mTextPaint);
            } else {
                // With the pixel defaults (max 100, mid 60), an hour line spans 40 + margin + text
                // height, and other lines span margin - 15 + text height.
                lineHeight = mLineMaxHeight;
                lineHeight = lineHeight - mTextHeight;
                // 非整点的刻度线短一些
                lineStart -= 15;
            }
            // Fades with distance from the centre: mul = 1 - |x - mid| / mid and alpha = mul² *
            // 255, so midWidth 500 and x 250 give 0.25 * 255, or 63.
            if (mAlphaEnable) {
                float mul = 1 - (Math.abs(prevWidth - midWidth) / midWidth);
                alpha = (int) ((mul * mul) * 255);
                mLinePaint.setAlpha(alpha);
            }
            //画线
            canvas.drawLine(prevWidth, lineStart, prevWidth, lineHeight, mLinePaint);


        }
        // The marker has the same extent as an hour tick and is drawn after every tick, so it
        // stays on top.
        float lineHeight = mLineMidHeight;
        lineHeight = lineHeight - mTextHeight;
        //都画完后，画中间红线,可以将位置放在onSizeChanged中初始化，不放在这一步无谓的减少效率
        canvas.drawLine(midWidth, mLineMaxHeight + mTextMarginTop, midWidth, lineHeight, paintSelectLine);

    }

    /**
     * 获取格式化的小时
     *
     * @param loop
     */
    private String getFormatHours(int loop) {
        // Hour from the tick index, zero-padded: tick 35 gives hour 7, shown as "07:00", and tick
        // 60 gives "12:00".
        int hourInt = loop / 5;
        return hourInt < 10 ? "0" + hourInt + ":00" : hourInt + ":00";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        // Obtained once and then fed every event of every gesture.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling in progress so the finger takes over from the current offset.
                mScroller.forceFinished(true);
                setOnTouch(true);
                mLastX = x;
                mMove = 0;
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                mMove = (mLastX - x);
                changeMoveAndValue(false);
                mLastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the last move is applied and snapped, which resets mLastX to 0 to
                // match the fling's start x. The fling then starts, and the zero move that follows
                // only reports the value, with isFasterStop set to true.
                mMove = (mLastX - x);
                countMoveEnd();
                countVelocityTracker();
                // 处理fling
                setOnTouch(false);
                changeMoveAndValue(true);
                return false;
            default:
                mLastX = x;
                break;
        }
        return true;
    }

    private void countVelocityTracker() {
        // Units of 10000 ms make this figure ten times the per-second speed when it is compared
        // with mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(10000);//速率单位：每10000毫秒移动的像素数
        float xVelocity = mVelocityTracker.getXVelocity();  //当前的速率
        if (Math.abs(xVelocity) > mMinVelocity) {//如果当前的速率大于最小的启动速率，那么就发生滑动
            // Only x moves and its bounds are unlimited; mOffset is clamped in changeMoveAndValue,
            // which also stops the fling at either edge.
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    private void countMoveEnd() {
        LogUtils.w(TAG, mOffset + "  offset" + mLineSpaceWidth);
        // Applies the move, clamps it, then snaps: spacing 25 and offset -262 give round(10.48) =
        // 10 ticks, so with min 0 and step 10 the value is 10 and the offset becomes -250.
        mOffset -= mMove;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
        } else if (mOffset >= 0) {
            mOffset = 0;
        }
        // Resetting mLastX to 0 lines it up with the scroller, whose x also starts at 0.
        mLastX = mMove = 0;
        mSelectorValue = mMinValue + Math.round(Math.abs(mOffset) * 1f / mLineSpaceWidth) * mPerValue / 10f;
        mOffset = (mMinValue - this.mSelectorValue) * 10f / mPerValue * mLineSpaceWidth;
        postInvalidate();
    }

    /**
     * 改变当前的偏移量和选中值
     *
     * @param isFasterStop
     */
    private void changeMoveAndValue(boolean isFasterStop) {
        // Unlike countMoveEnd this does not snap the offset, so the ruler moves smoothly while the
        // reported value is rounded to the nearest tick.
        mOffset -= mMove;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            mMove = 0;
            mScroller.forceFinished(true);
        } else if (mOffset >= 0) {
            mOffset = 0;
            mMove = 0;
            mScroller.forceFinished(true);
        }
        mSelectorValue = mMinValue + Math.round(Math.abs(mOffset) * 1f / mLineSpaceWidth) * mPerValue / 10f;
        notifyValueChange(isFasterStop);
        postInvalidate();
    }

    private void notifyValueChange(boolean isFasterStop) {
        if (mListener != null) {
            // One value unit is 12 minutes: value 37 gives 444 minutes, reported as hour 7 and
            // minute 24.
            int totalMin = (int) (mSelectorValue * 12);
            mListener.onValueChange(totalMin, totalMin / 60, totalMin % 60, isFasterStop);
        }
    }

    /**
     * 设置回放录像的时间分布
     *
     * @param playBackHours
     */
    public void setPlayBackHours(byte[] playBackHours) {
        this.playBackHours = playBackHours;
    }

    private byte[] playBackHours;

    public byte[] getPlayBackHours() {
        return playBackHours;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // 先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            // Reaching the final x is handled like a release: the last change is applied and the
            // value snaps to a tick.
            if (mScroller.getCurrX() == mScroller.getFinalX()) { // 这里判断是否滚动到final位置，滚动到final相当于手指抬起
                mMove = (mLastX - currX);
                countMoveEnd();//只更改滚动和选中
                LogUtils.w(TAG, ">>>>>countMoveEnd");
            } else {
                mMove = (mLastX - currX);//这里通过最后x来改变
                changeMoveAndValue(false);
                LogUtils.w(TAG, ">>>>>changeMoveAndValue");
                mLastX = currX;
            }
        } else {
            LogUtils.w(TAG, ">>>>>在華東中？");
        }
    }

    /**
     * Rounds a non-negative number to the nearest int by adding 0.5 and truncating (25.4 gives 25,
     * 25.5 gives 26), with no density scaling.
     */
    public static int myfloat(float f) {
        f = 1f * f + 0.5f;
        return (int) f;
    }
}
