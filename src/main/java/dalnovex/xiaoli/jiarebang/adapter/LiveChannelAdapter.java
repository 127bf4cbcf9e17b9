/*
 * Pages live-channel covers in a ViewPager, inflating one image page per LiveChannelListBean and
 * loading its cover URL. getItemPosition returns POSITION_NONE, so after addData swaps the list
 * and calls notifyDataSetChanged, the pager destroys and recreates every page instead of keeping
 * the old covers.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class LiveChannelAdapter extends PagerAdapter {
    private Context context;
    private List<LiveChannelListBean> list;

    public LiveChannelAdapter(Context context, List<LiveChannelListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_img_vp, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.livingIv);
        // The size check skips image loading when the list is empty.
        if (list.size() > 0)
            XGlideLoader.displayImage(context, list.get(position).getCover(), imageView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key: instantiateItem returns the inflated view, so an identity
        // comparison matches it.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void addData(List<LiveChannelListBean> datas) {
        // Replaces the list reference instead of appending to the old list.
        this.list = datas;
        notifyDataSetChanged();
    }


}
