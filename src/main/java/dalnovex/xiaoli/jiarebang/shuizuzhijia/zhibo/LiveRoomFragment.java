/*
 * Runs one room screen of a streaming feature, either a live room or a recorded playback, chosen
 * by whether a "vid" argument is present. lazyLoad reads the fragment arguments and checks an
 * optional room password against an app-wide cache. beginLoad then sets up the player and starts
 * either the playback path (request a playback URL) or the live path (open the chat socket, enter
 * the room, request a pull URL). Presenter results return through update, which stores URLs in
 * liveUrl and calls setPlaySource. Socket message batches pass through AsycTask into the welcome
 * banner, the shared mute map and the chat list, and onDestroyView stops what the live path
 * started.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.google.gson.internal.LinkedTreeMap;
import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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
import dalnovex.xiaoli.jiarebang.shuizuzhijia.LazyLoadFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.ChatTcp;
import dalnovex.xiaoli.jiarebang.utils.DownloadTask;
import dalnovex.xiaoli.jiarebang.utils.HtmlTextUtil;
import dalnovex.xiaoli.jiarebang.utils.LiveThreadUtil;
import dalnovex.xiaoli.jiarebang.utils.StatisticalDuration;
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow;

/**
 * 直播fragment
 */
public class LiveRoomFragment extends LazyLoadFragment implements Observer {


    /**
     * Container that setCanChat shows or hides as a whole. It is hidden on player errors and in
     * playback, and shown when a live stream is prepared.
     */
    RelativeLayout rl_root;
    /**
     * Requests made through this presenter report back through update, which tells them apart by
     * comparing the result's event type with the presenter's event fields.
     */
    LivePresenter livePresenter = new LivePresenter(this);
    /**
     * Backing list handed to PlayerMessageAdapter when the adapter is first built. initIntentData
     * replaces it before initAdapter runs, sendSystemMessage appends to it, and MyAsyncTask
     * replaces its contents with barrage history.
     */
    List<BaseChatResponse> messages = new ArrayList<>();
    ImageView iv_jifen_close;
    ImageView iv_share;
    ImageView iv_jifen;
    ImageView iv_product_close;
    ImageView iv_product;
    ImageView iv_close;

    TextView tv_liver_name;
    ImageView anchorImg;
    public ImageView iv_replay;
    ImageView tv_welcome_bg;
    TextView tv_welcome_user;
    TextView tv_likes_count;
    FlowLikeView likeViewLayout;

    TextView et_chat_content;
    ListView rv_chat_list;
    RelativeLayout rl_barrage;
    RelativeLayout titlebar;
    ImageView iv_like;
    ImageView iv_playback_like;
    RelativeLayout rl_edit_content;
    TextView tv_popularity;
    FlowLikeView likeViewLayout2;
    TextView tv_online_user_count;

    /**
     * Both login values are read from preferences once, at construction, and stay fixed for the
     * fragment's lifetime even if the stored values change later.
     */
    String LOGIN_NICKNAME = EmptyUtil.getSp("nickname");
    String LOGIN_UID = EmptyUtil.getSp("id");
    /**
     * Set on enterLivingRoom_success. userLike_success bumps its like count only when this is
     * non-null, so likes confirmed before entry succeeds do not change the displayed count.
     */
    private EnterLivingRoom enterLivingRoomModel;
    private LiveThreadUtil liveThreadUtil;
    private String toUid;
    String roomId;
    String vid;
    /**
     * Starts as the "liveUrl" argument and is overwritten by the pull URL (live) or the playback
     * URL. setPlaySource always plays whatever value it holds at call time.
     */
    private String liveUrl;
    String videoId;
    private LivePullUrlBean livePullUrlBean;
    PlayerMessageAdapter playerMessageAdapter;
    String[] type = {"03000", "03001", "03003", "03004", "03005", "03006"};
    long clickTime;
    String nickname;
    /**
     * Keys are user ids currently known to be muted; each value repeats its key. AsycTask writes
     * this map on a background thread, so every access in this file locks on the map itself.
     */
    HashMap<String, Object> forbidUserList = new HashMap<>();

    /**
     * Built in initVideoView, so onShare assumes beginLoad has already run.
     */
    SharePopupWindow popupWindow;
    /**
     * Set in initVideoView as the opposite of isLive; the prepared listener reads it to choose the
     * playback or live UI.
     */
    boolean isPlayback = false;

    public boolean isForcedLandscape = false;

    private String summary;
    private String anchorUid;
    String shareUrl;
    /**
     * Filled asynchronously by DownloadTask. It stays null until that download finishes, so a
     * share made before then passes a null thumbnail.
     */
    private Bitmap anchorBit;
    /**
     * Kept in step with the player by MyOrientationChangeListener; closeUI reads it to decide
     * whether the back action leaves full screen or stops playback.
     */
    AliyunScreenMode currentMode = AliyunScreenMode.Small;
    RelativeLayout liveer_rl_data;
    /**
     * An empty value means the room has no password.
     */
    private String pwd;

    public AliyunVodPlayerView video_view;

    public LiveRoomFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    /**
     * initTitleBar and initIntentData must run before the password check, because pwd, roomId and
     * vid are only read from the arguments inside initIntentData.
     */
    @Override
    protected void lazyLoad() {
        LogUtils.w("LiveRoom", "lazyLoad  " + roomId);
        // The translucent status bar lets content draw beneath it; initTitleBar compensates by
        // pushing the title bar down by the status bar height.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initTitleBar();
        initIntentData();
        if (pwd.isEmpty()) {
            beginLoad();
        } else {
            // roomAuth maps a room id to the password last accepted for it. Example: cache holds
            // "abc" for the room and pwd is now "xyz", so the stored value no longer matches and
            // the dialog is shown again.
            if (MyApplication.getInstance().roomAuth.containsKey(roomId)) {
                if (MyApplication.getInstance().roomAuth.get(roomId).equals(pwd)) {
                    beginLoad();
                } else {
                    showInputPasswordDialog();
                }
            } else {
                showInputPasswordDialog();
            }
        }

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        System.out.println("LiveRoomOncreate");
    }

    /**
     * Asks for the room password and calls beginLoad only on an exact match with pwd. Cancel or
     * the back key close the dialog without loading anything, leaving the room unplayed.
     */
    private void showInputPasswordDialog() {
        final EditText text = new EditText(getActivity());
        text.setHint("输入房间密码");
        // Both buttons are created with null listeners so that real handlers can be attached in
        // onShow. A listener set through the builder would dismiss the dialog automatically, even
        // after a wrong password.
        final AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle("请输入房间密码").setView(text, 40, 0, 40, 0).setPositiveButton(getString(R.string.ok), null).setNegativeButton(getString(R.string.cancel), null).create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Replacing the button's click listener after show keeps the dialog open on a
                // wrong password, so the user can retry without reopening it.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (text.getText().toString().equals(pwd)) {
                            // Caching the accepted password lets later visits to the same room
                            // skip the prompt, until the room's password changes.
                            MyApplication.getInstance().roomAuth.put(roomId, pwd);
                            alert.dismiss();
                            beginLoad();
                        } else {
                            MAlert.alert("密码错误");
                        }

                    }
                });
                b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });

            }
        });
        // Because the dialog is not cancelable, the back key would otherwise do nothing, so it is
        // handled here to close the dialog.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    alert.dismiss();
                    return true;
                }
                return false;
            }
        });

        alert.setCancelable(false);
        alert.show();

    }

    /**
     * A null vid selects live mode and a non-null vid selects playback. Both branches set
     * PLAY_PARAM_TYPE to "localSource", so setPlaySource takes its URL branch. In playback the
     * chat input, anchor data panel and share button are hidden.
     */
    private void beginLoad() {
        initVideoView(vid == null);
        if (vid != null) {
            //播放器类型
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            //请求回播地址
            livePresenter.getliveRecordPlayUrl(vid);
            ///统计回播访问
            livePresenter.liveRecordPlay(LOGIN_UID, vid);
            rl_edit_content.setVisibility(View.GONE);
            liveer_rl_data.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        } else {
            setJifenVisible(true);
            iv_share.setVisibility(View.VISIBLE);
            // The chat socket is opened before the room-entry request, because the handler for
            // enterLivingRoom_success sends the enter message through ChatTcp.
            initTcp();
            enterLivingRoom();
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            getLivingUrl();
            testSendMessage();

        }

        setUserHead();
    }


    /**
     * Connects the chat socket, then appends a local notice to the message list. The notice is
     * never sent over the socket.
     */
    private void initTcp() {
        conn();
        sendSystemMessage();
    }


    private void enterLivingRoom() {
        livePresenter.enterLivingRoom(EmptyUtil.getSp("id"), EmptyUtil.getSp("nickname"), roomId);
    }

    /**
     * Reads every room parameter from the fragment arguments; getArguments() must be non-null.
     * When an anchor uid is present, the anchor's avatar is fetched in the background for use as
     * the share thumbnail.
     */
    private void initIntentData() {

        roomId = getArguments().getString("roomID");
        nickname = getArguments().getString("nick");
        liveUrl = getArguments().getString("liveUrl");
        vid = getArguments().getString("vid");
        videoId = getArguments().getString("id");
        summary = getArguments().getString("summary");
        anchorUid = getArguments().getString("anchorUid");
        pwd = getArguments().getString("pwd");
        if (anchorUid != null) {
            new DownloadTask(getActivity(), Const.IMAGE_HEAD + anchorUid, new DownloadTask.DownLoadCallback() {
                @Override
                public void downloadFinish(Bitmap bitmap) {
                    anchorBit = bitmap;
                }
            }).execute(Const.IMAGE_HEAD + anchorUid);
        }
        // The list is recreated before initAdapter, so the adapter is built on this fresh list
        // rather than on the field initializer's list.
        messages = new ArrayList<>();
        initAdapter();
        // Const.SHARE_URL is a format string filled with the room id and then the login uid, in
        // that order.
        shareUrl = String.format(Const.SHARE_URL, roomId, LOGIN_UID);
        startOrientationChangeListener();
    }

    private int Orient;
    private OrientationEventListener orientationEventListener;
    String TAG = "LiveRoom";


    /**
     * Adds the status bar height as a top margin so the title bar sits below the translucent
     * status bar instead of under it.
     */
    private void initTitleBar() {
        int statusBarHeight = getStatusBarHeight();//获取状态栏高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, statusBarHeight, 0, 0);
        titlebar.setLayoutParams(params);
    }

    /**
     * Type "03003" marks this entry for the adapter's display. The entry only exists in the local
     * list and is dropped when MyAsyncTask later replaces the list with history.
     */
    private void sendSystemMessage() {
        LogUtils.w(ChatTcp.TAG, "send SystemMessage");
        BaseChatResponse baseChatResponse = new BaseChatResponse();
        BaseChatResponse.ContentBean contentBean = new BaseChatResponse.ContentBean();
        contentBean.setText("提倡绿色直播，回复内容禁止涉及低俗");
        baseChatResponse.setContentBean(contentBean);
        baseChatResponse.setType("03003");
        messages.add(baseChatResponse);
    }

    private void setUserHead() {
        // The circular avatar is loaded using roomId as the key passed to the loader.
        XGlideLoader.displayImageCircularForUser(getActivity(), roomId, anchorImg);
        tv_liver_name.setText(nickname);
    }

    /**
     * 初始化播放器
     */
    private void initVideoView(boolean isLive) {
        isPlayback = !isLive;
        popupWindow = new SharePopupWindow(getActivity(), this);
        video_view.setKeepScreenOn(true);
        video_view.setLive(isLive);
        video_view.setTheme(AliyunVodPlayerView.Theme.Blue);
        video_view.setAutoPlay(true);
        // Any playback error hides the chat area, so the user cannot chat in a room whose stream
        // failed.
        video_view.setOnErrorListener((i, i1, s) -> {
            dismissDialog();
            setCanChat(false);
            MAlert.alert("连接出错了");
        });

        video_view.setOnFirstFrameStartListener(() -> {
        });
        video_view.setOnPreparedListener(() -> {
            MAlert.alert("加载成功");
            LogUtils.w("加载成功------------------");
            video_view.requestAudioFocus();
            iv_replay.setVisibility(View.GONE);
            tv_online_user_count.setVisibility(View.VISIBLE);
            // Playback shows its own like button and hides chat. Live loads barrage history, shows
            // the input row, starts polling counts and enables chat.
            if (isPlayback) {
                iv_playback_like.setVisibility(View.VISIBLE);
                setCanChat(false);
            } else {
                livePresenter.getLiveBarrageHistory(roomId);
                rl_edit_content.setVisibility(View.VISIBLE);
                // Closing before starting keeps repeated prepares, for example after the replay
                // button, from leaving an earlier duration count running.
                StatisticalDuration.getInstance(getActivity()).closeStaticalDuration();
                StatisticalDuration.getInstance(getActivity()).startStatistical();//开始统计直播时长
                getLivingVisitCount();
                setCanChat(true);
            }
            dismissDialog();
        });

        video_view.setOrientationChangeListener(new MyOrientationChangeListener());

        video_view.enableNativeLog();
    }

    //重力感应监听
    private final void startOrientationChangeListener() {
        orientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The listener reports -1 when the device lies flat and no angle can be measured;
                // such readings never change orientation.
                if (rotation == -1) {
                    //手机平放时，检测不到有效的角度
                    Log.d(TAG, "手机平放:" + rotation);
                } else if (rotation < 10 || rotation > 350)//设置竖屏
                {
                    screenOrientChange(1);
                } else if (rotation > 80 && rotation < 100)//设置反向横屏
                {
                    screenOrientChange(4);
                } else if (rotation > 170 && rotation < 190)//设置反向竖屏
                {
                    screenOrientChange(3);
                } else if (rotation > 260 && rotation < 280) //设置横屏
                {
                    screenOrientChange(2);
                }
            }
        };

        orientationEventListener.enable();
    }

    /**
     * 屏幕方向改变，Oritation是屏幕方向
     *
     * @param Oritation
     */
    private void screenOrientChange(int Oritation) {
        // Orient remembers the last code applied, so a stream of readings inside the same band
        // requests the orientation only once. Orient starts at 0, which matches no code, so the
        // first valid reading is always applied.
        if (Orient != Oritation) {
            Orient = Oritation;
            switch (Oritation) {
                case 1://设置竖屏
                    MAlert.alert("证书平");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2://设置横屏
                    MAlert.alert("正横屏:");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 3://设置反向竖屏
                    Log.d(TAG, "反竖屏:");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case 4://设置反向横屏
                    Log.d(TAG, "反横屏:");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }
    }

    private void getLivingVisitCount() {
        // The polling thread created here updates popularity, online count and likes until a
        // later prepare replaces it or onDestroyView removes it.
        if (liveThreadUtil != null) {
            // Removing the previous poller before making a new one keeps a second prepare from
            // leaving two threads updating the same views.
            liveThreadUtil.removeThread();
        }
        liveThreadUtil = new LiveThreadUtil(LOGIN_UID, roomId, new LiveThreadUtil.OnResponseCallBack() {
            @Override
            public void onGetPopularity(int popularity) {
                //人气
                tv_popularity.setText("人气：" + popularity);
            }

            @Override
            public void onGetOnlineUser(int total) {
                //在线人数
                tv_online_user_count.setText("在线人数：" + total);
            }

            @Override
            public void onGetLikesCount(UserAttrBean userAttrBean) {
                //点赞数
                tv_likes_count.setText(userAttrBean.getLikes() + "");
            }
        });
        liveThreadUtil.startThread();
    }

    //关闭加载进度
    public void dismissDialog() {
        try {
            closeProgressDialog();
        } catch (Exception e) {
        }
    }

    /**
     * true replays the current liveUrl through setPlaySource and hides the replay button; false
     * only shows the replay button.
     */
    public void setAudioFocus(boolean hasFocus) {
        if (hasFocus) {
            if (video_view != null) {
                setPlaySource();
            }
            iv_replay.setVisibility(View.GONE);
        } else {
            iv_replay.setVisibility(View.VISIBLE);
        }
    }

    public void setCanChat(boolean isShow) {
        if (isShow) {
            rl_root.setVisibility(View.VISIBLE);
        } else {
            rl_root.setVisibility(View.GONE);
        }
    }

    /**
     * The pull URL arrives later as refreshPush_success, where it is stored in liveUrl and played.
     */
    private void getLivingUrl() {

        if (isEmpty(roomId)) {
            MAlert.alert("房间号为空");
            return;
        }
        livePresenter.getRefreshPush(roomId);
    }

    /**
     * In full screen, the back action first returns the player to small mode, unless landscape was
     * forced; in that case, or in small mode, the player is stopped.
     */
    public void closeUI() {

        if (currentMode == AliyunScreenMode.Full&&!isForcedLandscape) {
            video_view.changeScreenMode(AliyunScreenMode.Small);
        } else {
            if (video_view != null) {
                video_view.onStop();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A user already cached as muted gets the muted alert without a request. Otherwise
            // isForbid asks the server, and update opens the input dialog or records the mute when
            // getUserAttr_success arrives.
            case R.id.et_chat_content:
            case R.id.rl_edit_content:
                boolean forbidden;
                synchronized (forbidUserList) {
                    forbidden = forbidUserList.containsKey(LOGIN_UID);
                }
                if (forbidden) {
                    MAlert.alert(getResources().getString(R.string.be_forbidden_words));
                } else{
                    isForbid();
                }
                break;
            case R.id.iv_jifen_close:
                setJifenVisible(false);
                break;
            case R.id.iv_jifen:
                // Room id and anchor nickname are taken from indexes 1 and 0 of the array that
                // ZhiBoFragment returns.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("title", "积分商城")
                        .putExtra("roomID", ZhiBoFragment.getInstance().getRoomInfo()[1])
                        .putExtra("anchorNick", ZhiBoFragment.getInstance().getRoomInfo()[0])
                        .putExtra("url", String.format(Const.LIVE_WEB_URL, EmptyUtil.getSp("id"))));
                break;
            case R.id.iv_share:
                onShare(v);
                break;
            case R.id.iv_product_close:
                setProductVisible(false);
                break;
            case R.id.iv_like:
                // The like animation always plays, but no like request is sent when the room id
                // equals the logged-in user's id.
                likeViewLayout.addLikeView();
                if (roomId.equals(EmptyUtil.getSp("id"))) {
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
                // The two share buttons differ only in the last argument passed to WxShareUtil.
                WxShareUtil.shareUrl(shareUrl, "直播间分享", summary, TaskEnums.appShare, anchorBit, 1);
                break;
            case R.id.ivShare_pyq:
                WxShareUtil.shareUrl(shareUrl, "直播间分享", summary, TaskEnums.appShare, anchorBit, 2);
                break;
        }
    }

    private void setJifenVisible(boolean isVisible) {
        if (isVisible) {
            iv_jifen.setVisibility(View.VISIBLE);
            iv_jifen_close.setVisibility(View.VISIBLE);
        } else {
            iv_jifen.setVisibility(View.GONE);
            iv_jifen_close.setVisibility(View.GONE);
        }
    }

    private void setProductVisible(boolean isVisible) {
        if (isVisible) {
            iv_product.setVisibility(View.VISIBLE);
            iv_product_close.setVisibility(View.VISIBLE);
        } else {
            iv_product.setVisibility(View.GONE);
            iv_product_close.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the input row while the dialog is open and restores it when input returns. A null
     * content means nothing was entered and nothing is sent.
     */
    private void showEditChatContentDialog(boolean isReply) {
        setRvVisibilty(0);
        DefaultDialogFragment dialogFragment = new DefaultDialogFragment();
        dialogFragment.setOnInputListener(content -> {
            setRvVisibilty(1);
            if (content == null) {
                return;
            }
            String gm;
            // Users without a stored "gm" value send with role "user".
            if (EmptyUtil.getSp("gm").isEmpty()) {
                gm = "user";
            } else {
                gm = EmptyUtil.getSp("gm");
            }
            boolean send;
            if (isReply) {
                send = ChatTcp.getInstance().sendChatMessage(LOGIN_NICKNAME, LOGIN_UID, toUid, gm, roomId, content);
            } else {
                send = ChatTcp.getInstance().sendChatMessage(LOGIN_NICKNAME, LOGIN_UID, gm, roomId, content);
            }
            // The message is posted to the server and the reply task is recorded only when the
            // socket send reports success; a failed send changes nothing on the server.
            if (send) {
                livePresenter.sendChatMessageToServer(LOGIN_NICKNAME, LOGIN_UID, roomId, content, gm);
                livePresenter.userAttrTaskDone(EmptyUtil.getSp("id"), TaskEnums.taskReply);
            }
        });
        dialogFragment.show(getFragmentManager(), "DefaultDialogFragment");
    }

    public void onShare(View v) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The answer arrives in update as getUserAttr_success and is handled there.
     */
    private void isForbid() {
        livePresenter.getUserAttr(LOGIN_UID, roomId);
    }

    private void isForbid(Object o) {
        livePresenter.getUserAttr(LOGIN_UID, roomId, "");
    }

    /**
     * 0 hides the input row; any other value shows it.
     */
    private void setRvVisibilty(int visible) {
        rl_edit_content.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * 设置各种口味的TCP消息返回
     */
    public void conn() {
        ChatTcp.getInstance().connecSocket("chat-server.example", 7778);
        ChatTcp.getInstance().setmSocketListener(list -> {

            new AsycTask(list, forbidUserList, tv_welcome_user, tv_welcome_bg, playerMessageAdapter, rv_chat_list).execute();

        });

        rv_chat_list.setOnItemClickListener((parent, view, position, id) -> {
        });
    }

    private void exitLivingRoom() {
        // Reports viewing time and leaves the room on the server; both results come back through
        // update.
        livePresenter.incViewTime(EmptyUtil.getSp("id"), 10);
        livePresenter.exitLivingRoom(LOGIN_UID, roomId);
    }

    /**
     * Tears down what the live path started: the audio focus, the duration count, the polling
     * thread, the socket (after sending the leave message), the room entry, the player and the
     * orientation listener. The leave message goes out before closeSocket, while the socket is
     * still open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        video_view.releaseAudioFocus();
        StatisticalDuration.getInstance(getActivity()).closeStaticalDuration();
        if (liveThreadUtil != null) {
            liveThreadUtil.removeThread();
            liveThreadUtil = null;
        }
        if (ChatTcp.getInstance() != null) {
            ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
            ChatTcp.getInstance().closeSocket();
        }
        exitLivingRoom();
        video_view.onDestroy();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
        LogUtils.w("LiveRoom", "onDestroyView  " + roomId);
    }


    @Override
    public void update(Observable o, Object arg) {
        // A null result from handlerError ends processing; in that case no branch below runs.
        ResultEntity rx = handlerError(arg);
        if (rx == null) {
            return;
        }
        // Code 0 is dispatched on event type. Any other code shows the server message.
        switch (rx.getCode()) {
            case 0:
                if (rx.getEventType() == livePresenter.refreshPush_success) {
                    livePullUrlBean = (LivePullUrlBean) rx.getData();
                    if (livePullUrlBean != null) {
                        // Live playback uses the FLV address of the original-quality stream in the
                        // pull URL bean.
                        liveUrl = livePullUrlBean.getOriginal().getFlv();
                        setPlaySource();
                    }
                } else if (rx.getEventType() == livePresenter.refreshPush_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.livingRoomOnlineUserList_success) {
                    OnlineUser onlineUser = (OnlineUser) rx.getData();
                    tv_online_user_count.setText("当前人数：" + onlineUser.getTotal());
                } else if (rx.getEventType() == livePresenter.livingRoomOnlineUserList_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.exitLingRoom_success) {
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
                } else if (rx.getEventType() == livePresenter.exitLingRoom_fail) {
                    ChatTcp.getInstance().sendLeaveLivingRoomMessage(LOGIN_UID, roomId);
                } else if (rx.getEventType() == livePresenter.userLike_success) {
                    if (enterLivingRoomModel != null) {
                        enterLivingRoomModel.setLikes(enterLivingRoomModel.getLikes() + 1);
                        tv_likes_count.setText("" + enterLivingRoomModel.getLikes());
                    }
                } else if (rx.getEventType() == livePresenter.userLike_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.enterLivingRoom_success) {
                    this.enterLivingRoomModel = (EnterLivingRoom) rx.getData();
                    int popularity = this.enterLivingRoomModel.getAnchorInfo().getPopularity();
                    tv_popularity.setText("人气：" + popularity);
                    tv_likes_count.setText("" + this.enterLivingRoomModel.getLikes());
                    ChatTcp.getInstance().sendEnterLivingRoomMessage(LOGIN_NICKNAME, LOGIN_UID, roomId);
                } else if (rx.getEventType() == livePresenter.enterLivingRoom_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.getliveRecordPlayUrl_success) {
                    // The playback response is a map of maps, and the first value of the first
                    // inner map becomes the URL. Example: {"k": {"m": "url"}} sets liveUrl to
                    // "url". If either map is empty, liveUrl keeps its previous value.
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) rx.getData();
                    Iterator iterator = linkedTreeMap.keySet().iterator();
                    if (iterator.hasNext()) {
                        LinkedTreeMap linkedTreeMap2 = (LinkedTreeMap) linkedTreeMap.get(iterator.next() + "");
                        Iterator iterator1 = linkedTreeMap2.keySet().iterator();
                        if (iterator1.hasNext()) {
                            liveUrl = linkedTreeMap2.get("" + iterator1.next()) + "";
                        }
                    }
                    if (!isEmpty(liveUrl)) {
                        LogUtils.w(ChatTcp.TAG, "回播地址：" + liveUrl);
                        setPlaySource();
                    } else {
                        MAlert.alert("回放地址有误");
                    }
                } else if (rx.getEventType() == livePresenter.getliveRecordPlayUrl_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.getUserAttr_success) {
                    dismissDialog();
                    UserAttrBean userAttrBean = (UserAttrBean) rx.getData();
                    int user_can_chat = userAttrBean.getUser_can_chat();
                    if (user_can_chat == 1) {
                        showEditChatContentDialog(false);
                        synchronized (forbidUserList) {
                            forbidUserList.remove(LOGIN_UID);
                        }
                    } else if (user_can_chat == 0) {
                        MAlert.alert("该房间禁止禁言");
                    } else {
                        MAlert.alert("您已被禁言 " + "恢复时间为" + TimesUtils.getStringTime(userAttrBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss"));
                        synchronized (forbidUserList) {
                            forbidUserList.put(LOGIN_UID, LOGIN_UID);
                        }
                    }
                } else if (rx.getEventType() == livePresenter.reply_success) {
                    // Same decision as getUserAttr_success, except a permitted user gets the reply
                    // form of the input dialog.
                    UserAttrBean userAttrBean = (UserAttrBean) rx.getData();
                    int user_can_chat = userAttrBean.getUser_can_chat();
                    if (user_can_chat == 1) {
                        showEditChatContentDialog(true);
                        synchronized (forbidUserList) {
                            forbidUserList.remove(LOGIN_UID);
                        }
                    } else if (user_can_chat == 0) {
                        MAlert.alert("该房间禁止禁言");
                    } else {
                        MAlert.alert("您已被禁言 " + "恢复时间为" + TimesUtils.getStringTime(userAttrBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss"));
                        synchronized (forbidUserList) {
                            forbidUserList.put(LOGIN_UID, LOGIN_UID);
                        }
                    }
                } else if (rx.getEventType() == livePresenter.reply_fail) {

                } else if (rx.getEventType() == livePresenter.getUserAttr_fail) {
                    MAlert.alert(rx.getMsg());
                } else if (rx.getEventType() == livePresenter.liveRecordLike_success || rx.getEventType() == livePresenter.liveRecordLike_fail) {

                } else if (rx.getEventType() == livePresenter.getLiveBarrageHistory_success) {
                    // Each history row is a list of strings that MyAsyncTask converts into chat
                    // entries in the background.
                    ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) rx.getData();
                    new MyAsyncTask().execute(data);
                } else if (rx.getEventType() == livePresenter.getLiveBarrageHistory_fail) {

                } else if (rx.getEventType() == livePresenter.sendChatMessageToServer_success) {

                } else if (rx.getEventType() == livePresenter.sendChatMessageToServer_fail) {

                }
                break;
            default:
                MAlert.alert(rx.getMsg());
                break;
        }
    }


    /**
     * Converts barrage history rows into chat entries. Index 1 is the nickname, index 2 the text
     * and index 3 the role; index 0 is not read. Each row needs at least two elements. Example:
     * ["x","Tom","hi"] gives nick "Tom", text "hi" and no role.
     */
    public class MyAsyncTask extends AsyncTask<ArrayList<ArrayList<String>>, String, List<BaseChatResponse>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<BaseChatResponse> doInBackground(ArrayList<ArrayList<String>>... params) {
            List<BaseChatResponse> history = new ArrayList<>();
            for (ArrayList<String> d : params[0]) {
                BaseChatResponse baseChatResponse = new BaseChatResponse();
                BaseChatResponse.ContentBean contentBean = new BaseChatResponse.ContentBean();
                contentBean.setNick(d.get(1));
                if (d.size() >= 3) {
                    contentBean.setText(d.get(2));
                }
                if (d.size() >= 4) {
                    contentBean.setRole(d.get(3));
                }
                baseChatResponse.setContentBean(contentBean);
                baseChatResponse.setType("03000");
                // Rows are collected in a local list here. onPostExecute moves them into the
                // adapter's backing list on the main thread.
                history.add(baseChatResponse);
            }
            return history;
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(List<BaseChatResponse> result) {
            // Clearing before adding replaces the list contents, including any local system
            // notice, with the history, and initAdapter then refreshes the view.
            messages.clear();
            messages.addAll(result);
            initAdapter();
        }
    }

    /**
     * Builds the adapter once on messages and afterwards only notifies it of changes. It then
     * scrolls to the last item; with an empty list the target position is -1.
     */
    private void initAdapter() {
        if (playerMessageAdapter == null) {
            playerMessageAdapter = new PlayerMessageAdapter(getActivity(), messages);
            rv_chat_list.setAdapter(playerMessageAdapter);
        } else {
            playerMessageAdapter.notifyDataSetChanged();
        }
        rv_chat_list.smoothScrollToPosition(playerMessageAdapter.getCount() - 1);
        System.out.println("recyclerView_scroll  initAdapter-----begin——————" + playerMessageAdapter.getCount());
    }

    /**
     * Shows a progress dialog that the player's prepared or error callback dismisses. In
     * "localSource" mode liveUrl is copied into the static PLAY_PARAM_URL and becomes the player
     * source. An "rtmp" scheme also gets an empty title.
     */
    public void setPlaySource() {
        showProgressDialog("正在连接中", true);
        LogUtils.w("push", "播流地址：" + liveUrl + "videoView" + video_view);
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            PlayParameter.PLAY_PARAM_URL = liveUrl;
            if (liveUrl != null) {
                Uri parse = Uri.parse(PlayParameter.PLAY_PARAM_URL);
                asb.setSource(PlayParameter.PLAY_PARAM_URL);
                if ("rtmp".equals(parse.getScheme())) {
                    asb.setTitle("");
                }
                AliyunLocalSource mAliyunLocalSource = asb.build();
                if (video_view != null) {
                    video_view.setLocalSource(mAliyunLocalSource);
                } else {
                    dismissDialog();
                }
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            // The "vidsts" branch builds its source entirely from the static PlayParameter
            // credentials, not from liveUrl.
            AliyunVidSts vidSts = new AliyunVidSts();
            vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
            vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
            vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
            if (video_view != null) {
                video_view.setVidSts(vidSts);
            }
        }

    }


    private void testSendMessage() {
    }


    /**
     * Mirrors the player's current screen mode into the fragment's currentMode, which closeUI
     * reads.
     */
    private class MyOrientationChangeListener implements
            AliyunVodPlayerView.OnOrientationChangeListener {

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            LiveRoomFragment.this.currentMode = currentMode;
        }
    }

    /**
     * Static, holding views and the adapter through weak references, so a pending task does not
     * keep them reachable. The mute map is held directly because it is shared with the fragment.
     */
    static class AsycTask extends AsyncTask<String, String, String> {

        private WeakReference<TextView> tv_welcome_user;
        private WeakReference<ImageView> tv_welcome_bg;
        private WeakReference<PlayerMessageAdapter> playerMessageAdapter;
        private WeakReference<ListView> rv_chat_list;

        ArrayList<BaseChatResponse> data;
        String nickName = null;
        HashMap<String, Object> forbidUserList;

        AsycTask(ArrayList<BaseChatResponse> responses, HashMap<String, Object> forbidUserList, TextView tv_welcome_user, ImageView tv_welcome_bg,
                 PlayerMessageAdapter playerMessageAdapter, ListView rv_chat_list) {
            this.data = responses;
            this.forbidUserList = forbidUserList;
            this.tv_welcome_user = new WeakReference<>(tv_welcome_user);
            this.tv_welcome_bg = new WeakReference<>(tv_welcome_bg);
            this.playerMessageAdapter = new WeakReference<>(playerMessageAdapter);
            this.rv_chat_list = new WeakReference<>(rv_chat_list);
        }

        /**
         * Walks the batch on a background thread. Entries of type "03001" are removed after their
         * nickname is taken, and when several appear the last one wins. "03005" adds forbid_uid to
         * the mute map and "03006" removes resume_uid. Example: [A "03001" nick "Li", B "03000"]
         * leaves [B] and nickName "Li".
         */
        @Override
        protected String doInBackground(String... params) {
            nickName = null;
            for (int i = 0; i < data.size(); i++) {
                BaseChatResponse response = data.get(i);
                if (response.getType().equals("03001")) {
                    nickName = response.getContentBean().getNick();
                    data.remove(i);
                    // 删除后下一条消息移到当前位置
                    i--;
                } else if (response.getType().equals("03005")) {
                    String forbid_uid = response.getContentBean().getForbid_uid();
                    synchronized (forbidUserList) {
                        forbidUserList.put(forbid_uid, forbid_uid);
                    }
                } else if (response.getType().equals("03006")) {
                    String resume_uid = response.getContentBean().getResume_uid();
                    synchronized (forbidUserList) {
                        forbidUserList.remove(resume_uid);
                    }
                }
            }
            return null;
        }

        /**
         * If a nickname was found, the welcome banner shows it and hides after
         * USER_COMING_DISSMISS_DURATION. The remaining entries are appended to the adapter and the
         * list scrolls to the end.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (nickName != null) {
                tv_welcome_user.get().setVisibility(View.VISIBLE);
                tv_welcome_bg.get().setVisibility(View.VISIBLE);
                tv_welcome_user.get().setText(HtmlTextUtil.getEnterLivingRoomHtml(nickName));
                tv_welcome_user.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_welcome_user.get().setVisibility(View.GONE);
                        tv_welcome_bg.get().setVisibility(View.GONE);
                    }
                }, PlayParameter.USER_COMING_DISSMISS_DURATION);
            }
            playerMessageAdapter.get().addData(data);
            rv_chat_list.get().smoothScrollToPosition(playerMessageAdapter.get().getCount() - 1);
        }
    }
}
