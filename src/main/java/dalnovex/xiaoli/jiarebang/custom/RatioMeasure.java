package dalnovex.xiaoli.jiarebang.custom;

import android.view.View;

/**
 * The fixed-ratio measuring shared by RatioImageView and LoweRelaLayout.
 */
final class RatioMeasure {

    private RatioMeasure() {
    }

    /**
     * With a width-to-height ratio above 0 the height becomes width / ratio, the width being the given exact or
     * at-most size, else the measured one. Without a ratio the measured size stays.
     *
     * @return {width, height}
     */
    static int[] measure(float ratio, int widthMeasureSpec, int measuredWidth, int measuredHeight) {
        if (ratio <= 0) {
            return new int[]{measuredWidth, measuredHeight};
        }
        int width = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? measuredWidth : View.MeasureSpec.getSize(widthMeasureSpec);
        return new int[]{width, Math.round(width / ratio)};
    }
}
