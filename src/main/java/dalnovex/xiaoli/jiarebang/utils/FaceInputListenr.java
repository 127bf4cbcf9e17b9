package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import dalnovex.xiaoli.jiarebang.custom.FaceInputView;

/**
 * Edits a text field from the emoji panel: a picked emoji replaces the selection (or goes in at
 * the cursor), and the delete key removes the character before the cursor like the keyboard's.
 */
public class FaceInputListenr implements FaceInputView.OnFaceClickListener {
    private final Activity activity;
    private final EditText editText;

    public FaceInputListenr(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onFaceClick(String face) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), face);
    }

    @Override
    public void onFaceDelete() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
