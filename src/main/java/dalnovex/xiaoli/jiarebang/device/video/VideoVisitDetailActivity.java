/*
 * Shows one shared camera's detail screen: the owner's profile, a live video stream and a paged
 * list of comments. Requests go through UserPresenter, and their results come back as ResultEntity
 * events in update(), which fills the header, the list and the counters. A successful detail load
 * supplies the camera's did and password, so connectCamera() runs only after that and places a
 * StreamView in the video layout for VideoHelper to connect. Users can add top-level comments or
 * replies, like, follow and, as owner, edit the summary; fullscreen is switched by requesting an
 * orientation, and onConfigurationChanged() reshapes the layout.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.bean.VideoVisitBean;
import com.dalmenix.pondteam.custom.MyListView;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.VideoShareCommentsListAdapter;
import dalnovex.xiaoli.jiarebang.custom.LoweRelaLayout;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * 视频访问详情
 */
public class VideoVisitDetailActivity extends BaseTwoActivity implements Observer, VideoInterface {
    /**
     * Set in onCreate to the display's pixel size multiplied by its density, not to the raw pixel
     * count; for 1080x1920 at density 3 this gives width 3240 and height 5760.
     */
    float height;
    float width;

    /**
     * The fullscreen button only acts once the camera client reports a connection. isLan true
     * means the next tap goes to landscape, and the flag flips after each switch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.iv_full:
                if (mClient.isConnect()) {
                    if (isLan) {
                        setLandScape();
                    } else {
                        setPortrat();
                    }
                    isLan = !isLan;
                }
                break;
            case R.id.btn_send:
                String input = et_input.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    MAlert.alert(getString(R.string.input_conmment_contact));
                    return;
                }
                // parentId is 0 for a top-level comment, set by the leave-words tap, or a comment
                // id set by a long press, which makes this a reply. videoVisitDetailBean is only
                // assigned when the detail request succeeds in update().
                showProgressDialog("正在留言中", true);
                userPresenter.shareDeviceCommentAdd(parentId,videoVisitDetailBean.getId(),EmptyUtil.getSp("id"),input);
                break;
            case R.id.et_leave_words:
                parentId=0;
                // Passing the bar's current visibility toggles it: a visible bar is hidden with
                // the keyboard, and a hidden one is shown with focus.
                showOrHiddenBottom(rl_bottom.getVisibility() == View.VISIBLE, "");
                break;
            case R.id.tv_likes:
                // Uses the uid read from preferences when the activity was constructed. A
                // successful like reloads the detail so the counts refresh.
                userPresenter.shareDeviceLike(uid,share_id);
                break;
            case R.id.tv_attention:
                // Sends the subscribe state from the last detail load; on success update() reloads
                // the detail so the label follows the new state.
                userPresenter.deviceShare_attentionStatus(attention,uid,share_id);
                break;
            case R.id.iv_addComment:
                String summary=et_addComment.getText().toString().trim();
                if(TextUtils.isEmpty(summary)){
                    MAlert.alert(getResources().getString(R.string.summary_empty));
                    return;
                }
                // The button is only made visible in setUserData when the viewer owns the share.
                userPresenter.By_ShareDevice_edit(videoVisitDetailBean.getId(),summary);
                break;
        }
    }


    ImageView img_back;
    TextView txt_title;
    LinearLayout buts;
    PtrFrameLayout ptr_framelayout;
    ImageView iv_head;
    TextView tv_user_nickname;
    TextView tv_open_days;
    TextView tv_popularity;
    TextView tv_place;
    TextView tv_like_count;
    TextView tv_leave_words;
    MyListView rv_comment;
    TextView btn_send;
    EditText et_input;
    TextView et_leave_words;
    LinearLayout ll_level_container;
    LinearLayout li_title;
    ImageView iv_full;
    LoweRelaLayout li_shipin;
    FrameLayout mVideoLayout;
    EditText et_addComment;
    ImageView iv_addComment;
    LinearLayout rl_bottom;
    LinearLayout ll_user_data;
    ImageView iv_my_head;
    TextView tv_attention;

    TextView tv_likes;


    NestedScrollView scrollView;

    VideoShareCommentsListAdapter adapter;
    /**
     * Its result events are handled in update() by event type.
     */
    UserPresenter userPresenter = new UserPresenter(this);
    /**
     * 1-based comment page. It is reset to 1 on refresh and after posting, raised on load more,
     * and stepped back when a later page fails.
     */
    int page = 1;

    /**
     * Shared with the adapter and cleared only when page 1 arrives, so later pages append.
     */
    ArrayList<VideoVisitBean> videoVisitBeanArrayList = new ArrayList<>();
    String share_id;
    private String uid = EmptyUtil.getSp("id");

    /**
     * The layout must be set before any view is touched. The client and helper are created before
     * the detail query, because the detail result calls mClient.isConnect() and connectCamera().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_visit_detail);
        txt_title.setText(getResources().getString(R.string.yuyou_video_visit));
        buts.setVisibility(View.GONE);
        BasePtr.setPagedPtrStyle(ptr_framelayout);
        adapter = new VideoShareCommentsListAdapter(this, videoVisitBeanArrayList, R.layout.item_video_share_comment);
        rv_comment.setAdapter(adapter);
        mClient = new CHD_Client();
        mVideoHelper = new VideoHelper(this, mClient, this);
        share_id = getIntent().getStringExtra("share_id");

        XGlideLoader.displayImageCircularForUser(this, Const.IMAGE_HEAD + EmptyUtil.getSp("id"), iv_my_head);
        ll_user_data.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels * dm.density;
        height = dm.heightPixels * dm.density;
        // With the example above, 5760 / 3240 ≈ 1.78 replaces the 1.5 default;
        // onConfigurationChanged uses it in landscape.
        ratioW2H = height / width;
        queryShareDetail();
        queryCommentList();
        initPtrListener();
        initOnLongItemClick();
    }

    private void initOnLongItemClick() {
        // Takes the pressed comment's id as the reply parent; Integer.parseInt throws if the id is
        // not numeric. Returning true consumes the press.
        rv_comment.setOnItemLongClickListener((parent, view, position, id) -> {
            parentId=Integer.parseInt(videoVisitBeanArrayList.get(position).getId());
            showOrHiddenBottom(rl_bottom.getVisibility() == View.VISIBLE, "");
            return true;
        });
    }


    private void initPtrListener() {

        ptr_framelayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes update() clear the list before adding results.
                page = 1;
                queryCommentList();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                page++;
                queryCommentList();
            }
        });
        // Any touch on the list area hides the input bar and the keyboard. Returning false lets
        // the pull frame still handle the gesture.
        ptr_framelayout.setOnTouchListener((v, event) -> {
            LogUtils.w("test", "华东拉啊啦啦啦啦啦啦");
            showOrHiddenBottom(true, "");
            return false;
        });
    }

    private void queryCommentList() {
        userPresenter.queryShareComment(page, share_id);
    }


    private void queryShareDetail() {
        userPresenter.getShareVideoDetail(EmptyUtil.getSp("id"), share_id);
    }

    /**
     * Rebinds buts, btn_send and et_input to the dialog's own views, so afterwards those fields no
     * longer point at the activity layout.
     */
    private void showMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.post_comment_view, null);
        buts = (LinearLayout) view.findViewById(R.id.buts);
        btn_send = (TextView) view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        et_input = (EditText) view.findViewById(R.id.et_input);
        et_input.setFocusable(true);
        buts.setVisibility(View.GONE);
        builder.setView(view);
        builder.show();
    }

    /**
     * show true hides the bar and false shows it, so callers pass the current visibility to
     * toggle. The input is cleared first in both cases, and value pre-fills it only when showing.
     */
    public void showOrHiddenBottom(boolean show, String value) {
        rl_bottom.setVisibility(show ? View.GONE : View.VISIBLE);
        et_input.setText("");
        if (show) {
            // Hiding the keyboard needs a focused view; when there is none the exception is
            // swallowed and the bar is still hidden.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ex) {
            }
        } else {
            et_input.setText(value);
            et_input.setFocusable(true);
            et_input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    /**
     * Leaves fullscreen and asks for portrait; the layout is restored in onConfigurationChanged.
     */
    private void setPortrat() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Enters fullscreen and asks for landscape; the layout change happens in
     * onConfigurationChanged.
     */
    private void setLandScape() {
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * SDK相关
     */
    private CHD_Client mClient;

    /**
     * Set to null in onDestroy; videoConnectStatus checks for null before using it.
     */
    private VideoHelper mVideoHelper;

    private VideoVisitBean videoVisitDetailBean;
    /**
     * Starts true so the first fullscreen tap goes to landscape; onKeyDown resets it when back
     * returns to portrait.
     */
    private boolean isLan = true;
    private String camDid;
    private String camPsw;
    /**
     * attention holds the subscribe flag from the detail (1 means followed) and is sent back when
     * following is toggled.
     */
    private int attention, hadLike;
    private StreamView mStreamView;
    float ratioW2H = 1.5f;

    /**
     * orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape hides the header and user
     * block, disables pulling and sizes the stream surface to half the display; for example,
     * 2400x1080 gives 1200x540. It relies on mStreamView existing, which holds once the fullscreen
     * tap is allowed after connecting. Portrait restores the header, the paging style and
     * VideoHelper's ratio.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            iv_full.setBackgroundResource(R.drawable.xiaoping);
            ll_user_data.setVisibility(View.GONE);
            li_title.setVisibility(View.GONE);
            BasePtr.setNone(ptr_framelayout);
            int w = getWindowManager().getDefaultDisplay().getWidth() / 2;
            int h = getWindowManager().getDefaultDisplay().getHeight() / 2;
            mStreamView.getHolder().setFixedSize(w, h);
            li_shipin.setmRatio(ratioW2H, (int) height, (int) width);
        } else {
            iv_full.setBackgroundResource(R.drawable.quanping);
            ll_user_data.setVisibility(View.VISIBLE);
            li_title.setVisibility(View.VISIBLE);
            BasePtr.setPagedPtrStyle(ptr_framelayout);
            li_shipin.setmRatio(VideoHelper.Companion.getRatio(), (int) height, (int) width);
        }
    }

    /**
     * Back in landscape returns to portrait instead of leaving; otherwise it finishes. Either way
     * the key is reported unhandled by returning false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setPortrat();
                isLan = true;

            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void videoConnectInit() {

    }

    /**
     * The callback may arrive off the UI thread, so view changes are posted with runOnUiThread.
     * Status 0 shows the fullscreen button; any other status shows the helper's status text plus a
     * retry prompt. The helper is checked again inside the posted block because onDestroy can null
     * it in between.
     */
    @Override
    public void videoConnectStatus(int status) {
        if (status == 0 || mVideoHelper == null) {
            runOnUiThread(() -> setConnectSuccess(true));
        } else {
            runOnUiThread(() -> {
                if (mVideoHelper != null) {
                    mVideoHelper.showVideoMessage(VideoVisitDetailActivity.this, mVideoHelper.getVideoStatus(status) + "," + getString(R.string.makesure_retry));
                }
            });
        }


    }

    @Override
    public void videoConnecting() {

    }

    @Override
    public void paramChangeCallBack(int ret) {

    }


    private void setConnectSuccess(boolean success) {
        if (success) {
            iv_full.setVisibility(View.VISIBLE);
        } else {
            iv_full.setVisibility(View.GONE);
        }
    }

    /**
     * If no view exists yet, one is created without being added to the layout, so frames reach the
     * screen only through the view connectCamera attached.
     */
    @Override
    public void videoStreamBitmapCallBack(Bitmap bitmap) {
        if (mStreamView == null) {
            mStreamView = new StreamView(this, null);
        }
        mStreamView.showBitmap(bitmap);
    }

    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo dateInfo, Bitmap mStreamBitmap) {

    }

    @Override
    public void snapBitmapCallBack(Bitmap bitmap) {

    }

    @Override
    public void disConnectCallBack() {

    }

    /**
     * The refresh indicator and progress dialog are closed first for every event, with any
     * exception swallowed, so a failure never leaves a spinner running.
     */
    @Override
    public void update(Observable o, Object arg) {
        try {
            ptr_framelayout.refreshComplete();
            closeProgressDialog();
        } catch (Exception e) {

        }
        // handlerError re-tags a failure, so a failed comment page is told by its type before that.
        boolean commentPageFailed = arg instanceof ResultEntity && ((ResultEntity) arg).getEventType() == UserPresenter.queryShareComment_fail;
        ResultEntity entity = handlerError(arg);
        if (entity != null) {
            // A non-zero code steps a failed comment page back, shows the message and skips the
            // other event handling.
            if (entity.getCode() != 0) {
                if (commentPageFailed && page > 1) {
                    page--;
                }
                MAlert.alert(entity.getMsg());
                return;
            }
            // Stores the detail and the camera credentials. It connects only when the client is
            // not already connected, so a detail reload after a like or follow does not reconnect.
            if (entity.getEventType() == UserPresenter.getShareVideoDetail_success) {
                videoVisitDetailBean = (VideoVisitBean) entity.getData();
                camDid = videoVisitDetailBean.getDid();
                camPsw = videoVisitDetailBean.getPwd();
                if (!mClient.isConnect()) {
                    connectCamera();
                }
                setUserData();
            } else if (entity.getEventType() == UserPresenter.getShareVideoDetail_fail) {
                MAlert.alert(entity.getMsg());
            } else if (entity.getEventType() == UserPresenter.shareDeviceLike_success) {
                MAlert.alert(entity.getData());
                queryShareDetail();
            } else if (entity.getEventType() == UserPresenter.shareDeviceLike_fail) {
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.queryShareComment_success) {
                // The header count shows the total loaded so far; two pages of 10 give "留言 20". A
                // null page leaves the list as is but still redraws.
                ArrayList<VideoVisitBean> tempList = (ArrayList<VideoVisitBean>) entity.getData();
                if (tempList != null) {
                    if (page == 1) {
                        videoVisitBeanArrayList.clear();
                    }
                    videoVisitBeanArrayList.addAll(tempList);
                    tv_leave_words.setText("留言 " + videoVisitBeanArrayList.size());
                }
                adapter.notifyDataSetChanged();
            } else if (entity.getEventType() == UserPresenter.queryShareComment_fail) {
                if (page > 1) {
                    page--;
                }
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.shareDeviceCommentAdd_success) {
                MAlert.alert(entity.getData());
                et_input.setText("");
                // Hides the bar when the leave-words view is visible, then reloads comments from
                // page 1 so the new one appears.
                showOrHiddenBottom(et_leave_words.getVisibility() == View.VISIBLE, "");
                // Reloads from the first page.
                page = 1;
                queryCommentList();
            } else if (entity.getEventType() == UserPresenter.shareDeviceCommentAdd_fail) {
                MAlert.alert(entity.getData());
            }else if (entity.getEventType()==UserPresenter.By_ShareDevice_edit_success){
                MAlert.alert(entity.getData());
            }else if (entity.getEventType()==UserPresenter.By_ShareDevice_edit_fail){
                MAlert.alert(entity.getMsg());
            }else if (entity.getEventType()==userPresenter.deviceShare_attentionStatus_SUCEESS){
                queryShareDetail();
                MAlert.alert(entity.getData());
            }else if (entity.getEventType()==userPresenter.deviceShare_attentionStatus_fail){
                MAlert.alert(entity.getMsg());
            }
        }

    }

    /**
     * 0 for a top-level comment; otherwise the id of the comment being answered, set by a long
     * press.
     */
    int parentId;

    /**
     * Fills the header from videoVisitDetailBean. The crown container is emptied first so a reload
     * does not duplicate crowns; one crown is added per level, so level 3 gives three.
     */
    private void setUserData() {
        tv_place.setText(videoVisitDetailBean.getProv() + videoVisitDetailBean.getCity());
        tv_user_nickname.setText(videoVisitDetailBean.getNickname());
        GlidHelper.glidLoad(iv_head, Const.IMAGE_HEAD + videoVisitDetailBean.getUid());
        setHadLike(videoVisitDetailBean.getHad_like());
        tv_open_days.setText("开播:" + videoVisitDetailBean.getOpen_day());
        tv_popularity.setText("人气:" + videoVisitDetailBean.getViews());
        tv_like_count.setText("赞:" + videoVisitDetailBean.getLikes());
        ll_level_container.removeAllViews();
        for (int i = 0; i < videoVisitDetailBean.getLevel(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 2, 2, 2);
            imageView.setBackgroundResource(R.drawable.ic_crown);
            ll_level_container.addView(imageView, layoutParams);
        }
        // Only the share's owner gets the edit button and an editable summary field. An empty
        // summary falls back to the welcome text.
        if(EmptyUtil.getSp("id").equals(videoVisitDetailBean.getUid())){
            iv_addComment.setVisibility(View.VISIBLE);
            et_addComment.setEnabled(true);
        }
        String summary=TextUtils.isEmpty(videoVisitDetailBean.getSummary())?getResources().getString(R.string.welcome_fish):videoVisitDetailBean.getSummary();
        et_addComment.setText(summary);
        attention=videoVisitDetailBean.getSubscribe();
        if(attention==1){
            tv_attention.setText(getStringValue(R.string.already_attention));
        }else{
            tv_attention.setText(getStringValue(R.string.attention));
        }
    }

    /**
     * Stores the like flag from the detail and sets the like label.
     */
    private void setHadLike(int hadLike) {
        this.hadLike = hadLike;
        if (this.hadLike == 0) {
            tv_likes.setText("点赞");
        } else {
            tv_likes.setText("点赞");
        }
    }

    /**
     * 连接摄像头
     */
    private void connectCamera() {
        // The view is replaced on every call. update() only calls this while the client is not
        // connected.
        if (mStreamView != null) {
            mVideoLayout.removeView(mStreamView);
        }
        mStreamView = new StreamView(this, null);
        mStreamView.setShowMode(8);
        mVideoLayout.addView(mStreamView);
        // Uses the did and password from the last detail load. The helper was built with this
        // activity as its VideoInterface.
        mVideoHelper.connectDevice(camDid, camPsw);
    }

    /**
     * Closes the video through the helper and then drops it, which the null checks in
     * videoConnectStatus rely on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoHelper.closeVideo();
        mVideoHelper = null;
    }
}
