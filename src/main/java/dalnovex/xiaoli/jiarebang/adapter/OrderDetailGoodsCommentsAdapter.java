/*
 * Shows an order's submitted evaluations. Each row gets its comment text and a GridView of photos,
 * and the user head, user name, goods type, like count, visit count and label views are hidden for
 * this screen. Photo ids arrive as one comma-separated string, which ImageViewAdapter splits and
 * loads by prefixing each id with Const.imgurl.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.Const;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.holder.RecycleViewHolder;
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class OrderDetailGoodsCommentsAdapter extends BaseRecyclerAdapter<OrderBean.ListEntity.EvaluateBean> {


    private Context mContext;
    private IRecycleviewClick iRecycleviewClick;


    public OrderDetailGoodsCommentsAdapter(Context context, List<OrderBean.ListEntity.EvaluateBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    public void setOnItemClickLisenter(IRecycleviewClick iRecycleviewClick) {
        this.iRecycleviewClick = iRecycleviewClick;
    }

    @Override
    protected void convert(RecycleViewHolder holder, final OrderBean.ListEntity.EvaluateBean beans, final int position) {
        GridView gv = (GridView) holder.getView(R.id.gv_comment_image);
        // A new grid adapter is built on each bind from the evaluation's image string.
        ImageViewAdapter imageViewAdapter = new ImageViewAdapter(beans.getImgs());
        gv.setAdapter(imageViewAdapter);
        holder.setText(R.id.tv_comment_content, beans.getText());
        // These views are hidden on every bind, so recycled rows never show them.
        holder.getView(R.id.iv_item_comment_user_head).setVisibility(View.GONE);
        holder.getView(R.id.iv_item_comment_user_name).setVisibility(View.GONE);
        holder.getView(R.id.iv_item_comment_goods_type).setVisibility(View.GONE);
        holder.getView(R.id.tv_comment_dianzan_count).setVisibility(View.GONE);
        holder.getView(R.id.tv_visit_count).setVisibility(View.GONE);
        holder.getView(R.id.tv_comment_label).setVisibility(View.GONE);
    }


    /**
     * Holder for grid cells, caching the image and the "more" label.
     */
    static class ViewHolder {
        RatioImageView iv_comment;
        TextView tv_more;
    }



    class ImageViewAdapter extends BaseAdapter {
        String[] imgIds;

        // imgIds is a comma-separated list of image ids
        ImageViewAdapter(String imgIds) {
            // A null or empty string leaves imgIds null, which getCount turns into zero cells.
            if (TextUtils.isEmpty(imgIds)) {
                return;
            }
            // For example, "a,b" becomes ["a","b"] and "a" becomes ["a"]; split drops trailing
            // empty parts, so "a,b," also gives two ids.
            if (imgIds.contains(",")) {
                this.imgIds = imgIds.split(",");
            } else {
                this.imgIds = new String[]{imgIds};
            }
        }

        @Override
        public int getCount() {
            return imgIds == null ? 0 : imgIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw id string, not a full URL.
            return imgIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_image, parent, false);
                viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                viewHolder.iv_comment = (RatioImageView) convertView.findViewById(R.id.iv_comment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The "more" label is always hidden here.
            viewHolder.tv_more.setVisibility(View.GONE);
            if (imgIds != null) {
                // The URL is Const.imgurl followed by the id; for example, id "x.jpg" loads
                // Const.imgurl + "x.jpg".
                GlidHelper.glidLoad(viewHolder.iv_comment, Const.imgurl + imgIds[position]);
            }

            return convertView;
        }
    }
}
