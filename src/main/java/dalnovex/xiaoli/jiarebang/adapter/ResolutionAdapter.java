/*
 * Supplies a popup list with one text row per resolution string, reusing row views through a
 * holder stored in each view's tag. setA records a position and forces the list to redraw.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnovex.xiaoli.jiarebang.R;

public class ResolutionAdapter extends BaseAdapter {
    ArrayList<String> resolutionArray = null;
    Activity activity;
    private int selectedPosition;
    public HashMap<String, Boolean> playStatus = new HashMap<>();

    public ResolutionAdapter(ArrayList<String> resolutionArray ,Activity activity) {
        this.resolutionArray = resolutionArray;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // A null array yields an empty list instead of an exception; whenever the count is above
        // zero, getView reads from the array directly.
        return resolutionArray == null ? 0 : resolutionArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the string; a caller that needs the label reads it from
        // resolutionArray.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the root's layout parameters are not resolved against
            // the list; the holder is attached as a tag so later calls can reuse it.
            View convertView = inflater.inflate(R.layout.popup_item_resolution, null);
            holder.tv_popup_item_resolution = convertView.findViewById(R.id.tv_popup_item_resolution);
            convertView.setTag(holder);
            view = convertView ;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String resolution = resolutionArray.get(i);
        holder.tv_popup_item_resolution.setText(resolution);

        return view;
    }

    /**
     * Stores the position and calls notifyDataSetChanged, so every visible row is rebuilt through
     * getView.
     */
    public void setA(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_popup_item_resolution;
    }

}
