package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板：a grid of emoji with a delete key in the last cell. A tap hands the emoji (or the
 * delete) to the OnFaceClickListener, which edits the text field.
 */
public class FaceInputView extends GridView {

    /** Receives the picked emoji, or a press of the delete key. */
    public interface OnFaceClickListener {
        void onFaceClick(String face);

        void onFaceDelete();
    }

    /** The code points shown, in order. */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F628, 0x1F62D, 0x1F631, 0x1F633,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F41F, 0x1F420, 0x1F431,
            0x1F436, 0x1F382, 0x1F381, 0x1F389};

    /** The label of the delete key, the last cell. */
    private static final String DELETE = "\u232B";

    private OnFaceClickListener listener;

    public FaceInputView(Context context) {
        this(context, null);
    }

    public FaceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
        setAdapter(new FaceAdapter());
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            if (position == FACES.length) {
                listener.onFaceDelete();
            } else {
                listener.onFaceClick(getFace(position));
            }
        });
    }

    public void setOnClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }

    /** The emoji text of cell {@code position}. */
    public static String getFace(int position) {
        return new String(Character.toChars(FACES[position]));
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FACES.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == FACES.length ? DELETE : getFace(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
            }
            tv.setText((String) getItem(position));
            return tv;
        }
    }
}
