/*
 * Binds feeding-schedule entries to rows with a different layout from the second variant. An
 * enable-switch row replaces the voice row on TYPE_DW02 devices. The voice label is a name
 * resolved from a list of VideoArrBean entries. The host supplies that list through
 * setVideoArrBeanArrayList and the click listener through setOnItemClickListener. Both are read
 * only in convert, so rows bound before a setter call keep their old state until they are rebound.
 * For each entry, the stored audio index in a is matched against the number at the end of each
 * entry URL, and the matching entry's name becomes the voice text.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;

public class PetFeedPeriodSettingAdapter extends BaseQuickAdapter<PetFeedPeriodModel, PetFeedPeriodSettingAdapter.PetFeedPeriodSettingViewHolder> {

    public final static int TYPE_DW01 = 1;
    public final static int TYPE_DW02 = 2;

    /**
     * Starts empty, so convert finds no match and shows an empty voice label until the host
     * supplies a list; a null list set later is tolerated by the check in convert.
     */
    private ArrayList<VideoArrBean> videoArrBeanArrayList = new ArrayList<>();
    private int deviceType;

    private OnItemClickListener itemClickListener;


    public PetFeedPeriodSettingAdapter(ArrayList<PetFeedPeriodModel> items,int type) {
        super(R.layout.item_pet_period_setting, items);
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
        // Read at bind time; every handler below reports this index, not the index at the moment
        // of the tap.
        int position = helper.getAdapterPosition();

        if (itemClickListener != null) {
            helper.item_iv_pet_feed_set_switch.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_name.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_piece.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_voice.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.item_rl_pet_feed_set_name.setOnLongClickListener(view -> itemClickListener.onLongClick(view, position));
            // The enable switch goes through the same onClick as the other controls, so the host
            // distinguishes them by the view argument.
            helper.item_sw_pet_feed_enable.setOnClickListener(view -> itemClickListener.onClick(view, position));
            helper.tv_usb_delete.setOnClickListener(view -> itemClickListener.onClick(view, position));
        }

        // TYPE_DW02 shows the enable-switch row instead of the voice row; every other type does
        // the reverse, and both views are set on each bind because holders are reused.
        if (deviceType == TYPE_DW02) {
            helper.item_rl_pet_feed_set_voice.setVisibility(View.GONE);
            helper.item_rl_pet_feed_switch.setVisibility(View.VISIBLE);
        } else {
            helper.item_rl_pet_feed_set_voice.setVisibility(View.VISIBLE);
            helper.item_rl_pet_feed_switch.setVisibility(View.GONE);
        }

        // An empty nickname gives a default name numbered from position + 1; a null nickname would
        // throw here.
        if ( item.getNickname().isEmpty() ){
            helper.item_tv_pet_feed_set_name.setText(String.format("第%1d次喂食", position + 1));
        } else {
            helper.item_tv_pet_feed_set_name.setText(item.getNickname() );
        }

        helper.item_iv_pet_feed_set_switch.setBackgroundResource(item.getEn() == 0 ? R.drawable.guan : R.drawable.kai);
        helper.item_tv_pet_feed_set_time.setText(TimesUtils.utc2Local(item.getT(), "HHmm", "HH:mm"));
        // The piece string resource is used as a format pattern with the portion count as its only
        // argument.
        helper.item_tv_pet_feed_set_piece_value.setText(String.format(helper.itemView.getContext().getResources().getString(R.string.piece
        ), item.getCnt()));
        // The audio index in a drives both the voice-label lookup and the enable switch below.
        int rank = item.getA();
        String videoName = "";
        if (videoArrBeanArrayList != null) {
            for (VideoArrBean videoArrBean : videoArrBeanArrayList) {
                String url = videoArrBean.getUrl();
                // Takes the text after the last slash as the index, so a URL ending in /4 gives 4;
                // a last segment that is not a plain integer makes Integer.valueOf throw
                // NumberFormatException and aborts the bind.
                int index = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1));
                // The first entry whose index equals rank wins and the loop stops; with no match,
                // videoName stays empty and the label is cleared.
                if (rank == index) {
                    videoName = videoArrBean.getName();
                    break;
                }
            }
        }
        helper.item_tv_pet_feed_set_voice_value.setText(videoName);
        // The switch is checked only when a equals 1; any other value, including 0, leaves it
        // unchecked.
        helper.item_sw_pet_feed_enable.setChecked(rank == 1);

        helper.tv_usb_delete.setGravity(Gravity.CENTER);

    }


    /**
     * Finds every row view once when the holder is created, including the switch row and
     * SwitchCompat that only TYPE_DW02 rows show.
     */
    static class PetFeedPeriodSettingViewHolder extends BaseViewHolder {
        TextView item_tv_pet_feed_set_piece_value, item_tv_pet_feed_set_time, item_tv_pet_feed_set_name, item_tv_pet_feed_set_voice_value, tv_usb_delete;
        ImageView item_iv_pet_feed_set_switch;
        RelativeLayout item_rl_pet_feed_set_name, item_rl_pet_feed_set_piece, item_rl_pet_feed_set_voice, item_rl_pet_feed_switch;
        SwitchCompat item_sw_pet_feed_enable;

        PetFeedPeriodSettingViewHolder(View view) {
            super(view);

            item_tv_pet_feed_set_name = view.findViewById(R.id.item_tv_pet_feed_set_name);
            item_tv_pet_feed_set_time = view.findViewById(R.id.item_tv_pet_feed_set_time);
            item_tv_pet_feed_set_piece_value = view.findViewById(R.id.item_tv_pet_feed_set_piece_value);
            item_tv_pet_feed_set_voice_value = view.findViewById(R.id.item_tv_pet_feed_set_voice_value);
            tv_usb_delete = view.findViewById(R.id.tv_usb_delete);
            item_iv_pet_feed_set_switch = view.findViewById(R.id.item_iv_pet_feed_set_switch);
            item_rl_pet_feed_set_voice = view.findViewById(R.id.item_rl_pet_feed_set_voice);
            item_rl_pet_feed_set_piece = view.findViewById(R.id.item_rl_pet_feed_set_piece);
            item_rl_pet_feed_set_name = view.findViewById(R.id.item_rl_pet_feed_set_name);
            item_rl_pet_feed_switch = view.findViewById(R.id.item_rl_pet_feed_switch);
            item_sw_pet_feed_enable = view.findViewById(R.id.item_sw_pet_feed_enable);
        }
    }

    /**
     * Has no voice-text overload, so voice-row taps arrive through the two-argument onClick like
     * every other control.
     */
    public interface OnItemClickListener {
        void onClick(View view, int pos);

        boolean onLongClick(View view, int pos);
    }
}
