package dalnovex.xiaoli.jiarebang.utils.loadingutil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The device menu shown from the bottom of a device screen: rename (tvUpdate), firmware upgrade,
 * share, feedback, delete and cancel. Every row calls the screen's listener, which switches on the
 * view id and dismisses the menu. Callers show it with showAtLocation.
 */
public class CameraConsolePopupWindow extends PopupWindow {

    public CameraConsolePopupWindow(Activity context, View.OnClickListener clickListener) {
        this(context, clickListener,
                new int[]{R.id.tvUpdate, R.id.pick_upgrade, R.id.pick_share, R.id.pick_feedback, R.id.pick_Delete, R.id.camera_cancel},
                new String[]{"修改设备名称", "设备升级", "设备共享", "意见反馈", "删除设备", "取消"});
    }

    /** A bottom menu of one text row per id, the last row (cancel) set apart. */
    protected CameraConsolePopupWindow(Activity context, View.OnClickListener clickListener, int[] ids, String[] labels) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        int rowHeight = dp(context, 50);
        for (int i = 0; i < ids.length; i++) {
            TextView row = new TextView(context);
            row.setId(ids[i]);
            row.setText(labels[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(i == ids.length - 1 ? Color.GRAY : Color.BLACK);
            row.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            params.topMargin = i == ids.length - 1 ? dp(context, 8) : (i == 0 ? 0 : 1);
            menu.addView(row, params);
        }
        setContentView(menu);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private static int dp(Activity context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
