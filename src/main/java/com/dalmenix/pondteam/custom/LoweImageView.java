/*
 * Before measuring, it replaces the height spec with an exact height derived from the width. This
 * happens only when the width is fixed and a positive ratio was set in XML; otherwise both specs
 * pass to ImageView unchanged.
 */
package com.dalmenix.pondteam.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalmenix.pondteam.R;

/**
 * An ImageView whose height follows its width by the lowe_ratio attribute (width over height);
 * with no ratio it measures like a plain ImageView.
 */
public class LoweImageView extends ImageView {
    private float mRatio;

    public LoweImageView(Context context) {
        this(context, null);
    }

    public LoweImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoweImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoweImageView);
        mRatio = ta.getFloat(R.styleable.LoweImageView_lowe_ratio, 0.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is used, because an AT_MOST or UNSPECIFIED width is not yet the
        // final width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && mRatio > 0.0f) {
            // Rounds to the nearest pixel: width 301 with ratio 1.5 gives 200.67 + 0.5, which is
            // cast to 201.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
