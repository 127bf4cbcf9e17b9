/*
 * ListView adapter for voice entries, where each row shows a name, a play/pause icon and a select
 * icon. Playing state comes from the public playStatus map, which the caller edits: a row whose
 * position is a key is drawn green with the pause icon. Selection comes from setA, whose index is
 * matched against the number at the end of each entry's URL. Taps on the select icon go to the
 * host VoiceEntryActivity, which reads the row position from the icon's tag.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;
import dalnovex.xiaoli.jiarebang.device.petfeeder.VoiceEntryActivity;

public class VoiceEntryAdapter extends BaseAdapter{
    Activity activity;
    ArrayList<VideoArrBean> videoArrBeans;
    /**
     * This starts at 0, so before setA is called the entry whose URL ends in 0 is shown as
     * selected.
     */
    private int selectedIndex;
    public HashMap<String,Boolean> playStatus = new HashMap<>();

    public VoiceEntryAdapter(ArrayList<VideoArrBean> videoArrBeans, Activity activity) {
        this.videoArrBeans = videoArrBeans;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return videoArrBeans == null ? 0 : videoArrBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in a ViewHolder kept as the row's
        // tag, and recycled rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_voice_entry, null);
            holder.item_tv_voice_entry_content = (TextView)convertView.findViewById(R.id.item_tv_voice_entry_content);
            holder.item_tv_voice_entry_play = (ImageView)convertView.findViewById(R.id.item_tv_voice_entry_play);
            holder.item_tv_voice_entry_select = (ImageView)convertView.findViewById(R.id.item_tv_voice_entry_select);
            holder.item_tv_voice_entry_play.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        VideoArrBean videoArrBean = videoArrBeans.get(position);
        holder.item_tv_voice_entry_content.setText(videoArrBean.getName());
        // Keys are positions as strings, such as "3", and only key presence matters; the Boolean
        // value is never read here.
        if(playStatus.containsKey(""+position)){//当前播放
            holder.item_tv_voice_entry_content.setTextColor(ContextCompat.getColor(activity,R.color.green_5fc194));
            holder.item_tv_voice_entry_play.setBackgroundResource(R.drawable.voice_pause);
        }else{//未播放
            holder.item_tv_voice_entry_content.setTextColor(ContextCompat.getColor(activity,R.color.gray_999));
            holder.item_tv_voice_entry_play.setBackgroundResource(R.drawable.voice_play);
        }
        String str =videoArrBean.getUrl();
        // Takes the text after the last slash, so a URL ending in "/5" gives 5, and a tail that is
        // not a number makes parseInt throw.
        String iStr=str.substring(str.lastIndexOf("/")+1,str.length());
        if(Integer.parseInt(iStr)==selectedIndex){
            holder.item_tv_voice_entry_select.setBackgroundResource(R.drawable.shoudong_select);
        }else{
            holder.item_tv_voice_entry_select.setBackgroundResource(R.drawable.shoudong_unselect);
        }
        holder.item_tv_voice_entry_select.setTag(position);
        // The host activity must be a VoiceEntryActivity, or this cast fails.
        holder.item_tv_voice_entry_select.setOnClickListener((VoiceEntryActivity) activity);
        return convertView;
    }
    class ViewHolder{
        TextView item_tv_voice_entry_content;// 语音名称
        ImageView item_tv_voice_entry_play;//播放按钮
        ImageView item_tv_voice_entry_select;//选中切换按钮

    }

    public void setA(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws all rows so the select icons follow the new index.
        notifyDataSetChanged();
    }
}
