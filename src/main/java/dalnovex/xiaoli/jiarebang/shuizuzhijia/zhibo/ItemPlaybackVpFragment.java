/*
 * Lists recorded videos for one tag in a grid, loading them through LivePresenter and receiving
 * results as Observer updates. The tag id comes from the "args_page" argument set by newInstance,
 * and initData sends the first query. Later queries come from callers through refreshData or
 * refreshByContent, with pageIndex set beforehand. update replaces the grid contents when
 * pageIndex is 1 and appends otherwise. Tapping an item opens the player with the whole list, or
 * the login screen when no user id is stored.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.yinglan.swiperefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.custom.MyGridView;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class ItemPlaybackVpFragment extends LingShouBaseFragment implements Observer {
    public static final String ARGS_PAGE = "args_page";

    LinearLayout fragLl;
    public MyGridView moveGv;
    /**
     * The adapter holds this same list object, so changes made here appear after
     * notifyDataSetChanged.
     */
    ArrayList<LiveChannelListBean> lists;
    MyAdapter myAdapter;
    int tagId;
    /**
     * The presenter is given this fragment, and its results come back through update.
     */
    LivePresenter livePresenter = new LivePresenter(this);
    boolean isAtTop = true, isAtBottom = false;

    /**
     * Page sent with each query; when it is 1, the next successful result replaces the list
     * instead of being appended.
     */
    public int pageIndex = 1;

    @Override
    protected void initData() {
        lists = new ArrayList<>();
        myAdapter = new MyAdapter(getActivity(), lists);
        moveGv.setAdapter(myAdapter);
        moveGv.setFocusable(false);
        // Without arguments the tag stays 0 and no query is sent here.
        if (getArguments() != null) {
            tagId = getArguments().getInt(ARGS_PAGE);
            refreshData();
        }

        moveGv.setOnItemClickListener((parent, view, i, id) -> {
            String id_ = EmptyUtil.getSp("id");
            // An empty stored user id sends the user to log in instead of playing.
            if (id_.isEmpty()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
                return;
            }
            Intent intent = new Intent(getActivity(), PlayerActivityTest.class);
            intent.putExtra("roomID", lists.get(i).getRoom_id());
            // Passes the whole list and the tapped index, together with fields of the tapped item.
            intent.putExtra("list", lists);
            intent.putExtra("nick", "");
            intent.putExtra("position", i);
            intent.putExtra("id", lists.get(i).getId());
            intent.putExtra("type", 1);
            intent.putExtra("fav", lists.get(i).getFav());
            intent.putExtra("goodsId", lists.get(i).getGoods_id());
            intent.putExtra("vid", lists.get(i).getAli_video_id());
            startActivity(intent);
        });

    }


    public static ItemPlaybackVpFragment newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        ItemPlaybackVpFragment fragment = new ItemPlaybackVpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void update(Observable o, Object arg) {
        ResultEntity arg1 = (ResultEntity) arg;
        // The host's refresh indicator is stopped on every update, success or failure, before the
        // result is checked; a null view here throws NullPointerException.
        if (getActivity() instanceof PlaybackSearchActivity) {
            PullToRefreshScrollView ptr_framelayout = ((PlaybackSearchActivity) getActivity()).getPtr_framelayout();

            Objects.requireNonNull(ptr_framelayout).onRefreshComplete();
        }
        if (arg1 != null) {
            if (arg1.getEventType() == LivePresenter.queryVideoById_success) {
                // Example: with pageIndex 1 the old items are dropped and the new page is shown;
                // with pageIndex 2 the new items are added after the first page.
                if (pageIndex == 1) {
                    lists.clear();
                }
                List<LiveChannelListBean> list = (List<LiveChannelListBean>) arg1.getData();
                lists.addAll(list);
                myAdapter.notifyDataSetChanged();
            } else if (arg1.getEventType() == LivePresenter.queryVideoById_fail) {
                MAlert.alert(arg1.getMsg());
            }
        }
    }


    public void refreshData() {
        // Queries by tag id with 0 as the first argument. refreshByContent sends 1 and free text
        // instead, and both also send the stored user id and the current pageIndex.
        livePresenter.queryVideoById(0, EmptyUtil.getSp("id"), tagId + "", pageIndex);
    }

    public void refreshByContent(String content) {
        livePresenter.queryVideoById(1, EmptyUtil.getSp("id"), content, pageIndex);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_playback;
    }


    public class MyAdapter extends BaseAdapter {
        Context context;
        List<LiveChannelListBean> list;

        public MyAdapter(Context context, List<LiveChannelListBean> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            // A null list reports an empty grid instead of throwing.
            return list == null ? 0 : list.size();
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
            MyViewHolder myViewHolder;
            // A cell is inflated only when no recycled view is supplied; recycled cells reuse the
            // holder stored in their tag, which avoids repeated findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_gv, null, false);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            // Shows the play count followed by the 次 suffix.
            myViewHolder.clickNums.setText(list.get(position).getPlay_cnt() + "次");
            myViewHolder.moveTitle.setText(list.get(position).getTitle());
            myViewHolder.loveNums.setText(list.get(position).getLikes());
            XGlideLoader.displayImage(context, list.get(position).getCover_url(), myViewHolder.moveImg);
            return convertView;
        }

        /**
         * Appends to the same list the fragment fills, then redraws the grid.
         */
        public void addData(List<LiveChannelListBean> ds) {
            this.list.addAll(ds);
            this.notifyDataSetChanged();
        }

        public class MyViewHolder {
            TextView moveTitle, clickNums, loveNums;
            ImageView moveImg, playImg;
            View view;

            public MyViewHolder(View view) {
                this.view = view;
                moveTitle = view.findViewById(R.id.moveTitle);
                moveImg = view.findViewById(R.id.moveImg);
                playImg = view.findViewById(R.id.playImg);
                clickNums = view.findViewById(R.id.clickNums);
                loveNums = view.findViewById(R.id.loveNums);

            }
        }
    }
}
