/*
 * Lists three alarm time windows from a device alarm parameter block. Each row shows a start-end
 * time and an enable switch. Row and switch events go to the hosting CustomAlarmActivity, which
 * finds the row from the view's tag.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import ChirdSdk.Apis.st_AlarmParam;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.UISwitchButton;
import dalnovex.xiaoli.jiarebang.device.video.CustomAlarmActivity;

public class CustomTimesAdapter extends RecyclerView.Adapter<CustomTimesAdapter.MyViewHolder> {

	Activity context;
	st_AlarmParam stAlarmParam;

	public CustomTimesAdapter(Activity context, st_AlarmParam stAlarmParam) {
		this.context = context;
		this.stAlarmParam = stAlarmParam;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_customtimes, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		// Each row reads its position from four parallel hour and minute arrays, e.g. 8, 5, 17, 30
		// gives "08:05-17:30".
		holder.time.setText(String.format("%s:%s-%s:%s", numberFormat(stAlarmParam.times_sh[position]), numberFormat(stAlarmParam.times_sm[position]), numberFormat(stAlarmParam.times_eh[position]), numberFormat(stAlarmParam.times_em[position])));
		holder.rl_alarm_custom_set.setTag(position);
		// The activity passed in must be a CustomAlarmActivity, or these casts throw
		// ClassCastException when a row binds.
		holder.rl_alarm_custom_set.setOnClickListener((CustomAlarmActivity) context);
		holder.switch1.setTag(position);
		holder.switch1.setOnClickListener((CustomAlarmActivity) context);
		holder.switch1.setOnCheckedChangeListener((CustomAlarmActivity) context);
		// Runs after the listeners are attached, so any change notification this call triggers
		// also reaches the activity.
		holder.switch1.setChecked(stAlarmParam.times_enable[position] == 1);
	}

	/**
	 * Pads values below 10 with one leading zero, so 7 becomes "07" and 23 stays "23".
	 */
	private String numberFormat(byte hour) {
		String h = (int) hour + "";
		if (hour < 10) {
			h = "0" + ((int) hour);
		}
		return h;
	}

	@Override
	public int getItemCount() {
		// Fixed at three, so every times_* array in the parameter block needs at least three
		// entries.
		return 3;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView time;
		TextView workDay;
		UISwitchButton switch1;
		RelativeLayout rl_alarm_custom_set;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			time = (TextView) itemView.findViewById(R.id.time);
			workDay = (TextView) itemView.findViewById(R.id.workDay);
			switch1 = (UISwitchButton) itemView.findViewById(R.id.switch1);
			rl_alarm_custom_set = (RelativeLayout) itemView.findViewById(R.id.rl_alarm_custom_set);
		}
	}
}
