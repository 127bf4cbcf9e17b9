/*
 * Drives the screen for one pet feeder: it shows the device's state, sends feeding and
 * notification settings, and ties in a paired camera's video and talk-back audio. A UserPresenter
 * sends every request, and every reply comes back through update(), which redraws views and
 * changes the shared fields. The shared fields include deviceDetailModel, detailModelTcp,
 * workStatus, push_cfg, fault and feedCount. A main-thread Handler loop refreshes the device
 * details every 6 seconds. Two java.util.Timer tasks run on background threads and post to
 * timerHandler: one each second for the feed countdown, one for the progress bar. onCreate must
 * read the "detailModel" extra before setOtherData() and setData(), which dereference it.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.db.DBManager;
import com.dalmenix.pondteam.enums.VideoValueStatus;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.ScreenUtil;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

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
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView;
import dalnovex.xiaoli.jiarebang.custom.XScrollView;
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature;
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoHelper;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoInterface;
import dalnovex.xiaoli.jiarebang.device.petfeeder.AbnormalActivity;
import dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeedPeriodSetting2Activity;
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * Implements Observer to get presenter results, VideoInterface to get camera callbacks from
 * VideoHelper, and OnTouchListener for press-and-hold audio talk.
 */
public class PetFeederDWE3Activity extends BaseTwoActivity implements Observer, VideoInterface, View.OnTouchListener {

    /**
     * Device id from the "did" intent extra; every settings, detail and camera request sends it.
     */
    public String did;
    ImageView img_back;
    TextView txt_title;
    TextView device_status;
    ImageView img_right;

    UserPresenter lingShouPresenter;

    /**
     * Camera client built in initCamera and shared with VideoHelper; its isConnect() state decides
     * in update() whether camera credentials are dropped or adopted.
     */
    public CHD_Client mClient;

    /**
     * The activity registers itself in the App in onCreate; onDestroy clears that field only when
     * it still points to this instance.
     */
    App mApp;

    private ArrayList<DeviceListBean> arrayList;
    /**
     * Camera credentials; they start empty and are filled from a cameraQuery reply or from the
     * device detail's cam_did and cam_pwd.
     */
    private String chirdDid = "", pass = "";
    /**
     * Event tags passed as the presenter's event type; update() recognises the matching reply by
     * comparing getEventType() against these fields.
     */
    private String FEEDER_PART_REQUEST = "feeder_part_request";
    private String FEEDER_MODE_REQUEST = "feeder_mode_request";
    private static final String FEEDER_MANUAL_FEED = "feeder_manaual_feed";
    /****
     * 动态提示
     */
    private String FEEDER_DONGTAI_TIPS = "feeder_dongtaitishi_request";
    /**
     * 设备在线状态
     */
    public boolean isConnect = true;
    private DBManager dbManager;
    TextView add;
    int dev_lock;
    /**
     * Countdown in seconds that timerTask reloads from the device's fcd value.
     */
    int feedTime = 0;
    /**
     * Tick interval in milliseconds for timerTask.
     */
    long period = 1000;//1秒
    /**
     * Set when camera credentials have been copied from the device details while the camera was
     * disconnected, so they are copied only once; cleared when the client is seen disconnected.
     */
    boolean hasGetCameraDid = false;
    /**
     * Fault bit mask copied from the device details in setData; value 2 maps to the no-food
     * message, value 4 to lid-open, both to the combined message.
     */
    private int fault = 0;
    /**
     * Kept current by the scroll listener in onCreate; pull-to-refresh is allowed only while the
     * scroll offset is 0 or less.
     */
    boolean isAtTop = true;
    /**
     * Refresh-only pull handler: pulling down re-requests device details, and load-more is always
     * refused.
     */
    PtrHandler2 ptrHandler = new PtrHandler2() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // update() calls ptr.refreshComplete() on every presenter reply, which ends the
            // refresh animation.
            beginRequest();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return isAtTop;
        }

        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
            return false;
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {

        }
    };
    /**
     * Runs on the Timer's background thread each second. While online it sends workStatus as arg1.
     * When idle (0) it counts feedTime down and reloads it at 0; while feeding (1) it holds
     * feedTime at fcd. Example with fcd 30 and feedTime 0: the first tick gives -1, which is <= 0,
     * so feedTime becomes 30.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            if (isConnect) {
                message.arg1 = workStatus;
                if (workStatus == 0) {
                    feedTime--;
                    if (feedTime <= 0) {
                        // The TCP model, once one has arrived through handData, takes precedence
                        // over the model from the REST request.
                        feedTime = detailModelTcp == null ? deviceDetailModel.getFcd() : detailModelTcp.getFcd();
                    }
                } else if (workStatus == 1) {
                    feedTime = detailModelTcp == null ? deviceDetailModel.getFcd() : detailModelTcp.getFcd();
                }
            } else {
                // Offline is sent as -1, which no case in timerHandler handles, so an offline tick
                // changes nothing on screen.
                message.arg1 = -1;
            }
            timerHandler.sendMessage(message);
        }
    };

    /**
     * Handles ticks from timerTask (arg1 = workStatus) and from startTimerTask (2 = progress, 3 =
     * done) on the main thread. The fault string only serves as a flag: with any fault bit set the
     * method returns before the switch. Example: fault 6 sets both bits, s becomes the combined
     * message, and nothing is redrawn.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = "";
            // (int) Math.pow(2, 1) is 2, so this tests bit 1; the next test uses 4 for bit 2.
            if ((fault & (int) Math.pow(2, 1)) == (int) Math.pow(2, 1)) {
                s = getString(R.string.pet_feeder_error_nofood);
            }
            if ((fault & (int) Math.pow(2, 2)) == (int) Math.pow(2, 2)) {
                s = getString(R.string.pet_feeder_error_lid_open);
            }
            // When both bits are set, this later assignment overrides the two single-fault
            // messages.
            if ((fault & 2) == 2 && (fault & 4) == 4) {
                s = getString(R.string.pet_feeder_error_lid_open_and_nofood);
            }

            // A fault also skips case 3, so the progress timer keeps running until the fault
            // clears.
            if (!TextUtils.isEmpty(s)) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    setData();
                    break;
                case 2:
                    setData();
                    break;
                case 3:
                    // Marks the end of a feed cycle, then stops the progress timer; releaseTimer()
                    // does nothing if no progress timer exists.
                    responseDataTime = System.currentTimeMillis();
                    releaseTimer();
                    break;
            }
        }
    };

    /**
     * Takes TCP data on the main thread. Message 102 carries a DeviceDetailModel in obj, which
     * becomes detailModelTcp and from then on supplies ws and fcd. Message 101 only redraws once
     * such a model exists. Message -1 is only logged.
     */
    Handler handData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case -1:
                    System.out.println("TCP 接收数据 -1 【" + msg.obj + "】");
                    break;
                case 101:
                    if (detailModelTcp != null) {
                        setData();
                    }
                    System.out.println("TCP 接收数据 101 【" + msg.obj + "】");
                    break;
                case 102:
                    detailModelTcp = (DeviceDetailModel) msg.obj;
                    setData();
                    // This dereferences the cast obj, so a 102 message must carry a non-null
                    // model.
                    System.out.println("TCP 接收数据 102 【" + detailModelTcp.toString() + "】");
                    break;
            }
        }
    };

    RelativeLayout re_status;
    RelativeLayout re_shiduan;
    RelativeLayout re_voice_entry;

    TextView txt_shipin;
    RelativeLayout re_abnormal;// 异常

    RelativeLayout re_weishi_single;//出粮一份
    TextView txt_weishi_single_value;
    RelativeLayout re_zidingyisetting;
    @IsNeedClick
    TextView txt_zidingyisetting;
    RelativeLayout re_history_data;
    RelativeLayout re_feeder_shipinguankan;
    /**
     * Feed progress view; setOtherData sets its max to feedCount * 10, so 20 portions give a max
     * of 200.
     */
    private FeederProgress mProgressView;
    ImageView img_quanping;

    private VideoHelper mVideoHelper;

    Timer mTimer;

    CameraConsolePopupWindow popupWindow;

    private Intent intent;
    /**
     * Kept as a field because update() reads its value again when the FEEDER_PART_REQUEST reply
     * arrives, to set feedCount.
     */
    NumberPicker numberPicker;

    //Loading
    ImageView loading;

    private UserPresenter userPresenter;
    /**
     * deviceDetailModel comes from the intent and is replaced on each successful detail request;
     * detailModelTcp comes only from handData message 102.
     */
    public DeviceDetailModel deviceDetailModel, detailModelTcp;
    /**
     * Feeder work state; 1 is treated as feeding (manual feed is refused) and 0 as idle (countdown
     * runs).
     */
    int workStatus;
    ImageView iv_feed_push;
    ImageView img_camera;//录制
    ImageView iv_camera_white;//摄像头白色图标
    RelativeLayout ll_right;
    ParamsAndVideoHeaderCommonView headParamsVideo;
    LinearLayout other_view;
    LinearLayout li_title;
    PtrFrameLayout ptr;
    XScrollView sc;
    LinearLayout li;
    RelativeLayout rl_horizontal_title;

    private StreamView mStreamView;
    private String todayTime, yesTerdayTime;

    public ArrayList<FeederWeiShiModel> arTemp;
    /**
     * Notification config whose bit 0 is toggled by the push switch; getDataStatus copies it into
     * push_cfgTemp as well.
     */
    private int push_cfg, push_cfgTemp;
    /**
     * requestTime is stamped when a settings reply arrives. A detail response that follows within
     * Const.updateUITimeInternal ms of it does not redraw the screen.
     */
    long requestTime, responseDataTime;

    /**
     * Screen size in pixels multiplied by density, set by initScreen.
     */
    float width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The 1-second Timer is scheduled below, before the intent extras are read. Its first tick
        // comes 1000 ms later, after onCreate has set deviceDetailModel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_dwe3);

        lingShouPresenter = new UserPresenter(this);

        mApp = (App) getApplication();
        // Registers this screen in the App object; onDestroy undoes this only for the same
        // instance.
        mApp.petFeederDWE3Activity = this;

        // A daemon Timer, so its thread does not keep the process alive; onDestroy cancels it.
        mTimer = new Timer(true);
        mTimer.schedule(timerTask, 1000, period);
        // Sets the progress view's two text colours; the last argument is passed to FeederProgress
        // as is.
        mProgressView.setTextColorStyle(getResources().getColor(R.color.main_green), getResources().getColor(R.color.a5978e), 1);

        BasePtr.setRefreshOnlyStyle(ptr);
        ptr.setPtrHandler(ptrHandler);
        sc.setOnScrollListener(new XScrollView.ScrollListener() {
            @Override
            public void OnScrollViewScrolled(int l) {
                // Any offset at or above 1 counts as scrolled away from the top and blocks
                // pull-to-refresh.
                isAtTop = l <= 0;
            }
        });

        //让屏幕保持常量
        ScreenUtil.keepScreenOn(this, true);
        //屏幕尺寸控制
        initScreen();

        img_right.setBackgroundResource(R.drawable.menu);
        img_right.setVisibility(View.VISIBLE);
        //pop menu
        popupWindow = new CameraConsolePopupWindow(PetFeederDWE3Activity.this, PetFeederDWE3Activity.this);

        // Creates the camera client before the intent is read; later code assumes mClient is
        // non-null.
        initCamera();

        did = getIntent().getStringExtra("did");
        // Row id of the device, used by rename and delete, as distinct from did.
        id = getIntent().getStringExtra("id");

        userPresenter = new UserPresenter(PetFeederDWE3Activity.this);

        // Sends the audio download URL built from did, with -1 or null for the other settings.
        // update() has no branch for the "initDownloadFileUrl" tag, so the reply only ends the
        // refresh, hides loading, and shows an alert if the code is nonzero.
        userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, null, String.format(Const.AUDIO_DOWNLOAD_URL, did), -1, -1, 0, "initDownloadFileUrl");
        // Must be set before setOtherData() and setData() below, which both read it without a null
        // check.
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colours the status bar directly, which needs API 21 (LOLLIPOP) or later.
            window.setStatusBarColor(0xffdcdddd);
        }

        // With the default feedCount 20 this shows 20 portions, sets the progress max to 200 and
        // copies ws into workStatus.
        setOtherData();
        setData();

        // The thread only posts message 1 to handler; the 6-second request loop then runs on the
        // main thread.
        new Thread(runnable).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front it refreshes the device details and asks again
        // which camera is bound, using the user id stored in shared preferences.
        beginRequest();
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null);

    }

    public void setLoadingIsVisible(boolean isVisible) {
        if (isVisible) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the display size; multiplying both sides by density cancels in the ratio. Example:
     * 1080 x 1920 at density 3 gives 3240 x 5760, so ratioW2H is about 1.78.
     */
    private void initScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels * metric.density;
        height = metric.heightPixels * metric.density;
        ratioW2H = height / width;
    }

    /**
     * Resets the progress view to state 0 and takes ws from the TCP model when one exists; a
     * device counts as connected only when is_disconnect equals "0".
     */
    private void getDataStatus() {
        push_cfgTemp = push_cfg = deviceDetailModel.getPush_cfg();
        mProgressView.setStateType(0);
        workStatus = detailModelTcp == null ? deviceDetailModel.getWs() : detailModelTcp.getWs();
        isConnect = deviceDetailModel.getIs_disconnect().equals("0");
    }

    public void beginRequest() {
        // The reply arrives in update() as getdeviceinfosuccess or getdeviceinfofail.
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
    }

    private void initCamera() {
        mClient = new CHD_Client();
        mVideoHelper = new VideoHelper(PetFeederDWE3Activity.this, mClient, this);
    }

    private int[] flow;

    /**
     * Handles the popup menu items and the screen's buttons. Actions that change the device first
     * check getIsConnect(), which shows an offline alert and stops the action.
     */
    @Override
    public void onClick(View v) {
        int id = 0;
        switch (id = v.getId()) {
            //pop menu start
            case R.id.pick_upgrade:
                if (!getIsConnect()) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startUpdateFirmAc();
                break;
            case R.id.camera_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pick_share:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pick_feedback:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                intent = new Intent(PetFeederDWE3Activity.this, FeedbackActivity.class);
                intent.putExtra("did", did);
                startActivity(intent);
                break;
            case R.id.pick_Delete:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Type 4 shows the delete confirmation; confirming deletes by row id.
                showAlertDialog(getString(R.string.tips), null, 4, null);
                break;
            //pop menu end
            case com.dalmenix.pondteam.R.id.img_back:
                this.finish();
                break;
            case R.id.img_right:
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.re_abnormal:
                if (!getIsConnect()) {
                    return;
                }
                // Request code 101 is checked in onActivityResult, which refreshes the details
                // when that screen returns result 102.
                startActivityForResult(new Intent(PetFeederDWE3Activity.this, AbnormalActivity.class).putExtra("model", deviceDetailModel).putExtra("shortage_food", true), 101);
                break;
            case R.id.iv_feed_push:
                if (!getIsConnect()) {
                    return;
                }
                // pow is 1, so the XOR flips only bit 0: push_cfg 1 becomes 0 and 0 becomes 1, and
                // the other bits are kept. The switch icon changes only when the
                // FEEDER_DONGTAI_TIPS reply arrives.
                int pow = (int) Math.pow(2, 0);
                push_cfg ^= pow;
                userPresenter.deviceSet_pet_feeder(did, null, null, push_cfg, feedMode, workStatus, fp, url, -1, -1, 0, FEEDER_DONGTAI_TIPS);
                break;

            case R.id.mProgressView:
                if (!getIsConnect()) {
                    return;
                }
                // While feeding (state 1), a second manual feed is refused with an alert.
                if (workStatus == 1) {
                    MAlert.alert("当前正在喂食中");
                    return;
                }
                // State 1 has already returned above, so the ternary always sends 1 as the new
                // work state; update() flips workStatus locally when the reply arrives.
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, workStatus == 1 ? 0 : 1, null, null, -1, -1, 0, FEEDER_MANUAL_FEED, 1);
                break;

            case R.id.re_zidingyisetting:
            case R.id.txt_zidingyisetting:
                if (!getIsConnect()) {
                    return;
                }
                // Passes the row's current label as the settings screen's title, along with the
                // whole detail model.
                startActivity(new Intent(PetFeederDWE3Activity.this, PetFeedPeriodSetting2Activity.class)
                        .putExtra("title", txt_zidingyisetting.getText().toString())
                        .putExtra("model", deviceDetailModel));
                break;
            case R.id.tvUpdate:
                if (!getIsConnect()) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                View view = LayoutInflater.from(PetFeederDWE3Activity.this).inflate(R.layout.edit_view, null);
                EditText editText = (EditText) view.findViewById(R.id.editIntPart);
                // Type 3 puts the inflated edit view in the dialog and uses the title as the
                // field's hint.
                showAlertDialog(getString(R.string.nickname), view, 3, editText);
                break;

            case R.id.re_weishi_single:
                //出粮一份
                if (!getIsConnect()) {
                    return;
                }
                // Builds five labels: index i shows i + 1 portions, so the picker's index 0 means
                // one portion.
                String s2[] = new String[5];
                for (int i = 0; i < 5; i++) {
                    s2[i] = String.format(getString(R.string.piece), i + 1);
                }
                //1-5
                showAlert(s2, 2, 3);
                break;

            case R.id.re_history_data:
                // Opens the statistics screen in pet-feed mode, with the pH flag turned off.
                intent = new Intent(PetFeederDWE3Activity.this, ActivityTemperature.class);
                intent.putExtra("isPh", false);
                intent.putExtra("did", did);
                intent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_PET_FEED);
                intent.putExtra("title", getString(R.string.petfeeder_history));
                startActivity(intent);
                break;
            case R.id.re_feeder_shipinguankan:
            case R.id.txt_shipin:
                startActivity(new Intent(this, CameraDeviceListActivity.class).putExtra("title", getString(R.string.shipinguankan)).putExtra("did", did));
                break;
        }
    }

    private void startUpdateFirmAc() {
        intent = new Intent(PetFeederDWE3Activity.this, VersionUpdateActivity.class);
        // The current firmware version from the last detail model goes to the update screen.
        intent.putExtra("version", deviceDetailModel.getVer());
        intent.putExtra("did", did);
        startActivity(intent);
    }

    /**
     * Returns isConnect and shows the offline alert when it is false.
     */
    private boolean getIsConnect() {
        if (!isConnect) {
            MAlert.alert(getString(R.string.connect_device_offline));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh only for the abnormal-status screen's result 102.
        if (requestCode == 101 && resultCode == 102) {
            beginRequest();
        }
    }

    /**
     * type chooses the dialog content: 1 to 3 use a text field and need a non-null editIntPart, 4
     * asks to confirm delete, 5 and 6 show a custom view, and 7 shows the firmware tip. Only 3, 4
     * and 7 act on OK.
     */
    public void showAlertDialog(String currentTitle, View ee, int type, EditText editIntPart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PetFeederDWE3Activity.this);
        builder.setTitle(currentTitle);
        switch (type) {
            case 1:
            case 2:
            case 3:
                editIntPart.setHint(currentTitle);
                builder.setView(ee);
                break;
            case 4:
                builder.setMessage(getString(R.string.make_sure_delete));
                break;
            case 5:
            case 6:
                builder.setView(ee);
                break;
            case 7:
                builder.setMessage(getStringValue(R.string.pet_feeder_update_tips));
                break;
        }
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            switch (type) {
                case 3:
                    // An empty name only shows an alert; the standard AlertDialog button still
                    // closes the dialog.
                    if (editIntPart.getText().toString().equals("")) {
                        MAlert.alert(getString(R.string.device_name_empty));
                        return;
                    }
                    // Rename uses the row id; the success reply triggers a detail refresh that
                    // brings back the new nickname.
                    userPresenter.updateDeviceName(id, editIntPart.getText().toString(), "", "", "", "", -1, -1);
                    break;
                case 4:
                    // On deleteDevice_success, update() finishes this screen.
                    userPresenter.deleteDevice(id, EmptyUtil.getSp("id"));
                    break;
                case 7:
                    startUpdateFirmAc();
                    break;
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }


    /**
     * Teardown order: stop the 6-second loop, close video (errors ignored), stop the progress
     * timer, cancel the 1-second timer, allow the screen to sleep, clear the App fields, then drop
     * ticks that the timer thread has already queued.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        try {
            mVideoHelper.closeVideo();
        } catch (Exception e) {
        }
        releaseTimer();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // 清除允许息屏标志
        ScreenUtil.keepScreenOn(this, false);
        mApp.feederUI = null;
        // Removes any tick message posted before mTimer.cancel() took effect, so it is not handled
        // after destroy.
        timerHandler.removeCallbacksAndMessages(null);
        mApp.petfeederUI = null;
        // Another instance may already have registered itself; clearing only our own reference
        // leaves that one in place.
        if (mApp.petFeederDWE3Activity == this) {
            mApp.petFeederDWE3Activity = null;
        }
        super.onDestroy();
    }

    /**
     * Only the landscape case is handled here; ConfigStatusHelper gets the refresh layout, the
     * video header, the title bar and the other content views to rearrange.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            ConfigStatusHelper configStatusHelper = new ConfigStatusHelper(ptr, headParamsVideo, (LinearLayout) findViewById(R.id.li_title), other_view, li);
            configStatusHelper.viewStatusStet(newConfig.orientation);
        }
    }

    /**
     * Back in landscape first returns the video header to portrait; otherwise it closes the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 横屏时返回先切回竖屏
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                headParamsVideo.setPortrat();
            } else {
                finish();
            }
            return false;
        }
        // Keys other than back are passed on to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts message 1 to handler; handler posts this runnable again 6000 ms later, which forms the
     * polling loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This logs Const.getOnlinStateIntervalTime, but the delay actually used is the 6000
            // ms literal below.
            LogUtils.w("request_params", Const.getOnlinStateIntervalTime + "间隔时间");
            beginRequest();
            if (mClient != null) {
                // Asks the camera client for the video frame bitrate on each poll.
                mClient.getVideoFrameBps();
            }
            // Reschedules itself; onDestroy stops the loop by removing this runnable.
            handler.postDelayed(runnable, 6000L);
        }
    };

    /**
     * Sent unchanged with the push and mode settings; both stay null here.
     */
    String fp = null;
    String url = null;
    /**
     * Default height-to-width ratio until initScreen computes the real one.
     */
    float ratioW2H = 1.5F;
    /**
     * Mode index from the mode picker; setData overwrites it with the device's m value.
     */
    int feedMode = 1;
    /**
     * Portions per feed. The progress max is always feedCount * 10, and feedCount is updated from
     * the picker when the portion reply arrives.
     */
    int feedCount = 20;
    /**
     * Progress counter advanced each second by startTimerTask and incremented once on a
     * manual-feed reply.
     */
    float feedProgress = 0;
    boolean feedPush = true;
    private Timer timerBtnProgress;
    private String id;
    TimerTask timerTaskBtnPro = null;

    /**
     * The picker returns a 0-based index. Type 1 stores it as feedMode unchanged; type 2 (the 1 to 5
     * list, index 0 stands for one piece) sends index + 1 as the portion count. Blocking descendant
     * focus keeps the picker's text field from taking focus and raising the keyboard.
     */
    private void showAlert(String[] values, int type, int defaultValue) {
        // A Holo light dialog around a bare NumberPicker.
        AlertDialog.Builder builder = new AlertDialog.Builder(PetFeederDWE3Activity.this, AlertDialog.THEME_HOLO_LIGHT);
        numberPicker = new NumberPicker(PetFeederDWE3Activity.this);
        numberPicker.setDisplayedValues(values);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        builder.setView(numberPicker);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (type == 1) {
                feedMode = numberPicker.getValue();
                userPresenter.deviceSet_pet_feeder(did, null, null, push_cfg, feedMode, workStatus, fp, url, -1, -1, 0, FEEDER_MODE_REQUEST);
            } else if (type == 2) {
                // The reply arrives as FEEDER_PART_REQUEST, where update() reads this same picker
                // value again to set feedCount.
                userPresenter.deviceSet_feeder(did, -1, -1, -1, -1, numberPicker.getValue() + 1, null, FEEDER_PART_REQUEST);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Copies from deviceDetailModel only, never from detailModelTcp: title, mode, push config and
     * fault mask. The fault value takes effect in timerHandler on the next tick.
     */
    private void setData() {
        txt_title.setText(deviceDetailModel.getDevice_nickname());
        feedMode = deviceDetailModel.getM();
        push_cfg = deviceDetailModel.getPush_cfg();
        setFeedPush();
        fault = deviceDetailModel.getFault();
    }

    private void setFeedPush() {
        // Only a value of exactly 1 counts as on; push_cfg 3 has bit 0 set but shows the switch
        // off.
        feedPush = push_cfg == 1 ? true : false;
        setPushSwitchData();
    }


    /**
     * 进度条控制状态
     *
     * @param tempProgress
     * @param stateType    0 暂停  其他显示
     */
    private void setProgressStatus(float tempProgress, int stateType) {
        // Values above the max are ignored. Example: with max 200 (feedCount 20), 200 is applied
        // and 201 is dropped.
        if (mProgressView.getMax() >= tempProgress) {
            mProgressView.setProgress(tempProgress);
            mProgressView.setStateType(stateType);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity resultEntity = handlerError(data);
        ptr.refreshComplete();
        setLoadingIsVisible(false);
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getMsg());
            } else {
                if (resultEntity.getEventType() == UserPresenter.cameraQuery_success) {
                    arrayList = (ArrayList<DeviceListBean>) resultEntity.getData();
                    // Only the first bound camera is used. A null slave did means no camera, an
                    // empty one means the connection failed, and any other value connects with its
                    // password.
                    if (arrayList.size() > 0) {
                        chirdDid = arrayList.get(0).getSlave_did();
                        pass = arrayList.get(0).getSlave_pwd();
                        if (chirdDid != null) {
                            if (!chirdDid.isEmpty()) {
                                headParamsVideo.setCamerDidAndPassword(chirdDid, pass);
                                headParamsVideo.setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING);
                                headParamsVideo.connectCamera();
                            } else {
                                headParamsVideo.setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL);
                            }
                        } else {
                            headParamsVideo.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
                        }
                    } else {
                        // With no bound camera, any open video is closed before the no-camera
                        // state is shown.
                        headParamsVideo.closeVideo();
                        headParamsVideo.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
                    }
                } else if (resultEntity.getEventType() == UserPresenter.cameraQuery_fail) {

                    headParamsVideo.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.getdeviceinfosuccess) {
                    deviceDetailModel = (DeviceDetailModel) resultEntity.getData();
                    // Connection state is updated on every detail reply, even when the redraw
                    // below is skipped.
                    isConnect = deviceDetailModel.getIs_disconnect().equals("0");
                    DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
                    responseDataTime = System.currentTimeMillis();
                    // Example: requestTime 10,000 and response 10,800 give 800 ms; if that is
                    // below Const.updateUITimeInternal, the redraw is skipped. requestTime starts
                    // at 0, so until a settings reply stamps it the redraw always happens.
                    long limitTime = responseDataTime - requestTime;
                    LogUtils.w("response", "get Data time" + limitTime);
                    if (limitTime < Const.updateUITimeInternal) {
                        LogUtils.w("response", "get Data time:" + limitTime + "_dont need update");
                    } else {
                        if (deviceDetailModel != null) {
                            getDataStatus();
                            setData();
                        }
                    }

                    //获取设备信息成功
                    if (!TextUtils.equals(chirdDid, deviceDetailModel.getCam_did()) && !TextUtils.equals(pass, deviceDetailModel.getCam_pwd())) {
                        //有变化重新赋值
                        if (mClient.isConnect()) {
                            mClient.disconnectDevice();
                            hasGetCameraDid = false;
                        }
                    }
                    // With the camera disconnected and both values present, the credentials are
                    // copied once. Otherwise a disconnected client resets the flag and shows the
                    // disconnected text.
                    if (!mClient.isConnect() && !hasGetCameraDid && !TextUtils.isEmpty(deviceDetailModel.getCam_did()) && !TextUtils.isEmpty(deviceDetailModel.getCam_pwd())) {
                        hasGetCameraDid = true;
                        chirdDid = deviceDetailModel.getCam_did();
                        pass = deviceDetailModel.getCam_pwd();
                    } else if (!mClient.isConnect()) {
                        hasGetCameraDid = false;
                        setVideoCurrentTextStatus(getString(R.string.video_disconnect));
                    }

                } else if (resultEntity.getEventType() == UserPresenter.getdeviceinfofail) {
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.deviceSet_feeder_fail) {
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.deviceSet_feeder_success) {
                    // A successful feeder setting stamps requestTime and then requests fresh
                    // details.
                    requestTime = System.currentTimeMillis();
                    beginRequest();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == FEEDER_MODE_REQUEST) {
                    requestTime = System.currentTimeMillis();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == FEEDER_PART_REQUEST) {
                    requestTime = System.currentTimeMillis();
                    // Index 0 means one portion, so feedCount is the picker value + 1;
                    // setOtherData then redraws the label, resets the max, and also reloads
                    // workStatus from the detail model.
                    feedCount = numberPicker.getValue() + 1;
                    setOtherData();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == FEEDER_MANUAL_FEED) {
                    requestTime = System.currentTimeMillis();
                    // The state is flipped locally, not read from the device. Going to 1 fills the
                    // bar to feedCount * 10 (200 for 20 portions) in state 2; going to 0 empties
                    // it in state 0.
                    workStatus = workStatus == 0 ? 1 : 0;
                    setProgressStatus(workStatus == 0 ? 0 : feedCount * 10, workStatus == 0 ? 0 : 2);
                    feedProgress++;
                    setData();
                } else if (resultEntity.getEventType() == FEEDER_DONGTAI_TIPS) {
                    requestTime = System.currentTimeMillis();
                    // The switch icon follows a local flip rather than push_cfg, so it stays in
                    // step with the change sent from onClick.
                    feedPush = !feedPush;
                    setPushSwitchData();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.update_devicename_success) {
                    beginRequest();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.update_devicename_fail) {
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.deleteDevice_success) {
                    // The screen closes first; the alert is then shown with the reply's message.
                    finish();
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == UserPresenter.deleteDevice_fail) {
                    MAlert.alert(resultEntity.getData());
                }
            }
        }
    }

    private void disconnectCamera() {
        mClient.disconnectDevice();
    }

    /**
     * Starts a fresh progress timer on each call; releaseTimer() stops it.
     */
    private void updateFeederTimer() {
        startTimerTask();
    }

    private void setPushSwitchData() {
        if (feedPush) {
            iv_feed_push.setBackgroundResource(R.drawable.kai);
        } else {
            iv_feed_push.setBackgroundResource(R.drawable.guan);
        }
    }

    /**
     * 1秒刷新一次进度条
     */

    private void startTimerTask() {
        // Each tick while feeding and at or below max adds 1 and sends 2. When idle it resets to 0
        // and sends 3, which stops the timer. Otherwise it clamps to max. Example with max 200:
        // 200 goes to 201, and the next tick clamps it back to 200. The first tick runs after 100
        // ms.
        timerBtnProgress = new Timer(true);
        timerTaskBtnPro = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                if (feedProgress <= mProgressView.getMax() && workStatus == 1) {
                    feedProgress++;
                    message.arg1 = 2;
                    message.obj = feedProgress;
                } else if (workStatus == 0) {
                    feedProgress = 0;
                    message.arg1 = 3;
                } else {
                    feedProgress = mProgressView.getMax();
                    message.arg1 = 2;
                    message.obj = feedProgress;
                }
                timerHandler.sendMessage(message);
                LogUtils.w("request_params", "fi:" + feedProgress + " ws:" + workStatus);
            }
        };
        timerBtnProgress.schedule(timerTaskBtnPro, 100, 1000);
    }

    /**
     * Cancels and nulls both the Timer and its task, so startTimerTask can build new ones. It does
     * nothing when none is running.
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
     * Posts to the UI thread, so camera callbacks on other threads can call it. The current_status
     * prefix is added only when msg lacks it, so a message such as the one from disConnectCallBack
     * is not prefixed twice.
     */
    private void setVideoCurrentTextStatus(final String msg) {
        runOnUiThread(() -> {
            if (msg.contains(getString(R.string.current_status))) {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/>" + "<font color='#F49636'>" + msg + "</font>"));

            } else {
                txt_shipin.setText(Html.fromHtml(getString(R.string.shipinguankan) + "<br/>" + "<font color='#F49636'>" + getString(R.string.current_status) + msg + "</font>"));
            }
        });
    }

    /**
     * Shows the portion count, sets the progress max to feedCount * 10 and reloads workStatus from
     * the REST model's ws.
     */
    private void setOtherData() {
        txt_weishi_single_value.setText(String.format(getString(R.string.feeder_part), feedCount));
        mProgressView.setMax(feedCount * 10);
        workStatus = deviceDetailModel.getWs();
    }

    @Override
    public void videoConnecting() {

    }

    @Override
    public void videoConnectInit() {
        // Hides the add control and shows the connecting text while the camera starts.
        add.setVisibility(View.GONE);
        setVideoCurrentTextStatus(getString(R.string.video_connecting));
    }

    @Override
    public void videoConnectStatus(int type) {
        // VideoHelper maps the type code to text before the hop to the UI thread; any nonzero type
        // shows the add control again.
        String videoStatus = mVideoHelper.getVideoStatus(type);
        runOnUiThread(() -> {
            setVideoCurrentTextStatus(videoStatus);
            if (type != 0) {
                add.setVisibility(View.VISIBLE);
                videoStatus.contains(getString(R.string.video_connecting));
            }
        });
    }

    @Override
    public void videoStreamBitmapCallBack(Bitmap bitmap) {
        // Live frames are drawn straight into the StreamView.
        mStreamView.showBitmap(bitmap);
    }

    @Override
    public void paramChangeCallBack(int param) {
    }

    @Override
    public void snapBitmapCallBack(Bitmap bitmap) {
        // The snapshot bitmap is not used here; the alert shows the capture text followed by
        // Const.imagePath.
        MAlert.alert(getString(R.string.caturesuccess) + Const.imagePath);
    }

    @Override
    public void disConnectCallBack() {
        runOnUiThread(() -> setVideoCurrentTextStatus(getString(R.string.current_status) + getString(R.string.video_disconnect)));
    }

    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo recordInfo, Bitmap bitmap) {
        mStreamView.showBitmap(bitmap);
    }

    /**
     * 录音相关
     *
     * @param v
     * @param event
     * @return
     */

    String[] audioPermission = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Pressing down asks for the microphone permission. Releasing or cancelling stops an active
     * talk session only if the permission is granted. Returning true consumes the down event, so
     * this listener also gets the matching up and cancel events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestAudioPermission();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ContextCompat.checkSelfPermission(PetFeederDWE3Activity.this,
                        audioPermission[0]) == PackageManager.PERMISSION_GRANTED) {
                    if (mClient.isAudioTalk()) {
                        mClient.stopAudioTalk();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Starts talk-back only when the camera client reports support.
     */
    private void pressDown() {
        if (mClient.isSupport()) {
            mClient.startAudioTalk();
        }
    }

    /**
     * A grant does nothing more here. A denial opens the app's settings page with a prompt to turn
     * on the microphone.
     */
    private void requestAudioPermission() {
        requestRuntimePermissions(audioPermission, new PermissionListener() {
            @Override
            public void granted() {
            }

            @Override
            public void denied(List<String> deniedPermission) {
                openAppDetails("请打开麦克风权限后再操作！");
            }
        });
    }
}
