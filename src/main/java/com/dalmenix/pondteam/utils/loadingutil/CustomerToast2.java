package com.dalmenix.pondteam.utils.loadingutil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A toast with a rounded dark box in the middle of the screen. */
public class CustomerToast2 {

    /** duration as for Toast (0 = short); the caller shows it. */
    public static Toast makeCustomText(Context context, String text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        view.setBackground(bg);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
