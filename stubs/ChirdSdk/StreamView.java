// Stand-in for ChirdSdk.StreamView (the camera vendor's client SDK): a SurfaceView that draws the video frames
// it is given, scaled to fit.
package ChirdSdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class StreamView extends SurfaceView {
    private int showMode;

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getShowMode() {
        return showMode;
    }

    /** How frames are fitted to the view (kept for the caller; frames are always scaled to fit). */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /** Draws one frame. */
    public void showBitmap(Bitmap bitmap) {
        SurfaceHolder holder = getHolder();
        if (bitmap == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
