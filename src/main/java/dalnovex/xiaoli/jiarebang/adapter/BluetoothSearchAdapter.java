package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;

import java.util.List;

import dalnovex.xiaoli.jiarebang.beans.BluetoothSearchBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.BaseAdapter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.ViewHolder;

/**
 * The Bluetooth devices found by a scan: one row per device with its name over its MAC address.
 * The list is the caller's own, so notifyDataSetChanged shows what the scan has added since.
 */
public class BluetoothSearchAdapter extends BaseAdapter<BluetoothSearchBean> {

    public BluetoothSearchAdapter(List<BluetoothSearchBean> list, Context context) {
        super(context, android.R.layout.simple_list_item_2, list);
    }

    @Override
    public void convert(ViewHolder holder, BluetoothSearchBean item, int position) {
        // A device that does not advertise a name shows its address only.
        holder.setText(android.R.id.text1, item.getDeviceName() == null ? "" : item.getDeviceName())
                .setText(android.R.id.text2, item.getAddress());
    }
}
