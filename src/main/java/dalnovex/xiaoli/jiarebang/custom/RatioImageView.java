package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width at a fixed width-to-height ratio (height = width / ratio).
 */
public class RatioImageView extends ImageView {

    private float mRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param ratio width / height; 0 or less keeps the normal measuring
     * @param w     the width the ratio was taken from (not used for measuring)
     * @param h     the height the ratio was taken from (not used for measuring)
     */
    public void setmRatio(float ratio, int w, int h) {
        this.mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = RatioMeasure.measure(mRatio, widthMeasureSpec, getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size[0], size[1]);
    }
}
