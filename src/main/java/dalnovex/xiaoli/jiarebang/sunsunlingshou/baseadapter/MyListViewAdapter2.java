/*
 * Renders each sub-category as a vertical LinearLayout built in code, with a square ImageView
 * above a centred name. Rows are recycled by checking the view's type. Their children are then
 * found by index, 0 for the image and 1 for the name, so building and binding must keep that
 * order.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ClassifyBean;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.SizeUtils;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * Right grid of the category screen: icon and name of each sub-category. The "全部" entry the
 * screen puts first has the icon "res" and shows a local picture.
 */
public class MyListViewAdapter2 extends BaseAdapter {

    private final List<ClassifyBean.SubCate> subs;
    private final Context context;

    public MyListViewAdapter2(List<ClassifyBean.SubCate> subs, Context context, int selectIndex) {
        this.subs = subs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subs.size();
    }

    @Override
    public Object getItem(int position) {
        return subs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Any LinearLayout passed in is taken to be a row built below, and its children are read
        // by position.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            // The icon is a fixed 56dp square, converted to pixels.
            int size = SizeUtils.dip2px(context, 56);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            row.addView(name);
        }
        ClassifyBean.SubCate sub = subs.get(position);
        // Child order is fixed when the row is built: the image at 0, the name at 1.
        ImageView icon = (ImageView) row.getChildAt(0);
        // Comparing on the constant sends a null icon to the loader rather than throwing here.
        if ("res".equals(sub.getIcon())) {
            // Both branches set the image, so a recycled row that showed a loaded picture is
            // always overwritten.
            icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            XGlideLoader.displayImage(context, sub.getIcon(), icon);
        }
        ((TextView) row.getChildAt(1)).setText(sub.getName());
        return row;
    }
}
