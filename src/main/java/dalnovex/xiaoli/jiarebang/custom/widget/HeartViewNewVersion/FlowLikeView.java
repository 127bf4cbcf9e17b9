/*
 * Spawns a small heart view on each call and drives it with its own ValueAnimator. Each frame
 * evaluates a cubic Bézier from the bottom centre to a random x at the top, applies that point as
 * a translation from the heart's laid-out spot, and lowers its opacity. The end listener then
 * removes the view. Hearts are independent, so calls made while others are still flying just add
 * more children.
 */
package dalnovex.xiaoli.jiarebang.custom.widget.HeartViewNewVersion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The live room's floating likes: each addLikeView() sends a heart of a random colour up from
 * the bottom centre along a random curve; it fades out and is removed at the top.
 */
public class FlowLikeView extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF4D6A, 0xFFFF9F1C, 0xFF2EC4B6, 0xFF9B5DE5, 0xFFF15BB5, 0xFF00BBF9};
    private static final long DURATION = 3000;

    private final Random random = new Random();
    /**
     * Heart side in pixels: 30dp, for example 90px on a density-3 screen.
     */
    private final int heartSize;

    public FlowLikeView(Context context) {
        this(context, null);
    }

    public FlowLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartSize = (int) (30 * getResources().getDisplayMetrics().density);
    }

    public void addLikeView() {
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Size is read at call time, so it depends on the view already being laid out. Before
        // layout both values are 0 and the path degenerates.
        final int w = getWidth();
        final int h = getHeight();
        // A cubic curve from the bottom centre to a random point at the top, through two random
        // control points.
        final float x0 = (w - heartSize) / 2f, y0 = h - heartSize;
        // Math.max(1, …) keeps the nextInt bound positive, because Random.nextInt throws for a
        // bound of 0 or less, as happens when the view is no wider than a heart.
        final float x1 = random.nextInt(Math.max(1, w - heartSize)), y1 = h * 0.66f;
        final float x2 = random.nextInt(Math.max(1, w - heartSize)), y2 = h * 0.33f;
        final float x3 = random.nextInt(Math.max(1, w - heartSize)), y3 = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            float u = 1 - t;
            // Cubic Bézier in t. At t = 0 this gives (x0, y0), so the translation is 0. At t = 1
            // it gives (x3, 0), which lifts the heart by h - heartSize to the top edge.
            float x = u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3;
            float y = u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3;
            heart.setTranslationX(x - x0);
            heart.setTranslationY(y - y0);
            // Opacity falls linearly in t and reaches 0 as the heart arrives.
            heart.setAlpha(1 - t);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart on end keeps finished hearts from piling up as children.
                removeView(heart);
            }
        });
        animator.start();
    }

    /** One heart, drawn as a path in its colour. */
    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            path.reset();
            path.moveTo(w / 2, h * 0.9f);
            // The two curves trace the left and right lobes from the bottom tip up to the notch
            // and back. Control points outside the view's box round out the lobes.
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.25f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2, h * 0.9f);
            canvas.drawPath(path, paint);
        }
    }
}
