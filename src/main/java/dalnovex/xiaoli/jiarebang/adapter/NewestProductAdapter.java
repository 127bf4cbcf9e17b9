/*
 * Binds NewestGoods items into a list or grid. Each row inflates item_home_product_center once and
 * caches its views in a ViewHolder tag. On every bind it sizes the RatioImageView from mRatio and
 * the screen dimensions, then loads the icon with rounded corners. When type is 1 the name is
 * hidden, so only images show.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.NewestGoods;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.utils.ScreenUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class NewestProductAdapter extends BaseAdapter {
    Activity context;
    ArrayList<NewestGoods> bean;
    /**
     * Ratio handed to RatioImageView together with the screen width and height on every bind.
     */
    private float mRatio;
    /**
     * A value of 1 hides the name text, and any other value shows it.
     */
    int type;

    public NewestProductAdapter(Activity context, ArrayList<NewestGoods> bean, float mRatio, int i) {
        this.context = context;
        this.bean = bean;
        this.mRatio = mRatio;
        this.type = i;
    }

    @Override
    public int getCount() {
        return bean == null ? 0 : bean.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the NewestGoods bean, so callers must index the list
        // themselves to get the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when there is none to recycle; otherwise the cached holder
        // is taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_product_center, parent, false);
            holder.img = (RatioImageView) convertView.findViewById(R.id.img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The screen size is queried twice per bind, once for width (index 0) and once for height
        // (index 1).
        float width = ScreenUtil.getPhoneSize(context)[0];
        float height = ScreenUtil.getPhoneSize(context)[1];
        holder.img.setmRatio(mRatio, (int) width, (int) height);
        // Visibility is set in both branches because a recycled view may still carry the previous
        // row's state.
        if (type == 1) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(bean.get(position).getName());
        }

        XGlideLoader.displayRoundedCornerImage(context, bean.get(position).getIcon_url(), holder.img);
        return convertView;
    }

    class ViewHolder {
        RatioImageView img;
        TextView tvName;
    }
}
