package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The video box: a RelativeLayout whose height follows its width at the video's width-to-height
 * ratio, e.g. 16:9 in portrait or the whole display in landscape.
 */
public class LoweRelaLayout extends RelativeLayout {

    private float mRatio;

    public LoweRelaLayout(Context context) {
        super(context);
    }

    public LoweRelaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoweRelaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param ratio width / height of the box; 0 or less keeps the normal measuring
     * @param w     a display side the ratio was taken from (not used for measuring)
     * @param h     the other display side (not used for measuring)
     */
    public void setmRatio(float ratio, int w, int h) {
        this.mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            // The children are laid out in the box the ratio gives.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int[] size = RatioMeasure.measure(mRatio, widthMeasureSpec, getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
