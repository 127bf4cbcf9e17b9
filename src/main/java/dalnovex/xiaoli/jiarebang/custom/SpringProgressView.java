/*
 * Each onDraw paints the full rounded grey track, then a second rounded rectangle as wide as
 * getSection() of the view. The setters store the value and call invalidate, so a change shows on
 * the next draw. maxCount starts at 100 and currentCount at 0.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal gauge (the heater's temperature): a rounded grey track filled from the left with
 * a blue-to-red gradient to currentCount / maxCount of its width.
 */
public class SpringProgressView extends View {

    private static final int[] COLORS = {0xFF3CB4FF, 0xFFFFB400, 0xFFFF4B3C};

    private float maxCount = 100;
    private float currentCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    /** Values above the maximum fill the whole track. */
    public void setCurrentCount(float currentCount) {
        this.currentCount = Math.min(currentCount, maxCount);
        invalidate();
    }

    /** The filled share of the track, 0 to 1. */
    float getSection() {
        // A maximum of 0 or less gives 0 instead of dividing by it, and a negative count gives 0;
        // 40 of 100 gives 0.4.
        return maxCount <= 0 ? 0 : Math.max(0, currentCount / maxCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float round = h / 2f;
        // The paint is reused, so the previous fill's shader must be cleared or the track would be
        // drawn with the gradient.
        paint.setShader(null);
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, round, round, paint);
        float fill = w * getSection();
        if (fill > 0) {
            // The gradient spans the whole width, not just the fill, so each colour stays tied to
            // a position on the track. A 0.4 fill on a 300 px view is 120 px wide and shows only
            // blue shading toward orange.
            paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
            rect.set(0, 0, fill, h);
            canvas.drawRoundRect(rect, round, round, paint);
        }
    }
}
