// Stand-in for com.txby.zxing.activity.CaptureFragment (a QR scanning library). The camera is a device: this
// stand-in shows the scan screen layout given by CodeUtils.setFragmentArgs with its "next" button, and reports
// through CameraInitCallBack that no camera preview is available, so codes come from images
// (CodeUtils.analyzeBitmap).
package com.txby.zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.txby.zxing.utils.CodeUtils;

/**
 * This stub never opens a camera, so no code is ever decoded from a preview; only its layout, hint
 * lines and next button are real.
 */
public class CaptureFragment extends Fragment {

    /** The scan screen's "next" button; its clicks go to the OnClickCallBack. */
    public Button btn_scan_next;

    /**
     * Stored but never called in this stub, unlike the library's fragment, which calls it with
     * each code decoded from the camera preview.
     */
    private AnalyzeCallback analyzeCallback;
    private CameraInitCallBack cameraInitCallBack;
    private View.OnClickListener onClickCallBack;
    private String[] textValue;
    private int visibility = View.VISIBLE;
    private View root;

    public CaptureFragment() {
    }

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack cameraInitCallBack) {
        this.cameraInitCallBack = cameraInitCallBack;
    }

    public void setOnClickCallBack(View.OnClickListener onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
        if (btn_scan_next != null) {
            btn_scan_next.setOnClickListener(onClickCallBack);
        }
    }

    /** Hint lines shown on the scan screen. */
    public void setTextValue(String[] textValue) {
        this.textValue = textValue;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (root != null) {
            root.setVisibility(visibility);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID) : 0;
        if (layoutId != 0) {
            inflater.inflate(layoutId, frame, true);
        }
        int buttonId = getResources().getIdentifier("btn_scan_next", "id", inflater.getContext().getPackageName());
        View found = buttonId != 0 ? frame.findViewById(buttonId) : null;
        if (found instanceof Button) {
            btn_scan_next = (Button) found;
        } else {
            btn_scan_next = new Button(inflater.getContext());
            if (buttonId != 0) {
                btn_scan_next.setId(buttonId);
            }
            frame.addView(btn_scan_next, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        btn_scan_next.setOnClickListener(onClickCallBack);
        if (textValue != null) {
            StringBuilder hint = new StringBuilder();
            for (String line : textValue) {
                if (line != null && !line.isEmpty()) {
                    hint.append(hint.length() > 0 ? "\n" : "").append(line);
                }
            }
            if (hint.length() > 0) {
                TextView hintView = new TextView(inflater.getContext());
                hintView.setText(hint);
                frame.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        root = frame;
        root.setVisibility(visibility);
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraInitCallBack != null) {
            // Every resume reports the camera as unavailable, unlike the library's fragment, which
            // opens the camera preview and calls back with null once it has.
            cameraInitCallBack.callBack(new IllegalStateException("no camera preview available"));
        }
    }

    @Override
    public void onDestroyView() {
        root = null;
        super.onDestroyView();
    }
}
