/*
 * Shows each string of a name array as one RecyclerView row and reports taps to a listener with
 * the row's index and text.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;

public class CameraNameAdapter extends RecyclerView.Adapter<CameraNameAdapter.MyViewHolder> {

	Context context;
	String[] names;
	OnNameItemClickListener onNameItemClickListener;

	public CameraNameAdapter(Context context, String[] names, OnNameItemClickListener onNameItemClickListener) {
		this.context = context;
		this.names = names;
		this.onNameItemClickListener = onNameItemClickListener;
	}

	@Override
	public CameraNameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing attachToRoot false lets the row take the parent's layout params while
		// RecyclerView does the attaching itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_camera_names, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder h, final int position) {
		h.item_name.setText(names[position]);
		// A new listener is set on every bind and captures the position being bound, so a recycled
		// row reports its current index.
		h.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNameItemClickListener.onNameItemClick(position, names[position]);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The row count follows the array length, so an empty array shows no rows.
		return names.length;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		View itemView;

		TextView item_name;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			item_name = (TextView) itemView.findViewById(R.id.item_name);

		}
	}

	/**
	 * Receives the tapped index into names and the string at that index.
	 */
	public interface OnNameItemClickListener {
		void onNameItemClick(int pos, String name);
	}
}
