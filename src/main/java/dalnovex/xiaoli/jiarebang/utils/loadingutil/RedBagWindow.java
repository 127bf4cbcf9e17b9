/*
 * Shows a full-screen popup with a caller-supplied message over an Activity. The content, size,
 * focus, animation and background are all set before the window is shown at the end of the
 * constructor. Any touch on the content then closes it.
 */
package dalnovex.xiaoli.jiarebang.utils.loadingutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;

public class RedBagWindow extends PopupWindow {

    View cameraMenuView;
    public TextView txt_message;

    public RedBagWindow(Activity context,String message) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cameraMenuView = inflater.inflate(R.layout.popup_redbag, null);
        txt_message = (TextView) cameraMenuView.findViewById(R.id.txt_message);
        // The text is filled in before the popup is shown, so it is already in place when the
        // window appears.
        txt_message.setText(message);
        // 获取屏幕和PopupWindow的Rect对象
        Rect r = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int Ybegin = context.getWindow().getDecorView().getHeight();
        // Worked example of the offset: a decor height of 1920 and an r.bottom of 1920 give h =
        // 3840, measured upward from the bottom edge.
        int h = Ybegin + r.bottom;
        // 软键盘弹出时调整窗体大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(cameraMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x0b000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸内容视图任意位置即关闭弹出框
        cameraMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the touch, so the first event anywhere on the content
            // dismisses the popup.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });
        // Called last, so every setting above is in place when the window appears.
        this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                h);
    }
}
