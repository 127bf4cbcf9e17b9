/*
 * Binds nearby store entries into list rows showing name, address, contact person, distance and a
 * shop image. The adapter position is tagged onto four clickable child views, so a child-click
 * handler can map a click back to its store. A flag fixed at construction controls whether the
 * selection area is visible.
 */
package dalnovex.xiaoli.jiarebang.adapter.lingshouadapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;

/**
 * @Description: 附近店铺列表
 */
public class NearShopStoreAdapter extends BaseQuickAdapter<StoreListBean.ListEntity, BaseViewHolder> {
    private boolean isSelectMode;

    public NearShopStoreAdapter(int layoutResId, List<StoreListBean.ListEntity> data, boolean isSelectMode) {
        super(layoutResId, data);
        this.isSelectMode = isSelectMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreListBean.ListEntity detailList) {
        int position = helper.getAdapterPosition();
        // The same position is stored as a tag on each clickable child and registered for child
        // clicks, so all four actions identify the store the same way. setGone shows the select
        // layout only when isSelectMode is true and removes it otherwise.
        helper.setText(R.id.tv_store_name, detailList.getName())
                .setText(R.id.tv_store_addr, detailList.getAddress_detail())
                .setText(R.id.tv_store_person, detailList.getPerson_name() + " " + detailList.getMobile())
                .setTag(R.id.tv_store_contact, position)
                .setTag(R.id.tv_shop_video, position)
                .setTag(R.id.tv_shop_map, position)
                .setTag(R.id.select_layout, position)
                .setGone(R.id.select_layout, isSelectMode)
                .addOnClickListener(R.id.tv_store_contact, R.id.tv_shop_video, R.id.tv_shop_map, R.id.select_layout);

        // Distance is in metres. Values under 1000 show as metres, such as "850m", and larger ones
        // are divided into kilometres, so 1500 shows "1.5km" and 2000 shows "2.0km".
        if (detailList.getDistance() < 1000) {
            helper.setText(R.id.tv_store_distance, detailList.getDistance() + "m");
        } else {
            helper.setText(R.id.tv_store_distance, detailList.getDistance() / 1000.0d + "km");
        }

        // The placeholder appears while the shop image loads.
        Glide.with(mContext).load(detailList.getShop_img())
                .placeholder(R.drawable.bg_store_placeholder)
                .into((ImageView) helper.getView(R.id.iv_goods_icon));
    }
}
