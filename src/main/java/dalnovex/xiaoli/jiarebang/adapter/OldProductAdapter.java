/*
 * Binds ProductBean.HomeListBean items into the item_home_product_center layout, reusing recycled
 * views through a tagged ViewHolder. Each bind sizes the RatioImageView from mRatio and the screen
 * size and loads the icon with rounded corners. A type of 1 hides the product name, giving an
 * image-only grid.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.ProductBean;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.utils.ScreenUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class OldProductAdapter extends BaseAdapter {
    Activity context;
    ArrayList<ProductBean.HomeListBean> bean;
    /**
     * Passed on each bind to RatioImageView along with the screen width and height.
     */
    private float mRatio;
    /**
     * 1 means image only, and any other value also shows the name.
     */
    int type;

    public OldProductAdapter(Activity context, ArrayList<ProductBean.HomeListBean> bean, float mRatio, int i) {
        this.context = context;
        this.bean = bean;
        this.mRatio = mRatio;
        this.type = i;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows rather than an exception.
        return bean == null ? 0 : bean.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the boxed position instead of the bean, so callers have to look up the bean
        // in the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById happen only for fresh views; recycled ones reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_product_center, parent, false);
            holder.img = (RatioImageView) convertView.findViewById(R.id.img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The phone size is fetched twice, index 0 for width and index 1 for height.
        float width = ScreenUtil.getPhoneSize(context)[0];
        float height = ScreenUtil.getPhoneSize(context)[1];
        holder.img.setmRatio(mRatio, (int) width, (int) height);
        // Both branches set visibility explicitly, so a recycled row never keeps a stale hidden or
        // shown name.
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
