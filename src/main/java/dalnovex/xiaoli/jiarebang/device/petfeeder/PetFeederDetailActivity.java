/*
 * Displays and controls one pet feeder: its online state, work state with a countdown or feeding
 * progress, feed mode, portion count, reminder switch and a live camera view, and sends setting
 * changes through userPresenter. It starts from the "detailModel" intent extra; a main-thread
 * Handler loop then calls beginRequest every 6 seconds, and update() routes each server reply by
 * event type and re-renders through getDataStatus and setData. A one-second timerTask on a timer
 * thread adjusts feedTime and posts to timerHandler, which writes the status line and gives fault
 * text priority. The HTTP model deviceDetailModel and the TCP snapshot detailModelTcp are shared
 * state, and once the snapshot exists its fcd value is used in place of the HTTP one. Camera
 * callbacks from mVideoHelper reach the views through runOnUiThread, and onDestroy must stop the
 * poll, both timers and any queued timer messages.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.db.DBManager;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.MyTimeUtil;
import com.dalmenix.pondteam.utils.ScreenUtil;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.FeederWeiShiModel;
import dalnovex.xiaoli.jiarebang.custom.FeederProgress;
import dalnovex.xiaoli.jiarebang.custom.LoweRelaLayout;
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature;
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.utils.FileOperateUtil;
import dalnovex.xiaoli.jiarebang.utils.TcpUtil;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * @category: 智能宠物喂食器
 */
public class PetFeederDetailActivity extends BaseTwoActivity implements Observer, VideoInterface, View.OnTouchListener {
    /**
     * txt_feeder_status is written from two places, setData and timerHandler, so whichever runs
     * last decides the visible status; txt_shipin carries the video heading plus the camera
     * connection state.
     */
    TextView txt_shipin, txt_wangsu, txt_feeder_status;//设备状态
    RelativeLayout re_shiduan, re_history_data, re_status, re_abnormal, re_weishi_single, re_weishimode_choose, re_zidingyisetting, re_feeder_shipinguankan;
    TextView add, tv_fenbianlv, tv_fenbianlv_bottom;
    @IsNeedClick
    TextView txt_zidingyisetting, txt_weishimode_choose_value;
    TextView txt_weishi_single_value;
    private DBManager dbManager;
    /**
     * In the shown code this second presenter is used only for the cameraQuery fallback in update;
     * every setting, info, rename and delete call goes through userPresenter.
     */
    UserPresenter lingShouPresenter;
    Timer mTimer;
    /**
     * Delay in milliseconds between timerTask runs; timerTask decrements feedTime once per run, so
     * this value is what makes feedTime count down in seconds.
     */
    long period = 1000L;
    /**
     * Created in initCamera and handed to mVideoHelper as its client, so the snapshot, record,
     * audio and talk calls in this class act on the client object the helper was given.
     */
    public CHD_Client mClient;
    /**
     * deviceDetailModel comes from the intent extra and then from each getdeviceinfosuccess reply;
     * detailModelTcp is set only by handData message 102, and once it is non-null its fcd value,
     * and its ws value in getDataStatus, are used instead of the HTTP ones.
     */
    public DeviceDetailModel deviceDetailModel, detailModelTcp;
    PtrFrameLayout ptr;
    RelativeLayout ll_right;
    TextView txt_title;
    LinearLayout li_title;
    ImageView img_camera, img_video, img_back, img_voice, img_audio, img_right, iv_camera_white, iv_voice_white, iv_video_white, img_quanping, iv_video_switch;
    LinearLayout li, other_view, ll_bottom;
    private Intent intent;
    LoweRelaLayout li_shipin;
    ImageView loading, iv_feed_push;
    int dev_lock;
    TextView device_status;
    NumberPicker numberPicker;
    CameraConsolePopupWindow popupWindow;
    private FeederProgress mProgressView;
    private Timer timerBtnProgress;
    private String todayTime, yesTerdayTime;
    /**
     * Event-type tags passed as the last argument of the setting calls and matched in update, so
     * each reply is routed to its own branch.
     */
    private String FEEDER_PART_REQUEST = "feeder_part_request";
    private String FEEDER_MODE_REQUEST = "feeder_mode_request";
    private String FEEDER_DONGTAI_TIPS = "feeder_dongtaitishi_request";
    private static final String FEEDER_MANUAL_FEED = "feeder_manaual_feed";

    private StreamView mStreamView;
    /**
     * Camera id and password, empty until filled from the device model's cam_did and cam_pwd or
     * from a cameraQuery result; while either is empty the video entry opens the camera list
     * instead of the player, and connectCamera reports disconnected when chirdDid is empty.
     */
    private String chirdDid = "", pass = "";

    App mApp;
    RelativeLayout re_voice_entry;
    FrameLayout mVideoLayout;
    TextView tv_horizontal_back;
    ProgressBar video_progress;
    private TcpUtil mTcpUtil;
    /**
     * True while the landscape layout is active; the full-screen buttons flip it,
     * onConfigurationChanged sets it directly, and setCameraOpen reads it to choose between the
     * bottom bar and the horizontal title.
     */
    private boolean isLan;
    RelativeLayout rl_horizontal_title;
    private UserPresenter userPresenter;
    /**
     * Bit 0 of push_cfg is the reminder flag that the iv_feed_push click flips before sending the
     * new value.
     */
    private int push_cfg;
    private int push_cfgTemp;
    public String did;
    private String id;
    /**
     * Screen size in pixels scaled by density; because both sides get the same factor, ratioW2H
     * equals the raw pixel ratio, e.g. 1080 by 1920 at density 3 gives 3240 and 5760, a ratio of
     * about 1.78.
     */
    float width, height;
    float ratioW2H = 1.5f;
    private VideoHelper mVideoHelper;
    /**
     * Feed mode as sent to the device: 0, 1 and 2 map to the three-meal, two-meal and custom
     * labels in setFeedMode, and the index picked in showAlert type 1 is stored here unchanged.
     */
    int mode = 1;
    private ArrayList<DeviceListBean> arrayList;
    /**
     * Toggle that update uses to skip every other credential lookup while the camera is
     * disconnected; see the getdeviceinfosuccess branch there.
     */
    boolean hasGetCameraDid;

    public ArrayList<FeederWeiShiModel> arTemp;

    /**
     * Fault bitmask from the device model, read by timerHandler: the bit with value 2 selects the
     * no-food text and the bit with value 4 the lid-open text.
     */
    private int fault;
    //宠物喂食
    int feedCount = 20;// 喂食份量
    int delayHours = 0;//延时小时
    int workState; //工作状况
    /**
     * Float progress value advanced by the startTimerTask ticks and once by a successful manual
     * feed reply.
     */
    float feedProgress;//喂食时的进度
    boolean feedPush = true;//喂食提醒

    TimerTask timerTaskBtnPro;

    /**
     * The intent model is read before setOtherData and setData because both dereference it, and
     * the polling thread starts only after that first render.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feeder_detail);
        lingShouPresenter = new UserPresenter(this);
        mApp = (App) getApplication();
        mApp.petfeederUI = this;
        // Daemon timer whose first timerTask run comes 1 s later; with the default workState 0
        // that run reads deviceDetailModel.getFcd, which is assigned from the intent extra further
        // down in this method.
        mTimer = new Timer(true);
        mTimer.schedule(timerTask, 1000, period);
        mProgressView.setTextColorStyle(getResources().getColor(R.color.main_green), getResources().getColor(R.color.a5978e), 1);
        popupWindow = new CameraConsolePopupWindow(this, this);

        // Pull-to-refresh is active in portrait; onConfigurationChanged switches it off in
        // landscape and back on in portrait.
        BasePtr.setRefreshOnlyStyle(ptr);
        ptr.setPtrHandler(ptrHandler);
        ScreenUtil.keepScreenOn(this, true);
        initScreen();

        img_right.setBackgroundResource(R.drawable.menu);
        img_right.setVisibility(View.VISIBLE);
        tv_fenbianlv_bottom.setVisibility(View.INVISIBLE);
        tv_fenbianlv.setVisibility(View.GONE);
        initCamera();
        did = getIntent().getStringExtra("did");
        id = getIntent().getStringExtra("id");
        userPresenter = new UserPresenter(this);
        // Registers the audio download URL built from did, the only argument here that carries
        // data; update has no branch for the "initDownloadFileUrl" tag, so a successful reply
        // changes nothing on screen.
        userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, null, String.format(Const.AUDIO_DOWNLOAD_URL, did), -1, -1, 0, "initDownloadFileUrl");

        // This model must be present, since the version check below and setOtherData dereference
        // it straight away.
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        //////沉浸式状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //  需要设置这个才能设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(0xffdcdddd);
        }
        // Drops the first character of the version and parses the rest: "v1.2" gives 1.2, which is
        // below 1.3 and opens dialog type 7 offering the firmware update; a remainder that is not
        // a number throws NumberFormatException.
        if (Double.parseDouble(deviceDetailModel.getVer().substring(1)) < 1.3) {//固件版本低于 1.3 时提示升级
            showAlertDialog(null, null, 7, null);
        }
        // setOtherData fills the portion label and workState, then setData overwrites the mode row
        // through setFeedMode and writes the status line.
        setOtherData();
        setData();
        // The thread only posts message 1; the handler then runs on the main thread, requests data
        // and re-posts runnable every 6 s, which starts the polling loop.
        new Thread(runnable).start();
        // Press-and-hold talk buttons; onTouch handles their down and up events instead of
        // onClick.
        img_audio.setOnTouchListener(this);
        iv_voice_white.setOnTouchListener(this);
        // The camera area starts closed; in the shown code a connection starts only from the
        // iv_video_switch click.
        setCameraOpen(false);
        setVideoCurrentTextStatus(getString(R.string.video_disconnect));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the device info each time the screen returns to the foreground, on top of the
        // 6 s poll.
        beginRequest();
    }

    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels * dm.density;
        height = dm.heightPixels * dm.density;
        // Recomputed on landscape changes as well; the portrait branch of onConfigurationChanged
        // uses the ratio from VideoHelper instead.
        ratioW2H = height / width;
    }

    /**
     * Copies the HTTP model's portion count, reminder config and mode into fields, clears the
     * progress state type and recomputes workState and the online flag; update calls it only when
     * a render is not throttled.
     */
    private void getDataStatus() {
        feedCount = deviceDetailModel.getFc();//喂食份量
        push_cfg = deviceDetailModel.getPush_cfg();//喂食提醒
        push_cfgTemp = deviceDetailModel.getPush_cfg();//喂食提醒
        mode = deviceDetailModel.getM();
        mProgressView.setStateType(0);
        workState = detailModelTcp == null ? deviceDetailModel.getWs() : detailModelTcp.getWs();//工作状况
        // The device counts as online only when is_disconnect is exactly "0"; a null value would
        // throw here.
        isConnect = deviceDetailModel.getIs_disconnect().equals("0");
    }

    /**
     * Asynchronous; the answer arrives in update as getdeviceinfosuccess or getdeviceinfofail.
     */
    public void beginRequest() {
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
    }

    /**
     * VideoHelper receives both the client and this activity as its VideoInterface, so connection
     * events come back through the callbacks near the end of this class.
     */
    private void initCamera() {
        mClient = new CHD_Client();
        mVideoHelper = new VideoHelper(this, mClient, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_feeder_shipinguankan:
            case R.id.txt_shipin:
                //视频观看
                Intent i = VideoActivity.createIntent(this);
                if (TextUtils.isEmpty(chirdDid) || TextUtils.isEmpty(pass)) {
                    i = new Intent(this, CameraDeviceListActivity.class);
                    i.putExtra("title", getString(R.string.shipinguankan));
                    i.putExtra("did", did);
                    startActivity(i);
                    return;
                }
                if (i != null) {
                    i.putExtra("cameraDid", chirdDid);
                    i.putExtra("cameraPsw", pass);
                    i.putExtra("model", deviceDetailModel);
                    i.putExtra("isMasterDevice", false);
                    i.putExtra("hasPsw", true);
                    i.putExtra("all", true);
                    // Request code 101 is shared with the abnormal-record screen; onActivityResult
                    // re-requests device info when either returns result 102.
                    startActivityForResult(i, 101);
                }

                break;
            // Opens the period editor with the current model; like every action below that calls
            // getIsConnect, it is blocked while the device is offline.
            case R.id.txt_zidingyisetting:
            case R.id.re_zidingyisetting:
                //定时设置界面
                if (!getIsConnect()) {
                    return;
                }
                startActivity(new Intent(this, PetFeedPeriodSettingActivity.class)
                        .putExtra("title", txt_zidingyisetting.getText().toString())
                        .putExtra("model", deviceDetailModel));
                break;
            case R.id.re_weishi_single:
                //可选 1 到 5
                if (!getIsConnect()) {
                    return;
                }
                // Builds five labels from the piece format with 1 to 5; showAlert type 2 sends the
                // picker index plus one, so choosing the third label sends a portion count of 3.
                String arrayss[] = new String[5];
                for (int i2 = 0; i2 < arrayss.length; i2++) {
                    arrayss[i2] = String.format(getString(R.string.piece), i2 + 1);
                }
                showAlert(arrayss, 2, 3);
                break;
            case R.id.re_weishimode_choose:
            case R.id.txt_weishimode_choose_value:
                //选择模式
                if (!getIsConnect()) {
                    return;
                }
                // The label order must match mode values 0, 1 and 2, because showAlert type 1
                // stores the picked index directly as mode.
                String arrays[] = {getString(R.string.mode_three_dinner), getString(R.string.mode_two_dinner), getString(R.string.weishiset_zidingyi)};
                showAlert(arrays, 1, 2);
                break;
            case R.id.re_abnormal:
                //异常记录详情
                if (!getIsConnect()) {
                    return;
                }
                startActivityForResult(new Intent(this, AbnormalActivity.class).putExtra("model", deviceDetailModel), 101);
                break;
            case R.id.re_history_data:
                //历史喂食数据
                Intent shiintent = new Intent(this, ActivityTemperature.class);
                shiintent.putExtra("isPh", false);
                shiintent.putExtra("did", did);
                shiintent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_PET_FEED);
                shiintent.putExtra("title", getString(R.string.petfeeder_history));
                startActivity(shiintent);
                break;

            case R.id.img_right:
                //设备设置
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.iv_camera_white:
            case R.id.img_camera:
                //截屏拍照
                Const.imagePath = FileOperateUtil.getFileSavePath() + FileOperateUtil.getTimesString() + ".jpg";
                mClient.snapShot(Const.imagePath);
                break;
            case R.id.img_video:
            case R.id.iv_video_white:
                //录像存储
                String recordFilePath = FileOperateUtil.getRecordFileSavePath() + FileOperateUtil.getTimesString();
                // Each press toggles recording, and a non-negative result from stopRecord or
                // startRecord counts as success; when isSupport is false, a press while idle does
                // nothing.
                if (mClient.isRecord()) {
                    int stopResult = mClient.stopRecord();
                    if (stopResult >= 0) {
                        MAlert.alert(String.format(getResources().getString(R.string.file_save_success), recordFilePath));
                    } else {
                        MAlert.alert(getResources().getString(R.string.file_save_fail));
                    }
                } else {
                    if (mClient.isSupport()) {
                        int isOpen = mClient.startRecord(recordFilePath);
                        if (isOpen >= 0) {
                            MAlert.alert(getResources().getString(R.string.file_start_recording));
                        } else {
                            MAlert.alert(getString(R.string.camera_unsupport));
                        }
                    }
                }
                break;
            case R.id.img_voice:
                //音频
                int rn = -1;
                if (mClient.isSupportAudio(chirdDid)) {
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
            case R.id.img_quanping:
                //横屏全屏
            case R.id.tv_horizontal_back:
                if (!isLan)
                    setLandScape();
                else
                    setPortrat();
                isLan = !isLan;
                break;
            case R.id.camera_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.pick_upgrade:
                if (!getIsConnect()) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                //固件升级
                startUpdateFirmAc();
                break;
            case R.id.tvUpdate:
                if (!getIsConnect()) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                View vi = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText editText = (EditText) vi.findViewById(R.id.editIntPart);
                showAlertDialog(getString(R.string.nickname), vi, 3, editText);
                break;
            case R.id.pick_feedback:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent mIntent = new Intent(this, FeedbackActivity.class);
                mIntent.putExtra("did", did);
                startActivity(mIntent);
                break;
            case R.id.pick_share:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pick_Delete:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showAlertDialog(getString(R.string.tips), null, 4, null);
                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.iv_feed_push:
                if (!getIsConnect()) {
                    return;
                }
                //最低位取反
                push_cfg = push_cfg ^ (int) Math.pow(2, 0);
                userPresenter.deviceSet_pet_feeder(did, null, null, push_cfg, mode, workState, feedParam, url, -1, -1, 0, FEEDER_DONGTAI_TIPS);
                break;
            case R.id.mProgressView:
                if (!getIsConnect()) {
                    return;
                }
                // Manual feeding is refused while a feed is running, so the work-state argument
                // below is 1 whenever this call is reached.
                if (workState == 1) {
                    MAlert.alert("当前正在喂食中");
                    return;
                }
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, workState == 1 ? 0 : 1, null, null, -1, -1, 0, FEEDER_MANUAL_FEED);
                break;
            // The connection state of the helper's client decides the action, and the switch icon
            // changes right away, before any connection result comes back.
            case R.id.iv_video_switch:
                if (mVideoHelper.getMClient().isConnect()) {
                    iv_video_switch.setBackgroundResource(R.drawable.guan);
                    MAlert.alert(getStringValue(R.string.close_camera_ing));
                    disconnectCamera();
                } else {
                    iv_video_switch.setBackgroundResource(R.drawable.kai);
                    connectCamera();
                }
                break;
        }


    }

    /**
     * Opens the firmware update screen with the current version string and did; both the menu item
     * and the low-version dialog lead here.
     */
    private void startUpdateFirmAc() {
        //固件升级
        intent = new Intent(this, VersionUpdateActivity.class);
        intent.putExtra("version", deviceDetailModel.getVer());
        intent.putExtra("did", did);
        startActivity(intent);
    }

    /**
     * Shows the offline alert as a side effect, so callers only need to return when it gives
     * false.
     */
    private boolean getIsConnect() {
        if (!isConnect) {
            MAlert.alert(getString(R.string.connect_device_offline));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            beginRequest();

        }
    }


    /**
     * Pull-to-refresh requests device info only when a model exists; update calls refreshComplete
     * on every reply, which ends the pull animation.
     */
    PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            if (deviceDetailModel != null) {
                setLoadingIsVisible(true);
                userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
            }
        }
    };

    /**
     * which selects the dialog: 1 to 3 show inView and need a non-null editText for its hint, 5
     * and 6 show inView only, 4 is the delete confirmation and 7 the firmware prompt; only 3, 4
     * and 7 act on OK. The first argument becomes the title.
     */
    public void showAlertDialog(String view, View inView, final int which, final EditText editText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(view);
        if (which == 1 || which == 2 || which == 3) {
            editText.setHint(view);
            builder.setView(inView);
        } else if (which == 5 || which == 6) {
            builder.setView(inView);
        } else if (which == 4) {
            builder.setMessage(getString(R.string.make_sure_delete));
        } else if (which == 7) {
            builder.setMessage(getStringValue(R.string.pet_feeder_update_tips));
        }
        builder.setPositiveButton(getString(R.string.ok), (dialog, w) -> {
            if (which == 3) {
                // An empty name only shows an alert; the positive button still closes the dialog,
                // so the user has to reopen it to try again.
                if (editText.getText().toString().equals("")) {
                    MAlert.alert(getString(R.string.device_name_empty));
                    return;
                }
                userPresenter.updateDeviceName(id, editText.getText().toString(), "", "", "", "", -1, -1);
            } else if (which == 4) {
                //删除
                userPresenter.deleteDevice(id, EmptyUtil.getSp("id"));
            } else if (which == 7) {
                //升级设备
                startUpdateFirmAc();
            }

        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    public void setLoadingIsVisible(boolean b) {
        if (b) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending poll first so no new request is posted while the screen is torn down.
        handler.removeCallbacks(runnable);
        // Any exception from closing the video or releasing TCP is swallowed so that the timer
        // cancellation below still runs.
        try {
            mVideoHelper.closeVideo();
            mTcpUtil.releaseTcp();
        } catch (Exception e) {

        }
        releaseTimer();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        ScreenUtil.keepScreenOn(this, false);
        mApp.feederUI = null;
        // Drops ticks already queued by timerTask or the progress timer, which would otherwise
        // touch views after destruction.
        timerHandler.removeCallbacksAndMessages(null);
        mApp.petfeederUI = null;
        super.onDestroy();
    }


    /**
     * Runs on the timer thread once per period and only computes values; every view update happens
     * in timerHandler on the main thread.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            // While offline, arg1 -1 makes timerHandler show the offline text, and feedTime is
            // left alone.
            if (isConnect) {
                message.arg1 = workState; //工作状况
                switch (workState) {//记时
                    case 1://喂食中
                        // While feeding, feedTime is reloaded each second from fcd, taken from the
                        // TCP snapshot when there is one.
                        feedTime = detailModelTcp == null ? deviceDetailModel.getFcd() : detailModelTcp.getFcd();//喂食时间
                        break;
                    // States 2 and 3 leave feedTime unchanged, so the countdown holds its value.
                    case 2:
                    case 3:
                        break;
                    case 0://下次喂食倒计时
                        // Countdown to the next feed: feedTime starts at 0, so the first run drops
                        // it to -1 and reloads fcd; with fcd 120 the screen shows 120, 119 and so
                        // on, and reaching 0 reloads 120 again.
                        feedTime--;
                        if (feedTime <= 0) {
                            feedTime = detailModelTcp == null ? deviceDetailModel.getFcd() : detailModelTcp.getFcd();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                message.arg1 = -1;
            }
            timerHandler.sendMessage(message);
        }
    };

    /**
     * Starts as true, so timer ticks before the first reply treat the device as online.
     */
    public boolean isConnect = true;//是否在线
    /**
     * Seconds until the next feed; timerHandler shows the set-period prompt instead when it is -1
     * or lower, which happens when fcd itself is -1 or lower.
     */
    int feedTime = 0;

    /**
     * Runs when the activity handles the rotation itself; it swaps the portrait and landscape
     * layouts that setLandScape and setPortrat request.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title, status and bottom bar, disables pull-to-refresh and pins the
        // stream surface to half the display, e.g. 960 by 540 on a 1920 by 1080 display.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BasePtr.setNone(ptr);
            ratioW2H = height / width;
            li_shipin.setmRatio(height / width, (int) height, (int) width);
            int Width = getWindowManager().getDefaultDisplay().getWidth() / 2;
            int Height = getWindowManager().getDefaultDisplay().getHeight() / 2;
            if (mStreamView != null) {
                mStreamView.getHolder().setFixedSize(Width, Height);
            }

            other_view.setVisibility(View.GONE);
            img_quanping.setVisibility(View.VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.xiaoping);
            // Re-anchors the snapshot button to the bottom edge at its current size; the portrait
            // branch centers it again.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_camera.getWidth(), img_camera.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(5, 5, 5, 5);
            img_camera.setLayoutParams(layoutParams);

            isLan = true;
            li_title.setVisibility(View.GONE);
            re_status.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            ll_right.setVisibility(View.VISIBLE);
            rl_horizontal_title.setVisibility(View.VISIBLE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait restores the video box to the ratio VideoHelper reports rather than the
            // screen ratio.
            li_shipin.setmRatio(VideoHelper.Companion.getRatio(), (int) height, (int) width);
            BasePtr.setRefreshOnlyStyle(ptr);
            isLan = false;
            li_title.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            rl_horizontal_title.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
            other_view.setVisibility(View.VISIBLE);
            img_quanping.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_camera.getWidth(), img_camera.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(5, 5, 5, 5);
            img_camera.setLayoutParams(layoutParams);
            li.setSystemUiVisibility(View.VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.quanping);
            re_status.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only clears full screen and requests portrait; the layout changes happen in
     * onConfigurationChanged once the rotation is applied.
     */
    private void setPortrat() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLandScape() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape returns to portrait instead of leaving, and otherwise finishes the
            // activity directly; neither path calls super.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setPortrat();
            } else
                finish();
            return false;
        }
        // Other keys are passed on to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picker dialog over the given labels with indexes 0 to length minus 1; the picker stays in
     * numberPicker because update reads its value again after the FEEDER_PART_REQUEST reply, so
     * opening another picker before that reply changes the count that gets stored.
     */
    private void showAlert(final String[] str, final int type, final int weishi) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        numberPicker = new NumberPicker(this);
        numberPicker.setDisplayedValues(str);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue((str.length - 1));
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//设置不可编辑
        builder.setView(numberPicker);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Type 1: the chosen 0-based index is stored in mode and sent with the FEEDER_MODE_REQUEST
            // tag. Type 2: index + 1 is sent as the portion count fc with the FEEDER_PART_REQUEST tag.
            if (type == 1) {
                mode = numberPicker.getValue();
                userPresenter.deviceSet_pet_feeder(did, null, null, push_cfg, mode, workState, feedParam, url, -1, -1, 0, FEEDER_MODE_REQUEST);
            } else if (type == 2) {
                userPresenter.deviceSet_feeder(did, -1, -1, -1, -1, numberPicker.getValue() + 1, null, FEEDER_PART_REQUEST);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });
        builder.show();
    }

    /**
     * Receives every presenter result; the pull indicator and loading icon are reset first so they
     * stop even on errors.
     */
    @Override
    public void update(Observable observable, Object data) {


        ResultEntity entity = handlerError(data);
        ptr.refreshComplete();
        setLoadingIsVisible(false);
        if (entity != null) {
            // A non-zero code shows the server message and skips all event handling.
            if (entity.getCode() != 0) {
                MAlert.alert(entity.getMsg());
                return;
            }
            if (entity.getEventType() == UserPresenter.cameraQuery_success) {
                arrayList = (ArrayList<DeviceListBean>) entity.getData();
                if (arrayList.size() > 0) {
                    hasGetCameraDid = true;
                    // Only the first camera in the result is used; an empty list closes the camera
                    // area.
                    chirdDid = arrayList.get(0).getSlave_did();
                    pass = arrayList.get(0).getSlave_pwd();
                } else {
                    setCameraOpen(false);
                    setVideoCurrentTextStatus(getString(R.string.video_disconnect));
                }

            } else if (entity.getEventType() == UserPresenter.cameraQuery_fail) {
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.getdeviceinfosuccess) {
                deviceDetailModel = (DeviceDetailModel) entity.getData();
                // The online flag and the status badge are refreshed on every info reply, even
                // when the rest of the render is skipped below.
                isConnect = deviceDetailModel.getIs_disconnect().equals("0");
                DeviceStatusShow.setDeviceStatus(PetFeederDetailActivity.this, device_status, deviceDetailModel.getIs_disconnect());
                responseDataTime = System.currentTimeMillis();
                long datatime = responseDataTime - requestTime;
                LogUtils.w("response", "get Data time" + datatime);
                // requestTime is set when a setting reply succeeds; an info reply arriving within
                // Const.updateUITimeInternal ms of it is not rendered, so the views just updated
                // locally keep their values for that interval. requestTime starts at 0, so the
                // first replies render.
                if (datatime < Const.updateUITimeInternal) {
                    LogUtils.w("response", "get Data time:" + datatime + "_dont need update");
                } else {
                    if (deviceDetailModel != null) {
                        getDataStatus();
                        setData();
                    }
                }
                // Credentials are looked up only while the camera is not connected, and a round
                // that found them makes the next round skip; the sources in order are the model's
                // cam_did and cam_pwd, the values already held, then a cameraQuery request.
                if (!mClient.isConnect()) {
                    if (hasGetCameraDid) {
                        hasGetCameraDid = false;
                    } else {
                        if (!TextUtils.isEmpty(deviceDetailModel.getCam_did()) && !TextUtils.isEmpty(deviceDetailModel.getCam_pwd())) {
                            hasGetCameraDid = true;
                            chirdDid = deviceDetailModel.getCam_did();
                            pass = deviceDetailModel.getCam_pwd();
                        } else {
                            if (!TextUtils.isEmpty(chirdDid) && !TextUtils.isEmpty(pass)) {
                                hasGetCameraDid = true;
                            } else {
                                lingShouPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null);
                            }
                        }

                    }
                }

            } else if (entity.getEventType() == UserPresenter.getdeviceinfofail) {
                //错误信息
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.deviceSet_feeder_fail) {
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.deviceSet_feeder_success) {
                // A generic setting success re-requests the info; because requestTime was just
                // set, that reply updates the online state, but its full render may be throttled
                // by the check above.
                requestTime = System.currentTimeMillis();
                beginRequest();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == FEEDER_MODE_REQUEST) {
                requestTime = System.currentTimeMillis();
                // mode was already stored when the picker was confirmed, so only the labels need
                // redrawing.
                setFeedMode();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == FEEDER_PART_REQUEST) {
                requestTime = System.currentTimeMillis();
                // Reads the picker rather than the reply, so the count shown is the one picked,
                // e.g. index 2 gives 3 portions.
                feedCount = numberPicker.getValue() + 1;
                setOtherData();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == FEEDER_MANUAL_FEED) {
                requestTime = System.currentTimeMillis();
                // Toggles the local state without waiting for a poll; with feedCount 3 a started
                // feed sets progress 36 with state type 2, a stopped one 0 with type 0, and
                // setProgressStatus ignores a value above the current max.
                workState = workState == 0 ? 1 : 0;
                setProgressStatus(workState == 0 ? 0 : feedCount * 12, workState == 0 ? 0 : 2);
                feedProgress++;
                setData();
            } else if (entity.getEventType() == FEEDER_DONGTAI_TIPS) {
                requestTime = System.currentTimeMillis();
                // Flips the switch from its current display rather than from push_cfg.
                feedPush = !feedPush;
                setPushSwitchData();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.update_devicename_success) {
                beginRequest();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.update_devicename_fail) {
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.deleteDevice_success) {//删除设备成功
                // Finishes the screen as soon as the deletion succeeds.
                finish();
                MAlert.alert(entity.getData());
            } else if (entity.getEventType() == UserPresenter.deleteDevice_fail) {
                MAlert.alert(entity.getData());
            }
        }
    }

    /**
     * Times in milliseconds: requestTime marks the last successful setting reply, responseDataTime
     * the last info reply or finished feed.
     */
    long requestTime;
    long responseDataTime;

    /**
     * Renders name, mode, reminder switch, progress max and status line from the HTTP model; mode
     * and push_cfg are reloaded from that model on each call, so local changes last only until the
     * next render.
     */
    private void setData() {

        txt_title.setText(deviceDetailModel.getDevice_nickname());
        mode = deviceDetailModel.getM();
        setFeedMode();
        push_cfg = deviceDetailModel.getPush_cfg();//喂食提醒
        setFeedPush();
        fault = deviceDetailModel.getFault();
        // Progress max is feedCount times 12, e.g. 240 for the default 20 portions.
        mProgressView.setMax(feedCount * 12);
        // Only work states 0 and 1 write the status line here; any other value leaves the text as
        // it was.
        switch (workState) {//记时
            case 1://进粮中
                txt_feeder_status.setText(Html.fromHtml(getString(R.string.current_status) + "<font color='" + getResources().getColor(R.color.main_green) + "'>" + getString(R.string.feeder_manual_ing) + "</font>"));
                break;
            case 0:
                txt_feeder_status.setText(
                        Html.fromHtml(
                                String.format(
                                        getString(R.string.feeder_will_)
                                        , MyTimeUtil.caculcateSeconds(
                                                detailModelTcp == null ? deviceDetailModel.getFcd() : detailModelTcp.getFcd())// 下次喂食时间
                                )));
                break;
        }
    }

    private void setFeedPush() {
        // The switch shows on only when push_cfg is exactly 1, so a value such as 3, with bit 0
        // set along with another bit, shows it off.
        feedPush = push_cfg == 1;
        setPushSwitchData();
    }

    private void setFeedMode() {
        // Modes 0 and 1 grey out and disable the custom-period row, mode 2 enables it, and any
        // other value leaves the row untouched.
        switch (mode) {//0:三餐 1:两餐 2:自定义
            case 0:
                txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_BBB));
                txt_weishimode_choose_value.setText(getString(R.string.mode_three_dinner));
                re_zidingyisetting.setEnabled(false);
                txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_gray, 0, 0, 0);
                break;
            case 1:
                txt_weishimode_choose_value.setText(getString(R.string.mode_two_dinner));
                txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_BBB));
                re_zidingyisetting.setEnabled(false);
                txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_gray, 0, 0, 0);
                break;
            case 2:
                txt_weishimode_choose_value.setText(getString(R.string.pet_feeder_shezhi_myself));
                re_zidingyisetting.setEnabled(true);
                txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_green, 0, 0, 0);
                txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_6c7bb));
                break;
        }
    }

    private void setProgressStatus(float progress, int type) {
        // The new progress and state type are applied only when progress does not exceed the
        // current max; otherwise nothing changes.
        if (mProgressView.getMax() >= progress) {
            mProgressView.setProgress(progress);
            mProgressView.setStateType(type);
        }
    }

    private void connectCamera() {
        if (mClient != null) {
            // Removes the old stream view first so repeated connects do not stack surfaces in
            // mVideoLayout.
            if (mStreamView != null) {
                mVideoLayout.removeView(mStreamView);
            }
            mStreamView = new StreamView(this, null);
            mStreamView.setShowMode(8);
            mVideoLayout.addView(mStreamView);
            // Only the camera id is checked before connecting; the password is passed as it
            // stands.
            if (chirdDid != null && !chirdDid.equals("")) {
                setVideoCurrentTextStatus(getString(R.string.video_connecting));
                mVideoHelper.connectDevice(chirdDid, pass);
                mVideoHelper.getMClient().isConnect();
            } else {
                setCameraOpen(false);
                setVideoCurrentTextStatus(getString(R.string.video_disconnect));
            }
        } else {
            setCameraOpen(false);
            setVideoCurrentTextStatus(getString(R.string.video_disconnect));
        }

    }

    /**
     * Disconnects through mClient directly rather than through mVideoHelper.
     */
    private void disconnectCamera() {
        mClient.disconnectDevice();
    }

    private void updateFeederTimer() {
        startTimerTask();

    }

    /**
     * Only mirrors feedPush onto the icon; callers change feedPush first.
     */
    private void setPushSwitchData() {
        if (feedPush) {
            iv_feed_push.setBackgroundResource(R.drawable.kai);
        } else {
            iv_feed_push.setBackgroundResource(R.drawable.guan);
        }
    }

    // TCP 数据回调
    Handler handData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arrive on the main thread: arg1 102 carries a fresh DeviceDetailModel that
            // becomes detailModelTcp, 101 re-renders only if such a snapshot already exists, and
            // -1 is only logged.
            switch (msg.arg1) {
                case 102:
                    detailModelTcp = (DeviceDetailModel) msg.obj;
                    setData();
                    System.out.println("TCP 接收数据 102 【" + detailModelTcp.toString() + "】");
                    break;
                case 101:
                    if (detailModelTcp != null) {
                        setData();
                    }
                    System.out.println("TCP 接收数据 101 【" + msg.obj + "】");
                    break;
                case -1:
                    System.out.println("TCP 接收数据 -1 【" + msg.obj + "】");
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);

        }
    };
    /**
     * The logged interval constant does not schedule the loop; the fixed 6000 ms delay below does,
     * and onDestroy removes the pending runnable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.w("request_params", Const.getOnlinStateIntervalTime + "间隔时间");
            beginRequest();
            if (mClient != null) {
                mClient.getVideoFrameBps();
            }
            handler.postDelayed(runnable, 6000);
        }
    };


    /**
     * Both stay null in the shown code and are passed as they stand in the mode and reminder
     * calls.
     */
    String feedParam = null;
    String url = null;

    /**
     * Call releaseTimer before starting again, since a second call replaces both fields and leaves
     * the earlier timer running with no reference to cancel it.
     */
    private void startTimerTask() {
        timerBtnProgress = new Timer(true);
        timerTaskBtnPro = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // Each second while feeding, progress rises by 1 up to max plus 1 and arg1 2
                // re-renders; once workState is 0 the progress resets and arg1 3 makes
                // timerHandler cancel this timer; any other state clamps progress to max.
                if (feedProgress <= mProgressView.getMax() && workState == 1) {
                    feedProgress++;
                    message.arg1 = 2;
                    message.obj = feedProgress;
                } else {
                    if (workState == 0) {
                        feedProgress = 0;
                        message.arg1 = 3;
                    } else {
                        feedProgress = mProgressView.getMax();
                        message.arg1 = 2;
                        message.obj = feedProgress;
                    }
                }
                timerHandler.sendMessage(message);
                LogUtils.w("request_params", "fi:" + feedProgress + " ws:" + workState);
            }
        };
        // First run after 100 ms, then every 1000 ms.
        timerBtnProgress.schedule(timerTaskBtnPro, 100, 1000);
    }

    /**
     * The null checks make repeated calls harmless; onDestroy calls it, and so does timerHandler
     * on arg1 3.
     */
    private void releaseTimer() {
        if (timerBtnProgress != null) {
            timerBtnProgress.cancel();
            timerBtnProgress = null;
        }
        if (timerTaskBtnPro != null) {
            timerTaskBtnPro.cancel();
            timerTaskBtnPro = null;
        }
    }

    /**
     * Fault text takes priority over every timer message, so while a fault is set even arg1 3 is
     * ignored and the progress timer keeps running.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = "";
            if ((fault & (int) (Math.pow(2, 1))) == (int) (Math.pow(2, 1))) {
                str = getString(R.string.pet_feeder_error_nofood);
            }
            if ((fault & (int) (Math.pow(2, 2))) == (int) (Math.pow(2, 2))) {
                str = getString(R.string.pet_feeder_error_lid_open);
            }
            // fault 2 shows the no-food text, 4 the lid-open text and 6 the combined text, because
            // this last check overrides the two above.
            if ((fault & 2) == 2 && (fault & 4) == 4) {
                str = getString(R.string.pet_feeder_error_lid_open_and_nofood);
            }
            if (!TextUtils.isEmpty(str)) {
                txt_feeder_status.setText(Html.fromHtml(getString(R.string.status2) + "<font color='" + getResources().getColor(R.color.main_green) + "'>" + str + "</font>"));
            } else {

                switch (msg.arg1) {
                    case -1:
                        txt_feeder_status.setText(Html.fromHtml(getString(R.string.current_status) + "<font color='" + getResources().getColor(R.color.main_green) + "'>" + getString(R.string.connect_device_offline) + "</font>"));
                        break;
                    case 0://下次喂食倒计时
                        // A value of -1 or less means no feed period is available, so the setup
                        // prompt replaces the countdown.
                        if (feedTime <= -1) {
                            txt_feeder_status.setText(getString(R.string.set_feed_timeperiod_at_first));
                        } else {
                            txt_feeder_status.setText(Html.fromHtml(String.format(getString(R.string.feeder_will_), MyTimeUtil.caculcateSeconds(feedTime))));
                        }
                        break;
                    case 1://喂食中
                    case 2://喂食进度
                        // Feeding and progress ticks re-render through setData, which rewrites the
                        // status line for work state 1.
                        setData();
                        break;
                    case 3: //完成
                        // Stamps the completion time and stops the progress timer.
                        responseDataTime = System.currentTimeMillis();
                        releaseTimer();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    private void setVideoCurrentTextStatus(final String statusStr) {

        runOnUiThread(() -> {
            // Strings that already contain the current_status prefix, such as the one
            // disConnectCallBack builds, are shown unchanged and the others get the prefix, so it
            // never appears twice; runOnUiThread lets camera callback threads call this.
            if(statusStr.contains(getString(R.string.current_status))) {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/>" + "<font color='" + "#F49636" + "'>" + statusStr + "</font>"));
            }else {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/>" + "<font color='" + "#F49636" + "'>" + getString(R.string.current_status)+statusStr + "</font>"));
            }
        });

    }

    private void setOtherData() {

        // This path gives the progress bar a max of feedCount times 10, which the next setData
        // replaces with feedCount times 12.
        txt_weishi_single_value.setText(String.format(getString(R.string.feeder_part), feedCount));
        mProgressView.setMax(feedCount * 10);
        // Takes ws from the HTTP model, not from the TCP snapshot.
        workState = deviceDetailModel.getWs();//工作状况
        // Mode 0 gets the custom label and any other mode the delay-hours format with the mode
        // number, e.g. mode 2 formats 2; the block below runs the same test again and sets the
        // mode 0 colour to gray_6c7bb, which is the colour that stays. Both branches leave the
        // custom-period row enabled.
        if(mode ==0){
            txt_weishimode_choose_value.setText(getString(R.string.feeder_custom));
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.main_green));
            re_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_green, 0, 0, 0);
        }else {
            txt_weishimode_choose_value.setText(String.format(getString(R.string.feeder_delay_hours), mode));
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_BBB));
            re_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_gray, 0, 0, 0);
        }
        if (mode == 0) {
            txt_weishimode_choose_value.setText(getString(R.string.feeder_custom));
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_6c7bb));
            re_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_green, 0, 0, 0);
        } else {
            txt_weishimode_choose_value.setText(String.format(getString(R.string.feeder_delay_hours),mode));
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_BBB));
            re_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_gray, 0, 0, 0);
        }
    }

    /**
     * Called when a connection starts; hides the add placeholder and shows the spinner.
     */
    @Override
    public void videoConnectInit() {
        add.setVisibility(View.GONE);
        video_progress.setVisibility(View.VISIBLE);
        setVideoCurrentTextStatus(getString(R.string.video_connecting));
    }

    @Override
    public void videoConnectStatus(final int paramInt) {
        // mVideoHelper turns the status code into text; 0 opens the camera area, and any other
        // code puts back the placeholder and the switch-off icon.
        final String str = mVideoHelper.getVideoStatus(paramInt);
        runOnUiThread(() -> {
            setVideoCurrentTextStatus(str);
            if (paramInt == 0) {
                setCameraOpen(true);
            } else {
                video_progress.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                iv_video_switch.setBackgroundResource(R.drawable.guan);
                str.contains(getString(R.string.video_connecting));
            }
        });
    }

    @Override
    public void videoConnecting() {

    }

    /**
     * Frames are drawn into the StreamView that connectCamera created.
     */
    @Override
    public void videoStreamBitmapCallBack(Bitmap bitmap) {
        mStreamView.showBitmap(bitmap);
    }

    @Override
    public void snapBitmapCallBack(Bitmap bitmap) {
        // Reports the path stored by the snapshot click.
        MAlert.alert(getString(R.string.caturesuccess) + Const.imagePath);
    }

    @Override
    public void disConnectCallBack() {
        runOnUiThread(() -> {
            setCameraOpen(false);
            // Passes a string that already holds the current_status prefix, which
            // setVideoCurrentTextStatus keeps unchanged.
            setVideoCurrentTextStatus(getString(R.string.current_status)+getString(R.string.video_disconnect));
        });
    }

    @Override
    public void paramChangeCallBack(int paramInt) {

    }

    private void setCameraOpen(boolean isOpen) {
        // Wrapped in runOnUiThread so the VideoInterface callbacks can call it from their own
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                video_progress.setVisibility(View.GONE);
                if (isOpen) {

                    mVideoLayout.setVisibility(View.VISIBLE);
                    txt_wangsu.setVisibility(View.VISIBLE);
                    txt_wangsu.setText(mClient.getVideoFrameBps());
                    img_camera.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    img_quanping.setVisibility(View.VISIBLE);
                    iv_video_switch.setBackgroundResource(R.drawable.kai);
                   // In the open state the orientation picks which control bar shows: the bottom
                   // bar in portrait, the horizontal title in landscape.
                   if(!isLan){
                       ll_bottom.setVisibility(View.VISIBLE);
                       rl_horizontal_title.setVisibility(View.GONE);
                   }else {
                       ll_bottom.setVisibility(View.GONE);
                       rl_horizontal_title.setVisibility(View.VISIBLE);
                   }
                } else {
                    iv_video_switch.setBackgroundResource(R.drawable.guan);
                    mVideoLayout.setBackgroundColor(Color.parseColor("#000000"));
                    txt_wangsu.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.GONE);
                    img_camera.setVisibility(View.GONE);
                    img_quanping.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    rl_horizontal_title.setVisibility(View.GONE);
                }
                // In both states the record and mute icons are then synced to the client's actual
                // state.
                if (mClient.isRecord()) {
                    iv_video_white.setBackgroundResource(R.drawable.ic_video_open_b);
                    img_video.setBackgroundResource(R.drawable.ic_video_open_s);
                } else {
                    iv_video_white.setBackgroundResource(R.drawable.video_bg_white);
                    img_video.setBackgroundResource(R.drawable.img_video);
                }
                img_voice.setBackgroundResource(mClient.isOpenAudio() ? R.drawable.ic_voice_open_s : R.drawable.img_jingyin);
            }
        });
    }

    /**
     * Playback frames go to the same StreamView as live frames.
     */
    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo tdateInfo, Bitmap bitmap) {
        mStreamView.showBitmap(bitmap);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Push-to-talk: a press highlights both talk icons and requests RECORD_AUDIO, while
        // release or cancel restores them and stops a running talk only when the permission is
        // granted; returning true keeps the whole gesture on this view so ACTION_UP arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iv_voice_white.setBackgroundResource(R.drawable.voice_press_b);
                img_audio.setBackgroundResource(R.drawable.voice_press_s);
                requestAudioPermission();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                iv_voice_white.setBackgroundResource(R.drawable.voice_bg_white);
                img_audio.setBackgroundResource(R.drawable.img_audio);
                if (ContextCompat.checkSelfPermission(this, audioPermission[0]) == PackageManager.PERMISSION_GRANTED && mClient.isAudioTalk()) {
                    mClient.stopAudioTalk();
                }
                break;
        }
        return true;
    }

    private void pressDown() {
        if (mClient.isSupport()) {
            mClient.startAudioTalk();
        }
    }

    /**
     * The single permission that is requested on press and checked on release.
     */
    String[] audioPermission = new String[]{Manifest.permission.RECORD_AUDIO};

    private void requestAudioPermission() {
        requestRuntimePermissions(audioPermission, new PermissionListener() {
            @Override
            public void granted() {
            }

            @Override
            public void denied(List<String> deniedPermissions) {
                // On denial openAppDetails is called with a prompt asking to enable the
                // microphone; a grant does nothing further here.
                openAppDetails("请打开麦克风权限后再操作！");
            }
        });
    }


}
