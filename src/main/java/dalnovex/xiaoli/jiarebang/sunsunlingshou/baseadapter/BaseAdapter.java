/*
 * Generic ListView adapter. getView gets a ViewHolder for the recycled or freshly inflated row,
 * hands it with the item to the subclass's convert, and returns the holder's row view.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView adapter over one row layout: reuses a ViewHolder per row view and lets the subclass
 * fill it in convert.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected final Context context;
    private final int layoutResId;
    /**
     * Protected and not final, so a subclass may swap the list; null counts as zero rows.
     */
    protected List<T> list;

    public BaseAdapter(Context context, int layoutResId, List<T> list) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the holder stored in convertView's tag when there is one; otherwise it inflates
        // layoutResId.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutResId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
