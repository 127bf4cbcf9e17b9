package dalnovex.xiaoli.jiarebang.adapter.lingshouadapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * The goods of an order being placed: picture, name, colour, unit price (fen shown in yuan) and
 * count. The count can't be changed here, so the plus and minus buttons are hidden.
 */
public class MakeSureOrderAdapter extends BaseQuickAdapter<ShopCartBean, BaseViewHolder> {

    private final Context context;

    public MakeSureOrderAdapter(Context context, List<ShopCartBean> goods) {
        super(R.layout.item_confirm_goods, goods);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean item) {
        XGlideLoader.displayImage(context, item.getCover(), (ImageView) helper.getView(R.id.ivPicture));
        helper.setText(R.id.tvTitle, item.getName())
                .setText(R.id.tvTimeDes, item.getColor())
                .setText(R.id.tvPrice, String.format(Locale.ROOT, "¥%.2f", item.getPrice() / 100f))
                .setText(R.id.tvCount, "x" + item.getCount())
                .setGone(R.id.framePlus, false)
                .setGone(R.id.frameReduce, false);
    }
}
