/*
 * Builds and immediately shows a full-screen contact-options popup over an Activity's decor view.
 * Cancel dismisses it, while the call, add-contact and copy views all go to the caller's one
 * listener, which can tell them apart by comparing the clicked view with the public fields. A
 * touch on the content that no child consumes also dismisses it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.LogUtils;

import dalnovex.xiaoli.jiarebang.R;

public class CallSellerPopupWindow extends PopupWindow {
    Activity activity;
    private View cameraMenuView;
    /**
     * Public so the shared click listener can match the clicked view against them.
     */
    public TextView tv_cancel,tv_call,tv_add_contact,tv_copy;

    public CallSellerPopupWindow(Activity context, View.OnClickListener clickListener) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cameraMenuView = inflater.inflate(R.layout.dialog_contact_seller, null);
        tv_call = (TextView) cameraMenuView.findViewById(R.id.tv_call);
        tv_add_contact = (TextView) cameraMenuView.findViewById(R.id.tv_add_contact);
        tv_copy = (TextView) cameraMenuView.findViewById(R.id.tv_copy);
        tv_cancel = (TextView) cameraMenuView.findViewById(R.id.tv_cancel);
        // Cancel is handled here, so the caller's listener never receives it.
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        tv_call.setOnClickListener(clickListener);
        tv_add_contact.setOnClickListener(clickListener);
        tv_copy.setOnClickListener(clickListener);
        // 获取屏幕和PopupWindow的Rect对象
        Rect r = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int Ybegin = this.activity.getWindow().getDecorView().getHeight();
        // With Gravity.BOTTOM the y offset moves the window up from the bottom edge; for example,
        // a decor height of 1920 and an r.bottom of 1920 give h = 3840.
        int h = Ybegin + r.bottom;
        // Called from the constructor, before the content view and size below are set, so callers
        // receive a popup that is already showing.
        this.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                h);
        LogUtils.w("titltetete", Ybegin + "");
        System.out.print(">>>>>>>>>>>>>>>>>>>>>>>>>>>" + Ybegin);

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
        cameraMenuView.setOnTouchListener((v, event) -> {

            dismiss();
            return true;
        });
    }
}
