/*
 * Binds product reviews to RecyclerView rows through the BaseRecyclerAdapter convert hook and
 * switches between two row modes using the type field. Type 0 is a compact mode: it hides images,
 * date, like count and visit count, and repositions the avatar, name and text by adding
 * RelativeLayout rules in code. Any other type shows a grid of up to three review images, a date
 * and colour line, and a like counter whose clicks go to AllCommentsActivity. Image paths arrive
 * as one comma-separated string, which splitString turns into an array for both the grid adapter
 * and the full-screen viewer. Since convert reads type on every bind, a change affects only rows
 * bound afterwards.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.volley.TimesUtils;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.GoodsCommentBean;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.holder.RecycleViewHolder;
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.AllCommentsActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.SizeUtils;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class GoodsAllCommentsAdapter extends BaseRecyclerAdapter<GoodsCommentBean.ListBean> {
    private IRecycleviewClick iRecycleviewClick;
    private Context mContext;
    /**
     * Row mode read by convert: 0 selects the compact layout and any other value the full one; it
     * defaults to 0.
     */
    int type;

    public GoodsAllCommentsAdapter(Context context, List<GoodsCommentBean.ListBean> datats, int layoutId) {
        super(context, datats, layoutId);
        this.mContext = context;
    }

    public void setOnItemClickLisenter(IRecycleviewClick iRecycleviewClick) {
        this.iRecycleviewClick = iRecycleviewClick;
    }

    @Override
    protected void convert(RecycleViewHolder holder, GoodsCommentBean.ListBean item, int position) {
        // The label view is hidden in both modes.
        holder.getView(R.id.tv_comment_label).setVisibility(View.GONE);
        if (getType() == 0) {
            holder.getView(R.id.gv_comment_image).setVisibility(View.GONE);
            holder.getView(R.id.iv_item_comment_goods_type).setVisibility(View.GONE);
            holder.getView(R.id.tv_comment_dianzan_count).setVisibility(View.GONE);
            holder.getView(R.id.tv_visit_count).setVisibility(View.GONE);
            // In compact mode the avatar is sized to 40 dp square, converted to pixels for the
            // device density.
            RelativeLayout.LayoutParams ivHeadParam = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_item_comment_user_head).getLayoutParams();
            ivHeadParam.width = SizeUtils.dip2px(mContext, 40);
            ivHeadParam.height = SizeUtils.dip2px(mContext, 40);
            holder.getView(R.id.iv_item_comment_user_head).setLayoutParams(ivHeadParam);

            // The name is centred vertically beside the avatar by aligning its top and bottom to
            // the avatar's edges.
            RelativeLayout.LayoutParams tvNameParam = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_item_comment_user_name).getLayoutParams();
            tvNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
            tvNameParam.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_item_comment_user_head);
            tvNameParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_item_comment_user_head);
            tvNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.iv_item_comment_user_head);
            holder.getView(R.id.iv_item_comment_user_name).setLayoutParams(tvNameParam);

            // The review text is placed under the avatar against the parent's left edge, with a 12
            // dp start margin.
            RelativeLayout.LayoutParams tvCommentDescribeParam = (RelativeLayout.LayoutParams) holder.getView(R.id.tv_comment_content).getLayoutParams();
            tvCommentDescribeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvCommentDescribeParam.addRule(RelativeLayout.BELOW, R.id.iv_item_comment_user_head);
            tvCommentDescribeParam.setMarginStart(SizeUtils.dip2px(mContext, 12));
            holder.getView(R.id.tv_comment_content).setLayoutParams(tvCommentDescribeParam);
        } else {
            holder.getView(R.id.gv_comment_image).setVisibility(View.VISIBLE);
            GridView gvImage = (GridView) holder.getView(R.id.gv_comment_image);
            // A new grid adapter is built on every bind from this item's image string, so a
            // recycled row never shows the previous review's images.
            ImageViewAdapter imageViewAdapter = new ImageViewAdapter(item.getImgs());
            gvImage.setAdapter(imageViewAdapter);
            // Tapping a thumbnail opens the viewer at the tapped index over every image of the
            // review, not just the three shown in the grid. The string is split again here so
            // Const.imgurl is prefixed onto a fresh array, leaving the grid's array unprefixed.
            gvImage.setOnItemClickListener((adapterView, view, i, l) -> {
                        ImageViewerDialog imageViewerDialog = new ImageViewerDialog(mContext);
                        String[] imgArray = splitString(item.getImgs());
                        // A review with no images makes the click do nothing.
                        if (imgArray == null) return;
                        for (int j = 0; j < imgArray.length; j++)
                            imgArray[j] = Const.imgurl + imgArray[j];
                        imageViewerDialog.setImageUrls(imgArray);
                        imageViewerDialog.show(i);
                    }
            );

            //服务器是秒，所以要乘1000
            holder.setText(R.id.iv_item_comment_goods_type, TimesUtils.getStringTime(item.getCreate_time() * 1000L, "yyyy-MM-dd") + " 颜色分类：" + item.getCover());
            holder.setText(R.id.tv_comment_dianzan_count, item.getLike_count() + "");
            holder.setText(R.id.tv_visit_count, "");
            holder.getView(R.id.iv_item_comment_goods_type).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_comment_dianzan_count).setVisibility(View.VISIBLE);

            // An is_evaluated value of 0 shows the plain like icon; any other value shows the red
            // one.
            if (item.getIs_evaluated() == 0)
                ((TextView) holder.getView(R.id.tv_comment_dianzan_count)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_dianzan, 0, 0, 0);
            else
                ((TextView) holder.getView(R.id.tv_comment_dianzan_count)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_dianzan_red, 0, 0, 0);

            holder.getView(R.id.tv_visit_count).setVisibility(View.VISIBLE);
            // The row position travels in the view's tag so the activity's single click listener
            // knows which review was liked. mContext must be an AllCommentsActivity, or the cast
            // throws ClassCastException.
            holder.getView(R.id.tv_comment_dianzan_count).setTag(position);
            holder.getView(R.id.tv_comment_dianzan_count).setOnClickListener(((AllCommentsActivity) mContext));
        }

        // A non-empty head_img URL loads the avatar as a circle, while an empty string loads the
        // default user picture.
        if (item.getHead_img() != null) {
            if (item.getHead_img() != null && !item.getHead_img().isEmpty()) {
                XGlideLoader.displayImageCircular(mContext, item.getHead_img(), (ImageView) holder.getView(R.id.iv_item_comment_user_head));
            } else {
                GlidHelper.glidLoad((ImageView) holder.getView(R.id.iv_item_comment_user_head), R.drawable.user_default);
            }
        }

        holder.setText(R.id.iv_item_comment_user_name, item.getNick_name());
        holder.setText(R.id.tv_comment_content, item.getText());
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Splits a comma-separated path string into an array. Null or empty input returns null, and
     * input without a comma returns a one-element array. For example, "a.jpg,b.jpg" gives [a.jpg,
     * b.jpg], and because String.split drops trailing empty parts, "a.jpg," gives [a.jpg].
     */
    private String[] splitString(String imgsUrl) {
        String[] imgArray = null;
        if (TextUtils.isEmpty(imgsUrl)) return null;
        if (imgsUrl.contains(",")) imgArray = imgsUrl.split(",");
        else imgArray = new String[]{imgsUrl};
        return imgArray;
    }


    /**
     * Grid adapter for one review's thumbnails; imgIds is null when the review has no images.
     */
    class ImageViewAdapter extends BaseAdapter {
        String[] imgIds;

        ImageViewAdapter(String dataImgs) {
            this.imgIds = splitString(dataImgs);
        }

        @Override
        public int getCount() {
            if (imgIds == null) return 0;
            // Caps the grid at three cells, so a review with 5 images gets 3 cells.
            return imgIds.length > 3 ? 3 : imgIds.length;
        }

        @Override
        public Object getItem(int i) {
            return imgIds[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_image, viewGroup, false);
                holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
                holder.iv_comment = (RatioImageView) view.findViewById(R.id.iv_comment);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //第三项显示剩余图片数量
            if (i == 2 && imgIds.length > 3) {
                // With 5 images, the third cell shows 2+ above the see-more line, since
                // Html.fromHtml turns the br tag into a line break.
                holder.tv_more.setText(Html.fromHtml((imgIds.length - 3) + "+<br />查看更多"));
                holder.tv_more.setVisibility(View.VISIBLE);
            } else {
                // Cleared for recycled cells so the more-label never lingers on other positions.
                holder.tv_more.setText("");
                holder.tv_more.setVisibility(View.GONE);
            }
            GlidHelper.glidLoad(holder.iv_comment, Const.imgurl + imgIds[i]);
            return view;
        }
    }

    /**
     * Caches the two views of a thumbnail cell.
     */
    class ViewHolder {
        TextView tv_more;
        RatioImageView iv_comment;
    }
}
