/*
 * Shows a device header with two tabs, one for a parameters panel and one for a live camera video
 * panel, and drives the camera through CHD_Client and VideoHelper. initView inflates the shared
 * layout, then either hides the tab header for video-only use (styled attribute 0) or inflates the
 * given parameters layout into ll_left. The host calls setActivity and setCamerDidAndPassword
 * before connectCamera. VideoHelper then reports back through the VideoInterface callbacks, which
 * pass through setDisConnect to switch views on the UI thread. The field position records the
 * visible tab and decides whether frames are drawn, and isLan records landscape mode.
 */
package dalnovex.xiaoli.jiarebang.custom;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.enums.VideoValueStatus;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.utils.FileOperateUtil;
import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * 设备头部参数和视频view
 */
public class ParamsAndVideoHeaderCommonView extends LinearLayout
        implements View.OnClickListener, VideoInterface, View.OnTouchListener {
    Button btn_canshu;

    Button                  btn_vedio;
    private CHD_Client      mClient;
    private Activity        activity;
    /**
     * Starts at -1 so that the first setButtonParamsSelect or setButtonVideoSelect call from
     * initView passes their "already selected" guard. After that, 0 means the parameters tab and 1
     * means the video tab.
     */
    private int             position = -1;
    public  View            other_view;
    LoweRelaLayout          li_shipin;
    LinearLayout            ll_left, li_header;
    /**
     * Both setOnCheckChangeListener overloads write this one field, so the last call wins. It is
     * still null while initView runs, so the first tab selection notifies nobody.
     */
    private OnSelectPositionListener selectIndexListener;
    private TextView txt_shipin_status;

    /**
     * Returns null until connectCamera has built the StreamView; videoStreamBitmapCallBack reads
     * its size to scale frames.
     */
    public StreamView getmStreamView() {
        return mStreamView;
    }

    public void setmStreamView(StreamView mStreamView) {
        this.mStreamView = mStreamView;
    }

    private StreamView  mStreamView;

    private VideoHelper mVideoHelper;

    public ParamsAndVideoHeaderCommonView(Context context) {
        super(context);
    }

    public ParamsAndVideoHeaderCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ParamsAndVideoHeaderCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setOnCheckChangeListener(OnSelectPositionListener selectIndexListener) {
        this.selectIndexListener = selectIndexListener;
    }

    /**
     * Adapts the other listener type through a method reference, so onCheckChange receives the tab
     * position, 0 or 1, as its id.
     */
    public void setOnCheckChangeListener(onCheckChangeListener listener) {
        this.selectIndexListener = listener::onCheckChange;
    }

    private void initView(Context context, AttributeSet attrs) {
        // The first attribute of the params_video styleable is read as a layout resource id. The
        // default 0 selects the video-only layout, and this local position is separate from the
        // field.
        TypedArray a        = context.obtainStyledAttributes(attrs, R.styleable.params_video);
        int        position = a.getResourceId(0, 0);
        a.recycle();  //typedArray回收。
        View inflate = View.inflate(context, R.layout.header_params_videos, null);
        // The inflated view has no parent, so these MATCH_PARENT params decide its size inside
        // this layout.
        addView(inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initHeaderView(inflate);
        initVideoView(inflate);
        // Both layouts show the video in the header's li_shipin.
        li_shipin = findViewById(R.id.li_shipin);
        // In video-only use the tab header is hidden and ll_left stays null. setButtonVideoSelect
        // sees position -1, so it runs and sets position to 1.
        if (position == 0) {//只有视频界面根布局
            li_header.setVisibility(GONE);
            setButtonVideoSelect();
        } else {
            // Inflates the layout named by the attribute and places it in ll_left as the
            // parameters panel, which is shown first through setButtonParamsSelect.
            View view = View.inflate(context, position, null);
            ll_left = findViewById(R.id.ll_left);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ll_left.addView(view, layoutParams);
            li_shipin = findViewById(R.id.li_shipin);
            setButtonParamsSelect();
            initParamsView(view);
        }
        initClickListener();
        // mClient is only created when Util.isFeatures() is false. Without it, connectCamera adds
        // the StreamView but starts no VideoHelper connection.
        if (!Util.isFeatures()) {
            mClient = new CHD_Client();
        }
    }

    private void initHeaderView(View inflate) {
        btn_canshu = inflate.findViewById(R.id.btn_canshu);
        btn_vedio = inflate.findViewById(R.id.btn_vedio);
        li_header = inflate.findViewById(R.id.li_header);
    }

    /**
     * cId is used both to connect and by the voice button to ask whether the camera supports
     * audio.
     */
    private String cId;
    private String password;

    public void setCamerDidAndPassword(String cId, String password) {
        this.cId = cId;
        this.password = password;
    }

    /**
     * Needs setActivity and setCamerDidAndPassword first, since the StreamView and VideoHelper are
     * built from activity and the connect uses cId and password. Each call replaces the StreamView
     * in mVideoLayout.
     */
    public void connectCamera() {
        if (mStreamView != null) {
            mVideoLayout.removeView(mStreamView);
        }
        mStreamView = new StreamView(activity, null);
        mStreamView.setShowMode(8);
        mVideoLayout.addView(mStreamView);
        // The StreamView is recreated even without a client, but the connection starts only when
        // mClient exists.
        if (mClient != null) {
            mVideoHelper = new VideoHelper(activity, mClient, this);
            mVideoHelper.connectDevice(cId, password);
        }
    }

    TextView    add, txt_wangsu, tv_fenbianlv_bottom;
    TextView    tv_fenbianlv;

    FrameLayout  mVideoLayout;
    RelativeLayout  ll_right;

    ImageView   iv_camera_white;
    ImageView   iv_video_white;
    ImageView   iv_voice_white;
    TextView tv_horizontal_back;
    RelativeLayout rl_horizontal_title;
    ImageView   img_audio;
    ImageView   img_camera;
    ImageView   img_video;
    ImageView   img_voice;
    ImageView   img_quanping;
    LinearLayout ll_bottom;
    ProgressBar video_progress;
    /**
     * Binds the video-panel controls. Both resolution labels start hidden: INVISIBLE keeps the
     * bottom label's space, GONE removes the top one.
     */
    private void initVideoView(View inflate) {
        video_progress = inflate.findViewById(R.id.video_progress);
        add = inflate.findViewById(R.id.add);
        txt_wangsu = inflate.findViewById(R.id.txt_wangsu);
        mVideoLayout = inflate.findViewById(R.id.video_layout);
        img_camera = inflate.findViewById(R.id.img_camera);
        img_quanping = inflate.findViewById(R.id.img_quanping);
        iv_camera_white = inflate.findViewById(R.id.iv_camera_white);
        tv_horizontal_back = inflate.findViewById(R.id.tv_horizontal_back);
        img_voice = inflate.findViewById(R.id.img_voice);
        iv_voice_white = inflate.findViewById(R.id.iv_voice_white);
        img_audio = inflate.findViewById(R.id.img_audio);
        iv_video_white = inflate.findViewById(R.id.iv_video_white);
        img_video = inflate.findViewById(R.id.img_video);

        ll_right = inflate.findViewById(R.id.ll_right);//横屏右侧layout
        rl_horizontal_title = inflate.findViewById(R.id.rl_horizontal_title);
        ll_bottom = inflate.findViewById(R.id.ll_bottom);
        tv_fenbianlv_bottom = inflate.findViewById(R.id.tv_fenbianlv_bottom);
        tv_fenbianlv = inflate.findViewById(R.id.tv_fenbianlv);
        tv_fenbianlv_bottom.setVisibility(INVISIBLE);
        tv_fenbianlv.setVisibility(GONE);
    }

    private void initClickListener() {
        btn_canshu.setOnClickListener(this);
        btn_vedio.setOnClickListener(this);
        img_quanping.setOnClickListener(this); //设置横竖屏
        img_camera.setOnClickListener(this);//拍照
        tv_horizontal_back.setOnClickListener(this);//横竖屏退出
        iv_camera_white.setOnClickListener(this);
        iv_voice_white.setOnTouchListener(this);//对讲
        img_audio.setOnTouchListener(this);//对讲
        img_voice.setOnClickListener(this);//声音
        iv_video_white.setOnClickListener(this);
        img_video.setOnClickListener(this);
    }

    /**
     * Keeps exactly one of the two tab buttons selected: true selects parameters, false selects
     * video.
     */
    private void setSelectButton(boolean isLeft) {
        if (isLeft) {
            btn_canshu.setSelected(true);
            btn_vedio.setSelected(false);
        } else {
            btn_canshu.setSelected(false);
            btn_vedio.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        String videoPath;
        int    rn;
        // Dispatches on view id, and any id not listed is ignored.
        switch (v.getId()) {
            case R.id.btn_canshu:
                setButtonParamsSelect();
                break;
            case R.id.btn_vedio:
                setButtonVideoSelect();
                break;
            case R.id.iv_camera_white: //拍照
            case R.id.img_camera:
                // The path is kept in Const.imagePath so that snapBitmapCallBack can show where
                // the snapshot was saved.
                Const.imagePath = FileOperateUtil.getFileSavePath() + FileOperateUtil.getTimesString() + ".jpg"; //图片名
                mClient.snapShot(Const.imagePath);
                break;
            case R.id.img_quanping://全屏
            case R.id.tv_horizontal_back:
                // Only changes window flags and requested orientation, then flips isLan. View
                // rearrangement is done by setLanOrOritationScreen, which writes isLan itself.
                if (!isLan) {
                    setLandScape();
                } else {
                    setPortrat();
                }
                isLan = !isLan;
                break;
            case R.id.iv_video_white: //录像
            case R.id.img_video:
                //录像
                videoPath = FileOperateUtil.getRecordFileSavePath() + FileOperateUtil.getTimesString(); //录像名称
                // Toggles recording. A running recording is stopped; otherwise recording starts
                // only if isSupport() is true, and a startRecord result of 0 or less shows the
                // unsupported alert. When isSupport() is false nothing happens.
                if (mClient.isRecord()) {
                    mClient.stopRecord();
                } else {
                    if (mClient.isSupport()) {
                        rn = mClient.startRecord(videoPath);
                        if (rn <= 0) {
                            MAlert.alert(getContext().getString(R.string.camera_unsupport));
                        }
                    }
                }
                break;
            case R.id.img_voice: //声音开关
                // rn stays -1 in the log when the camera reports no audio support. Otherwise the
                // icon switches to the mute drawable after closing the stream or to the open
                // drawable after opening it.
                rn = -1;
                if (mClient.isSupportAudio(cId)) {
                    if (mClient.isOpenAudio()) {
                        rn = mClient.closeAudioStream();
                        img_voice.setBackgroundResource(R.drawable.img_jingyin);
                    } else {
                        rn = mClient.openAudioStream();
                        img_voice.setBackgroundResource(R.drawable.ic_voice_open_s);
                    }
                }
                LogUtils.w("test", "open audio stream rn = " + rn);
                break;
        }
    }

    //竖屏
    public void setPortrat() {
        //去除全屏属性
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //横屏
    public void setLandScape() {
        //实现全屏效果
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * true为横屏
     */
    public boolean isLan = false;

    /**
     * 设置视频的连接状态
     */
    public void setDisConnect(final VideoValueStatus connect) {
        // No-op before setActivity and after closeVideo, since both leave activity null. The
        // switch runs on the UI thread, so SDK callbacks on other threads may call this.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            switch (connect) {
                // CREATE and NO_CAMERA write a status text and hide every video view, leaving the
                // "add" view to show instead.
                case VIDEO_CONNECT_CREATE:
                    setTextValue(txt_shipin_status, activity.getString(R.string.current_status)
                            + activity.getString(R.string.video_disconnect));
                    video_progress.setVisibility(GONE);
                    add.setVisibility(VISIBLE);
                    txt_wangsu.setVisibility(GONE);//网速
                    img_camera.setVisibility(GONE);
                    img_quanping.setVisibility(GONE);
                    mVideoLayout.setVisibility(GONE);//关闭视频布局
                    ll_bottom.setVisibility(GONE);
                    break;
                case VIDEO_NO_CAMERA:
                    setTextValue(txt_shipin_status, activity.getString(R.string.current_status)
                            + activity.getString(R.string.video_no_camera));
                    video_progress.setVisibility(GONE);
                    add.setVisibility(VISIBLE);
                    txt_wangsu.setVisibility(GONE);//网速
                    img_camera.setVisibility(GONE);
                    img_quanping.setVisibility(GONE);
                    mVideoLayout.setVisibility(GONE);//关闭视频布局
                    ll_bottom.setVisibility(GONE);
                    break;
                // FAIL hides the same views as CREATE but keeps the current status text;
                // videoConnectStatus sets that text before calling this.
                case VIDEO_CONNECT_FAIL:
                    video_progress.setVisibility(GONE);
                    add.setVisibility(VISIBLE);
                    txt_wangsu.setVisibility(GONE);//网速
                    img_camera.setVisibility(GONE);
                    img_quanping.setVisibility(GONE);
                    mVideoLayout.setVisibility(GONE);//关闭视频布局
                    ll_bottom.setVisibility(GONE);
                    break;
                // Connecting shows only the progress bar; the video area and its controls stay
                // hidden until success.
                case VIDEO_CONNECT_ING:
                    video_progress.setVisibility(VISIBLE);
                    add.setVisibility(GONE);
                    txt_wangsu.setVisibility(GONE);
                    img_camera.setVisibility(GONE);
                    img_quanping.setVisibility(GONE);
                    mVideoLayout.setVisibility(GONE);
                    ll_bottom.setVisibility(GONE);
                    setTextValue(txt_shipin_status, activity.getString(R.string.current_status)
                            + activity.getString(R.string.video_connecting));
                    break;
                // Success shows the video controls and sets the voice and record icons from the
                // client's current state, so a reconnect shows an active recording or open audio
                // correctly.
                case VIDEO_CONNECT_SUCCESS:
                    video_progress.setVisibility(GONE);
                    add.setVisibility(GONE);
                    txt_wangsu.setVisibility(VISIBLE);//网速
                    img_camera.setVisibility(VISIBLE);
                    img_quanping.setVisibility(VISIBLE);
                    mVideoLayout.setVisibility(VISIBLE);
                    if (!isLan) {
                        ll_bottom.setVisibility(VISIBLE);
                    }
                    img_voice.setBackgroundResource(mClient.isOpenAudio() ? R.drawable.ic_voice_open_s : R.drawable.img_jingyin);
                    img_video.setBackgroundResource(mClient.isRecord() ? R.drawable.ic_video_open_s : R.drawable.img_video);
                    iv_video_white.setBackgroundResource(mClient.isRecord() ? R.drawable.ic_video_open_b : R.drawable.video_bg_white);
                    break;

            }

        });
    }

    /**
     * Returns early when the parameters tab is already shown, so the listener hears only real
     * changes. It then shows ll_left and hides the video panel.
     */
    public void setButtonParamsSelect() {
        if (position == 0) {
            return;
        }
        setSelectButton(true);
        position = 0;
        if (null != selectIndexListener) {
            selectIndexListener.setSelectPosition(0);
        }
        ll_left.setVisibility(View.VISIBLE);
        li_shipin.setVisibility(View.GONE);
    }

    /*
    切换参数和视频显示状态
     */
    public void setButtonVideoSelect() {
        // Same guard as setButtonParamsSelect. ll_left is null in the video-only layout, hence the
        // check.
        if (position == 1) {
            return;
        }
        setSelectButton(false);
        position = 1;
        if (null != selectIndexListener) {
            selectIndexListener.setSelectPosition(1);
        }
        if (null != ll_left) {
            ll_left.setVisibility(View.GONE);
        }
        li_shipin.setVisibility(View.VISIBLE);

    }

    /**
     * Receives 0 when the parameters tab is chosen and 1 for the video tab.
     */
    public interface OnSelectPositionListener {
        public void setSelectPosition(int position);
    }

    /** The same tab choice, as PetDrinkActivity listens for it. */
    public interface onCheckChangeListener {
        void onCheckChange(int id);
    }

    @Override
    public void videoConnectInit() {
        // On the UI thread runOnUiThread runs its block at once, so the disconnect text written by
        // setDisConnect comes first and the connecting text below replaces it.
        setDisConnect(VideoValueStatus.VIDEO_CONNECT_CREATE);
        setTextValue(txt_shipin_status, activity.getString(R.string.current_status)
                + activity.getString(R.string.video_connecting));
    }

    @Override
    public void videoConnectStatus(final int value) {
        // Value 0 means connected. Any other value becomes a message from VideoHelper, and
        // mVideoHelper is set by connectCamera.
        String videoStatus = mVideoHelper.getVideoStatus(value);
        setTextValue(txt_shipin_status, videoStatus);
        if (value == 0) {
            setDisConnect(VideoValueStatus.VIDEO_CONNECT_SUCCESS);
        } else {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                    setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL);
                String message = activity.getString(R.string.video) + videoStatus;
                // The dialog is skipped for an empty status or the literal "error". Otherwise it
                // shows the video label, the status and a retry prompt.
                if (!TextUtils.isEmpty(videoStatus) && !"error".equals(videoStatus)) {

                    mVideoHelper.showVideoMessage(activity, message + "," + activity.getString(R.string.makesure_retry));
                }
            });
        }
    }

    /**
     * Screen size in pixels, taken from the default display each time setLanOrOritationScreen
     * runs.
     */
    float width, height, ratioW2H;

    /**
     * true为横屏
     */
    public void setLanOrOritationScreen(boolean flag, View deviceCommon) {
        // 得到当前屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics follow the current orientation, so a 1080x1920 screen reports width 1920 and
        // height 1080 once it is in landscape.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        ratioW2H = height / width;
        isLan = flag;
        // Landscape hides the tab header, the passed device view, the parameters panel and the
        // bottom bar. It shows the right-side controls and horizontal title, and swaps the
        // fullscreen icon to its small form.
        if (flag) {
            //横屏
            li_shipin.setmRatio(width / height, (int) width, (int) height);//主要是参数yuv需要，视频手动拉伸
            if (deviceCommon != null) {
                deviceCommon.setVisibility(GONE);
            }
            li_header.setVisibility(GONE);
            img_quanping.setVisibility(VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.xiaoping);
            if (null != ll_left) {
                ll_left.setVisibility(GONE);
            }
            li_shipin.setVisibility(VISIBLE);
            ll_right.setVisibility(VISIBLE);
            rl_horizontal_title.setVisibility(VISIBLE);
            ll_bottom.setVisibility(GONE);
        } else {//竖屏
            if (!flag) {
                if (null != ll_left) {
                    ll_left.setVisibility(GONE);
                }
                li_shipin.setVisibility(VISIBLE);
            } else {
                ll_left.setVisibility(VISIBLE);
                li_shipin.setVisibility(GONE);
            }
            // Portrait passes VideoHelper's ratio with height and width swapped: for 1080x1920
            // metrics the call gets 1920, then 1080.
            li_shipin.setmRatio(VideoHelper.Companion.getRatio(), (int) height, (int) width);
            if (deviceCommon != null) {
                deviceCommon.setVisibility(VISIBLE);
            }
            // Video-only (no ll_left) keeps the tab header hidden, as initView left it.
            li_header.setVisibility(null != ll_left ? VISIBLE : GONE);
            img_quanping.setVisibility(VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.quanping);
            rl_horizontal_title.setVisibility(GONE);
            ll_right.setVisibility(GONE);//横屏右侧layout回收
            ll_bottom.setVisibility(VISIBLE);
        }
    }

    @Override
    public void videoStreamBitmapCallBack(final Bitmap b) {
        // Frames are scaled and drawn, and the network speed is refreshed, only while the video
        // tab is showing. The success state is applied on every frame, so the first frame also
        // leaves the connecting view.
        if (position == 1) {
            // Scales the frame to the StreamView's current width; a null result skips drawing that
            // frame.
            final Bitmap bitmap = getbitmap(b, getmStreamView().getWidth(), getmStreamView().getHeight());
            if (bitmap != null) {
                mStreamView.showBitmap(bitmap);
            }
            //设置实时网速
            String speeds = mClient.getVideoFrameBps();
            setTextValue(txt_wangsu, speeds);
        }
        setDisConnect(VideoValueStatus.VIDEO_CONNECT_SUCCESS);
    }

    /**
     * 按目标宽度等比缩放图片，失败时返回null
     */
    public Bitmap getbitmap(Bitmap orbitmap, int zoom_width, int zoom_heigth) {
        Bitmap bitmap;
        //原始bitmap大小
        int w = orbitmap.getWidth();
        int h = orbitmap.getHeight();
        LogUtils.w("screen", (float) zoom_width + "");
        float scale = 1f * zoom_width / w;
        // 计算缩放比例
        float scaleWidth = scale;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleWidth);
        try {
            bitmap = Bitmap.createBitmap(orbitmap, 0, 0, w, h, m, true);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void snapBitmapCallBack(Bitmap b) {
        // Shows the path that onClick stored before calling snapShot.
        MAlert.alert(activity.getString(R.string.caturesuccess) + Const.imagePath);
    }

    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo st_dateInfo, Bitmap b) {

    }

    @Override
    public void disConnectCallBack() {
        // Switches to the failed view first, then shows a disconnect-and-retry dialog only while
        // the activity is not finishing.
        setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL);
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoHelper.showVideoMessage(activity, activity.getString(R.string.video) + activity.getString(R.string.current_status) +
                            activity.getString(R.string.video_disconnect) + "," + activity.getString(R.string.makesure_retry));
                }
            });
        }

    }

    /**
     * Posts the text change to the UI thread so that SDK callbacks can use it from any thread. The
     * change is dropped when activity is null.
     */
    private void setTextValue(final TextView tv, final String value) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText(value);
            }
        });
    }

    /**
     * Must be called before connectCamera and before any status update. The status TextView
     * belongs to the host layout, not to this view.
     */
    public void setActivity(Activity activity, TextView txt_shipin_status) {
        this.txt_shipin_status = txt_shipin_status;
        this.activity = activity;
    }

    @Override
    public void paramChangeCallBack(int rn) {

    }

    @Override
    public void videoConnecting() {
        setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING);
    }

    /**
     * Clears activity only when a helper existed. After that, setDisConnect, setTextValue and the
     * callbacks return early instead of touching the activity.
     */
    public void closeVideo() {
        if (mVideoHelper != null) {
            mVideoHelper.closeVideo();
            mVideoHelper = null;
            activity = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //设置按钮显示状态
                iv_voice_white.setBackgroundResource(R.drawable.voice_press_b);
                img_audio.setBackgroundResource(R.drawable.voice_press_s);
                //开始对讲
                if (mClient.isSupport()) {
                    mClient.startAudioTalk();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //设置按钮显示状态
                iv_voice_white.setBackgroundResource(R.drawable.voice_bg_white);
                img_audio.setBackgroundResource(R.drawable.img_audio);
                mClient.stopAudioTalk();
                break;
        }
        return true;
    }

    //各自实现
    private void initParamsView(View inflate) {

    }

}
