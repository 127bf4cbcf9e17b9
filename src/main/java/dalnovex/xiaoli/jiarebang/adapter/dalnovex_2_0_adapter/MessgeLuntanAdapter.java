/*
 * Shows a list of reply messages in the forum. Each row takes the replier's name, user id, quoted
 * content and post id from a JSON string in the message's extra field. It also shows the message
 * text, a date built from the creation time, and a red dot that depends on the read status. Views
 * are inflated once and reused through a ViewHolder kept as the row's tag. Two more keyed tags are
 * attached to each row for whatever code handles the row.
 */
package dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.MessageBean;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.volley.String2Spanned;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class MessgeLuntanAdapter extends BaseAdapter {

    List<MessageBean.MessageArrayEntity> dataList;

    public MessgeLuntanAdapter(List<MessageBean.MessageArrayEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // One row per message entity, with no header or footer.
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_huifu_wode, viewGroup, false);
            holder = new ViewHolder();
            holder.head = (ImageView) view.findViewById(R.id.head);
            holder.iv1 = (ImageView) view.findViewById(R.id.iv1);
            holder.iv2 = (ImageView) view.findViewById(R.id.iv2);
            holder.iv3 = (ImageView) view.findViewById(R.id.iv3);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.wohuifudepinglun = (TextView) view.findViewById(R.id.wohuifudepinglun);
            holder.imgsContainer = (ViewGroup) view.findViewById(R.id.imgsContainer);
            holder.tvname = (TextView) view.findViewById(R.id.tvname);
            holder.redDot = view.findViewById(R.id.redDot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MessageBean.MessageArrayEntity entity = dataList.get(i);

        // Extra must hold a JSON object string, and each key is read only if it is present. A
        // parse failure is logged, leaving name and partner empty and pcontent null, so the row
        // still renders.
        String huifu = entity.getExtra();

        JSONObject jsonObject;

        String name = "";

        String partner = "";

        String pcontent = null;

        try {
            jsonObject = new JSONObject(huifu);
            if (jsonObject.has("uname")) {
                name = jsonObject.getString("uname");
            }
            if (jsonObject.has("uid")) {
                partner = jsonObject.getString("uid");
            }
            if (jsonObject.has("pcontent")) {
                pcontent = jsonObject.getString("pcontent");
            }
            if (jsonObject.has("pid")) {
                // The pid here, and the message id below, are stored as keyed tags. These are kept
                // apart from the holder tag, so code holding the row view can read them without
                // touching the holder.
                view.setTag(R.id.tag_first, jsonObject.getInt("pid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setTag(R.id.redDot, entity.getId());

        // The avatar URL is the IMAGE_HEAD prefix followed by the uid. A missing uid leaves only
        // the prefix.
        XGlideLoader.displayImageCircularForUser(App.getInstance(), Const
                .IMAGE_HEAD + partner, holder
                .head);
        holder.name.setText(name);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // createTime is a decimal string of seconds. Multiplying by 1000 gives the milliseconds
        // that SimpleDateFormat expects, and a non-numeric value makes parseLong throw.
        holder.time.setText(simpleDateFormat.format(Long.parseLong(entity.getCreateTime()) * 1000));
        holder.content.setText(entity.getContent());
        holder.wohuifudepinglun.setText(String2Spanned.parsed(pcontent));
        holder.tvname.setText("回复了您的帖子 ");


        // Status "1" hides the dot with INVISIBLE, so it keeps its space. Any other value,
        // including null, shows the dot.
        if ("1".equals(entity.getMsgStatus())) {
            holder.redDot.setVisibility(View.INVISIBLE);
        } else {
            holder.redDot.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {
        ImageView head, iv1, iv2, iv3;
        TextView name, tvname, time, content, wohuifudepinglun;
        ViewGroup imgsContainer;

        View redDot;
    }
}
