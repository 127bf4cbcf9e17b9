/*
 * A RelativeLayout whose height follows its width, using a ratio read from the LoweImageView
 * styleable. When the parent gives an exact width and the ratio is positive, the height spec is
 * replaced with an exact width / ratio before the normal measure runs.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dalnovex.xiaoli.jiarebang.R;

public class RatioRelativeLayout extends RelativeLayout {
    private float mRatio;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoweImageView);

        // The ratio is read from index 0 of the styleable. If the attribute is absent, the default
        // of 0 turns the ratio sizing off.
        mRatio = ta.getFloat(0, 0.0f);
        ta.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode ( widthMeasureSpec );
        int widthSize = MeasureSpec.getSize ( widthMeasureSpec );
        // Only an EXACTLY width is used. With wrap_content or an unspecified width, the incoming
        // height spec is left unchanged.
        if (width==MeasureSpec.EXACTLY && mRatio > 0.0f) {
            // For example, width 1080 and ratio 2.0 give 540 + 0.5, which casts to a height of
            // 540; the 0.5 rounds to the nearest pixel.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / mRatio + 0.5f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
