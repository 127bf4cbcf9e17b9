/*
 * Feeds a ListView with chat and moderation messages, turning each BaseChatResponse into one line
 * in a single TextView. The type field selects the rendering: fixed notices, HTML-built chat,
 * system or kick-out text from HtmlTextUtil, or plain comments with an optional highlighted reply
 * target. addData and clearData change the shared list in place and trigger a redraw, so the list
 * given to the constructor must be mutable.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;
import dalnovex.xiaoli.jiarebang.utils.HtmlTextUtil;

public class PlayerMessageAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, so changes the caller makes to the same list appear
     * after the next redraw.
     */
    List<BaseChatResponse> list ;
    Activity context;
    public PlayerMessageAdapter(Activity context ,List<BaseChatResponse> list){
        this.list = list ;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    public void addData(List<BaseChatResponse> content){
        this.list.addAll(content);
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder holder;
        // Reuses the row view passed in by the ListView and reads its holder from the tag; a new
        // row is inflated only when none is passed.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_messagelist, null, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        BaseChatResponse.ContentBean contentBean = list.get(i).getContentBean();
        String type = list.get(i).getType();
        // Clears background, padding and text first because a recycled row may still carry the
        // previous message's state; for an unrecognised type, the row then stays blank.
        holder.tv_content.setBackgroundResource(0);
        holder.tv_content.setPadding(0,0,0,0);
        holder.tv_content.setText("");
        String nick = contentBean.getNick();
        String text = contentBean.getText() ;
        String role = contentBean.getRole() ;



        // type must not be null, since a switch on a null String throws NullPointerException.
        switch (type) {
            case "1":
                holder.tv_content.setText("您已被禁言");
                break;
            case "0":
                holder.tv_content.setText("您已被取消禁言");
                break;
            case "03000":
                //聊天信息  角色(role)为 gm 时按官方身份显示 否则按昵称显示
                if (role != null && role.equals("gm")) {
                    holder.tv_content.setText(
                            HtmlTextUtil.getChatMessgageHtml("官方 ", "示例客服", text));
                } else {
                    holder.tv_content.setText(HtmlTextUtil.getChatMessgageHtml(nick,text));
                }
                break;
            case "03003":
                holder.tv_content.setText(HtmlTextUtil.getSystemTipsHtml(contentBean.getText()));
                break;
            case "03004":
                holder.tv_content.setText(HtmlTextUtil.getKickOutHtml(contentBean.getNick()));
                break;
            case "03005":
                holder.tv_content.setText("您已被禁言");
                break;
            case "03006":
                holder.tv_content.setText("您已被取消禁言");
                break;
            case "000000":
                //普通聊天信息
                if (contentBean.getParent_id() == 0) {
                    holder.tv_content.setText(contentBean.getNickname() + ":" + contentBean.getComment());
                } else {
                    holder.tv_content.setText(Html.fromHtml(contentBean.getNickname() + "<font color='#EF8200'>@" + contentBean.getAt_user_nick() + ":</font>" + contentBean.getComment()));
                }
                break;
            default:
                break;
        }
        return view;
    }



    /**
     * Caches the single text view so each reused row skips the lookup.
     */
    class MyViewHolder {
        TextView tv_content ;
        public MyViewHolder(View view) {
            tv_content = view.findViewById(R.id.tv_content);
        }

    }
}
