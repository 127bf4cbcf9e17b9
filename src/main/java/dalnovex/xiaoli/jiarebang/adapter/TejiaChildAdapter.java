/*
 * Binds one goods cell of item_goods_image with a price, a "N人付款" sales count and an image loaded
 * through GlidHelper. The list is typed as Object so that any of three bean types can be shown.
 * Each branch reads the same three facts from its own getters, and an object of any other type
 * leaves the cell's views unchanged.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.beans.ShopHomeTJBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class TejiaChildAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public TejiaChildAdapter() {
        super(R.layout.item_goods_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        if (o instanceof ShopHomeTJBean.SmallBean) {
            ShopHomeTJBean.SmallBean bean = (ShopHomeTJBean.SmallBean) o;
            // Prices are held in hundredths and shown to one decimal, so 1299 becomes "￥13.0"
            // after %.1f rounds 12.99.
            holder.setText(R.id.tvPrice, String.format("￥%.1f", bean.getPrice() / 100.0))
                    .setText(R.id.tvCount, String.format("%d人付款", bean.getSellCount()));
            GlidHelper.glidLoad((ImageView) holder.getView(R.id.ivShopImg), bean.getPic());
        } else if (o instanceof ShopGoodsListBean.ListBean) {
            ShopGoodsListBean.ListBean bean = (ShopGoodsListBean.ListBean) o;
            // This branch uses the same format, so 250 gives "￥2.5", but the image comes from
            // getCover rather than getPic.
            holder.setText(R.id.tvPrice, String.format("￥%.1f", bean.getPrice() / 100.0f))
                    .setText(R.id.tvCount, String.format("%d人付款", bean.getSell_count()));
            GlidHelper.glidLoad((ImageView) holder.getView(R.id.ivShopImg), bean.getCover());
        } else if (o instanceof ShopGoodsListBean.ListBean.TjListBean) {
            ShopGoodsListBean.ListBean.TjListBean bean = (ShopGoodsListBean.ListBean.TjListBean) o;
            holder.setText(R.id.tvPrice, String.format("￥%.1f", bean.getPrice() / 100.0f))
                    .setText(R.id.tvCount, String.format("%d人付款", bean.getSell_count()));
            GlidHelper.glidLoad((ImageView) holder.getView(R.id.ivShopImg), bean.getCover());
        }
    }
}
