/*
 * Feeds a list widget with one row per DeviceListBean, showing the device nickname, a DID line, an
 * optional password read from the bean's JSON extra field, and a logo. Rows are inflated once and
 * then reused through a ViewHolder stored in the view's tag. Because a recycled row still shows
 * the previous device's values, getView resets every field it touches. The list and activity
 * passed to the constructor are kept by reference, and the list is read again on each call.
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

import com.dalmenix.pondteam.bean.DeviceListBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;

/**
 * 设备列表适配器
 */
public class DeviceListForPondLinkAdapter extends BaseAdapter {
    ArrayList<DeviceListBean> deviceListBeanArrayList;
    Activity activity;

    public DeviceListForPondLinkAdapter(ArrayList<DeviceListBean> deviceListBeanArrayList, Activity activity) {
        this.deviceListBeanArrayList = deviceListBeanArrayList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return deviceListBeanArrayList == null ? 0 : deviceListBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the row layout is inflated and its child views are cached in a new holder,
        // so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.device_item_pond, null);
            viewHolder.textView_dev_name = ((TextView) convertView.findViewById(R.id.textView_dev_name));
            viewHolder.textView_dev_did = ((TextView) convertView.findViewById(R.id.textView_dev_did));
            viewHolder.textView_dev_psw = ((TextView) convertView.findViewById(R.id.textView_dev_psw));
            viewHolder.imageView_dev_logo = ((ImageView) convertView.findViewById(R.id.imageView_dev_logo));
            viewHolder.textView_dev_state1 = (TextView) convertView.findViewById(R.id.textView_dev_state1);
            viewHolder.textView_dev_state2 = (TextView) convertView.findViewById(R.id.textView_dev_state2);
            viewHolder.imageView_dev_right_arrow = (ImageView) convertView.findViewById(R.id.imageView_dev_right_arrow);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder that was attached when it was first inflated.
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        DeviceListBean deviceListBean = deviceListBeanArrayList.get(position);
        viewHolder.textView_dev_name.setText(deviceListBean.getDevice_nickname());
        // TextView marquee scrolling only runs while the view is selected, so this lets a long
        // name scroll if the layout uses marquee ellipsizing.
        viewHolder.textView_dev_name.setSelected(true);
        viewHolder.textView_dev_did.setText("DID:" + deviceListBean.getDid() + "");

        // The label is cleared first because a recycled row may still carry the previous device's
        // password; it is refilled only when the extra JSON has a pwd key. For example, extra
        // {"pwd":"1234"} shows PSW:1234, while extra {} leaves the label empty.
        viewHolder.textView_dev_psw.setText("");
        try {
            // The extra field is parsed as a JSON object. If it cannot be parsed, the error is
            // only logged and the password label stays empty.
            JSONObject jsonObject = new JSONObject(deviceListBean.getExtra());
            if (jsonObject.has("pwd")) {
                viewHolder.textView_dev_psw.setText("PSW:" + jsonObject.getString("pwd"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The logo is chosen per row through getResourceValue, which returns the pondteam drawable
        // for every argument.
        int resource = getResourceValue(deviceListBean.getIs_disconnect(), deviceListBean.getDevice_type(), position);
        viewHolder.imageView_dev_logo.setImageResource(resource);

        // Both status labels are hidden on every bind, so a recycled row never shows status text.
        viewHolder.textView_dev_state1.setVisibility(View.GONE);
        viewHolder.textView_dev_state2.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Builds HTML text that joins the device string with the online or offline string inside a
     * font tag, using the main_green colour value when online and gray when offline.
     */
    private String getConnectStatus(boolean isOnline) {
        String statusText;
        if (isOnline) {
            statusText = "<font color='" + ContextCompat.getColor(activity, R.color.main_green) + "'>" + activity.getString(R.string.device) + activity.getString(R.string.online) + "</font>";
        } else {
            statusText = "<font color='gray'>" + activity.getString(R.string.device) + activity.getString(R.string.offline) + "</font>";
        }
        return statusText;
    }

    private int getResourceValue(int online, String deviceType, int pos) {
        return R.drawable.pondteam;
    }

    /**
     * Caches a row's child views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        ImageView imageView_dev_logo;
        TextView textView_dev_did;
        TextView textView_dev_psw;
        TextView textView_dev_name;
        TextView textView_dev_state1;
        TextView textView_dev_state2;
        ImageView imageView_dev_right_arrow;

    }


}
