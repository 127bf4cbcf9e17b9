/*
 * Builds its layout in code in onCreate: a title, a single-line input and two equal-width buttons
 * on a white panel four fifths of the screen wide. The input type is kept in type and applied to
 * the EditText whenever both exist, so setType works before or after the dialog is shown. OK
 * passes the trimmed text to the listener given in the constructor.
 */
package com.dalmenix.pondteam.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog that asks for a name. OK hands the text (possibly empty) to the listener and leaves the
 * dialog open: the caller dismisses it once the input is accepted. Cancel only closes it.
 */
public class XAlertDialog extends Dialog {

    public interface OnEditInputFinishedListener {
        void editInputFinished(String text);
    }

    private final OnEditInputFinishedListener listener;
    /** 0: the input is free text; any other type takes digits only. */
    private int type;
    /**
     * Null until onCreate runs on the first show or create call.
     */
    private EditText editText;

    public XAlertDialog(Context context, OnEditInputFinishedListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
        // Before onCreate there is no EditText yet, so the stored type is applied when onCreate
        // creates it.
        if (editText != null) {
            applyType();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which is called at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("请输入名称");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        editText = new EditText(context);
        editText.setSingleLine(true);
        applyType();
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        // The text is trimmed, so input made only of spaces reaches the listener as an empty
        // string.
        ok.setOnClickListener(v -> listener.editInputFinished(editText.getText().toString().trim()));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        // Replaces the window's default background so that only the white root panel shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after setContentView. On a 1080 px wide screen the dialog is 864 px wide, with its
        // height wrapping the content.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyType() {
        editText.setInputType(type == 0 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
