/*
 * Binds nearby-store rows on the order confirmation screen: name, contact, address, distance, a
 * selected or unselected check icon and a shop image with a placeholder. Clicks on the choose,
 * video, map and more-store views go to the hosting MakeSureOrderActivity, which serves as their
 * click listener. The choose, video and map views carry the row position in their tags so the
 * activity can tell which store was hit. A whole-row click goes to IRecycleviewClick when that
 * listener was set before the row was bound.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.holder.RecycleViewHolder;
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.MakeSureOrderActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TextDrawable;

public class OrderCommitShopNearByListAdapter extends BaseRecyclerAdapter<StoreListBean.ListEntity> {


    private Context mContext;
    private IRecycleviewClick iRecycleviewClick;


    public OrderCommitShopNearByListAdapter(Context context, List<StoreListBean.ListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    public void setOnItemClickLisenter(IRecycleviewClick iRecycleviewClick) {
        this.iRecycleviewClick = iRecycleviewClick;
    }

    @Override
    protected void convert(RecycleViewHolder holder, final StoreListBean.ListEntity beans, final int position) {
        ImageView iv_shop_icon = (ImageView) holder.getView(R.id.iv_shop_icon);
        holder.setText(R.id.tv_store_name, beans.getName());
        holder.setText(R.id.tv_shop_contact_name, beans.getPerson_name() + "  " + beans.getMobile());
        holder.setText(R.id.tv_shop_address, beans.getAddress_detail());
        // Distances under 1000 show in metres, such as 850 becoming "850m"; from 1000 up, the
        // value is divided by 1000 and suffixed "km".
        if (beans.getDistance() < 1000) {
            holder.setText(R.id.tv_shop_distance, beans.getDistance() + "m");
        } else {
            holder.setText(R.id.tv_shop_distance, beans.getDistance() / 1000 + "km");
        }
        // The check icon mirrors the entry's select flag, and the view is rebound whenever the
        // data changes.
        if (beans.isSelect()) {
            ((TextDrawable) holder.getView(R.id.tv_choose_seller)).setDrawableRight(R.drawable.ic_item_shopcart_check);
        } else {
            ((TextDrawable) holder.getView(R.id.tv_choose_seller)).setDrawableRight(R.drawable.ic_item_shopcart_uncheck);
        }
        holder.getView(R.id.tv_choose_seller).setTag(position);
        // Only rows bound after setOnItemClickLisenter get a row listener; earlier rows pick it up
        // on rebind.
        if (iRecycleviewClick != null) {
            holder.getView(R.id.ll_root).setOnClickListener(v -> iRecycleviewClick.onItemClick(position));
        }
        // mContext is cast to MakeSureOrderActivity, so the adapter must be created with that
        // activity or this throws ClassCastException.
        holder.getView(R.id.tv_more_store).setOnClickListener(((MakeSureOrderActivity) mContext));
        holder.getView(R.id.tv_shop_video).setTag(position);
        holder.getView(R.id.tv_choose_seller).setOnClickListener(((MakeSureOrderActivity) mContext));
        holder.getView(R.id.tv_shop_video).setOnClickListener(((MakeSureOrderActivity) mContext));
        holder.getView(R.id.tv_shop_map).setTag(position);
        holder.getView(R.id.tv_shop_map).setOnClickListener(((MakeSureOrderActivity) mContext));
        // The placeholder shows until Glide finishes loading, and also when shop_img is empty.
        Glide.with(mContext).load(beans.getShop_img()).placeholder(R.drawable.bg_store_placeholder).into(iv_shop_icon);

    }
}
