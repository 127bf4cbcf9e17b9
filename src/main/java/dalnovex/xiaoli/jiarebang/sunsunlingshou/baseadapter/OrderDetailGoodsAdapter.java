/*
 * Binds each ordered item into the item_confirm_goods row layout for display only, hiding the
 * layout's plus and minus controls on every row.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * The goods of one shop order: picture, name, colour, unit price (fen shown in yuan) and count.
 */
public class OrderDetailGoodsAdapter extends BaseAdapter<OrderBean.ListEntity.ItemsEntity> {

    public OrderDetailGoodsAdapter(Context context, List<OrderBean.ListEntity.ItemsEntity> items) {
        super(context, R.layout.item_confirm_goods, items);
    }

    @Override
    public void convert(ViewHolder holder, OrderBean.ListEntity.ItemsEntity item, int position) {
        // Passes the cover string straight to XGlideLoader as the image source.
        XGlideLoader.displayImage(context, item.getCover(), (ImageView) holder.getView(R.id.ivPicture));
        holder.setText(R.id.tvTitle, item.getName())
                .setText(R.id.tvTimeDes, item.getColor())
                .setText(R.id.tvPrice, String.format(Locale.ROOT, "¥%.2f", item.getPrice() / 100f))
                .setText(R.id.tvCount, "x" + item.getCount());
        // Only the count is shown here, so the layout's count controls are hidden on every bind.
        holder.getView(R.id.framePlus).setVisibility(View.GONE);
        holder.getView(R.id.frameReduce).setVisibility(View.GONE);
    }
}
