/*
 * Builds five ImageView stars in the constructor and keeps the rating in one float field. setStar
 * both stores the clamped value and swaps each star's image. A tap calls setStar before the
 * listener, so getStar inside onRatingChange already returns the new value.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars for a goods rating. Tapping star n sets the rating to n and reports it.
 */
public class MyRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float count);
    }

    private static final int STAR_COUNT = 5;

    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView iv = new ImageView(context);
            // The loop variable i cannot be captured by the lambda, so each star gets its own
            // final copy: the first star reports 1, the fifth 5.
            final int count = i + 1;
            iv.setOnClickListener(v -> {
                setStar(count);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(count);
                }
            });
            addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Runs after the loop because setStar casts the first five children to ImageView; any
        // earlier, getChildAt would return null.
        setStar(0);
    }

    /** Lights the first {@code star} stars (rounded down; values outside 0..5 are clamped). */
    public void setStar(float star) {
        // Clamping keeps the fraction: setStar(3.7f) stores 3.7 and lights 3 stars, while 7
        // becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < (int) this.star
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public float getStar() {
        return star;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
