package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row holder of MutiplyCommonAdapter: kept as the row view's tag, looks each child view up once.
 * Setters return the holder so calls can be chained.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of a recycled row view, or a new row of the layout. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }

    /** The text may hold simple HTML such as &lt;font color&gt;. */
    public ViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text == null ? "" : Html.fromHtml(text));
        return this;
    }

    /** Emoji arrive as their own characters from the emoji panel, so the text is shown as it is. */
    public ViewHolder setTextWithEmoj(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text == null ? "" : text);
        return this;
    }

    public ViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setInVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setTag(int id, Object tag) {
        getView(id).setTag(tag);
        return this;
    }

    /** The view's tag becomes the row position, which the listener reads. */
    public ViewHolder setOnClickListener(int id, int position, View.OnClickListener listener) {
        View v = getView(id);
        v.setTag(position);
        v.setOnClickListener(listener);
        return this;
    }

    public ViewHolder removeAllViews(int id) {
        ((ViewGroup) getView(id)).removeAllViews();
        return this;
    }

    public ViewHolder addViewLinearLayout(int id, View child) {
        ((LinearLayout) getView(id)).addView(child);
        return this;
    }

    /** Marks a changed text by underlining it until the flag is cleared. */
    public ViewHolder setNeedChange(int id, boolean needChange) {
        TextView tv = getView(id);
        int flags = tv.getPaintFlags();
        tv.setPaintFlags(needChange ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        return this;
    }
}
