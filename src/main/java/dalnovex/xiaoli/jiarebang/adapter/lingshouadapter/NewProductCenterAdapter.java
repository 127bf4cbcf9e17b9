/*
 * Shows a two-level product category list. Each outer row shows a category name above a
 * three-column grid of its subcategories. convert builds a fresh inner adapter and grid layout
 * manager for every bind. A click on a subcategory opens ProducenterChildActivity with that
 * subcategory's name, numeric id and its own children. The adapter's context must be an Activity,
 * because the click handler casts it to one to start the screen.
 */
package dalnovex.xiaoli.jiarebang.adapter.lingshouadapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmenix.pondteam.bean.NewProductCenter;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.product.ProducenterChildActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

public class NewProductCenterAdapter extends BaseQuickAdapter<NewProductCenter.ChildBean, BaseViewHolder> {
    public NewProductCenterAdapter() {
        super(R.layout.item_new_product_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewProductCenter.ChildBean item) {
        helper.setText(R.id.tvCateName, item.getName());
        RecyclerView rvGoodsCate = helper.getView(R.id.rvGoodsCate);
        // Nested scrolling is disabled, so the inner grid does not scroll by itself and moves with
        // the outer list.
        rvGoodsCate.setNestedScrollingEnabled(false);
        rvGoodsCate.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new adapter is created on each bind, so a recycled row always shows the current
        // category's children.
        rvGoodsCate.setAdapter(createChildAdapter(item.getChild()));
    }

    private BaseQuickAdapter<NewProductCenter.ChildBean, BaseViewHolder> createChildAdapter(final List<NewProductCenter.ChildBean> beanList) {
        BaseQuickAdapter<NewProductCenter.ChildBean, BaseViewHolder> quickAdapter = new BaseQuickAdapter<NewProductCenter.ChildBean, BaseViewHolder>(R.layout.item_new_product_cate, beanList) {
            @Override
            protected void convert(BaseViewHolder helper, NewProductCenter.ChildBean item) {
                XGlideLoaderNew.displayImage(mContext, item.getIcon_url(), (ImageView) helper.getView(R.id.ivCateIcon));
                helper.setText(R.id.tvCateName, item.getName());
            }
        };

        // The clicked bean comes from the inner adapter, not the outer one. Its id must be a
        // decimal integer string, or parseInt throws.
        quickAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewProductCenter.ChildBean bean = (NewProductCenter.ChildBean) adapter.getItem(position);
            ProducenterChildActivity.start((Activity)mContext, bean.getName(), Integer.parseInt(bean.getId()), bean.getChild());
        });

        return quickAdapter;
    }
}
