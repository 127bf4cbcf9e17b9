/*
 * Fragment for the live-streaming tab: it pages through live channels with a status header, shows
 * a banner image and a notice line, and hosts one paged list of playback recordings per category.
 * initData sends presenter requests, and every result comes back through update, which checks the
 * event type and fills the shared fields list, positions, roomId, fragments and playBackPosition.
 * The playback tabs can only be built after the category result arrives, so fragments stays null
 * until then and the refresh paths guard against it. Clicks read the currently paged channel's
 * first programme to choose between camera, cloud-live and replay activities.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.BannerBean;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.yinglan.swiperefresh.CustomScrollView;
import com.yinglan.swiperefresh.PullToRefreshBase;
import com.yinglan.swiperefresh.PullToRefreshScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.LiveChannelAdapter;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.beans.LiverRecordCateBean;
import dalnovex.xiaoli.jiarebang.custom.MyViewPager;
import dalnovex.xiaoli.jiarebang.custom.ViewPagerSliding;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.LiveCameraActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * 直播频道
 */

public class ZhiBoFragment extends LingShouBaseFragment implements Observer {
    /**
     * Set by tableFloat to playbackTb's top offset, measured after the first layout that follows a
     * category load; it stays 0 until then.
     */
    public static int tabHeigh;
    ImageView toLeft;
    ImageView toRight;
    RelativeLayout livingsRl;
    ViewPagerSliding livingsVp;
    TextView livingHouse;
    TextView livingStatus;
    TextView anchorNick;
    TextView enterLiving;
    PullToRefreshScrollView scroll;
    ImageView topImg;
    TextView tv_replay;

    /**
     * Built with this fragment, so its results arrive in update and are matched against its
     * event-type constants.
     */
    private LingShouPresenter lingshouPresenter = new LingShouPresenter(this);
    private TextView tv_carousel;
    private LiveChannelAdapter liveChannelAdapter;
    /**
     * The channel list is cleared and refilled in place on each channel result and handed to
     * liveChannelAdapter; positions indexes into it.
     */
    private ArrayList<LiveChannelListBean> list;
    TextView livingTitle;
    /**
     * Index of the channel page on show, kept in step by the pager listener, the arrow clicks and
     * getRoomInfo.
     */
    int positions = 0;
    private LivePresenter presenter;
    /**
     * Set by the room-entry click and by getRoomInfo; enterLiveRoom and the
     * enterLivingRoom_success branch read it.
     */
    private String roomId = "";
    TabLayout playbackTbTop;
    TabLayout playbackTb;
    MyViewPager playbackVp;
    /**
     * Null until initLiveRecordTab runs, which is why the pull handlers check for null and
     * refreshAndLoad wraps its call in a try.
     */
    List<ItemPlaybackVpFragment> fragments;
    private ArrayList<LiverRecordCateBean> liverRecordCateBeanArrayList = new ArrayList<>();
    ImageView iv_playBack_search;
    /**
     * Index of the selected playback page; initLiveRecordTab sets it to the "安装" category when one
     * exists, and it picks which fragment pull-to-refresh pages.
     */
    private int playBackPosition = 0;
    /**
     * Set in initData and cleared in onDestroy, so getInstance returns null outside that span.
     */
    public static ZhiBoFragment instance;

    public static ZhiBoFragment getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhibo;
    }

    @Override
    protected void initData() {
        instance = this;
        list = new ArrayList<>();
        // BOTH makes pull-down and pull-up each fire their own callback below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                if (null != fragments) {
                    // Only the selected category's page counter is reset; the other categories
                    // keep theirs.
                    fragments.get(playBackPosition).pageIndex = 1;//刷新时设为第一页
                }

                refreshAndLoad();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                if (null != fragments) {
                    // From page 1 this moves to page 2, then refreshAndLoad fetches it along with
                    // the channels, banner and notice again.
                    fragments.get(playBackPosition).pageIndex += 1;//上拉加载更多时设为对应栏目的下页
                }
                refreshAndLoad();
            }
        });
        livingTitle.setSelected(true);
        presenter = new LivePresenter(this);
        // Requests the playback categories; when they arrive, update builds the tabs and
        // fragments.
        getLiveData();
        // fragments is still null here, so only the channel, banner and notice requests take
        // effect on this first pass.
        refreshAndLoad();
        liveChannelAdapter = new LiveChannelAdapter(getActivity(), list);
        livingsVp.setAdapter(liveChannelAdapter);
        livingsVp.setSlide(false);
        // The dialog is closed in update as soon as any result arrives.
        showProgressDialog("视频列表数据获取中...", true);
        livingsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps positions on the page the user sees, so the header and the click handlers
                // refer to the same channel.
                positions = position;
                setCurrentLivingRoomData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        playbackTbTop.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a top tab moves the pager, and the pager's own listener then updates
                // playBackPosition.
                playbackVp.setCurrentItem(tab.getPosition());//将下面的也调整position
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        playbackTb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        playbackVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the new category so later pull-to-refresh pages this category's
                // fragment.
                playBackPosition = position;
                topImg.setFocusable(true);
                topImg.isFocusableInTouchMode();
                // Focus goes to the top image each time a playback page is selected.
                topImg.requestFocus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Fires four independent requests whose results arrive in update in any order; only the
     * playback refresh runs directly on a fragment.
     */
    public void refreshAndLoad() {
        presenter.queryLiveChannel(8);
        lingshouPresenter.getBanners("6244");
        try {
            // Throws while fragments is null or the index is out of range; the catch lets the
            // other requests still go out.
            fragments.get(playBackPosition).refreshData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lingshouPresenter.getLiveNotice();

    }

    /**
     * Pages come from the fragments list and titles from the category list, so both must have the
     * same length and order.
     */
    public static class PlaybackAdapter extends FragmentPagerAdapter {
        List<ItemPlaybackVpFragment> fragments;

        private ArrayList<LiverRecordCateBean> liverRecordCateBeanArrayList;

        public PlaybackAdapter(FragmentManager fm, List<ItemPlaybackVpFragment> arrayList, ArrayList<LiverRecordCateBean> liverRecordCateBeanArrayListP) {
            super(fm);
            this.fragments = arrayList;
            this.liverRecordCateBeanArrayList = liverRecordCateBeanArrayListP;
        }

        @Override
        public ItemPlaybackVpFragment getItem(int position) {
            // A null slot is filled lazily: if slot 2 is null, a fragment for category 2's id is
            // made and written back, so later lookups by playBackPosition get the same instance.
            if (fragments.get(position) == null) {
                ItemPlaybackVpFragment fragment = ItemPlaybackVpFragment.newInstance(liverRecordCateBeanArrayList.get(position).getId());
                fragments.set(position, fragment);
            }

            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return liverRecordCateBeanArrayList.get(position).getTitle();
        }

        @Override
        public int getCount() {
            // The count follows fragments, not the category list.
            return fragments.size();
        }
    }

    /**
     * Builds one playback fragment per category and binds both tab rows to the same pager, so they
     * always show the same selection.
     */
    private void initLiveRecordTab() {
        fragments = new ArrayList<>();
        playbackTbTop.setupWithViewPager(playbackVp);//此方法就是让tablayout和viewpager联动

        playbackTb.setupWithViewPager(playbackVp);//此方法就是让tablayout和viewpager联动
        // Tabs and fragments are added in category order, matching the indices PlaybackAdapter
        // uses.
        for (int i = 0; i < liverRecordCateBeanArrayList.size(); i++) {
            String title = liverRecordCateBeanArrayList.get(i).getTitle();
            playbackTb.addTab(playbackTb.newTab().setText(title));
            playbackTbTop.addTab(playbackTbTop.newTab().setText(title));
            ItemPlaybackVpFragment fragment = ItemPlaybackVpFragment.newInstance(liverRecordCateBeanArrayList.get(i).getId());
            fragments.add(fragment);
            /*默认选中“安装”栏目*/
            if (title.equalsIgnoreCase("安装")) {
                playBackPosition = i;
            }
        }
        // Uses the activity's fragment manager rather than this fragment's child manager.
        PlaybackAdapter adapter = new PlaybackAdapter(getActivity().getSupportFragmentManager(), fragments, liverRecordCateBeanArrayList);
        //加载适配器
        playbackVp.setAdapter(adapter);
        //设置默认选中页
        playbackVp.setCurrentItem(playBackPosition);
        // Gives every tab 10dp of margin on each side in both rows.
        setIndicator(playbackTbTop, 10, 10);
        setIndicator(playbackTb, 10, 10);
        //设置分割线
        setDivider(playbackTb);
        setDivider(playbackTbTop);
    }

    /**
     * 设置选中文字的颜色
     *
     * @param tab
     * @param isSelected
     */
    private void setSelectTabColor(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view are left untouched; the text view is looked up by
        // R.id.tableTv inside it.
        if (tab.getCustomView() != null) {
            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tableTv);
            if (isSelected) {
                tabTextView.setTextColor(getResources().getColor(R.color.main_green));
            } else {
                tabTextView.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void setDivider(TabLayout tableLayout) {
        //获取TabLayout的mTabStrip属性
        LinearLayout mTabStrip = ((LinearLayout) tableLayout.getChildAt(0));
        mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Divider padding is in pixels and trims the top and bottom of each vertical divider;
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs.
        mTabStrip.setDividerPadding(20);
        mTabStrip.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.layout_divider_vertical));
    }

    /**
     * 设置tableLayout下面指示器的长度，并且可以设置左右间距
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the private mTabStrip field by reflection, because the indicator follows the
        // bounds of each tab view inside it.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dips with the system display metrics; at density 3.0, 10dp becomes 30px, and
        // the cast truncates any fraction.
        int left = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 shares the strip's width equally among tabs, and the
            // margins then narrow each tab and its indicator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    private void getLiveData() {
        // Requests categories for the user id stored under "id"; the success branch in update
        // builds the tabs.
        presenter.getLiveRecordCate(EmptyUtil.getSp("id"));

    }

    /**
     * Fills the header from the channel at positions, and only its first programme decides the
     * status and nick shown.
     */
    private void setCurrentLivingRoomData() {
        livingHouse.setText(list.get(positions).getTitle());
        // Status and nick are cleared first so that no stale text is left over from the previous
        // channel.
        livingStatus.setText("");
        anchorNick.setText("");
        // A channel with no programmes shows "未开播" and the replay button, and no nick.
        if (list.get(positions).getProgramme_list().size() <= 0) {
            livingStatus.setText("未开播");
            livingStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhibotingzhi, 0, 0, 0);
            tv_replay.setVisibility(View.VISIBLE);//重播
        } else {
            // For pg_type 1 the status text stays blank and the replay button keeps its previous
            // visibility; only the nick is set.
            if (list.get(positions).getProgramme_list().get(0).getPg_type() != 1) {
                // streamStatus 0 means not started and shows the replay button; any other value
                // shows live and hides it.
                if (list.get(positions).getProgramme_list().get(0).getStreamStatus() == 0) {
                    livingStatus.setText("未开播");
                    tv_replay.setVisibility(View.VISIBLE);//重播
                    livingStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhibotingzhi, 0, 0, 0);
                } else {
                    livingStatus.setText("直播中");
                    tv_replay.setVisibility(View.GONE);//重播
                    livingStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhibozhong, 0, 0, 0);
                }
            }
            anchorNick.setText("主播：" + list.get(positions).getProgramme_list().get(0).getNick());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toLeft:
                // The arrows act only with two or more channels and wrap around: with 3 channels,
                // left from 0 sets 3 then decrements to 2.
                if (list.size() > 1) {
                    if (positions == 0) {
                        positions = list.size();
                    }
                    --positions;
                    livingsVp.setCurrentItem(positions);
                }
                break;
            case R.id.toRight:
                if (list.size() > 1) {
                    // Right from the last index (2 of 3) sets -1 then increments to 0.
                    if (positions == list.size() - 1) {
                        positions = -1;
                    }
                    ++positions;
                    livingsVp.setCurrentItem(positions);
                }
                break;
            // These three views share one entry path, in this order: bounds check, empty
            // programmes, camera type, stream off, login, then cloud-room entry.
            case R.id.livingsRl:
            case R.id.livingsVp:
            case R.id.enterLiving:
                if (positions >= list.size()) {
                    break;
                }
                if (list.get(positions).getProgramme_list().size() <= 0) {
                    MAlert.alert("主播还没开播哦");
                    return;
                }
                if (null != list.get(positions).getProgramme_list() && list.get(positions).getProgramme_list().size() > 0) {
                    roomId = list.get(positions).getProgramme_list().get(0).getRoom_id();
                    // pg_type 1 opens the camera activity straight away and skips the login and
                    // stream checks.
                    if (1 == list.get(positions).getProgramme_list().get(0).getPg_type()) {
                        showProgressDialog("获取中,请稍后", false);
                        enterLiveCameraRoom();


                        return;
                    }
                    // With the stream off, the alert shows only when there is also no recordId;
                    // otherwise the click does nothing.
                    if (list.get(positions).getProgramme_list().get(0).getStreamStatus() == 0) {
                        if (isEmpty(list.get(positions).getProgramme_list().get(0).getRecordId())) {
                            MAlert.alert("主播还没开播哦");
                        }
                        return;
                    }
                    if (isEmpty(EmptyUtil.getSp("id"))) {
                        MAlert.alert("请先登录");
                        return;
                    }
                    // The player activity is not started here; it opens when update receives
                    // enterLivingRoom_success.
                    enterLiveRoom();
                }
                break;
            case R.id.topImg:
                // getRoomInfo is called twice, and each call may move the pager to the first live
                // cloud channel; index 1 gives the room id and index 0 the nick.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("title", "积分商城").putExtra("roomID", getRoomInfo()[1]).putExtra("anchorNick", getRoomInfo()[0]).putExtra("url", Const.LIVE_WEB_URL));
                break;
            case R.id.tv_replay:
                // Builds a one-entry list whose video id is the programme's recordId, then opens
                // the player in mode 2 at position 0.
                ArrayList replayBeans = new ArrayList();
                LiveChannelListBean replayBean = new LiveChannelListBean();
                if (null != list.get(positions).getProgramme_list() && list.get(positions).getProgramme_list().size() > 0) {
                    if (TextUtils.isEmpty(list.get(positions).getProgramme_list().get(0).getRecordId())) {
                        MAlert.alert("vid参数缺失");
                        return;
                    } else {

                        replayBean.setAli_video_id(list.get(positions).getProgramme_list().get(0).getRecordId());
                    }
                } else {
                    MAlert.alert("获取重播内容失败");
                    return;
                }
                replayBean.setId(list.get(positions).getProgramme_list().get(0).getId());
                replayBean.setRoom_id(list.get(positions).getProgramme_list().get(0).getRoom_id());
                replayBeans.add(replayBean);
                Intent intent1 = new Intent(getActivity(), PlayerActivityTest.class);
                intent1.putExtra("roomID", list.get(positions).getProgramme_list().get(0).getRoom_id());
                intent1.putExtra("list", replayBeans);
                intent1.putExtra("nick", "");

                //录播
                intent1.putExtra("position", 0);
                intent1.putExtra("id", list.get(positions).getProgramme_list().get(0).getId());
                intent1.putExtra("type", 2);
                intent1.putExtra("fav", 0);
                intent1.putExtra("vid", list.get(positions).getProgramme_list().get(0).getRecordId());
                startActivity(intent1);
                break;

            case R.id.iv_playBack_search:
                startActivity(new Intent(getActivity(), PlaybackSearchActivity.class));
                break;
        }
    }

    public void enterLiveRoom() {
        // This dialog is closed in update when the room-entry result arrives.
        showProgressDialog("获取中,请稍后", false);
        //云直播
        presenter.enterLivingRoom(EmptyUtil.getSp("id"), EmptyUtil.getSp("nickname"), roomId);
    }

    public void enterLiveCameraRoom() {
        // Closes the dialog that onClick opened just before, since this path needs no server call.
        closeProgressDialog();
        Intent intent = new Intent(getActivity(), LiveCameraActivity.class);
        intent.putExtra("cam_did", list.get(positions).getProgramme_list().get(0).getCam_did());
        intent.putExtra("cam_psw", list.get(positions).getProgramme_list().get(0).getCam_pwd());
        intent.putExtra("roomID", roomId);
        // Passes the whole channel list, not only the selected one.
        intent.putExtra("list", list);
        intent.putExtra("nick", list.get(positions).getProgramme_list().get(0).getNick());
        startActivity(intent);
    }


    /**
     * Finds the first channel whose first programme has pg_type 0 and streamStatus 1, then moves
     * the pager there and updates roomId and positions as a side effect.
     */
    public String[] getRoomInfo() {
        // If no channel matches, nick stays empty while roomId and positions keep their earlier
        // values.
        String nick = "";
        for (int i = 0; i < list.size(); i++) {
            LiveChannelListBean bean = list.get(i);
            if (bean.getProgramme_list().size() > 0 && bean.getProgramme_list().get(0).getStreamStatus() == 1 && bean.getProgramme_list().get(0).getPg_type() == 0) {
                roomId = bean.getProgramme_list().get(0).getRoom_id();
                nick = bean.getProgramme_list().get(0).getNick();
                positions = i;
                livingsVp.setCurrentItem(positions);
                break;
            }
        }
        return new String[]{nick, roomId, positions + ""};
    }

    @Override
    public void update(Observable observable, Object data) {
        // The refresh animation is ended for every callback, even when handlerError yields null
        // and nothing else runs.
        final ResultEntity resultEntity = handlerError(data);
        scroll.onRefreshComplete();
        if (resultEntity != null) {
            try {
                // Failures while closing the dialog are ignored so that the result is still
                // handled.
                closeProgressDialog();
            } catch (Exception e) {

            }
            if (resultEntity.getEventType() == presenter.queryLiveChannel_success) {
                if (list.size() > 0) {
                    list.clear();
                }
                List<LiveChannelListBean> listD = (List<LiveChannelListBean>) resultEntity.getData();
                list.addAll(listD);

                // The header is updated only when channels exist; positions is not reset here.
                liveChannelAdapter.addData(list);
                if (list.size() > 0) {
                    setCurrentLivingRoomData();
                }
            } else if (resultEntity.getEventType() == presenter.queryLiveChannel_fail) {
                MAlert.alert(resultEntity.getMsg());
            } else if (resultEntity.getEventType() == presenter.enterLivingRoom_success) {
                // Keeps only live cloud channels (pg_type 0, streamStatus 1) to pass to the
                // player.
                ArrayList<LiveChannelListBean> listDL = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getProgramme_list().size() > 0 && list.get(i).getProgramme_list().get(0).getPg_type() == 0) {
                        if (list.get(i).getProgramme_list().get(0).getStreamStatus() == 1) {
                            listDL.add(list.get(i));
                        }
                    }
                }
                // posT is the current channel's index within that filtered list, found by id: with
                // [A live, B off, C live] and positions 2, the list is [A, C] and posT is 1; it
                // stays 0 if there is no match.
                int posT = 0;
                for (int i = 0; i < listDL.size(); i++) {
                    if (listDL.get(i).getId().equals(list.get(positions).getId())) {
                        posT = i;
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), PlayerActivityTest.class).putExtra("roomID", roomId).putExtra("list", listDL).putExtra("type", 0).putExtra("position", posT).putExtra("nick", list.get(positions).getProgramme_list().get(0).getNick()));
            } else if (resultEntity.getEventType() == presenter.enterLivingRoom_fail) {
                MAlert.alert(resultEntity.getMsg());
            } else if (resultEntity.getEventType() == presenter.getLiveRecordCate_success)

            {
                // Each category result replaces the categories and rebuilds the tabs, then
                // tableFloat records the new tab offset.
                liverRecordCateBeanArrayList.clear();
                liverRecordCateBeanArrayList.addAll((ArrayList<LiverRecordCateBean>) resultEntity.getData());
                initLiveRecordTab();
                tableFloat();
            } else if (resultEntity.getEventType() == presenter.getLiveRecordCate_fail)

            {
                MAlert.alert(resultEntity.getMsg());
            } else if (resultEntity.getEventType() == lingshouPresenter.getBanners_success) {

                ArrayList<BannerBean> informationBeanArrayList = (ArrayList<BannerBean>) resultEntity.getData();
                if (informationBeanArrayList.size() > 0) {
                    // Only the first banner is shown, and its image path is relative to
                    // Const.imgDalnovexUrl.
                    String url = Const.imgDalnovexUrl + informationBeanArrayList.get(0).getImg();
                    // Only the first banner is shown, loaded into topImg.
                    XGlideLoader.displayImage(getActivity(),url,topImg);
                }

            } else if (resultEntity.getEventType() == lingshouPresenter.getBanners_fail) {

            } else if (resultEntity.getEventType() == lingshouPresenter.getLiveNotice_success) {
                // Concatenating with an empty string turns whatever object arrives into its text
                // form.
                String notice = resultEntity.getData() + "";
                livingTitle.setText(notice);


            } else if (resultEntity.getEventType() == lingshouPresenter.getLiveNotice_fail) {

            }
        }

    }


    //记录回放栏目TabLayout距顶部的距离
    private void tableFloat() {
        //获取全局的布局监听,布局完成后读取分类导航栏的位置
        playbackTb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the offset is recorded
                // once per category load.
                playbackTb.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                //得到它距离顶部的距离
                ZhiBoFragment.tabHeigh = playbackTb.getTop();
            }
        });
    }

}
