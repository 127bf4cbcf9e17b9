package dalnovex.xiaoli.jiarebang.adapter;

import android.content.Context;

import com.dalmenix.pondteam.bean.PondCleanRecords;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.BaseAdapter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.ViewHolder;

/**
 * The pond filter's cleaning records, newest as the server sends them: one row per cleaning with
 * its number and the local time it ran.
 */
public class PondCleanLogsAdapter extends BaseAdapter<PondCleanRecords> {

    public PondCleanLogsAdapter(ArrayList<PondCleanRecords> list, Context context) {
        super(context, android.R.layout.simple_list_item_2, list);
    }

    @Override
    public void convert(ViewHolder holder, PondCleanRecords item, int position) {
        holder.setText(android.R.id.text1, context.getString(R.string.pond_clean_record) + " " + (position + 1))
                .setText(android.R.id.text2, TimesUtils.parseTime_1(item.getCreate_time()));
    }
}
