/*
 * Hosts one viewer screen for either a live room or a recorded replay, chosen by whether the "vid"
 * extra is present. onCreate reads the intent and sets up the player view. For live rooms it then
 * opens the shared ChatTcp socket, asks the presenter to enter the room and fetch the pull URL,
 * and starts a once-a-minute handler loop; for replays it requests the recording URL instead.
 * LivePresenter returns each request's result through update(), which dispatches on event type,
 * stores the returned beans and calls setPlaySource once a URL arrives. Socket messages feed the
 * chat adapter and a local map of muted users that the chat buttons check before asking the
 * server.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.google.gson.internal.LinkedTreeMap;
import com.dalmenix.pondteam.base.BaseLiveActivity;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import butterknife.BindView;
import butterknife.OnClick;
import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.PlayerMessageAdapter;
import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;
import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.LivePullUrlBean;
import dalnovex.xiaoli.jiarebang.beans.OnlineUser;
import dalnovex.xiaoli.jiarebang.beans.UserAttrBean;
import dalnovex.xiaoli.jiarebang.custom.DefaultDialogFragment;
import dalnovex.xiaoli.jiarebang.custom.widget.HeartViewNewVersion.FlowLikeView;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.constants.PlayParameter;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunScreenMode;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunVodPlayerView;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.TaskEnums;
import dalnovex.xiaoli.jiarebang.utils.ChatTcp;
import dalnovex.xiaoli.jiarebang.utils.HtmlTextUtil;
import dalnovex.xiaoli.jiarebang.utils.LiveThreadUtil;
import dalnovex.xiaoli.jiarebang.utils.StatisticalDuration;
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow;

/**
 * Implements Observer so that LivePresenter, built with this activity, delivers each request
 * outcome to update().
 */
public class PlayerActivity extends BaseLiveActivity implements Observer{
    LivePresenter livePresenter = new LivePresenter(this);
    /**
     * Nickname and user id are read from preferences once, when the activity is constructed;
     * several calls below read the "id" key again directly instead of using LOGIN_UID.
     */
    String LOGIN_NICKNAME = EmptyUtil.getSp("nickname");
    String LOGIN_UID = EmptyUtil.getSp("id");
    @BindView(R.id.liver_tv_popularity)
    TextView tv_popularity;
    @BindView(R.id.view)
    AliyunVodPlayerView video_view;
    @BindView(R.id.tv_liver_name)
    TextView tv_liver_name;
    @BindView(R.id.anchor_img)
    ImageView anchorImg;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.likeViewLayout)
    FlowLikeView likeViewLayout;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.liveer_rl_data)
    RelativeLayout liveer_rl_data;
    @BindView(R.id.tv_likes_count)
    TextView tv_likes_count;
    @BindView(R.id.tv_online_user_count)
    TextView tv_online_user_count;
    @BindView(R.id.iv_playback_like)
    ImageView iv_playback_like;
    @BindView(R.id.likeViewLayout2)
    FlowLikeView likeViewLayout2;

    /**
     * Starts as the "liveUrl" extra and is overwritten by the pull or replay URL handled in
     * update(); setPlaySource plays whatever it holds at that moment.
     */
    private String liveUrl;
    String roomId;
    private LivePullUrlBean livePullUrlBean;
    private EnterLivingRoom enterLivingRoom;
    String[] type = new String[]{"03000", "03001", "03003", "03004", "03005", "03006"};
    /**
     * Backing list shared with playerMessageAdapter; it is created in initIntentData, so
     * sendSystemMessage can only run after that.
     */
    List<BaseChatResponse> messages;
    @BindView(R.id.rv_chat_list)
    ListView rv_chat_list;
    PlayerMessageAdapter playerMessageAdapter;
    @BindView(R.id.rl_edit_content)
    RelativeLayout rl_edit_content;
    @BindView(R.id.tv_welcome_user)
    TextView tv_welcome_user;
    @BindView(R.id.tv_welcome_bg)
    ImageView tv_welcome_bg;
    @BindView(R.id.et_chat_content)
    TextView et_chat_content;
    @BindView(R.id.rl_barrage)
    RelativeLayout rl_barrage;
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.iv_replay)
    ImageView iv_replay;
    String nickname;//昵称
    long clickTime;//最后一次点赞事件
    String vid;//录制视频id，不为空则播放器播放录制视频
    String videoId;//视频id
    /**
     * Used as a set of muted user ids, with key and value both the uid. Socket mute messages and
     * getUserAttr replies add to it; resume messages and an allowed getUserAttr reply remove from
     * it.
     */
    HashMap<String, Object> forbidUserList = new HashMap<>();
    private LiveThreadUtil liveThreadUtil;
    /**
     * Set by initVideoView and read by the prepared listener to choose the replay or live UI.
     */
    boolean isPlayback = false;
    String shareUrl;//直播间的分享链接

    /**
     * Read by closeUI: when true, back exits the room even while the player is in full screen.
     */
    public boolean isForcedLandscape;//是否是强制横屏

    SharePopupWindow popupWindow;
    /**
     * Adds one local notice of type 03003 straight to the shared message list, without going
     * through the socket.
     */
    private void sendSystemMessage() {
        LogUtils.w(ChatTcp.TAG,"send SystemMessage");
        BaseChatResponse message = new BaseChatResponse();
        BaseChatResponse.ContentBean contentBean = new BaseChatResponse.ContentBean();
        contentBean.setText("\u63d0\u5021\u7eff\u8272\u76f4\u64ad\uff0c\u56de\u590d\u5185\u5bb9\u7981\u6b62\u6d89\u53ca\u4f4e\u4fd7");
        message.setContentBean(contentBean);
        message.setType("03003");
        messages.add(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingroom);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // initIntentData must run first, because it sets vid, roomId and the message list that
        // every later step uses.
        initIntentData();
        initVideoView(vid == null);//live or playback

        if (vid == null) {
            initTcp();
            enterLivingRoom();
            // PLAY_PARAM_TYPE is a static in PlayParameter; both branches set "localSource", so
            // setPlaySource takes the local-source path.
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            getLivingUrl();
            testSendMessage();

        } else {
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            // The replay URL request is answered in update() as getliveRecordPlayUrl_success;
            // liveRecordPlay reports the viewing.
            livePresenter.getliveRecordPlayUrl(vid);
            livePresenter.liveRecordPlay(LOGIN_UID, vid);
            // Replays have no chat entry, no live stats bar and no share icon.
            rl_edit_content.setVisibility(View.GONE);
            liveer_rl_data.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        }

        setUserHead();

        getResources().getIdentifier("status_bar_height", "dimen", "android");
    }


    /**
     * Asks the server for this user's chat rights in the room; the getUserAttr_success reply
     * decides whether the input dialog opens.
     */
    private void isForbid() {
        livePresenter.getUserAttr(LOGIN_UID, roomId);
    }

    /**
     * Starts the minute loop. The runnable runs once on a new thread and sends message 1 to
     * handler, whose handleMessage reposts the runnable every 60 000 ms on the main looper until
     * onDestroy removes it.
     */
    private void testSendMessage() {
        new Thread(runnable).start();
    }

    private void enterLivingRoom() {
        livePresenter.enterLivingRoom(EmptyUtil.getSp("id"), EmptyUtil.getSp("nickname"), roomId);
    }

    private void initTcp() {
        // The socket is connected and its listener installed before the HTTP enter request, so
        // chat arriving after entry already has a receiver.
        conn();
        sendSystemMessage();
    }

    private void getLivingVisitCount() {
        // Polls popularity, online count and likes. It is started only from the live prepared
        // callback and stopped by removeThread in onDestroy.
        liveThreadUtil = new LiveThreadUtil(LOGIN_UID, roomId, new LiveThreadUtil.OnResponseCallBack() {
            @Override
            public void onGetPopularity(int count) {
                tv_popularity.setText("\u4eba\u6c14\uff1a" + count);
            }

            @Override
            public void onGetOnlineUser(int count) {
                tv_online_user_count.setText("\u5f53\u524d\u4eba\u6570\uff1a" + count);
            }

            @Override
            public void onGetLikesCount(UserAttrBean likesCount) {
                tv_likes_count.setText("" + likesCount.getLikes());
            }
        });
        liveThreadUtil.startThread();
    }


    private void setUserHead() {
        // The room id doubles as the anchor's user id here, as it does in the self-like check in
        // onClick.
        XGlideLoader.displayImageCircularForUser(this, roomId, anchorImg);
        tv_liver_name.setText(nickname);
    }

    /**
     * isLive is true when no vid was passed. The prepared listener finishes the UI: replays show
     * the like button and hide the chat layer, while live rooms start duration statistics,
     * visit-count polling and the chat layer. Both the prepared and error paths close the progress
     * dialog that setPlaySource opened.
     */
    private void initVideoView(boolean isLive) {
        isPlayback = !isLive;

        popupWindow = new SharePopupWindow(this,this);
        video_view.setKeepScreenOn(true);
        video_view.setLive(isLive);
        video_view.setTheme(AliyunVodPlayerView.Theme.Blue);
        video_view.setAutoPlay(true);
        video_view.setOnErrorListener((i, i1, s) -> {
            dismissDialog();
            setCanChat(false);
            MAlert.alert("\u8fde\u63a5\u51fa\u9519\u4e86");
        });
        video_view.setOnFirstFrameStartListener(() -> {
        });
        video_view.setOnPreparedListener(() -> {
            MAlert.alert("\u52a0\u8f7d\u6210\u529f");
            video_view.requestAudioFocus();
            iv_replay.setVisibility(View.GONE);
            if (isPlayback) {
                iv_playback_like.setVisibility(View.VISIBLE);
                setCanChat(false);
            } else {
                StatisticalDuration.getInstance(this).startStatistical();
                getLivingVisitCount();
                setCanChat(true);
            }
            dismissDialog();
        });
        video_view.setOrientationChangeListener(new MyOrientationChangeListener());
        video_view.enableNativeLog();
    }

    public void dismissDialog() {
        // Any exception from closing the progress dialog is ignored, so the player listeners can
        // call this in any state.
        try {
            closeProgressDialog();
        } catch (Exception e) {
        }
    }

    public void setAudioFocus(boolean isFocus) {
        // Resuming restarts playback, then releases and requests audio focus again and hides the
        // replay button; false only shows the replay button.
        if (isFocus) {
            video_view.start();
            video_view.onResume();
            video_view.releaseAudioFocus();
            video_view.requestAudioFocus();
            iv_replay.setVisibility(View.GONE);
        } else {
            iv_replay.setVisibility(View.VISIBLE);
        }
    }

    public void setCanChat(boolean isCanChat) {
        // Toggles the whole rl_root layer; the error listener and replay mode hide it.
        if (isCanChat) {
            rl_root.setVisibility(View.VISIBLE);
        } else {
            rl_root.setVisibility(View.GONE);
        }
    }

    private void initIntentData() {
        roomId = getIntent().getStringExtra("roomID");
        nickname = getIntent().getStringExtra("nick");
        liveUrl = getIntent().getStringExtra("liveUrl");
        vid = getIntent().getStringExtra("vid");
        videoId = getIntent().getStringExtra("id");
        messages = new ArrayList<>();
        playerMessageAdapter = new PlayerMessageAdapter(this, messages);
        rv_chat_list.setAdapter(playerMessageAdapter);
        // Const.SHARE_URL receives the room id first and the user id second.
        shareUrl = String.format(Const.SHARE_URL,roomId, LOGIN_UID);
    }


    private void getLivingUrl() {
        // With no room id the pull URL is never requested; otherwise the answer arrives as
        // refreshPush_success.
        if (isEmpty(roomId)) {
            MAlert.alert("\u623f\u95f4\u53f7\u4e3a\u7a7a");
            return;
        }
        livePresenter.getRefreshPush(roomId);
    }

    @Override
    public void onBackPressed() {
        closeUI();
    }

    public void closeUI() {
        // Back first shrinks a full-screen player, unless landscape was forced. Otherwise live
        // rooms stop the player, and both modes then call exitLivingRoom.
        if(currentMode == AliyunScreenMode.Full && !isForcedLandscape){
            video_view.changeScreenMode(AliyunScreenMode.Small);
        }else{
            if (vid == null) {
                video_view.onStop();
                exitLivingRoom();
            } else {
                exitLivingRoom();
            }
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_share, R.id.et_chat_content, R.id.iv_like, R.id.iv_replay,
            R.id.rl_edit_content, R.id.ivShare_py, R.id.ivShare_pyq,R.id.iv_playback_like})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.et_chat_content:
            case R.id.rl_edit_content:
                // A known mute is refused locally with no request; otherwise isForbid asks the
                // server, and the dialog opens only from update().
                if (forbidUserList.containsKey(LOGIN_UID)) {
                    MAlert.alert(getResources().getString(R.string.be_forbidden_words));
                    return;
                }
                isForbid();
                break;
            case R.id.iv_replay:
                setAudioFocus(true);
                break;

            // The two share targets differ only in the last argument, 1 or 2; both use the room's
            // share URL and the anchor nickname.
            case R.id.ivShare_py:
                WxShareUtil.shareUrl(shareUrl,"\u76f4\u64ad\u95f4\u5206\u4eab",String.format("%s\u7684\u76f4\u64ad\u95f4",nickname), BitmapFactory.decodeResource(getResources(), R.drawable.lingshou_logo),1);
                break;
            case R.id.ivShare_pyq:
                WxShareUtil.shareUrl(shareUrl,"\u76f4\u64ad\u95f4\u5206\u4eab",String.format("%s\u7684\u76f4\u64ad\u95f4",nickname), BitmapFactory.decodeResource(getResources(), R.drawable.lingshou_logo),2);
                break;
            case R.id.iv_share:
                onShare(v);
                break;
            case R.id.iv_like:
                // The heart animation plays on every tap, but when the room id equals the user's
                // own id no like is sent to the server.
                likeViewLayout.addLikeView();
                if (roomId.equals(EmptyUtil.getSp("id"))) {
                    return;
                }
                livePresenter.userLike(EmptyUtil.getSp("id"), roomId);
                clickTime = System.currentTimeMillis();
                break;
            case R.id.iv_playback_like:
                likeViewLayout2.addLikeView();
                // Replay likes use videoId from the "id" extra, not vid; update() takes no action
                // on their result.
                livePresenter.liveRecordLike(LOGIN_UID,videoId);
                clickTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * setRvVisibilty(VISIBLE) hides the edit bar while the dialog is up, and GONE shows it again
     * once input returns.
     */
    private void showEditChatContentDialog() {
        setRvVisibilty(View.VISIBLE);
        DefaultDialogFragment dialogFragment = new DefaultDialogFragment();
        dialogFragment.setOnInputListener(chatMessage -> {
            setRvVisibilty(View.GONE);
            // A null message sends nothing, but the edit bar has already been restored above.
            if (chatMessage == null) {
                return;
            }
            // The sender role is the "gm" preference, or "user" when that is empty; the reply task
            // is credited only when sendChatMessage returns true.
            String gm = EmptyUtil.getSp("gm");
            if (gm.isEmpty()) {
                gm = "user";
            }
            boolean isOk = ChatTcp.getInstance().sendChatMessage(LOGIN_NICKNAME, LOGIN_UID, gm, roomId, chatMessage);
            if (isOk) {
                livePresenter.userAttrTaskDone(EmptyUtil.getSp("id"), TaskEnums.taskReply);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "DefaultDialogFragment");
    }

    public void onShare(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: paused here, started in onStart and resumed in
        // onResume.
        video_view.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        video_view.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_view.onResume();
    }

    private void setRvVisibilty(int visibilty) {
        // The mapping is inverted: passing VISIBLE hides the edit bar and any other value shows
        // it.
        rl_edit_content.setVisibility(visibilty == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    //tcp连接
    public void conn() {
        ChatTcp.getInstance().connecSocket("chat-server.example", 7778);
        // The listener's work is posted with runOnUiThread before it touches any view.
        ChatTcp.getInstance().setmSocketListener(baseChatResponses -> {
            LogUtils.w(ChatTcp.TAG," listener data:" + baseChatResponses.toString());
            runOnUiThread(() -> {
                String welcomeNickname = null;
                // Welcome messages (03001) are removed from the batch, and i-- keeps the element
                // shifted into slot i from being skipped; with several, the last nickname wins.
                // Mute (03005) and resume (03006) messages update forbidUserList but stay in the
                // batch. For example, [03001 A, 03000, 03001 B] gives welcome B and passes [03000]
                // to the adapter.
                for (int i = 0; i < baseChatResponses.size(); i++) {
                    BaseChatResponse baseChatResponse = baseChatResponses.get(i);
                    if (baseChatResponse.getType().equals("03001")) {
                        welcomeNickname = baseChatResponse.getContentBean().getNick();
                        baseChatResponses.remove(i);
                        i--;
                    }else if(baseChatResponse.getType().equals("03005")){
                        String uid = baseChatResponse.getContentBean().getForbid_uid();
                        forbidUserList.put(uid,uid);
                    }else if(baseChatResponse.getType().equals("03006")){
                        String uid = baseChatResponse.getContentBean().getResume_uid();
                        forbidUserList.remove(uid);
                    }
                }

                if (welcomeNickname != null) {
                    tv_welcome_user.setVisibility(View.VISIBLE);
                    tv_welcome_bg.setVisibility(View.VISIBLE);
                    tv_welcome_user.setText(HtmlTextUtil.getEnterLivingRoomHtml(welcomeNickname));
                    // The banner is hidden after PlayParameter.USER_COMING_DISSMISS_DURATION ms; a
                    // later welcome replaces the text, but the earlier delayed hide still runs.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            tv_welcome_user.setVisibility(View.GONE);
                            tv_welcome_bg.setVisibility(View.GONE);
                        }
                    }, PlayParameter.USER_COMING_DISSMISS_DURATION);
                }
                playerMessageAdapter.addData(baseChatResponses);
                // Scrolls to the last row, index count minus one.
                rv_chat_list.smoothScrollToPosition(playerMessageAdapter.getCount() - 1);
            });
        });

    }

    /**
     * A view time of 10 is reported before the exit request. The activity finishes at once, so
     * onDestroy sends the socket leave message before it closes the socket.
     */
    private void exitLivingRoom(){
        livePresenter.incViewTime(EmptyUtil.getSp("id"),10);
        livePresenter.exitLivingRoom(LOGIN_UID,roomId);
        finish();
    }


    /**
     * Records the player's current screen mode so closeUI can tell whether back should leave full
     * screen first.
     */
    private class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            PlayerActivity.this.currentMode = currentMode;
        }
    }

    /**
     * Starts as Small until the player reports an orientation change.
     */
    AliyunScreenMode currentMode = AliyunScreenMode.Small;


    @Override
    public void update(Observable o, Object arg) {
        // Runs for every presenter result. A null from handlerError does nothing. A non-zero code
        // shows its message without checking the event type; for code 0 the event type picks the
        // branch.
        ResultEntity resultEntity = handlerError(arg);
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getMsg());
            } else {
                if (resultEntity.getEventType() == livePresenter.refreshPush_success) {
                    livePullUrlBean = (LivePullUrlBean) resultEntity.getData();
                    if (livePullUrlBean != null) {
                        // The FLV address of the original stream becomes the play URL, and
                        // playback starts right away.
                        liveUrl = livePullUrlBean.getOriginal().getFlv();
                        setPlaySource();
                    }
                } else if (resultEntity.getEventType() == livePresenter.refreshPush_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.livingRoomOnlineUserList_success) {
                    OnlineUser onlineUser = (OnlineUser) resultEntity.getData();
                    tv_online_user_count.setText("\u5f53\u524d\u4eba\u6570\uff1a" + onlineUser.getTotal());
                } else if (resultEntity.getEventType() == livePresenter.livingRoomOnlineUserList_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.exitLingRoom_success) {
                    // Success and failure both send the socket leave message and finish, so
                    // leaving does not depend on the server's answer.
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID,roomId);
                    finish();
                } else if (resultEntity.getEventType() == livePresenter.exitLingRoom_fail) {
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID,roomId);
                    finish();
                } else if (resultEntity.getEventType() == livePresenter.userLike_success) {
                    // The like count is bumped locally by one, for example 41 to 42. This is
                    // skipped until an earlier enterLivingRoom_success has set enterLivingRoom.
                    if (enterLivingRoom != null) {
                        int likeCount = enterLivingRoom.getLikes();
                        enterLivingRoom.setLikes(++likeCount);
                        tv_likes_count.setText("" + enterLivingRoom.getLikes());
                    }
                } else if (resultEntity.getEventType() == livePresenter.userLike_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.enterLivingRoom_success) {
                    // The stored bean also keeps the like count that userLike_success later
                    // increments.
                    enterLivingRoom = (EnterLivingRoom) resultEntity.getData();
                    int popularity = enterLivingRoom.getAnchorInfo().getPopularity();
                    tv_popularity.setText("\u4eba\u6c14\uff1a" + popularity);
                    tv_likes_count.setText("" + enterLivingRoom.getLikes());
                    // The socket enter message is sent only after the HTTP enter request succeeds.
                    ChatTcp.getInstance().sendEnterLivingRoomMessage(LOGIN_NICKNAME,LOGIN_UID,roomId);
                } else if (resultEntity.getEventType() == livePresenter.enterLivingRoom_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.getliveRecordPlayUrl_success) {
                    LinkedTreeMap data = (LinkedTreeMap) resultEntity.getData();
                    // only the first entry of the first group is used
                    for (Object key : data.keySet()) {
                        // For example, {"g1": {"k1": "u1", "k2": "u2"}} gives liveUrl "u1". An
                        // empty outer or inner map leaves the intent's liveUrl in place, and the
                        // isEmpty check below tests that value.
                        LinkedTreeMap pushUrl = (LinkedTreeMap) data.get("" + key);
                        for (Object pushKey : pushUrl.keySet()) {
                            liveUrl = "" + pushUrl.get("" + pushKey);
                            break;
                        }
                        break;
                    }
                    if (!isEmpty(liveUrl)) {
                        LogUtils.w(ChatTcp.TAG, "\u56de\u64ad\u5730\u5740\uff1a" + liveUrl);
                        setPlaySource();
                    } else {
                        MAlert.alert("\u56de\u653e\u5730\u5740\u6709\u8bef");
                    }
                }else if (resultEntity.getEventType() == livePresenter.getliveRecordPlayUrl_fail) {
                    MAlert.alert(resultEntity.getMsg());
                }else if(resultEntity.getEventType() == livePresenter.getUserAttr_success){
                    UserAttrBean userAttrBean = (UserAttrBean) resultEntity.getData();
                    // 1 opens the input dialog, 0 means chat is closed for the room, and any other
                    // value means this user is muted until end_time.
                    int user_can_chat = userAttrBean.getUser_can_chat();
                    if( user_can_chat == 1){
                        showEditChatContentDialog();
                        // A fresh allow from the server clears any local mute for this user, so
                        // later taps query again.
                        forbidUserList.remove(LOGIN_UID);
                    }else if(user_can_chat == 0){
                        MAlert.alert("\u8be5\u623f\u95f4\u7981\u6b62\u7981\u8a00");
                    }else{
                        MAlert.alert("\u60a8\u5df2\u88ab\u7981\u8a00 \u6062\u590d\u65f6\u95f4\u4e3a"+TimesUtils.getStringTime(userAttrBean.getEnd_time(),"yyyy-MM-dd HH:mm:ss"));
                        // The user is recorded as muted, so later taps are refused locally without
                        // a request.
                        forbidUserList.put(LOGIN_UID,LOGIN_UID);
                    }
                }else if(resultEntity.getEventType() == livePresenter.getUserAttr_fail){
                    MAlert.alert(resultEntity.getMsg());
                }else if(resultEntity.getEventType() == livePresenter.liveRecordLike_success){

                }else if(resultEntity.getEventType() == livePresenter.liveRecordLike_fail){

                }

            }
        }
    }

    private void setPlaySource() {
        // Opens the progress dialog that the player's prepared or error listener closes.
        showProgressDialog("\u6b63\u5728\u8fde\u63a5\u4e2d", true);
        LogUtils.w("push","\u64ad\u6d41\u5730\u5740\uff1a"+liveUrl);
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            // The URL is also stored in the static PlayParameter.PLAY_PARAM_URL before being given
            // to the builder; an rtmp scheme gets an empty title.
            PlayParameter.PLAY_PARAM_URL = liveUrl;
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);
            Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
            if ("rtmp".equals(uri.getScheme())) {
                alsb.setTitle("");
            }
            AliyunLocalSource mAliyunLocalSource = alsb.build();
            if (video_view != null) {
                video_view.setLocalSource(mAliyunLocalSource);
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            // This path plays from the static vid and credential parameters only and ignores
            // liveUrl.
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

    @Override
    protected void onDestroy() {
        // The minute-loop callbacks are removed here so that the handler stops rescheduling
        // itself. The leave message is sent, then the shared ChatTcp socket is closed.
        super.onDestroy();
        video_view.releaseAudioFocus();
        // Ends the duration statistics started in the live prepared callback.
        StatisticalDuration.getInstance(this).closeStaticalDuration();
        if (liveThreadUtil != null) {
            liveThreadUtil.removeThread();
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID,roomId);
        ChatTcp.getInstance().closeSocket();
        video_view.onDestroy();
    }

    /**
     * Runs first on the thread from testSendMessage and afterwards on the main looper through
     * postDelayed.
     */
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Created during construction on the main thread, so it uses that thread's looper; each
     * message reposts the runnable 60 s later, which keeps the loop running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.postDelayed(runnable, 1000 * 60);
        }
    };



}
