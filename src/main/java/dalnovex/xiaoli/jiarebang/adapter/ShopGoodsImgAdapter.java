/*
 * Shows recommended goods as image tiles in a RecyclerView, loading each picture through
 * GlidHelper. For every layout type except BIG, it also shows a price and a sold-count label. An
 * optional listener receives the tapped position and its bean. The listener is attached during
 * binding, so it must be set before rows bind to take effect on them.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopHomeTJBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class ShopGoodsImgAdapter extends RecyclerView.Adapter<ShopGoodsImgAdapter.ViewHolder> {

    /**
     * Layout-type codes compared with SmallBean.getLayoutType; only BIG changes what a tile shows.
     */
    public static final int BIG = 6;
    public static final int SMALL = 2;
    public static final int MIDDLE = 3;
    private List<ShopHomeTJBean.SmallBean> list;
    private MyOnItemClickListener listener;

    public ShopGoodsImgAdapter(List<ShopHomeTJBean.SmallBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopHomeTJBean.SmallBean bean = list.get(position);
        GlidHelper.glidLoad(holder.ivGoods, bean.getPic());
        // SMALL, MIDDLE and any other value fall through to the priced branch.
        if (bean.getLayoutType()==BIG){
            holder.tvCount.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
        }else{
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
            // The price is divided by 100 and printed with one decimal, so 1999 becomes 19.99 and
            // shows as ￥20.0.
            holder.tvPrice.setText(String.format("￥%.1f",(float) bean.getPrice()/100f));
            holder.tvCount.setText(String.format("%d人付款",bean.getSellCount()));
        }
        if (listener!=null){
            // The position is read when the tap happens, so it stays current after items move,
            // while bean is the one captured when the row was bound.
            holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(),bean));
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero items rather than an exception.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(MyOnItemClickListener listener){
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoods;
        TextView tvPrice;
        TextView tvCount;

        public ViewHolder(View view) {
            super(view);
            ivGoods = view.findViewById(R.id.ivGoods);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvCount = view.findViewById(R.id.tvCount);
        }
    }

    public interface MyOnItemClickListener{
        void onItemClick(int i,ShopHomeTJBean.SmallBean bean);
    }
}
