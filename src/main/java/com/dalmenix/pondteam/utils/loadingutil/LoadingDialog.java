/*
 * Builds a modal loading box entirely in code: a spinner above a white hint text on a rounded,
 * translucent dark background. The constructor builds the whole view, and setContent later changes
 * the hint.
 */
package com.dalmenix.pondteam.utils.loadingutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal box with a spinner and a hint text, shown while a request runs. */
public class LoadingDialog extends Dialog {

    /**
     * Kept as a field so that setContent can change the hint after construction.
     */
    private final TextView content;

    public LoadingDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);

        box.addView(new ProgressBar(context));
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        // Top padding of half the box padding separates the hint from the spinner.
        content.setPadding(0, pad / 2, 0, 0);
        box.addView(content);

        // Touches outside the box do not dismiss it, but the back key still cancels it because
        // Dialog is cancelable by default.
        setCanceledOnTouchOutside(false);
        setContentView(box);
        if (getWindow() != null) {
            // An empty GradientDrawable replaces the window's default background, so only the
            // rounded box shows.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    /** The hint under the spinner; hidden when empty. */
    public void setContent(String text) {
        content.setText(text);
        content.setVisibility(text == null || text.isEmpty() ? TextView.GONE : TextView.VISIBLE);
    }
}
