/*
 * Renders a two-level expandable category list. Level-0 rows are top categories that expand or
 * collapse their children when tapped. Level-1 rows are subcategories: tapping one selects it,
 * passes its nested subcategory list to the registered listener and clears the previous selection.
 * The current selection lives in lastSubCate, which callers can seed with setLastSubCate so that
 * the first tap deselects the right item.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.NewGoodsCate;

public class NewGoodsParentCateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;

    /**
     * The currently selected subcategory, compared by reference, so tapping the row that is
     * already selected does nothing.
     */
    private NewGoodsCate.SubCateBean lastSubCate = null;
    private OnSubCateClickListener listener;

    public interface OnSubCateClickListener {
        void onClick(List<NewGoodsCate.SubCateBean> subCate);
    }

    public void setOnSubCateClickListener(OnSubCateClickListener listener) {
        this.listener = listener;
    }


    public NewGoodsParentCateAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_0, R.layout.item_listview_1);
        addItemType(LEVEL_1, R.layout.item_new_goods_cate_child);
    }

    public void setLastSubCate(NewGoodsCate.SubCateBean lastSubCate) {
        this.lastSubCate = lastSubCate;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // A row's branch comes from its item type, and the instanceof check keeps a mismatched
        // item from being cast.
        if (item.getItemType() == LEVEL_0) {//顶级分类
            if (item instanceof NewGoodsCate) {
                final NewGoodsCate cate = (NewGoodsCate) item;
                holder.setText(R.id.textview, cate.getName());
                // The arrow is set on every bind, in both branches, because recycled views keep
                // the icon of the row they showed before.
                if (cate.isExpanded()) {
                    holder.setImageResource(R.id.ivArrow, R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    holder.setImageResource(R.id.ivArrow, R.drawable.ic_arrow_drop_up_black);
                }
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time, not bind time, because expanding or
                    // collapsing shifts the rows below.
                    int pos = holder.getAdapterPosition();
                    if (cate.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                });
            }
        } else if (item.getItemType() == LEVEL_1) {//子分类
            if (item instanceof NewGoodsCate.SubCateBean) {
                final NewGoodsCate.SubCateBean bean = (NewGoodsCate.SubCateBean) item;
                TextView tvSubCateName =holder.getView(R.id.tvSubCateName);
                tvSubCateName.setText(bean.getName());
                if (bean.isSelect()) {
                    tvSubCateName.setBackgroundColor(Color.WHITE);
                } else {
                    tvSubCateName.setBackgroundColor(Color.TRANSPARENT);
                }

                holder.addOnClickListener(R.id.tvSubCateName);
                tvSubCateName.setOnClickListener(v -> {
                    // A repeated tap on the selected row skips the listener, the deselect and the
                    // refresh.
                    if (lastSubCate != bean) {
                        bean.setSelect(true);

                        if (listener != null) {
                            listener.onClick(bean.getSub_cate());
                        }

                        if (lastSubCate!=null){
                            lastSubCate.setSelect(false);
                        }

                        // A full refresh redraws both the newly white row and the previously
                        // selected row, which turns transparent.
                        notifyDataSetChanged();
                        lastSubCate = bean;
                    }
                });
            }
        }
    }

}
