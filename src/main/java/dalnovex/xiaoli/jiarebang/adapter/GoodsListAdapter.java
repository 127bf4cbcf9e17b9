/*
 * Binds shop goods to rows of a BaseQuickAdapter list, showing name, type, price, sales count and
 * cover image. The constructor's int is passed to the base class as the row layout resource.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class GoodsListAdapter extends BaseQuickAdapter<ShopGoodsListBean.ListBean, BaseViewHolder> {
    private IRecycleviewClick iRecycleviewClick;

    public GoodsListAdapter(int type) {
        super(type);
    }

    public void setOnItemClickLisenter(IRecycleviewClick l) {
        iRecycleviewClick = l;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShopGoodsListBean.ListBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_goods_icon);
        holder.setText(R.id.tv_goods_name, item.getName());
        holder.setText(R.id.tv_goods_type, item.getType());
        // The price is divided by the double 100.0, so 1999 displays as ￥19.99 and 2000 as ￥20.0.
        holder.setText(R.id.tv_goods_price, "￥" + item.getPrice() / 100.);
        holder.setText(R.id.tv_goods_count_of_payment, item.getSell_count() + "人付款");
        // Row clicks are wired only if a listener was set before binding. The position is read at
        // click time with getAdapterPosition, so it stays correct after items move.
        if (iRecycleviewClick != null) {
            holder.getView(R.id.ll_root).setOnClickListener(view -> iRecycleviewClick.onItemClick(holder.getAdapterPosition()));
        }
        GlidHelper.glidLoad(imageView, item.getCover());
    }

}
