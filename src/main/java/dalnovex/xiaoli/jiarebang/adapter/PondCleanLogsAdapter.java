package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.PondCleanRecords;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The pond filter's cleaning records, newest as the server sends them: one row per cleaning with
 * its number and the local time it ran.
 */
public class PondCleanLogsAdapter extends BaseAdapter {
    private final ArrayList<PondCleanRecords> list;
    private final Context context;

    public PondCleanLogsAdapter(ArrayList<PondCleanRecords> list, Context context) {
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
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(context.getString(R.string.pond_clean_record) + " " + (position + 1));
        ((TextView) convertView.findViewById(android.R.id.text2))
                .setText(TimesUtils.parseTime_1(list.get(position).getCreate_time()));
        return convertView;
    }
}
