/*
 * Shows a dialog that is full width, 355 dp tall and centred, with its image chosen by VIP level
 * from Const.BG_LEVEL_UP_IDS. A click listener registered beforehand goes on that image, and the
 * close view dismisses the dialog.
 */
package com.dalmenix.pondteam.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalmenix.pondteam.R;
import com.dalmenix.pondteam.utils.Const;

public class LevelUpDialog extends Dialog {
    private int vipLevel;
    private View.OnClickListener listener;
    public LevelUpDialog(Context context,int vipLevel) {
        super(context);
        this.vipLevel = vipLevel;
    }

    /**
     * Call this before the dialog is first shown, since onCreate reads listener once; a later call
     * leaves the image without it.
     */
    public void setVipLevelOnClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_level_up);
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = dp2px(355f);
            view.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_translate);
            window.setGravity(Gravity.CENTER);
        }
        ImageView imageView = (ImageView) findViewById(R.id.ivLevelUp);
        // vipLevel is 1-based: level 1 selects index 0, and a level below 1 or past the array's
        // length throws ArrayIndexOutOfBoundsException.
        imageView.setImageResource(Const.BG_LEVEL_UP_IDS[vipLevel - 1]);
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
    }

    private int dp2px(float dpValue) {
        // This uses the system display density, not the dialog's context. 355 dp at density 2.625
        // gives 931.875, plus 0.5 is 932.375, which the cast turns into 932.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
