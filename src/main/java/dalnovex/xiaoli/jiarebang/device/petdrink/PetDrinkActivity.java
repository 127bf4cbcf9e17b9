/*
 * Drives the detail screen of a pet drinking fountain: it shows water temperature, pump mode,
 * heating switch, lack-water alarm and running state, and hosts a camera header. Device data
 * reaches the screen three ways: UserPresenter replies delivered to update, a six-second polling
 * loop through handler and runnable, and TCP pushes through handData. Each of these paths stores
 * the newest DeviceDetailModel, copies its settings into the temp fields via initData and repaints
 * through setData. User edits go out as presenter requests, and the local state changes only when
 * update sees the matching success event. requestTime holds off polled repaints that arrive too
 * soon after a setting change.
 */
package dalnovex.xiaoli.jiarebang.device.petdrink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.enums.VideoValueStatus;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.ScreenUtil;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.LoweRelaLayout;
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView;
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature;
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.ConfigStatusHelper;
import dalnovex.xiaoli.jiarebang.utils.RequestUtil;
import dalnovex.xiaoli.jiarebang.utils.TcpUtil;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * Registers itself on App as petDrinkUI for its lifetime and acts as the Observer for
 * UserPresenter, so every request result comes back through update on this object.
 */
public class PetDrinkActivity extends BaseTwoActivity implements Observer {

    public DeviceDetailModel deviceDetailModel;
    TextView add;
    ImageView loading;
    float ratioW2H = 1.5f;
    ParamsAndVideoHeaderCommonView head_params_video;
    LinearLayout li;
    LoweRelaLayout li_shipin;
    ProgressBar video_progress;
    LinearLayout li_header;
    RelativeLayout re_wendushezhi;
    LinearLayout ll_bottom;
    LinearLayout other_view;
    PtrFrameLayout ptr;
    TextView txt_wendu;
    ImageView img_right;

    //mode
    RelativeLayout re_shuibeng_mode;
    TextView txt_mode_value;
    RelativeLayout rl_horizontal_title;

    RelativeLayout re_temp_history;

    ImageView img_back;
    TextView txt_shipin_status;

    //视频观看
    RelativeLayout re_shipinguankan;

    TextView txt_wendu_value;

    TextView txt_status;

    TextView txt_title;

    ImageView img_lack_water_warn;//缺水报警

    TextView device_status;

    TextView txt_wendushezhi;

    TextView tv_cu_status;

    LinearLayout li_title;

    UserPresenter userPresenter;

    ImageView iv_jiawen_switch;

    ImageView iv_pet_drink_status;

    RelativeLayout ll_right;


    /**
     * Gates every device-changing action in onClick; it is true only when the latest model reports
     * is_disconnect as "0".
     */
    public boolean isConnect = false;
    String did;
    String id;
    /**
     * Encodes the last drawn running picture: 1 for lack of water, 2 for pump stopped, 3 for
     * normal circulation. It is stored as a view tag so the GIF is not reloaded on every repaint.
     */
    int statusTag = 1;


    /**
     * Holds the model carried by the last TCP push with arg1 102; it then becomes
     * deviceDetailModel too.
     */
    public DeviceDetailModel detailModelTcp = new DeviceDetailModel();

    private TcpUtil mTcpUtil;//长连接Tcp

    private ArrayList<DeviceListBean> arrayList = new ArrayList<>();

    private String pass;
    private String chirdDid;
    private boolean lackWaterWarnStatus; //缺水报警器状态
    /**
     * Time of the last reply to a setting request. update compares it with the arrival time of
     * polled detail data to decide whether to repaint.
     */
    long requestTime;
    long responseDataTime;
    /**
     * These strings are passed as the event tag of deviceSet_pet_drink and are matched in update
     * with ==, so they tell which setting succeeded.
     */
    private String DeviceSet_HotSwitch = "DeviceSet_HotSwitch_success";
    private String DeviceSet_Temp = "DeviceSet_Temp_success";
    private String DeviceSet_Mode = "DeviceSet_Mode_success";

    App app;
    CameraConsolePopupWindow popupWindow;

    public static Intent createIntent(Activity context) {
        Intent intent = new Intent(context, PetDrinkActivity.class);
        return intent;
    }

    /**
     * Working copies of pump mode (index 0 to 2), target temperature in tenths of a degree, and
     * heating switch (1 on). Pickers and toggles read and change these, and initData overwrites
     * them from each fresh model.
     */
    private int tempMode;
    private int tempTempurature;
    private int tempHotSwitch;
    ImageView icon_temp_set;

    /**
     * Pull-to-refresh asks for fresh details only when a model is already present; update ends the
     * refresh animation for any result.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_drink);
        // The ptr view is used here before any lookup in this method, so it must already be bound
        // when setContentView returns.
        BasePtr.setRefreshOnlyStyle(ptr);
        app = (App) getApplication();
        ScreenUtil.keepScreenOn(this, true);
        head_params_video.setOnCheckChangeListener(new ParamsAndVideoHeaderCommonView.onCheckChangeListener() {
            @Override
            public void onCheckChange(int onId) {
                switch (onId) {
                    case 0:
                        setCanShuOrVedioData(true);
                        break;
                    case 1:
                        setCanShuOrVedioData(false);
                        break;
                }
            }
        });

        iv_pet_drink_status.setTag(R.id.tag_first, statusTag);
        // Published on App before requests start, so other screens can reach this one; onDestroy
        // clears it.
        app.petDrinkUI = this;
        // The presenter must exist before the poll thread, the refresh handler or onResume issue
        // requests.
        userPresenter = new UserPresenter(this);
        txt_shipin_status.setText(getString(R.string.current_status) + getString(R.string.video_connecting));
        did = getIntent().getStringExtra("did");
        id = getIntent().getStringExtra("id");
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(0xFFDCDDDD);
        }
        // The model passed in the intent paints the screen at once; without it the screen waits
        // for the first detail reply.
        if (deviceDetailModel != null) {
            initData();
            setData();
        }
        ptr.setPtrHandler(ptrHandler);
        img_right.setBackgroundResource(R.drawable.menu);
        Glide.with(getApplicationContext()).load(R.drawable.smartconfig_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loading);
        popupWindow = new CameraConsolePopupWindow(this, this);
        setLoadingIsVisible(true);
        // The thread only posts message 1 to handler, which starts the six-second polling loop on
        // the main thread.
        new Thread(runnable).start();
        // The TCP link reports back through handData; its arguments are the device id, the stored
        // user id and "101".
        mTcpUtil = new TcpUtil(handData, new String[]{did, EmptyUtil.getSp("id"), "101"});
        mTcpUtil.start();

    }

    /**
     * Refreshes the working settings from deviceDetailModel. The heating switch counts as on only
     * when hsw is exactly 1, so any other value shows as off.
     */
    private void initData() {
        tempMode = deviceDetailModel.getPmd();
        tempTempurature = deviceDetailModel.getTcfg();
        tempHotSwitch = deviceDetailModel.getHsw();
        hotSwitchStatus = tempHotSwitch == 1;
    }

    @Override
    protected void onResume() {
        // The camera list is queried again each time the screen returns to the foreground, so the
        // video header follows camera changes made elsewhere.
        super.onResume();
        getDeviceList();
    }

    /**
     * 设置缺水报警状态
     */
    private void setlackWaterWarn() {
        JSONObject obj;
        try {
            obj = new JSONObject(deviceDetailModel.getExtra());
            if (obj.has("lack_switch")) {
                if (obj.getInt("lack_switch") == 0) {
                    lackWaterWarnStatus = false;//关
                } else {
                    lackWaterWarnStatus = true; //开
                }
            } else {
                lackWaterWarnStatus = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (lackWaterWarnStatus) {
            img_lack_water_warn.setBackgroundResource(R.drawable.kai);//打开
        } else {
            img_lack_water_warn.setBackgroundResource(R.drawable.guan);//关闭
        }
    }

    /**
     * Reloads details for the did in the intent, overwriting any did set elsewhere.
     */
    public void beginRequest() {
        did = getIntent().getStringExtra("did");
        userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
    }

    public void setLoadingIsVisible(boolean flag) {
        if (flag) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop. Without this, the runnable keeps posting requests after the
        // screen is gone.
        handler.removeCallbacks(runnable);
        // Failures while closing video or TCP are swallowed so the screen-on flag and the App
        // reference are still released.
        try {
            head_params_video.closeVideo();
            mTcpUtil.releaseTcp();
        }catch (Exception e)
        {
        }
        ScreenUtil.keepScreenOn(this, false);
        app.petDrinkUI = null;
        super.onDestroy();
    }

    private void setDeviceName(String deviceName) {
        txt_title.setText(deviceName);
    }


    /**
     * Actions that change the device (upgrade, alarm toggle, heating, temperature, mode) first
     * require isConnect; menu entries dismiss the popup before acting.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_right:
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.pick_upgrade://固件升级
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect));
                    return;
                }
                intent = new Intent(this, VersionUpdateActivity.class);
                intent.putExtra("version", deviceDetailModel.getVer());
                intent.putExtra("did", did);
                startActivity(intent);
                break;
            case R.id.pick_feedback:
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("did", did);
                startActivity(intent);
                break;
            case R.id.pick_share:
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tvUpdate:
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                View advicesView = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                final EditText edt = (EditText) advicesView.findViewById(R.id.editIntPart);
                showAlertDialog(getString(R.string.nickname), advicesView, 3, edt);
                break;
            case R.id.pick_Delete:
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                showAlertDialog(getString(R.string.tips), null, 4, null);
                break;
            case R.id.img_lack_water_warn:
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect));
                    return;
                }
                // Requests the opposite of the current alarm state, 1 to turn it on and 0 to turn
                // it off. The icon changes only after the success reply triggers a fresh detail
                // load.
                if (!lackWaterWarnStatus) {
                    userPresenter.setPetDrinkExtra(id, -1, -1, 1);
                } else {
                    userPresenter.setPetDrinkExtra(id, -1, -1, 0);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.camera_cancel:
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.iv_jiawen_switch:
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect));
                    return;
                }
                // tempHotSwitch is set to the opposite of the shown state, but hotSwitchStatus
                // itself flips only when update receives the DeviceSet_HotSwitch success.
                if (hotSwitchStatus) {
                    tempHotSwitch = 0;
                } else {
                    tempHotSwitch = 1;
                }
                userPresenter.deviceSet_pet_drink(did, -1, -1, tempHotSwitch, -1, DeviceSet_HotSwitch);
                break;
            case R.id.re_wendushezhi:
            case R.id.txt_wendu_value:
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect));
                    return;
                }
                // Builds labels "25" to "40". The selected index is derived from the target in
                // tenths: for example 320 / 10 - 25 = 7, which points at "32".
                String tempArgs[] = new String[16]; //25度~40度
                for (int i = 0; i < 16; i++) {
                    tempArgs[i] = (i + 25) + "";
                }
                showArgs(5, tempArgs, tempTempurature / 10 - 25);
                break;
            case R.id.re_shuibeng_mode:
            case R.id.txt_mode_value:
                if (!isConnect) {
                    MAlert.alert(getString(R.string.disconnect));
                    return;
                }
                String modeArgs[] = new String[3];
                modeArgs[0] = getStringValue(R.string.shuibeng_mode_guanbi);
                modeArgs[1] = getStringValue(R.string.shuibeng_mode_jianxie);
                modeArgs[2] = getStringValue(R.string.shuibeng_mode_changkai);
                // The mode value is used directly as the picker index, so it lines up with the
                // three labels only for values 0 to 2.
                showArgs(6, modeArgs, tempMode);
                break;
            case R.id.re_temp_history:
                intent = new Intent(this, ActivityTemperature.class);
                intent.putExtra("title", getString(R.string.lishishuiwen));
                intent.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE);
                intent.putExtra("did", did);
                intent.putExtra("topValue", "430");
                intent.putExtra("bottomValue", "10");
                intent.putExtra("did", did);
                intent.putExtra("isPh", false);
                startActivity(intent);

                break;
            case R.id.re_shipinguankan:
                intent = new Intent(this, CameraDeviceListActivity.class);
                intent.putExtra("title", getString(R.string.shipinguankan));
                intent.putExtra("did", did);
                startActivity(intent);
                break;
        }
    }

    /**
     * Wraps the labels in a NumberPicker indexed 0 to length-1 and hands it to showAlertDialog.
     * The tag (5 for temperature, 6 for mode) decides how the chosen index is sent.
     */
    private void showArgs(final int tag, String values[], int select) {
        final NumberPicker picker = new NumberPicker(this);
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setValue(select);
        showAlertDialog(null, picker, tag, null);
    }

    /**
     * Binds the video header to the status text, then asks for cameras linked to this device; the
     * reply is handled in the cameraQuery branches of update.
     */
    public void getDeviceList() {
        head_params_video.setActivity(this, txt_shipin_status);

        userPresenter.cameraQuery(EmptyUtil.getSp("id"), getIntent().getStringExtra("did"), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back first returns the video header to portrait instead of leaving. Both
        // paths return false, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                head_params_video.setPortrat();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean hotSwitchStatus = true;

    /**
     * The type selects the dialog: 3 renames through editText, 4 confirms deletion, 5 and 6 read a
     * NumberPicker passed as view. For types 1 to 3, editText must not be null because its hint is
     * set here.
     */
    public void showAlertDialog(String hint, View view, final int type, EditText editText) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle(hint);
        if (type == 1 || type == 2 || type == 3) {
            editText.setHint(hint);
            mAlertDialog.setView(view);
        } else if (type == 4) {
            mAlertDialog.setMessage(getString(R.string.make_sure_delete));
        } else if (type == 5 || type == 6) {
            mAlertDialog.setView(view);
        }
        mAlertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            switch (type) {
                case 3:
                    String name = editText.getText().toString();
                    // An empty name only shows an alert. The button still closes the dialog, so
                    // the user has to reopen it to try again.
                    if (name.equals("")) {
                        MAlert.alert(getString(R.string.device_name_empty));
                        return;
                    }
                    userPresenter.updateDeviceName(id, editText.getText().toString(), "", "", "", "", -1, -1);
                    break;
                case 4:
                    userPresenter.deleteDevice(id, EmptyUtil.getSp("id"));
                    break;
                case 5://温度
                    // Turns the picker index back into tenths of a degree, for example index 7
                    // gives (7 + 25) * 10 = 320. The label is repainted only on the DeviceSet_Temp
                    // reply.
                    tempTempurature = (((NumberPicker) view).getValue() + 25) * 10;
                    userPresenter.deviceSet_pet_drink(did, -1, tempTempurature, -1, -1, DeviceSet_Temp);
                    break;
                case 6://水泵模式
                    tempMode = ((NumberPicker) view).getValue();
                    userPresenter.deviceSet_pet_drink(did, -1, -1, -1, tempMode, DeviceSet_Mode);
                    break;
            }

        });
        mAlertDialog.setNegativeButton(getString(R.string.cancel), null);
        mAlertDialog.create();
        mAlertDialog.show();
    }

    boolean b;

    /**
     * Records which header tab is selected: true for tab 0 and false for tab 1.
     */
    private void setCanShuOrVedioData(boolean canShuOrVideo) {
        this.b = canShuOrVideo;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets ConfigStatusHelper show or hide the title, lists and refresh layout for the new
        // orientation around the video header.
        ConfigStatusHelper configStatusHelper = new ConfigStatusHelper(ptr, head_params_video, li_title, other_view, li);
        configStatusHelper.viewStatusStet(newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * 处理 TCP 长连接推送的数据
     */
    Handler handData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 101:
                    if (deviceDetailModel != null) {
                        setData();
                    }
                    break;
                case 102:
                    detailModelTcp = (DeviceDetailModel) msg.obj;
                    deviceDetailModel = detailModelTcp;
                    initData();
                    setData();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Posting this runnable sends message 1 to handler. Together they form the polling loop, which
     * is stopped only by removeCallbacks in onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 发送消息
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Each message requests fresh details and then reschedules the runnable, so requests repeat
     * about every six seconds while the loop is alive.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.w("request_params", Const.getOnlinStateIntervalTime + "间隔时间");
            userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
            // 每隔6s
            handler.postDelayed(runnable, 6000L);
        }
    };

    /**
     * Hands the polling pair to RequestUtil, which can restart the loop from outside.
     */
    public void threadStart() {
        RequestUtil.threadStart(handler, runnable);
    }

    /**
     * Each result first clears the loading GIF, the pull-to-refresh state and any progress dialog.
     * A null result from handlerError or a non-zero code stops here, and in the second case the
     * message is shown.
     */
    @Override
    public void update(Observable o, Object arg) {
        setLoadingIsVisible(false);
        ptr.refreshComplete();
        try {
            closeProgressDialog();
        } catch (Exception e) {
        }
        ResultEntity rs = handlerError(arg);
        if (rs == null) { // 未知异常
            return;
        }
        if (rs.getCode() != 0) {
            MAlert.alert(rs.getMsg());
            return;
        }
        // Connection state is always updated from new details. The settings repaint is skipped
        // when the data arrives sooner than Const.updateUITimeInternal after the last setting
        // reply, so values the user just changed are not overwritten by a response that may
        // predate the change.
        if (rs.getEventType() == UserPresenter.getdeviceinfosuccess) {
            deviceDetailModel = (DeviceDetailModel) rs.getData();
            this.isConnect = deviceDetailModel.getIs_disconnect().equals("0");
            DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
            responseDataTime = System.currentTimeMillis();
            long value = responseDataTime - requestTime;
            LogUtils.w("response", "get Data time" + value);
            if (value < Const.updateUITimeInternal) {
                LogUtils.w("response", "get Data time:" + value + "_dont need update");
            } else {
                LogUtils.w("response", "get Data time:" + value + "_is updating");
                initData();
                setData();
            }
        } else if (rs.getEventType() == UserPresenter.getdeviceinfofail) {
            // Failure to load details shows the message and closes the screen.
            MAlert.alert(rs.getData());
            finish();
        } else if (rs.getEventType() == userPresenter.deviceSet_PetDrink_SUCEESS) {
            requestTime = System.currentTimeMillis();
        } else if (rs.getEventType() == userPresenter.deviceSet_PetDrink_Fail) {
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getData());
        } else if (rs.getEventType() == UserPresenter.update_devicename_success) {
            // After a rename, the list screens and this screen reload so the new nickname shows
            // everywhere.
            MAlert.alert(rs.getData());
            refreshDeviceList();
            beginRequest();
        } else if (rs.getEventType() == UserPresenter.update_devicename_fail) {
            MAlert.alert(rs.getData());
        } else if (rs.getEventType() == UserPresenter.cameraQuery_success) {
            // Only the first camera is used. A null slave did means no camera, an empty one is
            // shown as a failed connection, and any other value starts connecting with its
            // password.
            arrayList = (ArrayList<DeviceListBean>) rs.getData();
            if (arrayList.size() > 0) {
                chirdDid = arrayList.get(0).getSlave_did();
                pass = arrayList.get(0).getSlave_pwd();
                if (chirdDid != null) {
                    if (!chirdDid.equals("")) {
                        head_params_video.setCamerDidAndPassword(chirdDid, pass);
                        head_params_video.setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING);
                        head_params_video.connectCamera();
                    } else {
                        head_params_video.setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL);
                    }
                } else {
                    head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
                }
            } else {
                head_params_video.closeVideo();
                head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
            }
        } else if (rs.getEventType() == UserPresenter.cameraQuery_fail) {
            head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
            MAlert.alert(rs.getData());
        } else if (rs.getEventType() == UserPresenter.deleteDevice_success) {
            // After deletion, the lists reload and the screen closes, since the device no longer
            // exists.
            MAlert.alert(rs.getData());
            refreshDeviceList();
            finish();
        } else if (rs.getEventType() == UserPresenter.deleteDevice_fail) {
            MAlert.alert(rs.getData());
        } else if (rs.getEventType() == UserPresenter.getDeviceOnLineState_success) {
            deviceDetailModel = (DeviceDetailModel) rs.getData();
            this.isConnect = deviceDetailModel.getIs_disconnect().equals("0");
            DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
        } else if (rs.getEventType() == UserPresenter.getDeviceOnLineState_fail) {
            MAlert.alert(rs.getData());
            isConnect = false;
            // On a failed online check the device is treated as disconnected, and the status view
            // gets the fixed code "2".
            DeviceStatusShow.setDeviceStatus(this, device_status, "2");
        } else if (rs.getEventType() == DeviceSet_HotSwitch) {//设置加温开关
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getData());
            // The switch state flips locally only on confirmation. The heating row and running
            // text are then redrawn, because heating depends on this switch.
            hotSwitchStatus = !hotSwitchStatus;
            setHotSwitch();
            setRunningStatus();
        } else if (rs.getEventType() == DeviceSet_Mode) {//设置水泵模式
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getData());
            // tempMode was already set when the picker was confirmed, so this redraws the label
            // and running status from it.
            setShuiBengMode();

        } else if (rs.getEventType() == DeviceSet_Temp) {
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getData());
            setTempSet();
            setRunningStatus();
        } else if (rs.getEventType() == userPresenter.setPetDrinkExtra_success) {
            // Alarm changes are confirmed by reloading details rather than by flipping local
            // state.
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getData());
            beginRequest();
        } else if (rs.getEventType() == userPresenter.setPetDrinkExtra_fail) {
            requestTime = System.currentTimeMillis();
            MAlert.alert(rs.getMsg());
        }
    }

    /**
     * Asks whichever device list screens are currently registered on App to reload.
     */
    private void refreshDeviceList() {
        if (app.mXiaoLiUi != null) {
            app.mXiaoLiUi.getDeviceList();
        }
        if (app.mDeviceUi != null) {
            app.mDeviceUi.getDeviceList();
        }
    }

    /**
     * Repaints every section from deviceDetailModel and the temp fields. t is in tenths of a
     * degree, so "285" shows as 28.5℃, and a non-numeric t makes parseInt throw.
     */
    public void setData() {
        setDeviceName(deviceDetailModel.getDevice_nickname());
        txt_wendu.setText(Integer.parseInt(deviceDetailModel.getT()) / 10.0 + "℃");
        setShuiBengMode();
        setHotSwitch();
        setTempSet();
        setlackWaterWarn();
    }

    /**
     * 单位是0.1°因此/10
     */
    private void setTempSet() {
        txt_wendu_value.setText(tempTempurature / 10 + "℃");
    }

    /**
     * Fault 0 chooses between the pump-stopped text (mode 0) and normal circulation (other modes).
     * Either one is marked heating only when the target is above the current temperature and the
     * switch is on: for example, target 320 with t "285" shows heating. Other fault values leave
     * the text unchanged. The normal GIF reloads only when the stored tag differs from 3.
     */
    private void setRunningStatus() {
        int status = deviceDetailModel.getFault();
        switch (status) {
            case 0://正常
                if (tempMode == 0) {
                    if (tempTempurature > Integer.parseInt(deviceDetailModel.getT()) && hotSwitchStatus) {
                        tv_cu_status.setText(getStringValue(R.string.current_device) + getStringValue(R.string.pet_drink_cycle_stop) + "," + getStringValue(R.string.heating));
                        txt_status.setText(getStringValue(R.string.heating));
                    } else {
                        tv_cu_status.setText(getStringValue(R.string.current_device) + getStringValue(R.string.pet_drink_cycle_stop) + "," + getStringValue(R.string.un_heated));
                        txt_status.setText("");
                    }
                    statusTag = 2;
                } else {
                    if (tempTempurature > Integer.parseInt(deviceDetailModel.getT()) && hotSwitchStatus) {
                        tv_cu_status.setText(getStringValue(R.string.current_device) + getStringValue(R.string.pet_drink_cycle_normal) + "," + getStringValue(R.string.heating));
                        txt_status.setText(getStringValue(R.string.heating));
                    } else {
                        tv_cu_status.setText(getStringValue(R.string.current_device) + getStringValue(R.string.pet_drink_cycle_normal) + "," + getStringValue(R.string.un_heated));
                        txt_status.setText("");
                    }
                    statusTag = 3;
                    if (iv_pet_drink_status.getTag(R.id.tag_first) == null || (Integer) iv_pet_drink_status.getTag(R.id.tag_first) != statusTag) {
                        GlidHelper.loadGif(this, iv_pet_drink_status, null, R.drawable.ic_pet_drink_normal);
                    }
                }
                break;
            case 1://缺水
                tv_cu_status.setText(getStringValue(R.string.current_device) + getStringValue(R.string.pet_drink_lack_water) + "," + getStringValue(R.string.pet_drink_cycle_pause));
                GlidHelper.glidLoad(iv_pet_drink_status, R.drawable.ic_pet_drink_lack_water);
                statusTag = 1;
                txt_status.setText("");
                break;
        }
        // The tag is saved after every call, so the next repaint can tell whether the picture
        // actually needs to change.
        iv_pet_drink_status.setTag(R.id.tag_first, statusTag);
    }

    /**
     * Mode values outside 0 to 2 leave the old label in place. The running status is redrawn in
     * every case, because its text depends on the mode.
     */
    private void setShuiBengMode() {
        switch (tempMode) {
            case 0:
                txt_mode_value.setText(getStringValue(R.string.shuibeng_mode_guanbi));
                break;
            case 1:
                txt_mode_value.setText(getStringValue(R.string.shuibeng_mode_jianxie));
                break;
            case 2:
                txt_mode_value.setText(getStringValue(R.string.shuibeng_mode_changkai));
                break;
        }
        setRunningStatus();
    }

    /**
     * When heating is off, the temperature row is disabled and greyed out. When it is on, the row
     * is re-enabled and its value is shown in the main green colour.
     */
    private void setHotSwitch() {
        if (hotSwitchStatus) {
            iv_jiawen_switch.setImageResource(R.drawable.kai);
            icon_temp_set.setBackgroundResource(R.drawable.ic_pet_drink_temp_set_green);
            re_wendushezhi.setEnabled(true);
            txt_wendushezhi.setTextColor(ContextCompat.getColor(this,R.color.gray_74));
            txt_wendu_value.setTextColor(ContextCompat.getColor(this,R.color.main_green));
        } else {
            iv_jiawen_switch.setImageResource(R.drawable.guan);
            icon_temp_set.setBackgroundResource(R.drawable.ic_pet_drink_temp_set_gray);
            re_wendushezhi.setEnabled(false);
            txt_wendushezhi.setTextColor(ContextCompat.getColor(this,R.color.gray_c4));
            txt_wendu_value.setTextColor(ContextCompat.getColor(this,R.color.gray_c4));
        }
    }

}
