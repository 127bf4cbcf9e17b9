package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.baseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over one row layout: keeps a ViewHolder per row view, reuses it for recycled
 * rows and lets the subclass fill it in convert. getItemPosition tells the subclass each position
 * as it is drawn.
 */
public abstract class MutiplyCommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;
    protected int layoutId;

    public MutiplyCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        getItemPosition(position);
        convert(holder, getItem(position), getItemViewType(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int type, int position);

    public abstract void getItemPosition(int position);
}
