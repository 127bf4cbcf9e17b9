/*
 * Lists the images a user has picked for a post or comment, plus one trailing tile for adding
 * another image. getCount reports one more than the list size, and getView uses the last position
 * for the add tile and the others for picked images, each with a delete button. The host activity
 * must be PublishPostActivity or PublishCommentActivity. It receives delete clicks as the
 * View.OnClickListener and supplies the item width that sizes every tile. The list is stored by
 * reference, so changes the caller makes show up the next time the rows are rebuilt.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.PublishCommentActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.PublishPostActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class ChooseImageAdapterNew extends BaseAdapter {
	ArrayList<String> list;
	private Activity activity;

	public ChooseImageAdapterNew(Activity activity, ArrayList<String> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {

		// The extra slot is the add tile: three images give a count of four, with positions 0 to 2
		// as images and position 3 as the add tile.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		// Ids are offset by one from positions, so position 0 has id 1.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHouder houder;
		if (convertView == null) {
			houder = new ViewHouder();
			convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_choose_img, null);
			houder.rl_choose_image_root = convertView.findViewById(R.id.rl_choose_image_root);
			houder.iv_delete_image = convertView.findViewById(R.id.iv_delete_image);
			houder.iv_choose_image = convertView.findViewById(R.id.iv_choose_image);
			houder.tv_choose_image = convertView.findViewById(R.id.tv_choose_image);
			convertView.setTag(houder);
		} else {
			houder = (ViewHouder) convertView.getTag();
		}

		// The untyped tag is reset on every bind, including the add tile, because a recycled row
		// still carries its previous position.
		houder.iv_delete_image.setTag(position);
		// Width stays 0 unless the host is one of the two publish activities, which both act as
		// the click listener and report the item width.
		int width = 0;
		if (activity instanceof PublishPostActivity) {
			houder.iv_delete_image.setOnClickListener((View.OnClickListener) activity);
			width = ((PublishPostActivity) activity).getItemWidth();
		} else if (activity instanceof PublishCommentActivity) {
			houder.iv_delete_image.setOnClickListener((View.OnClickListener) activity);
			width = ((PublishCommentActivity) activity).getItemWidth();
		}
		RelativeLayout.LayoutParams lp2;
		// A position equal to the list size is the add tile. With a width of 200, its icon gets a
		// centred 100 by 100 box, the delete button is hidden and the label is shown.
		if (position == list.size()) {
			// 添加图片按钮
			lp2 = new RelativeLayout.LayoutParams(width / 2, width / 2);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			houder.iv_delete_image.setVisibility(View.GONE);
			int resID = R.drawable.ic_luntan_add_post_choose_image;
			XGlideLoader.displayLocalImage(activity, resID, houder.iv_choose_image);
			houder.tv_choose_image.setVisibility(View.VISIBLE);
		} else {
			// 图片
			lp2 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			XGlideLoader.displayLocalImage(activity, list.get(position), houder.iv_choose_image);
			houder.iv_delete_image.setVisibility(View.VISIBLE);
			// The keyed tag gives the host a second way to read this image's index from the
			// clicked delete view.
			houder.iv_delete_image.setTag(R.id.iv_delete_image, position);
			if (activity instanceof PublishPostActivity) {
				houder.iv_delete_image.setOnClickListener((PublishPostActivity) activity);
			} else if (activity instanceof PublishCommentActivity) {
				houder.iv_delete_image.setOnClickListener((PublishCommentActivity) activity);
			}

			houder.tv_choose_image.setVisibility(View.GONE);
		}
		houder.iv_choose_image.setLayoutParams(lp2);
		return convertView;

	}

	class ViewHouder {
		RatioImageView iv_choose_image;
		RelativeLayout rl_choose_image_root;
		private ImageView iv_delete_image;
		TextView tv_choose_image;
	}

}
