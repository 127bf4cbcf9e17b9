/*
 * Plain RecyclerView adapter that shows the list passed in by its host fragment, binding nickname,
 * comment count, location and thumbnail into item_video_visit rows. The list reference is kept,
 * not copied, so changes the caller makes show after a notify call. Row clicks go to the host
 * fragment, which must be a VideoVisitFragment. They are wired only in holders created after
 * setmItemClickListener has set a listener, and the listener object itself is only tested for
 * null.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.VideoVisitBean;
import com.dalmenix.pondteam.utils.Const;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.video.VideoVisitFragment;
import dalnovex.xiaoli.jiarebang.holder.ItemClickListener;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

public class VideoVisitAdapter2 extends RecyclerView.Adapter {
    private Fragment mContext;
    private ArrayList<VideoVisitBean> mData;
    private ItemClickListener itemClickListener;

    public VideoVisitAdapter2(Fragment context, ArrayList<VideoVisitBean> datas){
        mContext = context;
        mData=datas;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the host fragment's activity, so the fragment must be attached
        // when the list lays out.
        View view = View.inflate(mContext.getActivity(),R.layout.item_video_visit,null);
        VideoVisitHolder videoVisitHolder=new VideoVisitHolder(view);
        return videoVisitHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoVisitBean videoVisitBean=mData.get(position);
        VideoVisitHolder videoVisitHolder=(VideoVisitHolder) holder;

        videoVisitHolder.item_video_visit_username.setText(videoVisitBean.getNickname());
        videoVisitHolder.item_video_visit_comment_count.setText(videoVisitBean.getComments());
        videoVisitHolder.item_video_visit_city.setText(videoVisitBean.getProv()+videoVisitBean.getCity());
        GlidHelper.glidLoad(videoVisitHolder.iv_pic, Const.imgurl+videoVisitBean.getThumbnail());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mData==null? 0 : mData.size();
    }

    /**
     * The holder is non-static so its constructor can read the adapter's listener and host
     * fragment.
     */
    public class VideoVisitHolder extends RecyclerView.ViewHolder{
        ImageView iv_pic;
        TextView item_video_visit_username;
        TextView item_video_visit_comment_count;
        TextView item_video_visit_city;

        public VideoVisitHolder(View itemView) {
            super(itemView);
            iv_pic=itemView.findViewById(R.id.iv_pic);
            item_video_visit_username =itemView.findViewById(R.id.item_video_visit_username);
            item_video_visit_comment_count =itemView.findViewById(R.id.item_video_visit_comment_count);
            item_video_visit_city =itemView.findViewById(R.id.item_video_visit_city);
            if (itemClickListener!=null) {
                itemView.setOnClickListener((VideoVisitFragment) mContext);
            }
        }
    }

    /**
     * This takes effect only for holders created afterwards, since the check happens in the holder
     * constructor.
     */
    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
