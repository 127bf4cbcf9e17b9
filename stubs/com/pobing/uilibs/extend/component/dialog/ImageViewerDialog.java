// Stand-in for com.pobing.uilibs.extend.component.dialog.ImageViewerDialog (a UI library): a full-screen dialog
// that pages through images loaded from URLs; a tap closes it.
package com.pobing.uilibs.extend.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerDialog extends Dialog {

    private final List<String> urls = new ArrayList<>();
    private final ViewPager pager;

    public ImageViewerDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /**
     * The images to page through. Takes URLs one by one, or one String array (Java callers and Kotlin
     * callers without a spread pass the array as a single argument).
     */
    public void setImageUrls(Object... values) {
        urls.clear();
        for (Object value : values) {
            if (value instanceof Object[]) {
                for (Object url : (Object[]) value) {
                    urls.add(String.valueOf(url));
                }
            } else if (value != null) {
                urls.add(String.valueOf(value));
            }
        }
        pager.setAdapter(new ImagesAdapter());
    }

    /** Shows the dialog at this image. */
    public void show(int index) {
        show();
        if (index >= 0 && index < urls.size()) {
            pager.setCurrentItem(index, false);
        }
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> dismiss());
            Glide.with(container.getContext()).load(urls.get(position)).into(image);
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
