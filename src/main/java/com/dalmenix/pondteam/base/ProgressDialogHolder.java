package com.dalmenix.pondteam.base;

import android.app.Activity;

import com.dalmenix.pondteam.utils.loadingutil.LoadingDialog;

/**
 * The one loading dialog of a screen: repeated shows only update its text and cancelability.
 */
final class ProgressDialogHolder {
    private LoadingDialog dialog;

    void show(Activity activity, String hint, boolean cancelable) {
        // Nothing is shown when the activity is gone or finishing; failures are swallowed.
        try {
            if (activity != null && !activity.isFinishing()) {
                if (dialog == null) {
                    dialog = new LoadingDialog(activity);
                }
                dialog.setContent(hint);
                dialog.setCancelable(cancelable);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    void setMessage(String message) {
        if (dialog != null) {
            dialog.setContent(message);
        }
    }

    void close() {
        if (dialog != null) {
            dialog.dismiss();
            // The next show creates a new dialog.
            dialog = null;
        }
    }
}
