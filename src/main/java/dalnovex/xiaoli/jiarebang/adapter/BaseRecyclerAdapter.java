/*
 * Adapts a list to a RecyclerView in which every row uses the same layout. onCreateViewHolder
 * inflates that layout into a RecycleViewHolder, and onBindViewHolder passes the row's item to the
 * subclass's convert before attaching click handlers. getItemCount reports the list size. The list
 * is held by reference, so changes to it show only after a notify call. The listener must be set
 * before rows are bound, because rows bound earlier get no handlers until they are bound again.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import dalnovex.xiaoli.jiarebang.holder.ItemClickListener;
import dalnovex.xiaoli.jiarebang.holder.RecycleViewHolder;

/**
 * RecyclerView adapter of one row layout: inflates layoutId per row, lets the subclass fill it in
 * convert, and hands row clicks and long clicks to the ItemClickListener, if one is set.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    protected Context context;
    protected List<T> datas;
    /**
     * Fixed at construction; the adapter has no view types, so a different row layout needs
     * another adapter.
     */
    private final int layoutId;
    private ItemClickListener mItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public void setmItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, and
        // leaves it to the RecyclerView to attach the row.
        return new RecycleViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecycleViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound.
                    // After inserts or removals the listener therefore gets the row's current
                    // place, or NO_POSITION (-1) while the row is being removed.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long click is consumed or is
                    // passed on as a normal click.
                    return mItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so convert is never reached with it.
        return datas == null ? 0 : datas.size();
    }

    protected abstract void convert(RecycleViewHolder holder, T item, int position);
}
