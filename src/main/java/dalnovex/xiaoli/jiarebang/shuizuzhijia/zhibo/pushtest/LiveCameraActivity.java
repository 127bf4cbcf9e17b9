/*
 * Shows a landscape live view from a networked camera and runs a chat room next to it. onCreate
 * reads the intent extras, builds the camera client and the chat list, starts the camera
 * connection, opens the chat socket, asks the presenter to enter the room and shows the anchor
 * details. Presenter results come back through update, which switches on the event type. Camera
 * events come through the VideoInterface callbacks, and a successful connection starts audio,
 * counter polling and the chat bar. Chat-socket messages and server replies share forbidUserList,
 * the local record of muted user ids that the message button checks.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseLiveActivity;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.PlayerMessageAdapter;
import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;
import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.OnlineUser;
import dalnovex.xiaoli.jiarebang.beans.UserAttrBean;
import dalnovex.xiaoli.jiarebang.custom.DefaultDialogFragment;
import dalnovex.xiaoli.jiarebang.custom.widget.HeartViewNewVersion.FlowLikeView;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.constants.PlayParameter;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.TaskEnums;
import dalnovex.xiaoli.jiarebang.utils.ChatTcp;
import dalnovex.xiaoli.jiarebang.utils.HtmlTextUtil;
import dalnovex.xiaoli.jiarebang.utils.LiveThreadUtil;
import dalnovex.xiaoli.jiarebang.utils.StatisticalDuration;
import dalnovex.xiaoli.jiarebang.utils.Util;
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow;

public class LiveCameraActivity extends BaseLiveActivity implements VideoInterface, Observer {

    private VideoHelper mVideoHelper;
    private CHD_Client mChdClient;
    private StreamView mStreamView;
    private FrameLayout mVideoLayout;
    private String camDid, camPsw;
    private ImageView alivc_title_back,
            messagesImg, anchorImg, iv_share;
    private ArrayList<BaseChatResponse> messagages;
    private TextView tv_popularity, tv_liver_name, tv_online_user_count, tv_welcome_user,tv_likes_count;
    private LinearLayout ll_chat;
    private SharePopupWindow popupWindow;
    private ListView rv_chat_list;
    private PlayerMessageAdapter playerMessageAdapter;
    private LiveThreadUtil liveThreadUtil;
    FlowLikeView likeViewLayout;
    private ImageView iv_like;
    private FlowLikeView heartView;

    private String shareUrl;

    /**
     * These values are read once when the activity is built and read again in initIntentData, so
     * the preference values at onCreate time are the ones used.
     */
    private String LOGIN_UID = EmptyUtil.getSp("id");
    private String LOGIN_NICK = EmptyUtil.getSp("nickname");
    private String roomId = "";// liveRoom Id
    private String nick = "";//liveRoom  nickName
    /**
     * The presenter gets this activity, and update switches on the presenter's event-type values.
     */
    private LivePresenter livePresenter = new LivePresenter(this);
    private EnterLivingRoom enterLivingRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set only when it differs from landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_live_camera);
        // Order matters: initIntentData must run first, because roomId, camDid and camPsw feed the
        // share URL, the camera connection and the enter request. initData must run before
        // connectCamera, because it creates mVideoHelper, and connectCamera skips connecting when
        // that helper is null.
        initIntentData();
        initData();
        connectCamera();
        initTcp();
        enterLivingRoom();
        setUserData();
    }

    /**
     * The reply lands in update as getUserAttr_success, which opens the input dialog only when the
     * user may chat.
     */
    private void getUserCanChat() {
        livePresenter.getUserAttr(LOGIN_UID, roomId);
    }


    /**
     * The null check keeps one polling helper per activity, even if videoConnectStatus reports
     * success more than once. Its callbacks refresh popularity, online count and likes, and
     * onDestroy stops it.
     */
    private void getLivingVisitCount() {
        if (liveThreadUtil == null) {
            liveThreadUtil = new LiveThreadUtil(LOGIN_UID, roomId, new LiveThreadUtil.OnResponseCallBack() {
                @Override
                public void onGetPopularity(int pop) {
                    tv_popularity.setText("人气：" + pop);
                }

                @Override
                public void onGetOnlineUser(int user_count) {
                    tv_online_user_count.setText("当前人数：" + user_count);
                }

                @Override
                public void onGetLikesCount(UserAttrBean userAttrBean) {
                    tv_likes_count.setText(userAttrBean.getLikes()+"");
                }
            });
            liveThreadUtil.startThread();
        }
    }

    private void setUserData() {
        //设置用户信息
        XGlideLoader.displayImageCircularForUser(this,roomId,anchorImg);
        tv_liver_name.setText(nick);
    }

    private void enterLivingRoom() {
        livePresenter.enterLivingRoom(LOGIN_UID, LOGIN_NICK, roomId);
    }


    private void initTcp() {
        // Connects to a fixed host and port, then sets a listener that gets each batch of parsed
        // chat messages.
        ChatTcp.getInstance().connecSocket("chat-server.example", 7778);
        ChatTcp.getInstance().setmSocketListener(baseBeans -> {
            LogUtils.w(ChatTcp.TAG, " listener data:" + baseBeans.toString());
            LiveCameraActivity.this.runOnUiThread(() -> {
                        String enterUserNick = null;

                        // Enter notices (03001) are taken out of the batch so they do not appear
                        // as chat lines, and i-- makes up for the shift after each removal. Only
                        // the last entering nick is kept. For example, [03001 A, chat, 03001 B]
                        // leaves [chat] and shows B. Mute (03005) and unmute (03006) entries
                        // update forbidUserList and stay in the batch.
                        for (int i = 0; i < baseBeans.size(); i++) {
                            BaseChatResponse response = baseBeans.get(i);
                            if (response.getType().equals("03001")) {// 进入直播间
                                enterUserNick = response.getContentBean().getNick();
                                baseBeans.remove(i);
                                i--;
                            } else if (response.getType().equals("03005")) {// 禁言
                                String forbid_uid = response.getContentBean().getForbid_uid();
                                forbidUserList.put(forbid_uid, forbid_uid);
                            } else if (response.getType().equals("03006")) {//恢复禁言
                                String resume_uid = response.getContentBean().getResume_uid();
                                forbidUserList.remove(resume_uid);
                            }
                        }

                        if (enterUserNick != null) {
                            tv_welcome_user.setVisibility(View.VISIBLE);
                            tv_welcome_user.setText(HtmlTextUtil.getEnterLivingRoomHtml(enterUserNick));
                            // A Handler made here is tied to the main looper, because this code
                            // runs inside runOnUiThread. It hides the welcome banner after the
                            // configured delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_welcome_user.setVisibility(View.GONE);
                                }
                            }, PlayParameter.USER_COMING_DISSMISS_DURATION);
                        }
                        // The remaining messages are appended, and the list scrolls to the last
                        // row. With an empty adapter, the target position would be -1.
                        playerMessageAdapter.addData(baseBeans);
                        rv_chat_list.smoothScrollToPosition(playerMessageAdapter.getCount() - 1);

                    }
            );
        });
    }

    private void initData() {
        // The camera client is created only when Util.isFeatures() is false. Otherwise
        // mVideoHelper stays null, and connectCamera, exitLivingRoom and onDestroy skip every
        // camera step.
        if (!Util.isFeatures()) {
            mChdClient = new CHD_Client();
            mVideoHelper = new VideoHelper(LiveCameraActivity.this, mChdClient, LiveCameraActivity.this);
        }
        messagages = new ArrayList<>();
        iv_share.setVisibility(View.GONE);
        // Const.SHARE_URL is filled with roomId first and the login uid second, so roomId must
        // already be read from the intent.
        shareUrl = String.format(Const.SHARE_URL, roomId, LOGIN_UID);
        popupWindow = new SharePopupWindow(this, this);
        // The adapter is built on the same messagages list that sendSystemMessage appends to.
        playerMessageAdapter = new PlayerMessageAdapter(this, messagages);
        rv_chat_list.setAdapter(playerMessageAdapter);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        camDid = intent.getStringExtra("cam_did");
        camPsw = intent.getStringExtra("cam_psw");
        roomId = intent.getStringExtra("roomID");
        nick = intent.getStringExtra("nick");
        LOGIN_UID = EmptyUtil.getSp("id");
        LOGIN_NICK = EmptyUtil.getSp("nickname");

    }

    private void connectCamera() {
        mStreamView = new StreamView(this, null);
        mStreamView.setShowMode(8);
        mVideoLayout.addView(mStreamView);
        // The stream view is added to the layout even when no camera helper exists, so the video
        // area is always present.
        if (mVideoHelper != null) {
            mVideoHelper.connectDevice(camDid, camPsw);
        }
    }


    /**
     * Set on the first call, so the system notice is added only once per activity, even if an
     * enter-room success is delivered again.
     */
    boolean hasSend = false;

    private void sendSystemMessage() {
        if (!hasSend) {
            hasSend = true;
            BaseChatResponse response = new BaseChatResponse();
            BaseChatResponse.ContentBean bean = new BaseChatResponse.ContentBean();
            bean.setText("提倡绿色直播，回复内容禁止涉及低俗");
            response.setContentBean(bean);
            response.setType("03003");
            messagages.add(response);
            LogUtils.w("LiveCamera", "send Systemmessage" + messagages.size());
        }
    }


    /**
     * Shows or hides the chat input bar. A successful camera connection shows it, and a failed one
     * hides it.
     */
    public void setCanChat(boolean canChat) {
        if (canChat) {
            ll_chat.setVisibility(View.VISIBLE);
        } else {
            ll_chat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alivc_title_back:
                exitLivingRoom();
                break;
            case R.id.ivShare_py:
                WxShareUtil.shareUrl(shareUrl, "直播间分享", String.format("%s的直播间", "摄像头直播间"), BitmapFactory.decodeResource(getResources(), R.drawable.lingshou_logo), 1);
                break;
            case R.id.ivShare_pyq:
                WxShareUtil.shareUrl(shareUrl, "直播间分享", String.format("%s的直播间", "摄像头直播间"), BitmapFactory.decodeResource(getResources(), R.drawable.lingshou_logo), 2);
                break;
            case R.id.iv_share:
                onShare(v);
                break;
            // The heart animation plays at once, but the like count only changes when update
            // receives userLike_success.
            case R.id.iv_like:
                livePresenter.userLike(EmptyUtil.getSp("id"), roomId);
                clickTime = System.currentTimeMillis();
                heartView.addLikeView();
                break;
            case R.id.messagesImg:
                // A uid already in the local mute map gets the forbidden alert without a server
                // request. Otherwise the server decides through getUserAttr.
                if (forbidUserList.containsKey(LOGIN_UID)) {
                    MAlert.alert(getResources().getString(R.string.be_forbidden_words));
                } else {
                    getUserCanChat();
                }


                break;
        }
    }

    long clickTime;

    /**
     * Opens the text input dialog. A null input is ignored. The role sent is the gm preference, or
     * "user" when that preference is empty. The message is saved on the server and the reply task
     * is marked done only when the socket send returns true.
     */
    private void showEditChatContentDialog() {
        DefaultDialogFragment dialog = new DefaultDialogFragment();
        dialog.setOnInputListener(v -> {
            if (v == null) {
                return;
            }
            String GM = "";
            if (EmptyUtil.getSp("gm").isEmpty()) {
                GM = "user";
            } else {
                GM = EmptyUtil.getSp("gm");
            }
            boolean isSend = ChatTcp.getInstance().sendChatMessage(LOGIN_NICK, LOGIN_UID, GM, roomId, v);
            if (isSend) {
                livePresenter.sendChatMessageToServer(LOGIN_NICK, LOGIN_UID, roomId, v, GM);
                livePresenter.userAttrTaskDone(EmptyUtil.getSp("id"), TaskEnums.taskReply);
            }
        });
        dialog.show(getSupportFragmentManager(), "DefaultDialogFragment");

    }

    public void onShare(View v) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void exitLivingRoom() {
        // The camera is disconnected only when a helper exists and reports a connection. The
        // activity finishes at once, so onDestroy sends the leave message before closing the socket.
        if (mVideoHelper != null)
            if (mVideoHelper.getMClient().isConnect()) {
                mVideoHelper.getMClient().disconnectDevice();
            }
        // The presenter's exit result, handled in update, also sends a leave message and calls
        // finish, whether it succeeds or fails.
        livePresenter.exitLivingRoom(LOGIN_UID, roomId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the camera disconnect and exit request.
        super.onBackPressed();
        exitLivingRoom();
    }


    @Override
    public void disConnectCallBack() {
    }

    /**
     * Status 0 means connected. Any other value is turned into text by the helper, and that text
     * decides whether an alert is shown. Statuses whose text contains the "connecting" string only
     * hide the chat bar and stay silent.
     */
    @Override
    public void videoConnectStatus(int status) {
        // The status text is worked out on the calling thread before switching to the UI thread.
        final String result = mVideoHelper.getVideoStatus(status);
        runOnUiThread(() -> {
            if (status == 0) {//连接成功
                StatisticalDuration.getInstance(LiveCameraActivity.this).startStatistical();
                // A return value of 0 from openAudioStream is logged as success, and the result is
                // only logged.
                boolean aBoolean = mVideoHelper.getMClient().openAudioStream() == 0;
                LogUtils.w("test", aBoolean + " open AudioStream");
                getLivingVisitCount();
                setCanChat(true);
            } else {//连接失败
                setCanChat(false);
                String resultStr = getString(R.string.video) + result;
                // For a status text of "connecting", no alert appears. For any other failure text,
                // the video label, the text and a retry hint are joined with commas and shown
                // through the helper.
                if (!result.contains(getString(R.string.video_connecting))) {
                    resultStr = resultStr + "," + getString(R.string.makesure_retry);
                    mVideoHelper.showVideoMessage(LiveCameraActivity.this, resultStr);
                }
            }
        });

    }

    @Override
    public void videoConnectInit() {

    }

    @Override
    public void videoConnecting() {

    }

    @Override
    public void videoStreamBitmapCallBack(Bitmap b) {
        LogUtils.w("test", "connect success");
        if (mStreamView == null) {
            mStreamView = new StreamView(this, null);
        }
        mStreamView.showBitmap(b);

    }

    @Override
    public void paramChangeCallBack(int w) {

    }

    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo dateInfo, Bitmap b) {

    }

    @Override
    public void snapBitmapCallBack(Bitmap snapBitmapResult) {
    }


    @Override
    public void update(Observable observable, Object data) {
        // A null result from handlerError is ignored. A non-zero code shows the server message and
        // skips the event switch.
        ResultEntity resultEntity = handlerError(data);
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getMsg());
            } else {
                if (resultEntity.getEventType() == livePresenter.enterLivingRoom_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.enterLivingRoom_success) {
                    // The entered-room data is kept so like results can update its count.
                    // Popularity and likes are shown from it, the socket enter message and the
                    // one-time system notice follow.
                    enterLivingRoom = (EnterLivingRoom) resultEntity.getData();
                    int pop = enterLivingRoom.getAnchorInfo().getPopularity();
                    tv_popularity.setText("人气：" + pop);
                    tv_likes_count.setText(enterLivingRoom.getLikes()+"");
                    ChatTcp.getInstance().sendEnterLivingRoomMessage(LOGIN_NICK, LOGIN_UID, roomId);
                    sendSystemMessage();
                } else if (resultEntity.getEventType() == livePresenter.livingRoomOnlineUserList_success) {
                    OnlineUser onlineUser = (OnlineUser) resultEntity.getData();
                    tv_online_user_count.setText("当前人数：" + onlineUser.getTotal());
                } else if (resultEntity.getEventType() == livePresenter.livingRoomOnlineUserList_fail) {
                    MAlert.alert(resultEntity.getMsg());
                } else if (resultEntity.getEventType() == livePresenter.exitLingRoom_success) {
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
                    finish();
                } else if (resultEntity.getEventType() == livePresenter.exitLingRoom_fail) {
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
                    finish();
                } else if (resultEntity.getEventType() == livePresenter.getUserAttr_success) {// 用户属性
                    UserAttrBean bean = (UserAttrBean) resultEntity.getData();
                    // 1 clears any local mute and opens the input dialog. -1 shows the mute end
                    // time and records the user as muted. 0 means the whole room is muted. Other
                    // values do nothing.
                    int user_can_chat = bean.getUser_can_chat();// -1 被禁言 0直播间禁言 1可发言
                    if (user_can_chat == 1) {
                        forbidUserList.remove(LOGIN_UID);
                        showEditChatContentDialog();
                    } else if (user_can_chat == -1) {
                        MAlert.alert("您已被禁言 恢复时间为" + TimesUtils.getStringTime(bean.getEnd_time(), "yyyy-MM-dd HH:mm:ss"));
                        forbidUserList.put(LOGIN_UID, LOGIN_UID);
                    } else if (user_can_chat == 0) {
                        MAlert.alert("该房间禁止发言");
                    }

                } else if (resultEntity.getEventType() == livePresenter.getUserAttr_fail) {

                } else if (resultEntity.getEventType() == livePresenter.userLike_success) {
                    // The count is raised locally by one instead of being re-read. For example, 12
                    // likes becomes 13. Without an entered-room result, nothing changes.
                    if (enterLivingRoom != null) {
                        enterLivingRoom.setLikes(enterLivingRoom.getLikes() + 1);
                        tv_likes_count.setText(enterLivingRoom.getLikes() + "");
                    }
                } else if (resultEntity.getEventType() == livePresenter.userLike_fail) {
                    MAlert.alert(resultEntity.getMsg());
                }
            }
        }


    }

    /**
     * Used as a set of muted user ids, with each value equal to its key. The socket listener, the
     * message button and the user-attribute reply all change or read it.
     */
    HashMap<String, Object> forbidUserList = new HashMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The viewing-duration statistic started on a successful connection is closed here, and
        // the polling thread is removed before the camera and socket are torn down.
        StatisticalDuration.getInstance(this).closeStaticalDuration();
        if (liveThreadUtil != null) {
            liveThreadUtil.removeThread();
        }
        if (mVideoHelper != null && mVideoHelper.getMClient().isConnect()) {
            mVideoHelper.getMClient().disconnectDevice();
        }
        ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
        ChatTcp.getInstance().closeSocket();

    }
}
