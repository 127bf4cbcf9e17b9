/*
 * Binds each feeding-schedule entry to one row of a quick-adapter list, filling in its name, time,
 * portion count, enable switch and voice selection. Taps on these controls go to a single listener
 * that the host supplies. The constructor fixes the layout and a device type, and the device type
 * decides whether the voice row is shown. The listener must be set before rows are bound, because
 * convert attaches click handlers only when one is present. Callbacks report the adapter position
 * read at bind time. The two voice controls also pass the text currently shown in the voice label.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;

public class PetFeedPeriodSetting2Adapter extends BaseQuickAdapter<PetFeedPeriodModel, PetFeedPeriodSetting2Adapter.PetFeedPeriodSettingViewHolder> {

    /**
     * Device-type values compared with deviceType; only TYPE_DW02 changes the layout, by hiding
     * the voice row.
     */
    public final static int TYPE_DW01 = 1;
    public final static int TYPE_DW02 = 2;

    private ArrayList<VideoArrBean> videoArrBeanArrayList = new ArrayList<>();
    private int deviceType;

    private OnItemClickListener itemClickListener;


    /**
     * type should be one of the TYPE_ constants; any value other than TYPE_DW02 keeps the voice
     * row visible.
     */
    public PetFeedPeriodSetting2Adapter(ArrayList<PetFeedPeriodModel> items,int type) {
        super(R.layout.item_pet_period_setting2, items);
        deviceType = type;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideoArrBeanArrayList(ArrayList<VideoArrBean> videoArrBeanArrayList) {
        this.videoArrBeanArrayList = videoArrBeanArrayList;
    }

    @Override
    protected void convert(PetFeedPeriodSettingViewHolder helper, PetFeedPeriodModel item) {
        // Read once per bind, so each handler below reports the index from the latest bind; after
        // items move, rows must be rebound for callbacks to report the new index.
        int position = helper.getAdapterPosition();

        if (itemClickListener != null) {
            helper.item_iv_pet_feed_set_switch.setOnClickListener(view -> itemClickListener.onClick(view, position));
            // The voice switch and voice row both pass the label text set further down, so the
            // listener receives either the placeholder or the formatted audio position string.
            helper.item_iv_voice_switch.setOnClickListener(view -> itemClickListener.onClick(view, position, helper.item_tv_pet_feed_set_voice_value.getText().toString()));
            helper.item_rl_pet_feed_set_voice.setOnClickListener(view -> itemClickListener.onClick(view, position, helper.item_tv_pet_feed_set_voice_value.getText().toString()));
            helper.item_rl_pet_feed_set_name.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_piece.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_name.setOnLongClickListener(view -> itemClickListener.onLongClick(view, position));
            helper.tv_usb_delete.setOnClickListener(view -> itemClickListener.onClick(view, position));
        }

        // Both branches set visibility explicitly because holders are recycled; setting only one
        // state would leave a row hidden or shown from its previous item.
        if (deviceType == TYPE_DW02) {
            helper.item_rl_pet_feed_set_voice.setVisibility(View.GONE);
        } else {
            helper.item_rl_pet_feed_set_voice.setVisibility(View.VISIBLE);
        }

        // An empty nickname falls back to a numbered default built from position + 1, so the first
        // row gets 1; getNickname must not return null, since isEmpty is called on it directly.
        if ( item.getNickname().isEmpty() ){
            helper.item_tv_pet_feed_set_name.setText(String.format("第%1d次喂食", position + 1));
        } else {
            helper.item_tv_pet_feed_set_name.setText(item.getNickname() );
        }

        // A zero in en or a selects the guan drawable, and any other value selects kai.
        helper.item_iv_pet_feed_set_switch.setBackgroundResource(item.getEn() == 0 ? R.drawable.guan : R.drawable.kai);
        helper.item_iv_voice_switch.setBackgroundResource(item.getA() ==0 ? R.drawable.guan: R.drawable.kai);
        // Passes the stored time to TimesUtils.utc2Local with HHmm as the input pattern and HH:mm
        // as the output pattern, so a four-digit value such as 0830 is shown in the
        // colon-separated form.
        helper.item_tv_pet_feed_set_time.setText(TimesUtils.utc2Local(item.getT(), "HHmm", "HH:mm"));
        helper.item_tv_pet_feed_set_piece_value.setText(StringUtils.getString(R.string.piece_part, item.getCnt()));
        // An audio index of 0 shows a fixed placeholder; any other value, e.g. 3, is formatted as
        // a string into the audio_pos resource.
        if (item.getA() == 0){
            helper.item_tv_pet_feed_set_voice_value.setText("暂无选择");
        }else{
            helper.item_tv_pet_feed_set_voice_value.setText(StringUtils.getString(R.string.audio_pos,String.valueOf(item.getA())));
        }
        helper.tv_usb_delete.setGravity(Gravity.CENTER);

    }


    /**
     * Finds every row view once when the holder is created, so convert can set them directly on
     * each bind without new lookups.
     */
    static class PetFeedPeriodSettingViewHolder extends BaseViewHolder {
        TextView item_tv_pet_feed_set_piece_value, item_tv_pet_feed_set_time, item_tv_pet_feed_set_name, item_tv_pet_feed_set_voice_value, tv_usb_delete;
        ImageView item_iv_pet_feed_set_switch;
        ImageView item_iv_voice_switch;
        RelativeLayout item_rl_pet_feed_set_name, item_rl_pet_feed_set_piece, item_rl_pet_feed_set_voice;

        PetFeedPeriodSettingViewHolder(View view) {
            super(view);

            item_tv_pet_feed_set_name = view.findViewById(R.id.item_tv_pet_feed_set_name);
            item_tv_pet_feed_set_time = view.findViewById(R.id.item_tv_pet_feed_set_time);
            item_tv_pet_feed_set_piece_value = view.findViewById(R.id.item_tv_pet_feed_set_piece_value);
            item_tv_pet_feed_set_voice_value = view.findViewById(R.id.item_tv_pet_feed_set_voice_value);
            tv_usb_delete = view.findViewById(R.id.tv_usb_delete);
            item_iv_pet_feed_set_switch = view.findViewById(R.id.item_iv_pet_feed_set_switch);
            item_iv_voice_switch = view.findViewById(R.id.item_iv_voice_switch);
            item_rl_pet_feed_set_voice = view.findViewById(R.id.item_rl_pet_feed_set_voice);
            item_rl_pet_feed_set_piece = view.findViewById(R.id.item_rl_pet_feed_set_piece);
            item_rl_pet_feed_set_name = view.findViewById(R.id.item_rl_pet_feed_set_name);
        }
    }

    /**
     * All controls share these methods, so the host tells them apart by the view passed in;
     * onLongClick returns whether the long press was consumed.
     */
    public interface OnItemClickListener {
        void onClick(View view, int pos);

        void onClick(View view, int pos, String voice);

        boolean onLongClick(View view, int pos);
    }
}
