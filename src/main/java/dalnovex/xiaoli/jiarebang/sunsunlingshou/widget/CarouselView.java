/*
 * Runs an image carousel that shares one images list between the adapter, the page cursor and an
 * auto-turn runnable. setImageBitmaps refills that list, installs an adapter over it, resets the
 * cursor to the first page and restarts the turn timer. The runnable moves one page forward every
 * TURN_MS and schedules itself again. Each page change, whether automatic or by swipe, updates the
 * cursor text and notifies the listener. Detaching from the window stops the timer.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.holder.CarsouelSelectLisenter;

/**
 * Image carousel: pages through the given image views every 4 s, with a "n/m" page cursor, and
 * tells the listener which page is selected.
 */
public class CarouselView extends FrameLayout {

    private static final long TURN_MS = 4000;

    private final ViewPager pager;
    private final TextView cursor;
    private final List<ImageView> images = new ArrayList<>();
    private CarsouelSelectLisenter selectLisenter;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps from the last page back to the first, e.g. with 3 images on page 2
            // it goes to (2 + 1) % 3 = 0; with zero or one image it only reschedules.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            // Reposting itself keeps the chain going until removeCallbacks(turn) cancels it.
            postDelayed(this, TURN_MS);
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cursor = new TextView(context);
        addView(cursor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCursor(position);
                // This also fires for automatic turns, so the listener sees every page the
                // carousel shows.
                if (selectLisenter != null) selectLisenter.onItemSelect(position);
            }
        });
    }

    public void setImageBitmaps(List<ImageView> imageViews) {
        images.clear();
        images.addAll(imageViews);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is the list's own ImageView, added as it is; destroyItem removes it
                // again before the view can be added anew.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showCursor(0);
        // Clearing any pending turn first keeps a single chain when this is called again; two
        // chains would turn the page twice per period.
        removeCallbacks(turn);
        postDelayed(turn, TURN_MS);
    }

    public void setCarsouelSelectLisenter(CarsouelSelectLisenter lisenter) {
        this.selectLisenter = lisenter;
    }

    public void setCursorVisible(boolean visible) {
        cursor.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showCursor(int position) {
        // A 0-based position is shown 1-based, e.g. position 0 of 3 images reads "1/3".
        cursor.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting chain so it does not keep running after the view is gone.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
