/*
 * Keeps a content view clear of the soft keyboard by padding its bottom with the height of screen
 * that the window's visible frame does not reach. enable() sets adjust-resize mode and, on API 19
 * and later, registers a global-layout listener on the decor view that recomputes the padding
 * after every layout. disable() switches to adjust-pan and unregisters that same listener, so both
 * calls must be made on the same instance.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardPatch {

    private Activity activity;
    private View decorView;
    private View contentView;

    /**
     * Writes padding only when the bottom value differs from the current one, and each write also
     * sets left, top and right padding to zero.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();

            decorView.getWindowVisibleDisplayFrame(rect);

            // Example: if the screen is 1920 px high and the visible frame ends at 1100 px, the bottom
            // padding becomes 820 px.
            int displayHeight = rect.bottom;

            int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

            // The part of the screen not visible is taken up by the soft keyboard
            int keyboardHeight = height - displayHeight;

            if (keyboardHeight != 0) {
                if (contentView.getPaddingBottom() != keyboardHeight) {
                    contentView.setPadding(0, 0, 0, keyboardHeight);
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }

        }

    };

    public KeyboardPatch(Activity activity, View mainContentView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = mainContentView;
    }

    public void enable() {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Below API 19 only the soft input mode changes and no padding is applied.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }


}
