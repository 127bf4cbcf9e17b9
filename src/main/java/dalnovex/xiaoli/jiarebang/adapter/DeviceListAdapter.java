/*
 * Fills a ListView with one row per device bean. Each row shows the nickname, a colored online or
 * offline line, an image chosen by type, and a right arrow whose clicks go to the host activity or
 * to its XiaoLiFragment. getView recycles rows through a ViewHolder kept in the row tag and
 * decides online state differently for cameras and other devices. getResourceValue maps the device
 * type string to a drawable. The arrow carries its position as a tag so the shared click listener
 * can tell which device was chosen.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.DeviceListBean;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.XiaoLiFragment;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.DidUtil;

public class DeviceListAdapter extends BaseAdapter {
    private ArrayList<DeviceListBean> deviceListBeanArrayList;
    private Activity activity;

    public DeviceListAdapter(ArrayList<DeviceListBean> deviceListBeanArrayList, Activity activity) {
        this.deviceListBeanArrayList = deviceListBeanArrayList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return deviceListBeanArrayList == null ? 0 : deviceListBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the DeviceListBean at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView;
        // A fresh row is inflated and its child views are looked up once. The holder is stored as
        // the row tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(activity).inflate(R.layout.device_item, null);
            viewHolder.textView_dev_name = (TextView) rowView
                    .findViewById(R.id.textView_dev_name);
            viewHolder.textView_dev_did = (TextView) rowView
                    .findViewById(R.id.textView_dev_did);
            viewHolder.imageView_dev_logo = (ImageView) rowView
                    .findViewById(R.id.imageView_dev_logo);

            viewHolder.textView_dev_state1 = (TextView) rowView
                    .findViewById(R.id.textView_dev_state1);
            viewHolder.textView_dev_state2 = (TextView) rowView
                    .findViewById(R.id.textView_dev_state2);
            viewHolder.imageView_dev_right_arrow = (ImageView) rowView
                    .findViewById(R.id.imageView_dev_right_arrow);

            rowView.setTag(viewHolder);
        } else {
            // A recycled row must have come from this method, since its tag is cast back to
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        DeviceListBean data = deviceListBeanArrayList.get(position);
        viewHolder.textView_dev_name.setText(data.getDevice_nickname());
        // Selecting the TextView lets it scroll as a marquee when its layout enables that
        // ellipsize mode.
        viewHolder.textView_dev_name.setSelected(true);
        // Camera types judge online state from offline_status and last_login_time. Every other
        // type counts as online only when is_disconnect is 0.
        if (data.getDevice_type().startsWith("chiniao_wifi_camera")) {
            // true means the camera is shown as online
            boolean offlineFlag;
            // offline_status 0 means online outright. Otherwise last_login_time must be empty or
            // parse to 0 to count as online, so "0" shows online and "1" shows offline. Text that
            // is not an integer throws NumberFormatException.
            if (data.getOffline_status() == 0) {
                offlineFlag = true;
            } else {
                String status = data.getLast_login_time();
                offlineFlag = status.isEmpty() || Integer.parseInt(status) == 0;
            }
            viewHolder.textView_dev_did.setText(Html.fromHtml(getConnectStatus(offlineFlag)));
        } else
            viewHolder.textView_dev_did.setText(Html.fromHtml(getConnectStatus(data.getIs_disconnect() == 0)));


        viewHolder.imageView_dev_right_arrow.setTag(position);

        if (activity instanceof DeviceActivity) {
            viewHolder.imageView_dev_right_arrow
                    .setOnClickListener((DeviceActivity) activity);
        }
        if (activity instanceof AquariumHomeMainActivity) {
            FragmentManager manager = ((AquariumHomeMainActivity) activity).getSupportFragmentManager();
            // If no fragment tagged xiaoLiFragment is in the manager, findFragmentByTag returns
            // null and the arrow gets no click listener.
            XiaoLiFragment xiaoLiFragment = (XiaoLiFragment) manager.findFragmentByTag("xiaoLiFragment");
            viewHolder.imageView_dev_right_arrow.setOnClickListener(xiaoLiFragment);
        }
        viewHolder.imageView_dev_logo.setImageResource(getResourceValue(data.getIs_disconnect(), data.getDevice_type(), position));

        // Both state lines are hidden on every bind, so a recycled row never shows text left in
        // them.
        viewHolder.textView_dev_state1.setVisibility(View.GONE);
        viewHolder.textView_dev_state2.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * A true argument yields the online markup, colored with the integer value of
     * R.color.main_green, and false yields gray offline text. Both join the localized device label
     * and status with a space.
     */
    private String getConnectStatus(boolean isDisconnect) {
        return isDisconnect ? "<font color='" + ContextCompat.getColor(activity, R.color.main_green) + "'>" + activity.getString(R.string.device) + " " + activity.getString(R.string.online) + "</font>" : "<font color='gray'>" + activity.getString(R.string.device) + " " + activity.getString(R.string.offline) + "</font>";
    }

    /**
     * Checks run top to bottom and the first match wins, so specific prefixes come before broader
     * ones. For example, "S06-3A" gets device_shuizudeng_adt_3 while "S06-1" falls through to
     * device_shuizudeng. Exact checks ignore case, but startsWith checks are case-sensitive. Any
     * unmatched type gets default_img.
     */
    private int getResourceValue(int isDisconnect, String type, int pos) {
        String typex = type;// 设备类型
        if (typex.startsWith("S01"))
            return R.drawable.device_chitangguolv;
        else if (typex.equalsIgnoreCase("S02-2") || typex.equalsIgnoreCase("S02-1"))
            return R.drawable.device_jiarebang_f;
        else if (typex.equalsIgnoreCase("S02-3"))
            return R.drawable.device_jiarebang_g;
        else if (typex.equalsIgnoreCase("S02-4"))
            return R.drawable.device_jiarebang_h;
        else if (typex.equalsIgnoreCase("S02"))
            return R.drawable.device_jiarebang;
        else if (typex.equalsIgnoreCase("S03"))
            return R.drawable.device_aq;
        else if (typex.equalsIgnoreCase("S03-1"))
            return R.drawable.device_500;
        else if (typex.equalsIgnoreCase("S03-2"))
            return R.drawable.device_700;
        else if (typex.equalsIgnoreCase("S03-3"))
            return R.drawable.device_600;
        else if (typex.equalsIgnoreCase("S03-4"))
            return R.drawable.device_aq_640;
        else if (typex.equalsIgnoreCase("S03-5"))
            return R.drawable.device_aq_680;
        else if (typex.startsWith("S04"))
            return R.drawable.device_ph;
        else if (typex.startsWith("S05"))
            return R.drawable.device_shuibeng;
        else if (typex.startsWith("S06-3"))
            return R.drawable.device_shuizudeng_adt_3;
        else if (typex.startsWith("S06-4"))
            return R.drawable.device_shuizudeng_adt_8;
        else if (typex.startsWith("S06"))
            return R.drawable.device_shuizudeng;
        else if (typex.equalsIgnoreCase("S07"))
            return R.drawable.device_jiaozhiliubeng;
        else if (typex.startsWith("chiniao_wifi_camera")) {
            // Camera images also depend on the device id, so the bean is read again by pos for its
            // DID.
            return DidUtil.getResource(deviceListBeanArrayList.get(pos).getDevice_type(), deviceListBeanArrayList.get(pos).getDid());
        } else if (typex.startsWith("S08"))
            return R.drawable.device_118;
        else if (typex.startsWith("S09"))
            return R.drawable.device_weishiqi;
        else if (typex.equalsIgnoreCase(DeviceType.DEVICE_PET_FEEDER_DWE3.getDeviceType()))
            return DeviceType.DEVICE_PET_FEEDER_DWE3.getResource(0);
        else if (typex.equalsIgnoreCase(DeviceType.DEVICE_PET_FEEDER_DWE.getDeviceType()))
            return DeviceType.DEVICE_PET_FEEDER_DWE.getResource(0);
        else if (typex.equalsIgnoreCase(DeviceType.DEVICE_PET_FEEDER_DW2.getDeviceType()))
            return DeviceType.DEVICE_PET_FEEDER_DW2.getResource(0);
        else if (typex.equalsIgnoreCase("S10"))
            return R.drawable.device_pet_feeder;
        else if (typex.startsWith("S11"))
            return R.drawable.device_pond_feeder;
        else if (typex.startsWith("S12"))
            return R.drawable.device_hew_fishbowl;
        else if (typex.startsWith("S14"))
            return R.drawable.device_pet_drink;
        else if (typex.startsWith("S15"))
            return R.drawable.device_aq_610;
        else if (typex.equalsIgnoreCase("S16"))
            return R.drawable.device_plant_wall;
        else if (typex.equalsIgnoreCase(DeviceType.DEVICE_PLANT_BASKET.getDeviceType()))
            return DeviceType.DEVICE_PLANT_BASKET.getResource(0);
        else if (typex.equalsIgnoreCase(DeviceType.DEVICE_PLANT_BASKET_ATOM.getDeviceType()))
            return DeviceType.DEVICE_PLANT_BASKET_ATOM.getResource(0);
        else if (typex.equalsIgnoreCase("S19"))
            return R.drawable.pen_lin_s19_height_bg;
        else
            return R.drawable.default_img;
    }

    /**
     * Caches the six child views of one row so getView can bind a recycled row without looking
     * them up again.
     */
    class ViewHolder {
        TextView textView_dev_name;
        TextView textView_dev_did;
        ImageView imageView_dev_logo;
        TextView textView_dev_state1;
        TextView textView_dev_state2;
        ImageView imageView_dev_right_arrow;
    }
}
