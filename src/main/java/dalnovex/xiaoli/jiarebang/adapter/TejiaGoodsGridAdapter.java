/*
 * Shows each outer item, a list of SmallBean goods, as a titled section holding a three-column
 * grid built from TejiaChildAdapter. The inner grid cannot scroll, so the outer list does all the
 * scrolling. A tap on a grid cell is mapped back to its bean, and that bean's ware id is handed to
 * the registered OnGoodsClickListener.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopHomeTJBean;

public class TejiaGoodsGridAdapter extends BaseQuickAdapter<List<ShopHomeTJBean.SmallBean>,
        BaseViewHolder> {
    private OnGoodsClickListener listener;
    public TejiaGoodsGridAdapter() {
        super(R.layout.item_shop_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, List<ShopHomeTJBean.SmallBean> data) {
        // Position 1 is titled 新品展示 with the more link and divider hidden. Every other position is
        // titled 优品展示 and registers tvNewMore as a child click for the outer adapter.
        if (holder.getAdapterPosition() == 1) {
            holder.setText(R.id.tvCateName, "新品展示")
                .setVisible(R.id.tvNewMore,false)
                .setVisible(R.id.line,false);
        } else {
            holder.setText(R.id.tvCateName, "优品展示")
                    .addOnClickListener(R.id.tvNewMore)
                    .setVisible(R.id.tvNewMore,true)
                    .setVisible(R.id.line,true);

        }
        final RecyclerView rvShopGoods = holder.getView(R.id.rvShopGoods);
        rvShopGoods.setNestedScrollingEnabled(false);
        // A fresh inner adapter and layout manager are made on each bind.
        final TejiaChildAdapter tejiaChildAdapter = new TejiaChildAdapter();
        rvShopGoods.setLayoutManager(new GridLayoutManager(mContext,3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvShopGoods.setAdapter(tejiaChildAdapter);
        tejiaChildAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (listener != null) {
                listener.onGoodsClick(data.get(i).getWare_id());
            }
        });
        // The copy keeps the same order, so index i in the click handler above is also index i in
        // data.
        tejiaChildAdapter.setNewData(new ArrayList<>(data));

    }
    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener{
        void onGoodsClick(int wareId);
    }
}
