/*
 * Runs one screen that either plays a live room or replays a recorded stream, chosen by whether
 * the "vid" argument is present. lazyLoad reads the arguments, sets up the player, then asks
 * LivePresenter for a play address. Results come back through update, which sets liveUrl and calls
 * setPlaySource to start the Aliyun player. In live mode a ChatTcp socket feeds chat lines, and
 * enter, mute and unmute events, into the shared messages list. In replay mode, comments are paged
 * through playbackCommentQuery instead. The prepared callback then shows the buttons that fit
 * playType and, for a live room, starts polling counts and enables chat.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.google.gson.internal.LinkedTreeMap;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;
import com.pobing.uilibs.extend.utils.DensityUtil;
import com.yinglan.swiperefresh.PullToRefreshBase;
import com.yinglan.swiperefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.PlayerMessageAdapter;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;
import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.LivePullUrlBean;
import dalnovex.xiaoli.jiarebang.beans.OnlineUser;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.beans.UserAttrBean;
import dalnovex.xiaoli.jiarebang.custom.DefaultDialogFragment;
import dalnovex.xiaoli.jiarebang.custom.widget.HeartViewNewVersion.FlowLikeView;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.constants.PlayParameter;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunScreenMode;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunVodPlayerView;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.LazyLoadFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.ChatTcp;
import dalnovex.xiaoli.jiarebang.utils.DownloadTask;
import dalnovex.xiaoli.jiarebang.utils.HtmlTextUtil;
import dalnovex.xiaoli.jiarebang.utils.LiveThreadUtil;
import dalnovex.xiaoli.jiarebang.utils.StatisticalDuration;
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow;

/**
 * Observes both presenters: every reply reaches update and is routed by its event type. The fields
 * below are set once by initIntentData and read by the click handlers and update.
 */
public class PlayBackFragment extends LazyLoadFragment implements Observer {
    /**
     * The live room layout is reused for replay; lazyLoad hides the live-only parts at run time.
     */
    @Override
    protected int getLayoutId(){
        return R.layout.fragment_live_room;
    }
    RelativeLayout rl_root;
    public AliyunVodPlayerView video_view;
    TextView tv_welcome_user;
    ImageView tv_welcome_bg;

    PullToRefreshListView rv_play_chat_list;

    RelativeLayout rl_likes;
    ImageView anchorImg;
    TextView tv_liver_name;
    TextView tv_popularity;
    TextView tv_online_user_count;
    TextView tv_likes_count;
    ImageView iv_like;
    ImageView iv_share;
    ImageView iv_close;
    ImageView iv_comment;
    ImageView iv_collect;
    RelativeLayout rl_barrage;
    TextView et_chat_content;

    RelativeLayout rl_edit_content;
    ImageView iv_replay;
    ImageView iv_playback_like;
    ImageView iv_share_top;
    FlowLikeView likeViewLayout;
    FlowLikeView likeViewLayout2;
    RelativeLayout liveer_rl_data;
    /**
     * Starts as the "liveUrl" argument and is replaced by whichever play address update receives;
     * setPlaySource reads it.
     */
    private String liveUrl;
    private String title = "";
    String shareUrl;
    String record_id;
    /**
     * Selects which buttons appear in the prepared callback and initFavStatus: 1, 2 and 4 each
     * have their own branch, and any other value falls back to the replay or live defaults.
     */
    private int playType;
    /**
     * The comment page requested next: pull-down resets it to 1, pull-up adds one, and update uses
     * page 1 to decide whether to clear the list.
     */
    private int pageIndex  = 1;

    private CardView cardGoods;
    private ImageView ivGoods;
    /**
     * Zero means no linked product; any other value makes the prepared callback request goods
     * details, which fill cardGoods.
     */
    private int goodsId;

    private TextView tvGoodsName;
    private TextView tvGoodsPrice;
    private TextView tvClose;

    /**
     * initIntentData must run first because vid, roomId and the list adapter it sets are read by
     * every later step.
     */
    @Override
    protected void lazyLoad() {
        initIntentData();
        // A missing vid means live, so the player is put in live mode and isPlayback becomes
        // false.
        initVideoView(vid == null);
        if (vid != null) {
            // Both branches choose the local source type, so setPlaySource always builds an
            // AliyunLocalSource from liveUrl here.
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            livePresenter.getliveRecordPlayUrl(vid);
            livePresenter.liveRecordPlay(LOGIN_UID, vid);
            rl_edit_content.setVisibility(View.GONE);
            liveer_rl_data.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);

        } else {
            // Live path: open the chat socket, register the viewer, request the stream address
            // through getRefreshPush, then start the minute timer.
            initTcp();
            enterLivingRoom();
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            getLivingUrl();
            testSendMessage();
        }
        setUserHead();
        getResources().getIdentifier ("status_bar_height", "dimen", "android");
    }

    /**
     * Appends a local notice entry of type 03003 to messages, before any socket data arrives, so
     * it heads the chat list.
     */
    private void sendSystemMessage() {
        LogUtils.w(ChatTcp.TAG, "send SystemMessage");
        BaseChatResponse chatRp = new BaseChatResponse();
        BaseChatResponse.ContentBean content = new BaseChatResponse.ContentBean();
        content.setText("提倡绿色直播，回复内容禁止涉及低俗");
        chatRp.setContentBean(content);
        chatRp.setType("03003");
        messages.add(chatRp);
    }
    /**
     * The reply lands in update under getUserAttr_success, which decides whether the input dialog
     * opens.
     */
    private void isForbid() {
        livePresenter.getUserAttr(LOGIN_UID, roomId);
    }

    /**
     * True for a replay (vid present). It routes comment sending to playbackCommentAdd instead of
     * the socket, and makes page 1 clear the list.
     */
    boolean isPlayback = false;
    /**
     * Runs runnable once on a new thread; that sends the first message to handler, which starts
     * the repeating 60-second cycle.
     */
    private void testSendMessage() {
        new Thread(runnable).start();
    }

    private void enterLivingRoom() {
        livePresenter.enterLivingRoom(EmptyUtil.getSp("id"), EmptyUtil.getSp("nickname"), roomId);
    }

    private void initTcp() {
        conn();
        sendSystemMessage();
    }

    private LiveThreadUtil liveThreadUtil;
    /**
     * Keeps the poller in a field so onDestroy can stop it; each callback writes one counter text
     * view.
     */
    private void getLivingVisitCount() {

        liveThreadUtil = new LiveThreadUtil(LOGIN_UID, roomId, new LiveThreadUtil.OnResponseCallBack() {
            @Override
            public void onGetPopularity(int popularity) {
                tv_popularity.setText("人气：" + popularity);
            }

            @Override
            public void onGetOnlineUser(int count) {
                tv_online_user_count.setText("当前人数：" + count);
            }

            @Override
            public void onGetLikesCount(UserAttrBean attrBean) {
                tv_likes_count.setText("" + attrBean.getLikes());

            }
        });
        liveThreadUtil.startThread();
    }

    /**
     * Loads the anchor avatar keyed by roomId and shows the nickname taken from the arguments.
     */
    private void setUserHead() {
        XGlideLoader.displayImageCircularForUser(getActivity(), roomId, anchorImg);
        tv_liver_name.setText(nickname);
    }
    /**
     * Chat stays hidden until the prepared callback confirms a live stream is playing.
     */
    private void initVideoView(boolean isLive) {
        isPlayback = !isLive;
        setCanChat(false);
        rv_play_chat_list.setMode(PullToRefreshBase.Mode.BOTH);
        rv_play_chat_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from the first page, and update then replaces the list in
                // replay mode.
                pageIndex = 1;
                queryCommentList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; update appends its entries after the existing
                // ones.
                pageIndex = pageIndex + 1;
                queryCommentList();
            }
        });
        rv_play_chat_list.setPullLabel("");// 刚下拉时，显示的提示
        rv_play_chat_list.setReleaseLabel("");// 下拉达到一定距离时，显示的提示
        rv_play_chat_list.setRefreshingLabel("");
        // The popup gets this fragment so its share buttons (ivShare_py, ivShare_pyq) reach
        // onClick.
        popupWindow = new SharePopupWindow(getActivity(), PlayBackFragment.this);

        video_view.setKeepScreenOn(true);
        video_view.setLive(isLive);
        video_view.setTheme(AliyunVodPlayerView.Theme.Blue);

        video_view.setAutoPlay(true);

        // A playback error closes the "connecting" dialog opened by setPlaySource and hides chat.
        video_view.setOnErrorListener((i1, i2, s) -> {
            PlayBackFragment.this.dismissDialog();
            setCanChat(false);
            MAlert.alert("连接出错了");
        });
        video_view.setOnFirstFrameStartListener(() -> {
        });
        // Runs once the source is ready, so goods details and button visibility wait for actual
        // playback.
        video_view.setOnPreparedListener(() -> {
            MAlert.alert("加载成功");
            // goodsId is 0 when the argument is absent, so only a linked product triggers the
            // request.
            if (goodsId != 0) {
                shopPresenter.goodsDetail(goodsId, CommonParams.getProvince());
            }
            video_view.requestAudioFocus();
            iv_replay.setVisibility(View.GONE);
            // playType is checked before isPlayback, so types 1, 2 and 4 never reach the live
            // branch below. For example, a live room with playType 4 still gets no chat.
            if (playType == 2) {
                iv_share_top.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(30), DensityUtil.dp2px(30));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                iv_share_top.setLayoutParams(lp);
            } else if (playType == 1) {
                iv_playback_like.setVisibility(View.VISIBLE);
                iv_comment.setVisibility(View.VISIBLE);
                iv_collect.setVisibility(View.VISIBLE);
                iv_share_top.setVisibility(View.VISIBLE);
            } else if (playType == 4) {
                iv_share_top.setVisibility(View.VISIBLE);
                setCanChat(false);
            } else if (isPlayback) {
                iv_playback_like.setVisibility(View.VISIBLE);
                iv_comment.setVisibility(View.VISIBLE);
                iv_collect.setVisibility(View.VISIBLE);
                setCanChat(false);
            }
            else {
                // Only the live case with no special playType starts duration statistics, count
                // polling and chat.
                StatisticalDuration.getInstance(getActivity()).startStatistical();
                getLivingVisitCount();
                setCanChat(true);

            }
            // Closes the progress dialog opened in setPlaySource for every branch above.
            dismissDialog();
        });
        video_view.setOrientationChangeListener(new MyOrientationChangeListener());
        video_view.enableNativeLog();
    }

    /**
     * Any exception from closeProgressDialog is swallowed, because error and prepared callbacks
     * can both try to close the dialog.
     */
    public void dismissDialog() {
        try {
            closeProgressDialog();
        }catch (Exception e) {

        }
    }

    /**
     * With true the player is restarted and audio focus is dropped and taken again. With false
     * only the replay button is shown and the player is left as it is.
     */
    public void setAudioFocus(boolean value) {
        if (video_view != null) {
            if (value) {
                video_view.start();
                video_view.onResume();
                video_view.releaseAudioFocus();
                video_view.requestAudioFocus();
                iv_replay.setVisibility(View.GONE);
            } else {
                iv_replay.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * rl_root is the chat container, so this toggles the whole chat area.
     */
    public void setCanChat(boolean value) {
        if (value) {
            rl_root.setVisibility(View.VISIBLE);
        } else {
            rl_root.setVisibility(View.GONE);
        }
    }
    /**
     * Only records the new mode; closeUI reads it to decide between leaving full screen and
     * stopping.
     */
    private class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            PlayBackFragment.this.currentMode = currentMode;

        }
    }
    AliyunScreenMode currentMode = AliyunScreenMode.Small;
    /**
     * Reads every argument; a missing int argument becomes 0, which leaves goodsId off, fav
     * uncollected and playType in the default branches.
     */
    private void initIntentData() {

        roomId = getArguments().getString("roomID");
        nickname = getArguments().getString("nick");
        liveUrl = getArguments().getString("liveUrl");
        vid = getArguments().getString("vid");
        videoId = getArguments().getString("id");
        fav = getArguments().getInt("fav");
        playType = getArguments().getInt("type");
        title = getArguments().getString("title");
        goodsId = getArguments().getInt("goodsId");
        // Replay comments are keyed by record_id, which is the "id" argument, not vid.
        record_id = videoId;
        // messages and its adapter must exist before initFavStatus, because that may already queue
        // a comment query whose result is added to this list.
        messages = new ArrayList<>();
        playerMessageAdapter = new PlayerMessageAdapter(getActivity(), messages);
        rv_play_chat_list.setAdapter(playerMessageAdapter);
        // With "vid" absent this is a live room, which shares the room link as the live room screens do.
        shareUrl = vid == null ? String.format(Const.SHARE_URL, roomId, LOGIN_UID) : String.format(Const.SHARE_URL_PLABACK_URL, vid);
        rv_play_chat_list.setOnItemClickListener((parent, view, position, id) -> {
            // The click position is shifted down by one before indexing messages, so a tap at
            // position 1 replies to messages[0]. The chosen entry's id becomes parent_id for the
            // reply.
            parent_id = messages.get(position-1).getContentBean().getId();
            showEditChatContentDialog();
        });
        initFavStatus();
    }

    /**
     * Reruns after each collect toggle, refreshing the collect icon and reloading comments. Type 4
     * hides the list, and type 2 loads comments without the like layer or collect icon.
     */
    private void initFavStatus() {
        if (playType == 2) {
            queryCommentList();
        } else if(playType == 4) {
            rv_play_chat_list.setVisibility(View.GONE);
        }
        else {
            queryCommentList();
            likeViewLayout2.setVisibility(View.VISIBLE);
            if (fav == 0) {
                iv_collect.setBackgroundResource(R.drawable.ic_uncollection_80);
            } else {
                iv_collect.setBackgroundResource(R.drawable.ic_collection_80);
            }
        }
    }

    /**
     * With no room id nothing is requested; otherwise the reply to getRefreshPush carries the FLV
     * pull address used by update.
     */
    private void getLivingUrl() {
        if(isEmpty(roomId)) {
            MAlert.alert("房间号为空");
            return;
        }
        livePresenter.getRefreshPush(roomId);
    }
    /**
     * In full screen (unless forced landscape), the first call only returns to small mode; a
     * second call stops playback. Live rooms also report view time on exit.
     */
    public void closeUI() {
        if (currentMode == AliyunScreenMode.Full && !isForcedLandscape) {
            video_view.changeScreenMode(AliyunScreenMode.Small);
        } else {
            if (vid == null) {
                if (video_view != null) {
                    video_view.onStop();
                }
                exitLivingRoom();
            } else {
                video_view.onStop();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_chat_content:
            case R.id.iv_comment:
            case R.id.rl_edit_content:
                // parent_id 0 makes the comment top-level; tapping a list item sets it to a reply
                // target instead.
                parent_id = 0;
                if (isPlayback) {
                    showEditChatContentDialog();
                    return;
                }
                // Users already known to be muted are refused locally; otherwise the server is
                // asked, and update opens the dialog only if chat is allowed.
                if (!forbidUserList.containsKey(LOGIN_UID)) {
                    isForbid();
                } else {
                    MAlert.alert(getResources().getString(R.string.be_forbidden_words));
                }
                return;
            case R.id.iv_share:
            case R.id.iv_share_top:
                onShare(view);
                break;
            case R.id.iv_like:
                likeViewLayout.addLikeView();
                // The like animation plays, but the request is skipped when the viewer is the
                // room's own anchor.
                if(roomId.equals(EmptyUtil.getSp("id"))) {
                    return;
                }
                livePresenter.userLike(EmptyUtil.getSp("id"), roomId);
                clickTime = System.currentTimeMillis();
                break;
            case R.id.iv_playback_like:
                likeViewLayout2.addLikeView();
                livePresenter.liveRecordLike(LOGIN_UID, videoId);
                clickTime = System.currentTimeMillis();
                break;
            case R.id.iv_replay:
                setAudioFocus(true);
                break;
            case R.id.ivShare_py:
                // The first share waits for the cover download, whose callback shares with the
                // same type; later taps share at once with the cached icon.
                if (!downloadBitmap(1)) {
                    return;
                }
                WxShareUtil.shareUrl(shareUrl, title, title + "，欢迎前来观看", TaskEnums.appShare,
                        icon,
                        1);
                popupWindow.dismiss();
                break;
            case R.id.ivShare_pyq:
                if (!downloadBitmap(2)) {
                    return;
                }

                WxShareUtil.shareUrl(shareUrl, title, title + "，欢迎前来观看", TaskEnums.appShare,
                        icon,
                        2);
                popupWindow.dismiss();
                break;
            case R.id.iv_collect:
                // Sends the opposite of the current state; fav itself flips only once
                // collectOrNo_success arrives in update.
                int is_follow = fav == 0 ? 1 : 0;
                livePresenter.collectOrNo(is_follow, videoId, EmptyUtil.getSp("id"));
                break;
            case R.id.ll_shop_head:
            case R.id.iv_shop_head:
            case R.id.tv_shop_head:
            case R.id.ivGoods:
                // Every product header view, and the goods image, opens the linked product's
                // detail page.
                GoodDetailActivity.start(getActivity(), goodsId+"", "");
                break;
            case R.id.tvClose: {
                cardGoods.setVisibility(View.GONE);
                break;
            }
        }
    }
    private Bitmap icon;
    /**
     * Returns true only when the cover is already cached. Otherwise it starts an async download
     * and returns false, and the download callback does the share.
     */
    private boolean downloadBitmap(int type) {
        if (icon == null) {
            String cover = getArguments().getString("cover");
            showProgressDialog(getString(R.string.download_image_ing),true);
            // Any download failure (a null bitmap) falls back to the app logo, so icon is never
            // left null once the callback runs.
            new DownloadTask(getActivity(), cover, bitmap -> {
                if (bitmap != null) {
                    icon = bitmap;
                } else {
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.lingshou_logo);
                }
                try {
                    closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A type of 0 or less only fills the cache without sharing; 1 and 2 match the two
                // share buttons.
                if (type <= 0) {
                    return;
                }
                WxShareUtil.shareUrl(shareUrl, title, title + "，欢迎前来观看", TaskEnums.appShare, icon, type);

            }).execute(cover);
            return false;
        } else return true;
    }


    /**
     * Hides the bottom input bar while the dialog is open and restores it in the listener.
     */
    private void showEditChatContentDialog() {
        setRvVisibilty(View.VISIBLE);
        DefaultDialogFragment dialogFragment = new DefaultDialogFragment();

        dialogFragment.setOnInputListener((string) -> {

            setRvVisibilty(View.GONE);
            // A null string means no text was given: the bar is restored but nothing is sent.
            if(string == null) {
                return ;
            }
            if(isPlayback) {
                livePresenter.playbackCommentAdd(parent_id, record_id, EmptyUtil.getSp("id"), string);
            } else {
                // Falls back to "user" when the stored gm value is empty.
                String gm = EmptyUtil.getSp("gm").isEmpty() ? "user" : EmptyUtil.getSp("gm");
                // The reply task is reported only when sendChatMessage returns true.
                if (ChatTcp.getInstance().sendChatMessage(LOGIN_NICKNAME, LOGIN_UID, gm, roomId, string)) {
                    livePresenter.userAttrTaskDone(EmptyUtil.getSp("id"), TaskEnums.taskReply);
                }
            }
        });
        dialogFragment.show(getFragmentManager(), "DefaultDialogFragment");
    }

    public void onShare(View v) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        video_view.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        video_view.onResume();
    }

    /**
     * Works inversely: VISIBLE hides the input bar (the dialog takes its place) and any other
     * value shows it.
     */
    private void setRvVisibilty(int visibility) {
        if (visibility == View.VISIBLE) {
            rl_edit_content.setVisibility(View.GONE);
        } else {
            rl_edit_content.setVisibility(View.VISIBLE);
        }
    }
    /**
     * ChatTcp is shared through getInstance; its listener runs off the UI thread, so all view and
     * list work is posted to the UI thread.
     */
    public void conn() {

        ChatTcp.getInstance().connecSocket("chat.example", 7778);
        ChatTcp.getInstance().setmSocketListener((ArrayList<BaseChatResponse> datas) -> {
            LogUtils.w(ChatTcp.TAG, " listener data:" + datas.toString());
            getActivity().runOnUiThread(() -> {
                String user_enter_room = null;
                for (int i = 0; i< datas.size(); i++) {
                    BaseChatResponse chatResponse = datas.get(i);
                    // Enter events are removed from the batch so they never appear as chat lines;
                    // only the last nick in a batch is shown in the banner.
                    if (chatResponse.getType().equals("03001")) {
                        user_enter_room = chatResponse.getContentBean().getNick();
                        // Stepping i back keeps the next item from being skipped: with [enter A,
                        // text X], i goes 0 then -1, then back to 0, where X is checked.
                        datas.remove(i);
                        i--;
                    } else if (chatResponse.getType().equals("03005")) {
                        String user_forbidden = chatResponse.getContentBean().getForbid_uid();
                        forbidUserList.put(user_forbidden, user_forbidden);
                    } else if (chatResponse.getType().equals("03006")) {
                        String user_forbidden_dismiss = chatResponse.getContentBean().getResume_uid();
                        forbidUserList.remove(user_forbidden_dismiss);
                    }

                }
                // The banner hides itself after USER_COMING_DISSMISS_DURATION; a later enter event
                // resets its text and schedules another hide.
                if (user_enter_room != null) {
                    tv_welcome_user.setVisibility(View.VISIBLE);
                    tv_welcome_bg.setVisibility(View.VISIBLE);
                    tv_welcome_user.setText(HtmlTextUtil.getEnterLivingRoomHtml(user_enter_room));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_welcome_user.setVisibility(View.GONE);
                            tv_welcome_bg.setVisibility(View.GONE);
                        }
                    }, PlayParameter.USER_COMING_DISSMISS_DURATION);
                }
                playerMessageAdapter.addData(datas);
                // Scrolls to the newest line after each batch, using the adapter count after
                // adding.
                rv_play_chat_list.getRefreshableView().smoothScrollToPosition(playerMessageAdapter.getCount()-1);
            });

        });
    }
    /**
     * Reports view time for the current user with the fixed value 10.
     */
    private void exitLivingRoom() {
        livePresenter.incViewTime(EmptyUtil.getSp("id"), 10);
    }
    @Override
    public void update(Observable o, Object arg) {
        // handlerError turns the raw argument into a ResultEntity or null, and null results are
        // ignored.
        ResultEntity result = handlerError(arg);
        Log.e("test", String.valueOf(result));
        // Every reply ends the pull-to-refresh spinner, whether or not it came from a comment
        // query.
        rv_play_chat_list.onRefreshComplete();
        if (result != null) {
            // A nonzero code only shows the server message; event-specific handling runs on code 0
            // alone.
            if (result.getCode() != 0) {
                MAlert.alert(result.getMsg());
            } else {
                if (result.getEventType() == livePresenter.refreshPush_success) {
                    // Only the original FLV address is used, and it goes straight to
                    // setPlaySource.
                    livePullUrlBean = (LivePullUrlBean) result.getData();
                    if (livePullUrlBean != null) {
                        liveUrl = livePullUrlBean.getOriginal().getFlv();
                        setPlaySource();
                    }
                } else if (result.getEventType() == livePresenter.refreshPush_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.livingRoomOnlineUserList_success) {
                    OnlineUser onlineUser = (OnlineUser) result.getData();
                    tv_online_user_count.setText("当前人数：" + onlineUser.getTotal());
                } else if (result.getEventType() == livePresenter.livingRoomOnlineUserList_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.userLike_success) {
                    // The displayed like count comes from the room data, so it rises only after
                    // enterLivingRoom_success has stored it.
                    if (enterLivingRoom != null) {
                        enterLivingRoom.setLikes(enterLivingRoom.getLikes() + 1);
                        tv_likes_count.setText("" + enterLivingRoom.getLikes());
                    }
                } else if (result.getEventType() == livePresenter.userLike_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.enterLivingRoom_success) {
                    enterLivingRoom = (EnterLivingRoom) result.getData();
                    int popularity = enterLivingRoom.getAnchorInfo().getPopularity();
                    tv_popularity.setText("人气：" + popularity);
                    tv_likes_count.setText("" + enterLivingRoom.getLikes());
                    // The enter message goes out only after the server has accepted the viewer, so
                    // others see the banner for joined viewers only.
                    ChatTcp.getInstance().sendEnterLivingRoomMessage(LOGIN_NICKNAME, LOGIN_UID, roomId);
                } else if(result.getEventType() == livePresenter.enterLivingRoom_fail){
                    MAlert.alert(result.getMsg());
                }  else if(result.getEventType() == livePresenter.getliveRecordPlayUrl_success) {
                    // only the first entry of the first group is used
                    LinkedTreeMap<String, Object> map0 = ((LinkedTreeMap<String, Object>) result.getData());
                    Iterator<String> it0 = map0.keySet().iterator();
                    if (it0.hasNext()) {
                        LinkedTreeMap<String, Object> map1 = ((LinkedTreeMap<String, Object>) map0.get("" + it0.next()));
                        Iterator<String> it1 = map1.keySet().iterator();
                        if (it1.hasNext()) {
                            liveUrl = "" + map1.get("" + it1.next());
                        }
                    }
                    // If the map yields no entry, liveUrl keeps the "liveUrl" argument value, and
                    // that value is played instead.
                    if (!isEmpty(liveUrl)) {
                        LogUtils.w(ChatTcp.TAG, "回播地址：" + liveUrl);
                        setPlaySource();
                    } else {
                        MAlert.alert("回放地址有误");
                    }

                } else if(result.getEventType() == livePresenter.getliveRecordPlayUrl_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.getUserAttr_success) {
                    UserAttrBean user = (UserAttrBean) result.getData();
                    int user_can_chat = user.getUser_can_chat();
                    // 1 opens the input dialog and clears any local mute, 0 blocks chat for the
                    // room, and any other value marks the user muted until end_time.
                    if(user_can_chat == 1) {
                        showEditChatContentDialog();
                        forbidUserList.remove(LOGIN_UID);
                    } else if(user_can_chat == 0) {
                        MAlert.alert("该房间禁止禁言");
                    } else {
                        MAlert.alert("您已被禁言 恢复时间为" +  TimesUtils.getStringTime(user.getEnd_time(), "yyyy-MM-dd HH:mm:ss"));
                        forbidUserList.put(LOGIN_UID, LOGIN_UID);
                    }
                }  else if (result.getEventType() == livePresenter.getUserAttr_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.liveRecordLike_success
                        || result.getEventType() == livePresenter.liveRecordLike_fail) {

                } else if (result.getEventType() == livePresenter.playbackCommentAdd_success) {
                    pageIndex = 1;
                    queryCommentList();
                    MAlert.alert("评论发送成功");
                } else if (result.getEventType() == livePresenter.playbackCommentAdd_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.playbackCommentQuery_success) {

                    // Each comment is wrapped with type "000000" so the adapter can tell stored
                    // comments apart from socket messages. In live mode page 1 is appended too,
                    // not cleared.
                    ArrayList<BaseChatResponse.ContentBean> ls = (ArrayList<BaseChatResponse.ContentBean>) result.getData();
                    List<BaseChatResponse> dataList = new ArrayList<>();
                    // In playback, page 1 replaces the list; later pages append in arrival order.
                    if(pageIndex == 1 && isPlayback) {
                        messages.clear();
                    }
                    for (int i=0; i<ls.size(); i++) {
                        BaseChatResponse data = new BaseChatResponse();
                        data.setType("000000");
                        data.setContentBean(ls.get(i));
                        dataList.add(data);
                    }
                    messages.addAll(dataList);

                    playerMessageAdapter.notifyDataSetChanged();
                } else if (result.getEventType() == livePresenter.playbackCommentQuery_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == livePresenter.collectOrNo_success) {
                    // The flip mirrors what collectOrNo sent, so fav again matches the server
                    // state.
                    fav = fav == 0 ? 1 : 0;
                    if(fav == 1) {
                        MAlert.alert(getString(R.string.success_collection));
                    } else {
                        MAlert.alert(getString(R.string.success_cancel_collection));
                    }
                    // Resetting pageIndex first makes initFavStatus reload page 1, which clears
                    // and refills the list in replay mode.
                    pageIndex = 1;
                    initFavStatus();
                    ZhiBoFragment.getInstance().refreshAndLoad();
                } else if (result.getEventType() == livePresenter.collectOrNo_fail) {
                    MAlert.alert(result.getMsg());
                } else if (result.getEventType() == shopPresenter.goodsDetail_success) {
                    ShopGoodsListBean.ListBean listBean = (ShopGoodsListBean.ListBean) result.getData();
                    if (listBean != null) {
                        cardGoods.setVisibility(View.VISIBLE);
                        GlidHelper.glidLoad(ivGoods, listBean.getCover());
                        tvGoodsName.setText(listBean.getName());
                        // Price is divided by 100.0 for display, so 1999 shows as ￥19.99.
                        tvGoodsPrice.setText("￥" + listBean.getPrice() / 100.0);
                    }
                } else if (result.getEventType() == shopPresenter.goodsDetail_fail) {
                    MAlert.alert(result.getMsg());
                }

            }
        }
    }
    /**
     * Uses record_id and the current pageIndex; the caller sets the page first.
     */
    private void queryCommentList() {
        livePresenter.playbackCommentQuery(record_id, pageIndex);
    }

    /**
     * Shared by the adapter, the socket listener, the item click handler and the comment query,
     * all on the UI thread.
     */
    List<BaseChatResponse> messages;

    PlayerMessageAdapter playerMessageAdapter;

    SharePopupWindow popupWindow;
    LivePresenter livePresenter;
    ShopPresenter shopPresenter
            ;
    String nickname, roomId, vid,videoId;

    private EnterLivingRoom enterLivingRoom;
    private LivePullUrlBean livePullUrlBean;
    /**
     * Reply target for the next replay comment: 0 for top-level, otherwise the id of the tapped
     * comment.
     */
    int parent_id;
    /**
     * Both login values are read from stored preferences once, when the fragment is created.
     */
    String LOGIN_NICKNAME = EmptyUtil.getSp("nickname");
    long clickTime;
    String LOGIN_UID = EmptyUtil.getSp("id");
    String[] type = new String[]{"03000", "03001", "03003", "03004", "03005", "03006"};
    /**
     * Maps muted user id to itself and is used as a set of ids; it is filled by socket events and
     * by getUserAttr replies.
     */
    HashMap<String, Object> forbidUserList = new HashMap<>();
    /**
     * Presenters are built here so they exist before lazyLoad sends any request.
     */
    public PlayBackFragment() {
        livePresenter = new LivePresenter(this);
        shopPresenter = new ShopPresenter(this);

    }

    /**
     * When true, closeUI stops playback even in full screen instead of returning to small mode.
     */
    public boolean isForcedLandscape = false;
    int fav = 0;
    /**
     * Stops statistics, polling, the minute timer and the shared socket, then frees the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticalDuration.getInstance(getActivity()).closeStaticalDuration();
        if (liveThreadUtil != null) {
            liveThreadUtil.removeThread();

        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        ChatTcp.getInstance().closeSocket();
        if (video_view != null) {
            video_view.releaseAudioFocus();
            video_view.onDestroy();
            // Setting video_view to null makes the later null checks in setAudioFocus, closeUI and
            // setPlaySource skip the player.
            video_view = null;
        }

    }

    public void setPlaySource() {
        // The dialog stays open until the prepared or error listener calls dismissDialog.
        showProgressDialog("正在连接中", true);
        LogUtils.w("push", "播流地址：" + liveUrl);
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            Log.e("setPlaySource", "localSource");
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            //播放地址
            PlayParameter.PLAY_PARAM_URL = liveUrl;
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);
            //设置视频标题
            Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
            // For an rtmp URL an empty title is set; http(s) addresses get no title.
            if ("rtmp".equals(uri.getScheme())) {
                alsb.setTitle("");
            }
            AliyunLocalSource mAliyunLocalSource = alsb.build();
            if (video_view != null) {
                video_view.setLocalSource(mAliyunLocalSource);
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            // Builds a vid/STS source from the values held in PlayParameter.
            Log.e("setPlaySource", "vidsts");
            AliyunVidSts mAliyunVidSts = new AliyunVidSts();
            mAliyunVidSts.setVid(PlayParameter.PLAY_PARAM_VID);
            mAliyunVidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
            mAliyunVidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
            mAliyunVidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
            if (video_view != null) {
                video_view.setVidSts(mAliyunVidSts);
            }
        }
    }


    /**
     * Each message reposts runnable after 60000 ms, and runnable sends another message, so the
     * pair repeats about once a minute and does no other work.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.postDelayed(runnable, 60000);// 打开定时器，执行操作
        }
    };


    /**
     * Started first on a thread from testSendMessage; onDestroy removes it from handler to end the
     * cycle.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            handler.sendEmptyMessage(1);

        }
    };
}
