/*
 * Draws a round progress control on top of ProgressBar. onDraw paints a ring in the default
 * colour, then an arc from the top whose sweep follows getProgress() over getMax(), then a white
 * glyph chosen by the current Status. The constructor reads size and colour attributes, builds the
 * paints and precomputes the triangle path from mRadius, and onMeasure sizes the view from that
 * same radius. setStatus is the only way the Status changes.
 */
package com.dalmenix.pondteam.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dalmenix.pondteam.R;

public class CustomCircleProgress extends ProgressBar {
	private Path mPath2;

	private Path mPath;

	public enum Status {
		INIT, End, Starting, Pause
	}

	/**
	 * This initial End is replaced when the constructor's last step calls setStatus(Status.INIT),
	 * so a new view shows the triangle.
	 */
	private Status mStatus = Status.End;

	private static final int PROGRESS_DEFAULT_COLOR = 0xFF8B8B8B;
	private static final int PROGRESS_REACHED_COLOR = 0xFFFC00D1;
	private static final int PROGRESS_REACHED_HEIGHT = 10;
	private static final int PROGRESS_DEFAULT_HEIGHT = 15;
	private static final int PROGRESS_RADIUS = 120;

	private Paint mPaint;
	private Paint mPaintPro;

	private int mReachedColor = PROGRESS_REACHED_COLOR;
	/**
	 * These initializers run after super() returns and before the constructor body, so dp2px can
	 * reach getResources(); they become pixel fallbacks for the attributes read below.
	 */
	private int mReachedHeight = dp2px(PROGRESS_REACHED_HEIGHT);

	private int mDefaultColor = PROGRESS_DEFAULT_COLOR;
	private int mDefaultHeight = dp2px(PROGRESS_DEFAULT_HEIGHT);

	private int mRadius = dp2px(PROGRESS_RADIUS);

	private int triangleLength ;

	public CustomCircleProgress(Context context) {
		this(context, null);
	}

	public CustomCircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCircleProgress(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Each attribute falls back to the value already in its field. getDimension returns float
		// pixels, which the casts truncate, and recycle() must follow the last read from ta.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomCircleProgress);

		mDefaultColor = ta.getColor(
				R.styleable.CustomCircleProgress_progress_default_color,
				mDefaultColor);
		mReachedColor = ta.getColor(
				R.styleable.CustomCircleProgress_progress_reached_color,
				mReachedColor);

		mDefaultHeight = (int) ta.getDimension(
				R.styleable.CustomCircleProgress_progress_default_height,
				mDefaultHeight);
		mReachedHeight = (int) ta.getDimension(
				R.styleable.CustomCircleProgress_progress_reached_height,
				mReachedHeight);

		mRadius = (int) ta.getDimension(
				R.styleable.CustomCircleProgress_circle_radius, mRadius);

		ta.recycle();

		setPaint();

		mPath = new Path();
		mPath2 = new Path();

		paintPercent =new Paint();
		paintPercent.setTextSize(35);
		paintPercent.setColor(Color.parseColor("#ffffff"));
		paintPercent.setStrokeWidth(20);

		// Triangle corners are computed once from mRadius, in pixels from the view's top-left.
		// With mRadius 120: triangleLength 70, w = (240 - 103.92) / 2 + 10 = 78.04, x = 93.65, y =
		// 95, y2 = 165, and the tip lands at (187.57, 130), so the triangle points right.
		triangleLength=mRadius-50;
		double w= (float) ((2 * mRadius - (Math.sqrt(3) / 2*mRadius)) / 2f)+10;
		float x=(float) (w +0.2*w);
		float y= mRadius- triangleLength/2+10;

		float y2= mRadius+ triangleLength/2+10;
		double x2= Math.sqrt(3) / 2*mRadius;

		mPath.moveTo(x, y);// 此点为多边形的起点
		mPath.lineTo(x, y2);
		mPath.lineTo((float) (x+x2-20)+10, mRadius+10);
		mPath.lineTo(x, y);


		setStatus(Status.INIT);
	}

	private void setPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mPaintPro = new Paint();
		mPaintPro.setTextSize(20);
		mPaintPro.setColor(getResources().getColor(R.color.white));
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// When a side is not EXACTLY, its size is padding + 2 * mRadius + the thicker stroke,
		// wrapped as an EXACTLY spec, so a parent's AT_MOST limit is not applied. With mRadius
		// 120, strokes 15 and 10, no padding, each side is 255 px.
		int h = Math.max(mReachedHeight, mDefaultHeight);

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightMeasureSpec;
		} else {
			height = getPaddingTop() + getPaddingBottom() + mRadius * 2 + h;
			height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthMeasureSpec;
		} else {
			width = getPaddingLeft() + getPaddingRight() + mRadius * 2 + h;
			width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}

		super.onMeasure(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mDefaultColor);
		// The width is reset on every frame because the Starting branch below leaves mPaint at
		// dp2px(5).
		mPaint.setStrokeWidth(mDefaultHeight);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);
		mPaint.setColor(mReachedColor);
		mPaint.setStrokeWidth(mDefaultHeight);
		// Progress 30 of 120 gives 90 degrees, drawn clockwise from -90, the top. A max of 0 makes
		// this float division give NaN or infinity.
		float sweep = getProgress() * 1.0f / getMax() * 360;

		mPaint.setColor(mReachedColor);
		canvas.drawArc(
				new RectF(mDefaultHeight / 2, mDefaultHeight / 2, getWidth()
						- mDefaultHeight / 2, getHeight() - mDefaultHeight / 2),
				-90, sweep, false, mPaint);

		if (mStatus == Status.End) {
			float x = 0, y = 0;
			x = getWidth() / 4f + mDefaultHeight / 2;
			y = getHeight() / 2f;

			// 将画笔移动到点
			mPath2.reset();
			// mPath2 is reset just above on each End frame so earlier points are not appended
			// again. Its points scale with the view: (W/4 + half stroke, H/2), then (W/2 - 10,
			// 3H/4), then (3W/4 + 10, H/4 + 10).
			mPath2.moveTo(x, y);

			x = getWidth() / 2f -10;
			y = getHeight() * 0.75f ;
			mPath2.lineTo(x, y);
			x = getWidth() * 0.75f +10;
			y = getHeight() * 0.25f+10 ;
			mPath2.lineTo(x, y);


			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);//设置线为圆角
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawPath(mPath2, mPaint);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);
		} else if (mStatus == Status.INIT) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawPath(mPath, mPaint);
		}else if (mStatus == Status.Pause){
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawPath(mPath, mPaint);

			Rect bounds = new Rect();
			// The percentage is truncated, not rounded: progress 37 of 120 gives 30.8, shown as
			// 30%.
			String text = (int)((float)getProgress()/(float)getMax()*100f)+"%";
			paintPercent.getTextBounds(text, 0, text.length(),bounds);
			float fontWidth = bounds.width();

			// This is integer arithmetic. With mRadius 120 the text is centred on x (90 + 170) / 2
			// = 130, and the baseline is y 435 / 2 = 217.
			canvas.drawText(text,((mRadius*2/3+10)+(2*mRadius-mRadius*2/3+10))/2-fontWidth/2,((2*mRadius)*2/3+10+mRadius*2/3+15+(2*mRadius)*2/3+10)/2,paintPercent);

		} else {
			// The only remaining status, Starting, draws two vertical bars. With mRadius 120 they
			// stand at x 90 and 170, each from y 90 to 170.
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp2px(5));
			mPaint.setColor(Color.parseColor("#ffffff"));
			canvas.drawLine(mRadius * 2 / 3+10, mRadius * 2 / 3+10, mRadius * 2 / 3+10,
					mRadius * 2 * 2 / 3+10, mPaint);
			canvas.drawLine((2 * mRadius - mRadius * 2 / 3+10), mRadius * 2 / 3+10,
					(2 * mRadius - mRadius * 2 / 3+10), mRadius * 2 * 2 / 3+10, mPaint);


			Rect bounds = new Rect();
			String text = (int)((float)getProgress()/(float)getMax()*100f)+"%";
			paintPercent.getTextBounds(text, 0, text.length(),bounds);
			float fontWidth = bounds.width();

			canvas.drawText(text,((mRadius*2/3+10)+(2*mRadius-mRadius*2/3+10))/2-fontWidth/2,((2*mRadius)*2/3+10+mRadius*2/3+15+(2*mRadius)*2/3+10)/2,paintPercent);
		}
		canvas.restore();
	}

	/**
	 * The cast truncates: 15 dp at density 2.625 is 39.375 px and becomes 39, while
	 * LevelUpDialog's dp2px adds 0.5 and rounds.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	protected int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * invalidate() only schedules a redraw, where onDraw picks the glyph; as a View call it must
	 * run on the UI thread.
	 */
	public void setStatus(Status mStatus) {
		this.mStatus = mStatus;
		invalidate();
	}
	private Paint paintPercent;

}
