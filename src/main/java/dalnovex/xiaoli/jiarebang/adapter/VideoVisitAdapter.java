/*
 * Fills one video visit row from a VideoVisitBean: the nickname, the bean's likes value in the
 * comment-count view, the location and a thumbnail loaded through GlidHelper.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.VideoVisitBean;
import com.dalmenix.pondteam.utils.Const;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.holder.RecycleViewHolder;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class VideoVisitAdapter extends BaseRecyclerAdapter<VideoVisitBean> {
    private Context mContext;
    public VideoVisitAdapter(Context context, List<VideoVisitBean> datas, int layoutId) {
        super(context,datas,layoutId);
        mContext = context;
    }

    @Override
    protected void convert(RecycleViewHolder holder, VideoVisitBean videoVisitBean, int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView item_video_visit_username =(TextView)holder.getView(R.id.item_video_visit_username);
        TextView item_video_visit_comment_count =(TextView)holder.getView(R.id.item_video_visit_comment_count);
        TextView item_video_visit_city =(TextView)holder.getView(R.id.item_video_visit_city);
        item_video_visit_username.setText(videoVisitBean.getNickname());
        item_video_visit_comment_count.setText(videoVisitBean.getLikes());
        // Province and city are joined with no separator, so "A" and "B" show as "AB".
        item_video_visit_city.setText(videoVisitBean.getProv()+videoVisitBean.getCity());
        // The bean holds a relative thumbnail path, which is appended to the Const.imgurl base
        // before loading.
        GlidHelper.glidLoad(iv_pic, Const.imgurl+videoVisitBean.getThumbnail());
    }
}
