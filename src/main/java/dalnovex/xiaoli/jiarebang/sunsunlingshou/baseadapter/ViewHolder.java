/*
 * Ties a row view to a cache of its children. get either returns the holder already stored in the
 * view's tag or inflates a new row and attaches a new holder to it. getView fills the cache on the
 * first lookup of each id.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of the list adapters here: kept as the row view's tag, looks each child up once.
 */
public class ViewHolder {

    /**
     * Child views keyed by resource id, kept for as long as the row view is reused.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing itself in the tag is what lets get recognise a recycled row later.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId) {
        // A recycled view with any other tag is not reused; a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        // attachToRoot false because the ListView adds the returned row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            // Cached by id, so later binds of the same row skip findViewById.
            views.put(id, v);
        }
        return v;
    }

    public ViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        // Returns this so that several setText calls can be chained.
        return this;
    }
}
