/*
 * A progress bar that draws a label centred in the view, chosen by state, and recolours the part
 * of the label left of the current progress in a fill colour. init loads the label strings, picked
 * by device type, and sets up the paint. setStateType, setProgress, setTextColorStyle and touch
 * events each change fields that onDraw reads. On each draw the label goes straight onto the
 * canvas in the text colour, and a copy goes onto an offscreen bitmap. There an SRC_IN rectangle
 * as wide as the progress fraction recolours the copy before the bitmap is drawn over the canvas.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.dalmenix.pondteam.utils.LogUtils;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

public class FeederProgress extends ProgressBar {

	/**
	 * State codes for setStateType. onDraw draws nothing for PRESS and treats any unknown value
	 * like DEFAULT.
	 */
	public static final int DEFAULT = 0;
	public static final int PAUSE = 1;
	public static final int DOWNLOAD = 2;
	public static final int FINISH = 3;
	public static final int PRESS=4;


	private final int TEXT_SIZE_12 = (int) getResources().getDimension(
			R.dimen.DIMEN_18DP);
	String textValue = "";

	private Paint mPaint;
	private float mWidth;
	/**
	 * Float copy of the progress, so the fill width keeps its fraction: 42.7 stays 42.7 while the
	 * superclass holds 42.
	 */
	private float mProgress;

	private Rect mPercentRect;
	private Rect mPauseRect;
	private Rect mDefaultRect;
	private Rect mFinishRect;
	private String mPercentText = "";
	private String mPauseText = "";
	private String mDefaultText = "";
	private String mFinishText = "";

	private Context mContext;

	private PorterDuffXfermode mPorterDuffXfermode;
	private int mStateType = DEFAULT;

	public FeederProgress(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FeederProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FeederProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public synchronized void setStateType(int stateType) {
		mStateType = stateType;
		invalidate();
	}

	/**
	 * Keeps the float for drawing and hands the truncated int to ProgressBar.
	 */
	public synchronized void setProgress(float progress) {
		this.mProgress = progress;
		super.setProgress((int) progress);
	}
int textColor ;
	int bgColor ;




	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Fill width in pixels, proportional to progress: a width of 300 at progress 50 of max 100
		// gives 150.
		mWidth = getWidth() * mProgress / getMax();
		LogUtils.w("progrss", "mWidth"+mWidth+"   getProgress:"+mProgress+"  max"+ getMax());

		 // The bounds are measured on every draw because init can replace the labels after
		 // construction.
		 mPaint.getTextBounds(mPercentText, 0, mPercentText.length(),
		 mPercentRect);
		 mPaint.getTextBounds(mPauseText, 0, mPauseText.length(), mPauseRect);
		 mPaint.getTextBounds(mDefaultText, 0, mDefaultText.length(),
		 mDefaultRect);
		 mPaint.getTextBounds(mFinishText, 0, mFinishText.length(), mFinishRect);

		int textCenterW = getWidth() / 2;
		int textCenterX = mPauseRect.centerX();
		int textCenterX2 = mPauseRect.centerY();
		// A new view-sized bitmap is made on every draw and is only used by drawTextUI.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		switch (mStateType) {
		case PAUSE:
			// x is the view centre minus the text-bounds centre, which centres the glyph box
			// horizontally; y does the same vertically around the baseline origin.
			drawTextUI(canvas,getWidth() / 2
					- mPauseRect.centerX() , getHeight() / 2
					- mPauseRect.centerY() ,mPauseText,bitmap,bitmapCanvas);
			break;
		case DEFAULT:
			// Zero fill, so the label shows in the text colour only, unless a touch widens the
			// fill in drawTextUI.
			mWidth=0;
			drawTextUI(canvas,getWidth() / 2
					- mDefaultRect.centerX() , getHeight() / 2
					- mDefaultRect.centerY() ,mDefaultText,bitmap,bitmapCanvas);
			// Progress is pinned to max while touched and to 0 otherwise.
			setProgress(isOnTouch?getMax():0);
			break;
		case FINISH:
			// FINISH draws plain white text with no fill overlay.
			int finishX = getWidth() / 2
					- mFinishRect.centerX();
			int finishY = getHeight() / 2
					- mFinishRect.centerY();
			mPaint.setColor(Color.WHITE);
			canvas.drawText(mFinishText, finishX, finishY, mPaint);
			break;
		case DOWNLOAD:
			drawTextUI(canvas, getWidth() / 2
					- mPercentRect.centerX() , getHeight() / 2
					- mPercentRect.centerY() , mPercentText, bitmap, bitmapCanvas);
			break;
		case PRESS:
			break;
		default:
			drawTextUI(canvas, getWidth() / 2
					- mDefaultRect.centerX() , getHeight() / 2
					- mDefaultRect.centerY() , mDefaultText, bitmap, bitmapCanvas);
			break;
		}

	}

	/**
	 * bgType selects the fill colour: 1 is white, 2 is a fixed colour, and any other value leaves
	 * the fill in the text colour.
	 */
	public void setTextColorStyle(int color,int bgcolor,int bgType){
		textColor=color;
		bgColor=bgcolor;
		this.bgType=bgType;
		invalidate();
	}
	/**
	 * The rectangle is drawn with SRC_IN onto the bitmap, so it only colours pixels where the text
	 * copy already exists. The recoloured text is then laid over the plain label on the canvas.
	 */
	private void drawTextUI(Canvas canvas, int x, int y, String text,
							Bitmap bitmap, Canvas bitmapCanvas) {
		mPaint.setColor(textColor);
		canvas.drawText(text, x, y, mPaint);
		bitmapCanvas.drawText(text, x, y, mPaint);
		canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
		mPaint.setXfermode(mPorterDuffXfermode);
		if (bgType==1){
			mPaint.setColor(Color.WHITE);
		}
		else if(bgType==2){
			mPaint.setColor(Color.parseColor("#A79384"));
		}
		// While a finger is down, the fill spans the full width whatever the progress.
		if (isOnTouch){
			mWidth = getWidth();
		}
		// SRC_IN recolours only the text already drawn on the bitmap, up to mWidth
		bitmapCanvas.drawRect(new RectF(0, 0, mWidth, getHeight()), mPaint);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Clears the xfermode and restores the text colour, so later draws such as FINISH use
		// plain paint.
		mPaint.setXfermode(null);
		mPaint.setColor(textColor);
	}
	/**
	 * Reads deviceType, which is still null when a constructor calls this, so the pond-feeder
	 * labels only take effect after setDeviceType runs it again.
	 */
	public void init() {



		mPercentText = mContext.getResources()
				.getString(R.string.weishi_ing);
		mPauseText = mContext.getResources().getString(R.string.weishi_pause);
		mDefaultText = mContext.getResources().getString(R.string.manual_feed);
		mFinishText = mContext.getResources().getString(R.string.manual_feed);
		if(deviceType== DeviceType.DEVICE_POND_FEEDER){
			mPercentText = mContext.getResources()
					.getString(R.string.toushi_manunal);
			mPauseText = mContext.getResources().getString(R.string.toushi_manunal);
			mDefaultText = mContext.getResources().getString(R.string.toushi_manunal);
			mFinishText = mContext.getResources().getString(R.string.toushi_manunal);
		}

		textColor=getResources().getColor(R.color.main_green);
		mPauseRect = new Rect();
		mPercentRect = new Rect();
		mDefaultRect = new Rect();
		mFinishRect = new Rect();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mPaint.setColor(getResources().getColor(R.color.red500));
		mPaint.setTextSize(TEXT_SIZE_12);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setXfermode(null);
		mPaint.setTextAlign(Paint.Align.LEFT);
	}


	private DeviceType deviceType;

	/**
	 * Re-running init also resets textColor to the default green, so call setTextColorStyle after
	 * this method, not before.
	 */
	public void setDeviceType(DeviceType type){
		this.deviceType=type;
		init();
		invalidate();

	}
	int bgType=1;
	boolean isOnTouch=false;

	/**
	 * Sets the touch flag on down and clears it on up or cancel; moves leave it as is. Every event
	 * triggers a redraw and is still passed to ProgressBar.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		switch (action){
			case MotionEvent.ACTION_DOWN:

				isOnTouch=true;
				System.out.println("按下了触摸了");
				break;
			case MotionEvent.ACTION_UP:
				isOnTouch=false;
				System.out.println("松开了触摸了");
				break;
			case MotionEvent.ACTION_CANCEL:
				isOnTouch=false;
				System.out.println("取消了触摸了");
				break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}
}
