package dalnovex.xiaoli.jiarebang.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog with a title, a message and two buttons; the left button calls doLeft and
 * the right one doRight. The listener decides when to dismiss.
 */
public class UIAlertViewTwo extends Dialog {
    private ClickListenerInterface clickListener;

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public UIAlertViewTwo(Context context, String title, String msg, String left, String right) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(context, title, 18));
        root.addView(text(context, msg, 15));
        LinearLayout buttons = new LinearLayout(context);
        TextView leftButton = text(context, left, 16);
        TextView rightButton = text(context, right, 16);
        leftButton.setOnClickListener(v -> {
            if (clickListener != null) clickListener.doLeft();
        });
        rightButton.setOnClickListener(v -> {
            if (clickListener != null) clickListener.doRight();
        });
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    private static TextView text(Context context, String s, int sp) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setPadding(0, 12, 0, 12);
        return t;
    }
}
