/*
 * Backs a grid with one ProductBean's list of posts. getCount is zero when the bean or its list is
 * null, so the grid then asks for no cells. getView reuses a recycled cell when one is given, and
 * fills in the title text and the image that XGlideLoader loads into it.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.ProductBean;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * The product-video grid of one category: each cell shows a post's main image and title.
 */
public class ProductListAdapter extends BaseAdapter {
    private final ProductBean bean;

    public ProductListAdapter(ProductBean bean) {
        this.bean = bean;
    }

    @Override
    public int getCount() {
        return bean == null || bean.getList() == null ? 0 : bean.getList().size();
    }

    @Override
    public ProductBean.ListBean getItem(int position) {
        // This is only reached for positions below getCount, which are non-zero only when the bean
        // and its list exist.
        return bean.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated; a recycled one already has the layout and just gets new
        // text and image.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product_center, parent, false);
        }
        ProductBean.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getPost_title());
        // The image is loaded into the view that is shown now, which is the same view object for a
        // reused cell.
        XGlideLoader.displayImage(parent.getContext(), item.getMain_img(), (ImageView) convertView.findViewById(R.id.img));
        return convertView;
    }
}
