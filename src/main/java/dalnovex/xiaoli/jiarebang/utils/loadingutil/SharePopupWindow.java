/*
 * Builds and shows, from its constructor, a full-width share menu anchored to the bottom of an
 * Activity's decor view. All four image views forward clicks to the single listener passed in, and
 * the popup does not dismiss itself on those clicks. Its height wraps the content, and a touch on
 * the content that no child consumes closes it.
 */
package dalnovex.xiaoli.jiarebang.utils.loadingutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import dalnovex.xiaoli.jiarebang.R;

public class SharePopupWindow extends PopupWindow {
    private View shareView;
    /**
     * Public so the shared listener can tell which icon was tapped by comparing views.
     */
    public ImageView ivShare_pyq, ivShare_py, ivRefresh, ivCopy;
    public SharePopupWindow(Activity context, View.OnClickListener clickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareView = inflater.inflate(R.layout.windows_share_menu, null);
        ivShare_pyq = (ImageView) shareView.findViewById(R.id.ivShare_pyq);
        ivShare_py = (ImageView) shareView.findViewById(R.id.ivShare_py);
        ivRefresh = (ImageView) shareView.findViewById(R.id.ivRefresh);
        ivCopy = (ImageView) shareView.findViewById(R.id.ivCopy);
        ivShare_pyq.setOnClickListener(clickListener);
        ivShare_py.setOnClickListener(clickListener);
        ivRefresh.setOnClickListener(clickListener);
        ivCopy.setOnClickListener(clickListener);
        // 获取屏幕和PopupWindow的Rect对象
        Rect r = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int Ybegin = context.getWindow().getDecorView().getHeight();
        // Worked example: a decor height of 1920 and an r.bottom of 1920 give h = 3840 as the
        // upward offset from the bottom edge.
        int h = Ybegin + r.bottom;
        // Shown before the content view, size and style below are applied.
        this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                h);
        // 软键盘弹出时调整窗体大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(shareView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x0b000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸内容视图任意位置即关闭弹出框
        shareView.setOnTouchListener((v, event) -> {
            dismiss();
            return true;
        });
    }
}
