/*
 * Builds each category row in code as a plain TextView, coloured by whether its position equals
 * selectIndex. setIndex only stores the new index, so the caller has to call notifyDataSetChanged
 * for the highlight to move.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.beans.ClassifyBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.SizeUtils;

/**
 * Left column of the category screen: one row per top category, the selected one highlighted.
 */
public class MyListViewAdapter1 extends BaseAdapter {

    private final ArrayList<ClassifyBean> cats;
    private final Context context;
    /**
     * Position of the highlighted row; nothing checks its range, and an out-of-range value simply
     * highlights no row.
     */
    private int selectIndex;

    public MyListViewAdapter1(ArrayList<ClassifyBean> cats, Context context, int selectIndex) {
        this.cats = cats;
        this.context = context;
        this.selectIndex = selectIndex;
    }

    public void setIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public int getCount() {
        return cats.size();
    }

    @Override
    public Object getItem(int position) {
        return cats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView, which every row made here is.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = SizeUtils.dip2px(context, 14);
        // With 14dp converted to pixels, the top and bottom get the full pad and the sides half of
        // it, rounded down by integer division.
        tv.setPadding(pad / 2, pad, pad / 2, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(cats.get(position).getName());
        boolean selected = position == selectIndex;
        // Text and background colours are both set on every bind, since a recycled row may still
        // carry the other state.
        tv.setTextColor(selected ? 0xFFE83A0C : 0xFF333333);
        tv.setBackgroundColor(selected ? Color.WHITE : 0xFFF2F2F2);
        return tv;
    }
}
