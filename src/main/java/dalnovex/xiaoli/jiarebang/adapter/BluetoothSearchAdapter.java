package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import dalnovex.xiaoli.jiarebang.beans.BluetoothSearchBean;

/**
 * The Bluetooth devices found by a scan: one row per device with its name over its MAC address.
 * The list is the caller's own, so notifyDataSetChanged shows what the scan has added since.
 */
public class BluetoothSearchAdapter extends BaseAdapter {
    private final List<BluetoothSearchBean> list;
    private final Context context;

    public BluetoothSearchAdapter(List<BluetoothSearchBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothSearchBean bean = list.get(position);
        // A device that does not advertise a name shows its address only.
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getDeviceName() == null ? "" : bean.getDeviceName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getAddress());
        return convertView;
    }
}
