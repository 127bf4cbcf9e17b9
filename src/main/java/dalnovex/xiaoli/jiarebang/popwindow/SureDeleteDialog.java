package dalnovex.xiaoli.jiarebang.popwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A confirm dialog (delete a post, save an image) with a negative and a positive button. The
 * buttons only close it until the caller, after show(), sets their click listeners through
 * getButton(); the message can be changed meanwhile to show progress.
 */
public class SureDeleteDialog extends AlertDialog {

    /**
     * @param title    the title; empty for none
     * @param flag     the kind of confirmation; callers pass 0, the only kind
     */
    public SureDeleteDialog(Context context, String title, String msg, String negative, String positive, int flag) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(msg);
        setButton(BUTTON_NEGATIVE, negative, (OnClickListener) null);
        setButton(BUTTON_POSITIVE, positive, (OnClickListener) null);
    }
}
