/*
 * Shows a swipeable pager of video rooms, one page per entry in the "list" intent extra, with the
 * page type fixed by the "type" extra. Types 0 and 3 build LiveRoomFragment pages and every other
 * type builds PlayBackFragment pages. Every later cast on roomFragmentList relies on that split.
 * The current index is kept in the position field, and the lifecycle callbacks use it to pause,
 * start or resume only the visible page's player. Selecting a page also closes the two pages
 * beside it.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.dalmenix.pondteam.base.BaseLiveActivity;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.LiveRoomFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.PlayBackFragment;

/**
 * Most callbacks act only on roomFragmentList.get(position), so position must always be a valid
 * index into that list.
 */
public class PlayerActivityTest extends BaseLiveActivity{
    ViewPager viewPager;

    /**
     * Both values are read once, when the activity object is constructed, before onCreate runs;
     * LOGIN_UID is later used to build shareUrl.
     */
    String LOGIN_NICKNAME = EmptyUtil.getSp("nickname");
    String LOGIN_UID = EmptyUtil.getSp("id");
    private String nickname;
    private String roomId;
    private String shareUrl;
    private ArrayList<LiveChannelListBean> list;
    private int position;
    private int type;
    private ArrayList<Fragment> roomFragmentList;
    private String liveUrl;
    private String vid;
    private String videoId;


    private int fav = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A WeakReference lets other code reach this activity through the App instance without
        // keeping it from being garbage collected after it is destroyed.
        App.getInstance().playerActivityTestWeakReference = new WeakReference<>(PlayerActivityTest.this);
        // With a translucent status bar the layout can draw underneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_livingroomtest);
        initIntentData();

    }


    /**
     * This acts only for the live types 0 and 3: it closes the current LiveRoomFragment and then
     * finishes the activity. For playback types it does nothing.
     */
    public void closeUI() {
        if (type == 0 || type == 3) {
            ((LiveRoomFragment) roomFragmentList.get(position)).closeUI();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }


    private void initIntentData() {
        // The cast is unchecked, so every element must really be a LiveChannelListBean, and the
        // list size sets the page count.
        list = (ArrayList<LiveChannelListBean>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);

        roomFragmentList = new ArrayList<>();
        // The loop builds one fragment per list entry in list order, so page i always shows list
        // entry i.
        for(int i=0;i<list.size();i++){
            Bundle mBundle = new Bundle();
            mBundle.putInt("type", type);
            Fragment liveRoomFragment = null;
            switch (type) {
                case 0:
                    //直播
                    liveRoomFragment = new LiveRoomFragment();
                    // If the entry has no programme, the bundle carries only "type", so the
                    // fragment gets no room, nick or password.
                    if (list.get(i).getProgramme_list().size() > 0){
                        mBundle.putString("roomID",list.get(i).getProgramme_list().get(0).getRoom_id());
                        mBundle.putString("nick", list.get(i).getProgramme_list().get(0).getNick());
                        mBundle.putString("summary", list.get(i).getSummary());
                        mBundle.putString("anchorUid", list.get(i).getProgramme_list().get(0).getUid());
                        mBundle.putString("pwd", list.get(i).getProgramme_list().get(0).getPwd());
                    }
                    break;
                // Types 1 and 2 build identical bundles from the list entry itself, not from its
                // programme list.
                case 1:
                    //回放
                    liveRoomFragment = new PlayBackFragment();
                    mBundle.putString("roomID", list.get(i).getRoom_id());
                    mBundle.putString("nick", "");
                    mBundle.putString("title", list.get(i).getTitle());
                    mBundle.putString("vid", list.get(i).getAli_video_id());
                    mBundle.putString("id", list.get(i).getId());
                    mBundle.putInt("fav", list.get(i).getFav());
                    mBundle.putString("cover", list.get(i).getCover_url());
                    mBundle.putInt("goodsId", list.get(i).getGoods_id());
                    break;
                case 2:
                    //回放
                    liveRoomFragment = new PlayBackFragment();
                    mBundle.putString("roomID", list.get(i).getRoom_id());
                    mBundle.putString("nick", "");
                    mBundle.putString("title", list.get(i).getTitle());
                    mBundle.putString("vid", list.get(i).getAli_video_id());
                    mBundle.putString("id", list.get(i).getId());
                    mBundle.putInt("fav", list.get(i).getFav());
                    mBundle.putString("cover", list.get(i).getCover_url());
                    mBundle.putInt("goodsId", list.get(i).getGoods_id());
                    break;
                // Type 3 ignores the list entry and takes the room from intent extras. Every page
                // therefore gets the same room, and the summary is the nick followed by a fixed
                // suffix.
                case 3:
                    //直播，房间信息取自 intent
                    liveRoomFragment = new LiveRoomFragment();
                    mBundle.putString("roomID", getIntent().getStringExtra("roomID"));
                    mBundle.putString("nick", getIntent().getStringExtra("nick"));
                    mBundle.putString("summary", getIntent().getStringExtra("nick") + " 开始直播啦");
                    mBundle.putString("anchorUid", getIntent().getStringExtra("roomID"));
                    break;
                // History playback uses room "-1", an empty id and fav 0, and it sets no cover or
                // goodsId.
                case 4:
                    //历史回放
                    liveRoomFragment = new PlayBackFragment();
                    mBundle.putString("roomID", "-1");
                    mBundle.putString("nick", "");
                    mBundle.putString("title", list.get(i).getTitle());
                    mBundle.putString("vid", list.get(i).getAli_video_id());
                    mBundle.putString("id", "");
                    mBundle.putInt("fav", 0);
                    break;
                default:
                    break;
            }
            // The bundle must be attached before the fragment is handed to the pager, so the
            // arguments are present when the fragment is created.
            liveRoomFragment.setArguments(mBundle);
            roomFragmentList.add(liveRoomFragment);
        }

        viewPager.setAdapter(new LiveRoomPagerAdapter(getSupportFragmentManager(), roomFragmentList));
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for the first page. The position read from the intent already matches it.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updating the outer field is what makes the lifecycle callbacks act on the newly
                // visible page.
                PlayerActivityTest.this.position = position;
                LogUtils.w("LivePushActivity", "onPageSelected----------" + position);

                // 关闭相邻页面的播放
                if (type == 0 || type == 3){
                    // At the ends of the pager one neighbour index is out of range, and the caught
                    // exception simply skips it. For example, with 3 pages and page 0 selected,
                    // get(-1) throws and only page 1 is closed.
                    try {
                        ((LiveRoomFragment) roomFragmentList.get(position-1)).closeUI();
                    } catch (Exception e) {

                    }
                    try {
                        ((LiveRoomFragment) roomFragmentList.get(position+1)).closeUI();
                    } catch (Exception e) {

                    }
                }else{
                    try {
                        ((PlayBackFragment) roomFragmentList.get(position-1)).closeUI();
                    } catch (Exception e) {

                    }

                    try {
                        ((PlayBackFragment) roomFragmentList.get(position+1)).closeUI();
                    } catch (Exception e) {

                    }
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after type and position are read. For type 0 it reads the first programme of
        // the current entry, when that entry has one.
        getCurrentLiveRoomParams();
        shareUrl = String.format(Const.SHARE_URL, roomId, LOGIN_UID);
    }

    /**
     * video_view is null until the fragment has built its view, so each callback here checks it
     * before using it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.w("LivePushActivity", "onPause----------" + position);
        if (type == 0 || type == 3){
            if (((LiveRoomFragment) roomFragmentList.get(position)).video_view!=null) {
                ((LiveRoomFragment) roomFragmentList.get(position)).video_view.pause();
            }
        }else{
            if (((PlayBackFragment) roomFragmentList.get(position)).video_view!=null) {
                ((PlayBackFragment) roomFragmentList.get(position)).video_view.pause();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.w("LivePushActivity", "onStart----------" + position);
        if (type == 0 || type == 3){
            if (((LiveRoomFragment) roomFragmentList.get(position)).video_view!=null) {
                ((LiveRoomFragment) roomFragmentList.get(position)).video_view.start();
            }
        }else{
            if (((PlayBackFragment) roomFragmentList.get(position)).video_view!=null) {
                ((PlayBackFragment) roomFragmentList.get(position)).video_view.start();
            }
        }

    }

    /**
     * On resume, live pages reload their stream through setPlaySource, while playback pages only
     * resume their existing player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.w("LivePushActivity", "onResume----------" + position);
        if (type == 0 || type == 3){
            if (((LiveRoomFragment) roomFragmentList.get(position)).video_view!=null) {
                ((LiveRoomFragment) roomFragmentList.get(position)).setPlaySource();
            }
        }else{
            if (((PlayBackFragment) roomFragmentList.get(position)).video_view!=null) {
                ((PlayBackFragment) roomFragmentList.get(position)).video_view.onResume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.w("LivePushActivity", "onStop----------" + position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.w("LivePushActivity", "onDestroy----------" + position);
        closeUI();
    }

    /**
     * super.onBackPressed() runs first and starts finishing the activity. The current page is
     * closed afterwards, with a different fragment method for each type.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (type == 0 || type == 3){
            ((LiveRoomFragment) roomFragmentList.get(position)).closeUI();
        }else{
            ((PlayBackFragment) roomFragmentList.get(position)).closeUI();
        }
    }


    /**
     * Room id and nickname come from the list entry at position for type 0, from intent extras for
     * type 3, and from the "roomID" extra with an empty nickname for all other types. For type 0
     * with an empty programme list, roomId stays null and String.format then writes "null" into
     * shareUrl.
     */
    private void getCurrentLiveRoomParams() {
        if(type == 0) {
            if (list.get(position).getProgramme_list().size() > 0) {
                roomId = list.get(position).getProgramme_list().get(0).getRoom_id();
                nickname = list.get(position).getProgramme_list().get(0).getNick();
            }
        } else if(type == 3) {
            roomId = getIntent().getStringExtra("roomID");
            nickname = getIntent().getStringExtra("nick");
        } else {
            roomId = getIntent().getStringExtra("roomID");
            nickname = "";
        }
        // These three values are read from the intent for every type.
        liveUrl = getIntent().getStringExtra("liveUrl");
        vid = getIntent().getStringExtra("vid");
        videoId = getIntent().getStringExtra("id");
    }


    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Any exception from closing the progress dialog is swallowed, so calling this when no
        // dialog is showing does not crash.
        try {
            closeProgressDialog();
        } catch (Exception e) {

        }
    }

    /**
     * Audio focus changes are forwarded only to the visible page, cast by the same type split used
     * everywhere else.
     */
    public void setAudioFocus(boolean focus) {
        if (type == 0 || type == 3){
            ((LiveRoomFragment) roomFragmentList.get(position)).setAudioFocus(focus);
        }else{
            ((PlayBackFragment) roomFragmentList.get(position)).setAudioFocus(focus);
        }
    }


    /**
     * The adapter keeps the list instance it is given, and each pager index maps directly to that
     * list's index.
     */
    public class LiveRoomPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public LiveRoomPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
