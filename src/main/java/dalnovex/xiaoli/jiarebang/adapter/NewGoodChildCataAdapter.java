/*
 * Shows sub-categories as item_listview_2 rows with an icon and name. The entry named 全部 uses the
 * bundled icon_all_class drawable instead of its icon URL.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.NewGoodsCate;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class NewGoodChildCataAdapter extends BaseQuickAdapter<NewGoodsCate.SubCateBean, BaseViewHolder> {


    public NewGoodChildCataAdapter() {
        super(R.layout.item_listview_2);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewGoodsCate.SubCateBean item) {
        // The constant is compared first, so a null name falls through to the icon branch instead
        // of throwing.
        if ("全部".equals(item.getName()))
            GlidHelper.glidLoad((ImageView) holder.getView(R.id.img_goods), R.drawable.icon_all_class);
        else
            GlidHelper.glidLoad((ImageView) holder.getView(R.id.img_goods), item.getIcon());
        holder.setText(R.id.txt_goodsname, item.getName());
    }
}
