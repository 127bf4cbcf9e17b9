/*
 * Shows one feeder device's detail screen: its online state, a countdown to the next feed, the
 * feeding mode, the portion size and the push setting, plus a live view from the camera linked to
 * it. Device data arrives by three routes. update() receives presenter results for both REST reads
 * and setting changes. TcpUtil posts pushed models to handData. A polling loop re-requests device
 * info every six seconds. A one-second Timer drives the countdown, and a second Timer animates
 * manual-feed progress. Both timers send their updates through timerHandler. The shared fields
 * deviceDetailModel, detailModelTcp, workState, feedTime and isConnect are read by all of these
 * paths, and detailModelTcp takes priority when it exists. onDestroy stops the loops, timers,
 * video and TCP.
 */
package dalnovex.xiaoli.jiarebang.device.weishiqi;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.db.DBManager;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.MyTimeUtil;
import com.dalmenix.pondteam.utils.ScreenUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.FeederWeiShiModel;
import dalnovex.xiaoli.jiarebang.custom.FeederProgress;
import dalnovex.xiaoli.jiarebang.custom.LoweRelaLayout;
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.FileOperateUtil;
import dalnovex.xiaoli.jiarebang.utils.TcpUtil;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * Plays three roles. It is the Observer that receives every UserPresenter result in update(), the
 * VideoInterface that VideoHelper calls back for camera events, and the touch listener that gives
 * img_audio its push-to-talk behaviour.
 */
public class WeiShiQiDetailActivity extends BaseTwoActivity implements Observer, VideoInterface, View.OnTouchListener {

    ImageView img_back;
    UserPresenter lingShouPresenter;


    TextView txt_title, device_status;
    TextView add;
    LinearLayout li_title;
    private DBManager dbManager;
    LinearLayout li;
    @IsNeedClick
    TextView txt_weishimode_choose_value;
    TextView txt_weishi_single_value;
    RelativeLayout re_weishimode_choose;
    RelativeLayout re_weishi_single;
    RelativeLayout re_status;
    RelativeLayout re_feeder_shipinguankan;
    TextView txt_shipin;

    ProgressBar video_progress;
    LoweRelaLayout li_shipin;

    ImageView img_quanping;
    ImageView img_audio;
    ImageView img_camera;
    FrameLayout mVideoLayout;
    private FeederProgress mProgressView;
    private FeederProgress mProgressView2;
    TextView txt_feeder_status;

    @IsNeedClick
    TextView txt_zidingyisetting;
    RelativeLayout re_zidingyisetting;
    TextView txt_wangsu;
    ImageView img_right;
    LinearLayout other_view;
    ImageView img_voice;
    ImageView img_video;
    LinearLayout ll_bottom;
    ImageView img_dongtaitishi;
    PtrFrameLayout ptr;
    RelativeLayout rl_progress;
    ImageView loading;


    /**
     * id is the record key used for renaming and deleting. did is the device identifier used for
     * detail, camera and setting requests.
     */
    private String id;
    public DeviceDetailModel deviceDetailModel;
    public String did;
    App mApp;
    int dev_lock;
    private int[] flow;

    private boolean isLan;
    NumberPicker numberPicker;
    private Intent intent;

    private UserPresenter userPresenter;
    private ArrayList<DeviceListBean> arrayList;


    CameraConsolePopupWindow popupWindow;

    /**
     * mClient is the camera client, created in initCamera. chirdDid and pass are copied from the
     * first entry of a successful camera query and passed to VideoHelper.connectDevice.
     */
    private CHD_Client mClient;
    private VideoHelper mVideoHelper;
    private StreamView mStreamView;
    private String chirdDid;
    private String pass;

    /**
     * Each tag is passed as the last argument of deviceSet_feeder and compared with the result's
     * event type in update(), so that update() knows which setting change succeeded.
     */
    private String FEEDER_PART_REQUEST="feeder_part_request";
    private String FEEDER_MODE_REQUEST="feeder_mode_request";
    private static final String FEEDER_MANUAL_FEED="feeder_manaual_feed";
    private String FEEDER_DONGTAI_TIPS="feeder_dongtaitishi_request";

    /**
     * requestTime is stamped whenever a setting change succeeds, and responseDataTime when device
     * info arrives. update() uses their difference to skip redrawing from info that arrived too
     * soon after a local change.
     */
    long requestTime;
    long responseDataTime;

    //TCP
    private TcpUtil mTcpUtil;
    /**
     * Holds the latest model pushed over TCP. While it is non-null, the ws, fc and fcd values are
     * taken from it instead of deviceDetailModel. arTemp holds the feed periods parsed from the fp
     * JSON in setOtherData.
     */
    public DeviceDetailModel detailModelTcp;
    public ArrayList<FeederWeiShiModel> arTemp;
    private String todayTime;

    private String yesTerdayTime;

    /**
     * The order of calls matters here. Views are touched only after setContentView. mClient must
     * exist before the camera query result calls connectCamera. deviceDetailModel must come from
     * the intent before getFcd, getDataStatus and setData dereference it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super. onCreate(savedInstanceState);
        setContentView( R.layout.activity_weishiqidetail);
        lingShouPresenter=new UserPresenter(this);
        mApp= (App) getApplication();
        // The loading indicator stays visible until the first presenter result reaches update().
        setLoadingIsVisible(true);
        img_audio.setOnTouchListener(this);
        // Passing true makes the countdown Timer a daemon thread. It is cancelled in onDestroy.
        mTimer=new Timer(true);
        mProgressView.setTextColorStyle(getResources().getColor(R.color.main_green),getResources().getColor(R.color.a5978e),1);
        mProgressView2.setTextColorStyle(getResources().getColor(R.color.white),getResources().getColor(R.color.a5978e),2);
        // The landscape overlay progress view starts at a progress of 4 until setData or
        // setProgressStatus overwrites it.
        mProgressView2.setProgress(4);
        popupWindow = new CameraConsolePopupWindow(this, this);
        BasePtr.setRefreshOnlyStyle(ptr);
        ptr.setPtrHandler(ptrHandler);
        ScreenUtil.keepScreenOn(this,true);
        initScreen();
        img_right.setBackgroundResource(R.drawable.menu);
        img_right.setVisibility(View.VISIBLE);
        initCamera();
        // Registers this activity on the application object. onDestroy clears the reference again.
        mApp.feederUI=this;
        did = getIntent().getStringExtra("did");
        id = getIntent().getStringExtra("id");
        deviceDetailModel= (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        feedTime=deviceDetailModel.getFcd();
        // The countdown task first runs after one second and then repeats every period, which is
        // 1000 ms.
        mTimer.schedule(timerTask,1000,period);
        // The result arrives in update() as cameraQuery_success or cameraQuery_fail. Success with
        // at least one entry leads to connectCamera.
        lingShouPresenter.cameraQuery(EmptyUtil.getSp("id"),did,null);
        userPresenter=new UserPresenter(this);
        //修改statusbar的颜色
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor( Color.parseColor("#dcdddd"));
        }
        // getDataStatus must run first because it fills feedCount, mode, push_cfg, workState and
        // isConnect, which setOtherData and setData then read.
        getDataStatus();
        setOtherData();
        setData();
        // Starts the polling loop. The first message is sent from a background thread, and after
        // that the handler reposts runnable on the main thread.
        new Thread(runnable).start();
        // TcpUtil reports back through handData. It receives the did, the stored user id and the
        // literal "101" exactly as given.
        mTcpUtil = new TcpUtil(handData,new String[]{did,EmptyUtil.getSp("id"),"101"});
        mTcpUtil.start();
    }

    /**
     * Re-requests device info every time the screen returns to the foreground, such as after the
     * custom-time or update screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        beginRequest();
    }

    //剩余时间设置
    int feedTime=0;
    /**
     * feedTime holds the seconds until the next feed and is counted down by timerTask. mTimer and
     * period drive it once per second.
     */
    Timer mTimer;
    long period = 1000L;

    /**
     * Runs on the Timer thread and passes only a code in arg1: -1 when offline, otherwise
     * workState. While idle it decrements feedTime and, on reaching zero or below, reloads it from
     * fcd. For example, fcd 3600 with feedTime at 1 goes to 0 and is reset to 3600. With fcd -1,
     * the decrement gives -2, the reset gives -1, and timerHandler then shows the "set a period
     * first" text.
     */
    TimerTask timerTask =new TimerTask() { //每秒更新投喂倒计时
        public void run() {
            Message msg = new Message();
            if (!isConnect){//不在线设置为-1
                msg.arg1 = -1;
            }else {
                msg.arg1 = workState;
                //在线的情况下判断状态
                switch (workState) {
                    case 0://投喂完成后。重新赋值setfcd的秒数
                        feedTime--;
                        if (feedTime<=0){
                            feedTime=detailModelTcp==null?deviceDetailModel.getFcd():detailModelTcp.getFcd();//投喂完毕设置再进行投喂需要的时间
                        }
                        break;
                    // While feeding, the countdown is held at the full fcd so it restarts from the
                    // top once feeding ends.
                    case 1:
                        feedTime=detailModelTcp==null?deviceDetailModel.getFcd():detailModelTcp.getFcd();//投喂完毕设置再进行投喂需要的时间
                        break;
                }
            }
            timerHandler.sendMessage(msg);
        }
    };

    /**
     * The Handler is created during construction on the main thread, so its handleMessage touches
     * views safely. It serves two senders: timerTask sends codes 0 and -1, and startTimerTask
     * sends codes 2 and 3. Code 1 from a feeding device produces no change here because setData
     * writes that status text.
     */
    Handler timerHandler = new  Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 0:
                    if (feedTime<=-1){//初始化的时候可能没有对下次喂食的时间进行设置
                        txt_feeder_status.setText(getString(R.string.set_feed_timeperiod_at_first));//请先设定投喂时间段
                    }else {
                        // The formatted countdown is parsed as HTML so that markup inside the
                        // string resource is rendered.
                        txt_feeder_status.setText(Html.fromHtml(String.format(getString(R.string.feeder_will_),MyTimeUtil.caculcateSeconds(feedTime))));//距离下次投喂时长%s
                    }
                    break;
                case 2:
                    setData();
                    break;
                case 3:
                    // Code 3 means manual feeding has finished. The progress timer is stopped
                    // before setData redraws the idle state.
                    responseDataTime=System.currentTimeMillis();
                    releaseTimer();
                    setData();
                    break;
                case -1:
                    txt_feeder_status.setText(Html.fromHtml(getString(R.string.current_status)+"<font color='"+getResources().getColor(R.color.main_green)+"'>"+getString(R.string.connect_device_offline)+"</font>"));//当前状态为离线
                    break;
            }
        }
    };

    //TCP回调函数
    Handler handData=new Handler(){
        // Callback for TcpUtil. Code 102 carries a DeviceDetailModel in obj, which is stored so
        // later reads of ws, fc and fcd use it. Code 101 redraws only after such a model has been
        // received. Code -1 is only logged.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case -1:
                    System.out.println("TCP 接收数据 -1 【"+msg.obj+"】");
                    break;
                case 101:
                    if (detailModelTcp!=null){
                        setData();
                    }
                    System.out.println("TCP 接收数据 101 【"+msg.obj+"】");
                    break;
                case 102://设置数据
                    detailModelTcp= (DeviceDetailModel) msg.obj;
                    setData();
                    System.out.println("TCP 接收数据 102 【"+detailModelTcp.toString()+"】");
                    break;
            }
        }
    };


    /**
     * Each run sends message 1. The handler ignores the message code and only uses the message as
     * a trigger.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    //更新UI
    Handler handler=new Handler(){
        // Each message requests device info, polls the camera frame rate and reposts runnable
        // after 6000 ms. This gives a six-second loop that ends only when onDestroy removes the
        // callbacks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value logged here is not the delay used below, which is the literal 6000 ms.
            LogUtils.w("request_params", Const.getOnlinStateIntervalTime+"间隔时间");
            beginRequest();
            if (mClient!=null){
                mClient.getVideoFrameBps();
            }
            handler.postDelayed(runnable, 6000);
        }
    };


    /**
     * A pull-to-refresh requests device info again. update() ends the refresh animation for any
     * result, whether it succeeded or failed.
     */
    PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (deviceDetailModel!=null){
                setLoadingIsVisible(true);
                userPresenter.getDeviceDetailInfo(did,EmptyUtil.getSp("id"));
            }
        }
    };

    /**
     * Push-to-talk: pressing starts an audio talk when the client supports it, and releasing or
     * cancelling stops it. Returning true consumes the DOWN event, which Android requires for the
     * same view to receive the later UP or CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                img_audio.setBackgroundResource(R.drawable.voice_press_s);
                if (mClient.isSupport())
                    mClient.startAudioTalk();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                img_audio.setBackgroundResource(R.drawable.img_audio);
                mClient.stopAudioTalk();
                break;
            }
        }
        return true;
    }

    public void setLoadingIsVisible(boolean is) {
        if (is) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * ratioW2H is the screen height over width, and 1.5 is used until initScreen runs.
     */
    float width, height;
    float ratioW2H = 1.5f;

    /**
     * Both dimensions are multiplied by density, and the factor cancels in the ratio. For example,
     * 1080 x 1920 pixels at density 3 gives width 3240, height 5760 and a ratio of about 1.78. The
     * scaled width and height are also passed as ints to setmRatio on rotation.
     */
    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); //phone screen info
        width = dm.widthPixels * dm.density; //real width
        height = dm.heightPixels * dm.density; //real height
        ratioW2H=height/width;
    }


    /**
     * feedCount is the portion count (fc), and mode is 0 for custom periods or otherwise the delay
     * in hours (m). workState is 0 when idle and 1 while feeding (ws). Bit 0 of push_cfg is the
     * dynamic-tip switch. push_cfgTemp holds the value that was sent, and it is copied into
     * push_cfg only when the request succeeds.
     */
    int feedCount,mode,workState;
    private int push_cfg,push_cfgTemp;

    /**
     * True only when the model's is_disconnect equals "0". It gates every device-changing action
     * through isConnect().
     */
    public boolean isConnect;
    /**
     * 解析数据
     */
    private void getDataStatus(){
        // Reads the REST model, but workState prefers the TCP model when one exists.
        // getIs_disconnect must not be null, because equals is called on its result.
        feedCount=deviceDetailModel.getFc();
        push_cfg=push_cfgTemp=deviceDetailModel.getPush_cfg();
        mode=deviceDetailModel.getM();
        mProgressView.setStateType(0);
        workState=detailModelTcp==null?deviceDetailModel.getWs():detailModelTcp.getWs();//投喂状态
        isConnect= deviceDetailModel.getIs_disconnect().equals("0");
    }

    /**
     * The answer arrives in update() as getdeviceinfosuccess or getdeviceinfofail.
     */
    public void beginRequest() {
        userPresenter.getDeviceDetailInfo(did,EmptyUtil.getSp("id"));
    }

    private void initCamera() {
        mClient=new CHD_Client();
        // The activity is passed both as the context and as the VideoInterface that receives
        // connection and frame callbacks.
        mVideoHelper = new VideoHelper(this, mClient, this);
    }

    /**
     * Dispatches by view id. Popup-menu items dismiss the popup first, and actions that change the
     * device stop with an offline alert when isConnect() is false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pick_upgrade:
                if (!isConnect) {
                    MAlert.alert(getString( R.string.connect_device_offline));
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                intent = new Intent(this, VersionUpdateActivity.class);
                intent.putExtra("version",deviceDetailModel.getVer());
                intent.putExtra("did", did);
                startActivity(intent);
                break;
            case R.id.pick_feedback:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("did", did);
                startActivity(intent);
                break;
            case R.id.pick_Delete:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showAlertDialog(getString( R.string.tips), null, 4, null);
                break;
            case R.id.pick_share:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.img_right:
                popupWindow.showAtLocation( view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.re_feeder_shipinguankan:
                intent=new Intent(this, CameraDeviceListActivity.class);
                intent.putExtra("title",getString( R.string.shipinguankan));
                intent.putExtra("did",did);
                startActivity(intent);
                break;
            case R.id.re_weishi_single:
                if (!isConnect()){return;}
                // Builds five labels, one per portion count. Picker index i stands for i + 1
                // portions, and showAlert type 2 sends that value.
                String[] weishi_single=new String[5];
                for (int i = 0; i < weishi_single.length; i++) {
                    weishi_single[i]=String.format(getString(R.string.piece),i+1);
                }
                showAlert(weishi_single,2,3);
                break;
            case R.id.re_weishimode_choose:
                if (!isConnect()){return;}
                // The four labels line up with picker indices 0 to 3, which showAlert type 1 maps
                // to delays of 0, 8, 12 and 24 hours. Zero means custom mode.
                showAlert(new String[]{getString(R.string.weishiset_zidingyi),getString(R.string.weishiset_yanshi_eight),getString(R.string.weishiset_yanshi_twelve),getString(R.string.weishiset_yanshi_twenty)},1,2);
                break;
            case R.id.re_zidingyisetting:
            case R.id.txt_zidingyisetting:
                if (!isConnect()){return;}
                // The custom-time screen receives the current label text as its title, plus the
                // device type constant.
                startActivity(
                        new Intent(this,FeederCustomTime.class)
                        .putExtra("title",txt_zidingyisetting.getText().toString())
                        .putExtra("deviceType", DeviceType.DEVICE_WEISHIQI)
                );
                break;
            case R.id.tvUpdate:
                if (!isConnect()){return;}
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The inflated layout must contain editIntPart, because type 3 of showAlertDialog
                // sets its hint and reads its text.
                View view1 = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText editIntPart = (EditText) view1.findViewById(R.id.editIntPart);
                showAlertDialog(getString( R.string.nickname), view1, 3, editIntPart);//修改昵称
                break;
            case R.id.img_voice: // 音量控制
                // rn stays -1 when the camera does not support audio, and the log then shows -1.
                int rn=-1;
                if (mClient.isSupportAudio(chirdDid)) {
                    if (mClient.isOpenAudio()) {
                        rn = mClient.closeAudioStream();
                        img_voice.setBackgroundResource(R.drawable.img_jingyin);
                    } else {
                        rn = mClient.openAudioStream();
                        img_voice.setBackgroundResource(R.drawable.ic_voice_open_s);
                    }
                }
                LogUtils.w("test","open audio stream rn = " + rn);
                break;
            case R.id.img_video: // 视频录制
                // Tapping toggles recording. A new recording goes to the record directory with a
                // timestamped name, starts only when isSupport is true, and alerts if startRecord
                // returns a negative value.
                String path_sd = FileOperateUtil.getRecordFileSavePath() + FileOperateUtil.getTimesString();
                if (mClient.isRecord()) {
                    mClient.stopRecord();
                } else {
                    if (mClient.isSupport())
                        if (mClient.startRecord(path_sd) < 0) {
                            MAlert.alert(getString( R.string.camera_unsupport));
                            return;
                        }
                }
                break;
            case R.id.img_camera: // 截图
                // The path is kept in Const.imagePath so that snapBitmapCallBack can report where
                // the snapshot was saved.
                Const.imagePath = FileOperateUtil.getFileSavePath()
                        + FileOperateUtil.getTimesString() + ".jpg";
                mClient.snapShot(Const.imagePath);
                break;
            case R.id.mProgressView:
            case R.id.mProgressView2:
                if (!isConnect()){return;}
                // Sends 0 in the feed slot while feeding (workState 1) and 1 when idle. On
                // success, update() flips workState and starts the progress timer.
                userPresenter.deviceSet_feeder(did,-1,-1,-1,workState==1?0:1,-1,null,FEEDER_MANUAL_FEED);
                break;

            case R.id.img_dongtaitishi://cfg
                if (!isConnect()){return;}
                // XOR with 2^0, which is 1, flips only bit 0. For example, 5 (101) becomes 4
                // (100), and 4 becomes 5. push_cfg itself changes only when FEEDER_DONGTAI_TIPS
                // succeeds.
                push_cfgTemp=push_cfg^((int)Math.pow(2, 0));
                userPresenter.deviceSet_feeder(did,-1,push_cfgTemp,-1,-1,-1,"",FEEDER_DONGTAI_TIPS);
                break;
            case R.id.img_quanping:
                // Only the requested orientation and the fullscreen flag change here. The layout
                // follows in onConfigurationChanged, which also sets isLan.
                if (!isLan) {
                    setLandScape();
                } else {
                    setPortrat();
                }
                isLan = !isLan;
                break;
        }
    }

    /**
     * Shares its name with the field. It returns the field's value and shows the offline alert
     * when that value is false.
     */
    boolean isConnect(){
        if (!isConnect){//不在线的情况下
            MAlert.alert( getString( R.string.connect_device_offline));

            return false;
        }else {
            return true;

        }
    }

    /**
     * @param title
     * @param view
     * @param type  3 edittext 4 删除
     * @param editIntPart
     */
    public void showAlertDialog(String title, View view, int type, EditText editIntPart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        switch (type) {
            case 1:
            case 2://设定份量
            case 3:
                editIntPart.setHint(title);
                builder.setView(view);
                break;
            case 4:
                builder.setMessage( getString( R.string.make_sure_delete));
                break;
            case 5:
            case 6:
                builder.setView(view);
                break;
        }
        builder.setPositiveButton( getString( R.string.ok), (dialogInterface, i) -> {
            switch (type){
                case 3://修改昵称
                    if (editIntPart.getText().toString().equals("")){
                        MAlert.alert( getString( R.string.device_name_empty));//设备昵称不能为空
                        return;
                    }
                    // Renames by record id. The empty strings and -1 values fill the presenter's
                    // other parameters.
                    userPresenter.updateDeviceName(id,editIntPart.getText().toString(),"","","","",-1,-1);
                    break;
                case 4:
                    // On success, update() finishes this activity.
                    userPresenter.deleteDevice(id,EmptyUtil.getSp("id"));
                    break;
            }
        });
        builder.setNegativeButton( getString(R.string.cancel), (dialogInterface, i) -> {
        });
        builder.create();
        builder.show();
    }

    /**
     * Stops the six-second loop, the countdown timer and the progress timer first, so no further
     * UI updates are queued. If closeVideo throws, the catch also skips releaseTcp.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        mTimer.cancel();
        releaseTimer();
        try {
            mVideoHelper.closeVideo();
            mTcpUtil.releaseTcp();
        } catch (Exception  e) {
        }
        ScreenUtil.keepScreenOn(this, false);
        // Clears the application's reference that was set in onCreate.
        mApp.feederUI =null;
        super.onDestroy();
    }


    /**
     * Orientation 2 is landscape and 1 is portrait. Landscape hides the title, status and other
     * panels, turns off pull-to-refresh, and shows the video with the overlay progress view.
     * Portrait restores those panels and the refresh style.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == 2) {
            // 横屏
            BasePtr.setNone(ptr);
            // Scales the video container with the screen ratio and the density-scaled sizes from
            // initScreen.
            ratioW2H = height / width;
            li_shipin.setmRatio(ratioW2H, (int) height, (int) width);
            // The StreamView surface is fixed at half the display size. For example, a 1920 x 1080
            // display gives a 960 x 540 surface.
            int video_width = getWindowManager().getDefaultDisplay().getWidth();
            int video_height = getWindowManager().getDefaultDisplay().getHeight();
            if (mStreamView != null)
                mStreamView.getHolder().setFixedSize(video_width / 2, video_height / 2);
            other_view.setVisibility(View.GONE);
            img_quanping.setVisibility(View.VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.xiaoping);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_camera.getWidth(), img_camera.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(5, 5, 5, 5);
            img_camera.setLayoutParams(layoutParams);
            isLan = true;
            li_shipin.setVisibility(View.VISIBLE);
            li_title.setVisibility(View.GONE);
            re_status.setVisibility(View.GONE);
            mProgressView2.setVisibility(View.VISIBLE);
            rl_progress.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == 1) {
            // 竖屏
            li_shipin.setmRatio(VideoHelper.Companion.getRatio(), (int) height, (int) width);
            // Portrait uses the video ratio from VideoHelper instead of the screen ratio.
            rl_progress.setVisibility(View.GONE);
            BasePtr.setRefreshOnlyStyle(ptr);
            isLan = false;
            li_title.setVisibility(View.VISIBLE);
            li_shipin.setVisibility(View.GONE);
            other_view.setVisibility(View.VISIBLE);
            img_quanping.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_camera.getWidth(), img_camera.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(5, 5, 5, 5);
            img_camera.setLayoutParams(layoutParams);
            li.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            img_quanping.setBackgroundResource(R.drawable.quanping);
            re_status.setVisibility(View.VISIBLE);
            mProgressView2.setVisibility(View.GONE);
        }
    }

    /**
     * These helpers only request an orientation and set the fullscreen flag. The view changes
     * happen when the resulting configuration change reaches onConfigurationChanged.
     */
    private void setPortrat() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLandScape() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }



    /**
     * Back in landscape returns to portrait instead of leaving. onConfigurationChanged then resets
     * isLan to false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setPortrat();
            } else
                finish();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * delayHours remembers the chosen delay until FEEDER_MODE_REQUEST succeeds and copies it into
     * mode. feedProgress counts manual-feed progress units, one per second.
     */
    int delayHours=0;
    float feedProgress=0;
    /**
     * The picker is kept in a field because the FEEDER_PART_REQUEST success branch in update()
     * reads its value again. Index values run from 0 to diffs.length - 1.
     */
    private void showAlert(String[] diffs, int type,int what) {//1时延 2 份量
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);// 创建目标样式对话框.THEME_HOLO_LIGHT白色背景

        numberPicker = new NumberPicker(this);
        numberPicker.setDisplayedValues(diffs);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(diffs.length - 1);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 轮子不可编辑
        builder.setView(numberPicker);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (type==1){
                // Maps the picker index to hours. For example, index 2 sends 12, and index 0 sends
                // 0, which means custom mode.
                switch (numberPicker.getValue()) {
                    case 0:
                        delayHours=0;
                        break;
                    case 1:
                        delayHours=8;
                        break;
                    case 2:
                        delayHours=12;
                        break;
                    case 3:
                        delayHours=24;
                        break;
                }
                userPresenter.deviceSet_feeder(did,-1,-1,delayHours,-1,-1, null, FEEDER_MODE_REQUEST);
            }else if (type==2){
                // Sends the index plus one. For example, the first entry sends 1 portion.
                userPresenter.deviceSet_feeder(did,-1,-1,-1,-1,numberPicker.getValue()+1, null, FEEDER_PART_REQUEST);
            }
        });
        builder.setNegativeButton( getString(R.string.cancel), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // feedTime is reloaded from the REST fcd on every redraw, but fc prefers the TCP model.
        // Both progress maxima are feedCount * 12. For example, 3 portions give 36. Because
        // setData runs after setOtherData in onCreate and on refresh, this 12-based maximum
        // replaces the 10-based one set there.
        txt_title.setText(deviceDetailModel.getDevice_nickname());
        feedTime=deviceDetailModel.getFcd();//当前剩余时间
        feedCount=detailModelTcp==null?deviceDetailModel.getFc():detailModelTcp.getFc();
        mProgressView.setMax(feedCount*12);//设置最大的投喂量
        mProgressView2.setMax(feedCount*12);//设置最大的投喂量
        // Nothing here changes while offline, and workStates other than 0 or 1 leave the progress
        // views as they are.
        if (isConnect) {
            switch (workState) {
                case 0:
                    setProgressStatus(0,0);
                    break;
                case 1:
                    txt_feeder_status.setText(Html.fromHtml(getString( R.string.current_status) + "<font color='" + getResources().getColor(R.color.main_green) + "'>" + getString(R.string.feeder_manual_ing) + "</font>"));
                    setProgressStatus(feedProgress,2);
                    break;
            }
        }
        FeederCustomTime feederCustomTimeUI = mApp.feederCustomTimeUI;
    }




    /**
     * 设置投喂状态
     * @param progress
     * @param state //0 表示空闲 2 表示正在喂食
     */
    private void setProgressStatus(float progress, int state) {
        // A view is updated only when the progress does not exceed its maximum. For example, with
        // a maximum of 36, progress 37 is ignored and the view keeps its previous state.
        if (mProgressView.getMax()>=progress) {
            mProgressView.setProgress(progress);
            mProgressView.setStateType(state);
        }
        if (mProgressView2.getMax()>=progress) {
            mProgressView2.setProgress(progress);
            mProgressView2.setStateType(state);
        }
    }


    /**
     * Every result first ends the pull-to-refresh and hides loading. A non-zero code shows the
     * message and stops. Otherwise the event type selects a branch.
     */
    @Override
    public void update(Observable observable, Object o) {
        ResultEntity resultEntity = handlerError(o);
        ptr.refreshComplete();
        setLoadingIsVisible(false);
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getMsg());
                return;
            }
            if (resultEntity.getEventType() == UserPresenter.cameraQuery_success) {//摄像头查询成功
                // Only the first camera entry is used. An empty list shows the video as
                // disconnected.
                arrayList = (ArrayList<DeviceListBean>) resultEntity.getData();
                if (arrayList.size() > 0) {
                    chirdDid = arrayList.get(0).getSlave_did();
                    pass = arrayList.get(0).getSlave_pwd();
                    connectCamera();
                } else {
                    setCameraOpen(false);
                    setVideoCurrentTextStatus(getString( R.string.video_disconnect));
                }
            } else if (resultEntity.getEventType() == UserPresenter.cameraQuery_fail) {
                MAlert.alert(resultEntity.getData());

            } else if(resultEntity.getEventType() == UserPresenter.getdeviceinfosuccess) {
                // The new model and the online state are always applied. The rest of the UI is
                // redrawn only when at least Const.updateUITimeInternal ms have passed since the
                // last successful setting change. requestTime starts at 0, so until such a change
                // the difference equals the current epoch milliseconds.
                deviceDetailModel= (DeviceDetailModel) resultEntity.getData();
                isConnect= deviceDetailModel.getIs_disconnect().equals("0");
                DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
                responseDataTime=System.currentTimeMillis();
                long delta=responseDataTime-requestTime;
                LogUtils.w("response","get Data time"+delta);
                if (delta<Const.updateUITimeInternal){
                    LogUtils.w("response","get Data time:"+delta+"_dont need update");
                }else {
                    if (deviceDetailModel != null) {//刷新UI
                        getDataStatus();
                        setOtherData();
                        setData();
                    }
                }
            }else if (resultEntity.getEventType() == UserPresenter.getdeviceinfofail) {
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.deviceSet_feeder_fail) {
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.deviceSet_feeder_success) {
                // A generic set success stamps the time and re-requests info. The delay rule above
                // keeps that info from redrawing over the local values right away.
                requestTime=System.currentTimeMillis();
                beginRequest();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == FEEDER_MODE_REQUEST) {
                requestTime=System.currentTimeMillis();
                // The chosen delay becomes the mode, and setOtherData redraws the mode row and
                // enables or disables custom-time entry.
                mode=delayHours;
                setOtherData();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == FEEDER_PART_REQUEST) {
                requestTime=System.currentTimeMillis();
                // Reads the same picker the user confirmed, so the portion count is index plus
                // one.
                feedCount=numberPicker.getValue()+1;
                setOtherData();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == FEEDER_MANUAL_FEED) {
                requestTime=System.currentTimeMillis();
                // Flips workState locally, bumps progress by one, redraws, and then lets the
                // progress timer advance it every second.
                workState=workState==0?1:0;
                feedProgress+=1;
                setData();
                startTimerTask();
            }else if (resultEntity.getEventType() == FEEDER_DONGTAI_TIPS) {
                requestTime=System.currentTimeMillis();
                // The pending value from the toggle is committed only now, so a failed request
                // leaves push_cfg unchanged.
                push_cfg=push_cfgTemp;
                setOtherData();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.update_devicename_success) {
                beginRequest();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.update_devicename_fail) {
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.deleteDevice_success) {
                finish();
                MAlert.alert(resultEntity.getData());
            }else if (resultEntity.getEventType() == UserPresenter.deleteDevice_fail) {
                MAlert.alert(resultEntity.getData());
            }
        }
    }

    /***********************视频相关******************************/

    private void connectCamera() {
        // A null client, a null chirdDid or an empty chirdDid shows the video as disconnected.
        // Only a non-empty id starts a connection attempt, and its outcome arrives through the
        // VideoInterface callbacks.
        if (mClient != null) {
            // Each call replaces the StreamView in mVideoLayout. It must exist before frames arrive,
            // because the bitmap callbacks draw on it.
            if (mStreamView != null) {
                mVideoLayout.removeView(mStreamView);
            }
            mStreamView = new StreamView(this, null);
            mStreamView.setShowMode(8);
            mVideoLayout.addView(mStreamView);
            if (chirdDid != null) {
                if (!chirdDid.equals("")) {
                    setVideoCurrentTextStatus(getString( R.string.video_connecting));
                    mVideoHelper.connectDevice(chirdDid, pass);
                } else {
                    setCameraOpen(false);
                    setVideoCurrentTextStatus(getString( R.string.video_disconnect));
                }
            } else {
                setCameraOpen(false);
                setVideoCurrentTextStatus(getString( R.string.video_disconnect));
            }
        } else {
            setCameraOpen(false);
            setVideoCurrentTextStatus(getString( R.string.video_disconnect));
        }
    }

    //手动投喂进度计时
    private Timer timerBtnProgress;

    /**
     * releaseTimer runs first so only one progress timer exists at a time. Each tick while feeding
     * adds 1 and sends code 2 to redraw. Once progress passes the maximum it is clamped, so with a
     * maximum of 36 the values go 36, 37, then 36. When workState returns to 0, progress resets to
     * 0 and code 3 stops the timer.
     */
    private void startTimerTask() {//1 秒钟统计一次
        releaseTimer();
        timerBtnProgress=new Timer(true);
        timerTaskBtnPro = new TimerTask() {
            public void run() {
                Message msg = new Message();
                if (feedProgress<=mProgressView.getMax()&&workState==1){
                    feedProgress+=1;
                    msg.arg1 =2;
                    msg.obj=feedProgress;
                }else {//说明投喂完成或者 workState=0;表示投喂完毕
                    if (workState==0){
                        feedProgress=0;
                        msg.arg1 =3;
                    }else {
                        feedProgress=mProgressView.getMax();
                        msg.arg1 =2;
                        msg.obj=feedProgress;
                    }
                }
                timerHandler.sendMessage(msg);
                LogUtils.w("request_params","fi:"+feedProgress+" ws:"+workState);
            }
        };
        // The first tick runs after 100 ms and then every 1000 ms. The ticks run on the Timer
        // thread while reading fields that the main thread writes.
        timerBtnProgress.schedule(timerTaskBtnPro,100,1000);
    }

    /**
     * Each field is null-checked and cleared, so this can be called repeatedly or when no progress
     * timer is running.
     */
    private void releaseTimer() {
        if (timerBtnProgress!=null){
            timerBtnProgress.cancel();
            timerBtnProgress=null;
        }
        if (timerTaskBtnPro!=null){
            timerTaskBtnPro.cancel();
            timerTaskBtnPro=null;
        }
    }

    TimerTask timerTaskBtnPro =null;

    /**
     * Posts to the UI thread so that camera callbacks from other threads can call it. Text that
     * already contains the current-status label is shown as it is, and other text gets that label
     * prepended.
     */
    private void setVideoCurrentTextStatus(String toShow) {
        runOnUiThread(() -> {
            if (toShow.contains(getString( R.string.current_status))) {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/><font color='#F49636'>" + toShow + "</font>"));
            } else {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/><font color='#F49636'>"+ getString( R.string.current_status) + toShow + "</font>"));
            }
        });
    }

    /**
     * 画面其他部分的设置
     */
    private void setOtherData() {
        // Sets mProgressView's maximum to feedCount * 10. setData later sets it to feedCount * 12
        // when it runs afterwards.
        txt_weishi_single_value.setText(String.format(getString(R.string.feeder_part),feedCount));
        mProgressView.setMax(feedCount*10);
        TimesUtils.getHourAndMinute();
        // A null or empty fp, or JSON that fails to parse, leaves arTemp as it was.
        if (deviceDetailModel.getFp()!=null&&!"".equals(deviceDetailModel.getFp())){
            Type type = new TypeToken<ArrayList<FeederWeiShiModel>>() {
            }.getType();
            try {
                arTemp = new Gson().fromJson(deviceDetailModel.getFp(), type);
            } catch (Exception e) {
            }
        }
        // Mode 0 enables the custom-time row in its active colour and icon. Any other value is
        // shown as a delay in hours and disables that row.
        if (mode==0){//自定义模式
            txt_weishimode_choose_value.setText(getString(R.string.feeder_custom) );
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_6c7bb));
            re_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setEnabled(true);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_green, 0, 0, 0);
        }else {//代表延时指定的小时数
            deviceDetailModel.getLast_feed_time();
            txt_weishimode_choose_value.setText(String.format(getString(R.string.feeder_delay_hours),mode));
            txt_zidingyisetting.setTextColor(getResources().getColor(R.color.gray_BBB));
            re_zidingyisetting.setEnabled(false);
            txt_zidingyisetting.setEnabled(false);
            txt_zidingyisetting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishiqizidingyi_gray, 0, 0, 0);
        }

        // Bit 0 set means the dynamic tip is on. For example, 3 & 1 is 1, so the switch shows on,
        // and 2 & 1 is 0, so it shows off.
        if ((push_cfg&((int)Math.pow(2, 0)))==Math.pow(2, 0)){//代表打开了动态提示
            img_dongtaitishi.setBackgroundResource(R.drawable.kai);
        }else {
            img_dongtaitishi.setBackgroundResource(R.drawable.guan);
        }
    }


    /**
     * Called when a connection attempt starts. It swaps the add placeholder for the progress
     * spinner.
     */
    @Override//正在连接
    public void videoConnectInit() {
        add.setVisibility(View.GONE);
        this.video_progress.setVisibility(View.VISIBLE);
        setVideoCurrentTextStatus(getString( R.string.video_connecting));
    }

    @Override
    public void videoConnecting() {

    }

    /**
     * The status text is computed before switching to the UI thread. Status 0 opens the video
     * view. Any other status restores the placeholder and, unless the text says it is still
     * connecting, shows a retry message.
     */
    @Override//视频连接状态
    public void videoConnectStatus(int status) {
        String stateStr=mVideoHelper.getVideoStatus(status);
        runOnUiThread(() -> {
            setVideoCurrentTextStatus(stateStr);

            if (status == 0) {
                setCameraOpen(true);
            }else{
                video_progress.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                String video = getString( R.string.video);
                String strPrefix=video+stateStr;
                if (!stateStr.contains(getString( R.string.video_connecting))){
                    mVideoHelper.showVideoMessage(this,strPrefix+","+getString( R.string.makesure_retry));
                }
            }
        });

    }

    /**
     * mStreamView must already exist from connectCamera. setCameraOpen is posted for every frame
     * that arrives.
     */
    @Override
    public void videoStreamBitmapCallBack(Bitmap video) {
        mStreamView.showBitmap(video);
        setCameraOpen(true);
    }

    /**
     * Reports the path stored in Const.imagePath when the snapshot was taken.
     */
    @Override
    public void snapBitmapCallBack(Bitmap bitmap) {
        MAlert.alert( getString( R.string.caturesuccess) + Const.imagePath);
    }

    /**
     * The status text passed here already contains the current-status label, so
     * setVideoCurrentTextStatus does not add it again.
     */
    @Override//断开
    public void disConnectCallBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCameraOpen(false);
                setVideoCurrentTextStatus(getString( R.string.current_status) + getString( R.string.video_disconnect));
                mVideoHelper.showVideoMessage(WeiShiQiDetailActivity.this,getString( R.string.video) + getString( R.string.current_status) + getString( R.string.video_disconnect)+","+getString( R.string.makesure_retry));
            }
        });
    }

    /**
     * Always runs on the UI thread and always hides the spinner. Open shows the video, the
     * frame-rate text read from the client, and the controls. Closed hides them and shows the add
     * placeholder. The record icon follows isRecord in both cases.
     */
    private void setCameraOpen(boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                video_progress.setVisibility(View.GONE);
                if (isOpen) {
                    li_shipin.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.VISIBLE);
                    txt_wangsu.setVisibility(View.VISIBLE);
                    txt_wangsu.setText(mClient.getVideoFrameBps());
                    img_camera.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    img_quanping.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    mVideoLayout.setBackgroundColor(Color.parseColor("#000000"));
                    txt_wangsu.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.GONE);
                    img_camera.setVisibility(View.GONE);
                    img_quanping.setVisibility(View.GONE);
                }
                if (mClient.isRecord()) {
                    img_video.setBackgroundResource(R.drawable.ic_video_open_s);
                } else {
                    img_video.setBackgroundResource(R.drawable.img_video);
                }
            }
        });
    }

    /**
     * Playback frames are drawn on the same StreamView as live frames, so connectCamera must have
     * created it first.
     */
    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo dt, Bitmap video) {
        mStreamView.showBitmap(video);
    }

    @Override
    public void paramChangeCallBack(int param) {

    }
}
