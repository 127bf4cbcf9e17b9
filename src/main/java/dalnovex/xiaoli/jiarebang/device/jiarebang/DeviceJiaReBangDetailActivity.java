/*
 * Shows and controls one heater device. It loads the device's details from a presenter in three
 * ways: a Handler loop that polls, pull-to-refresh, and a TCP listener that feeds a second model.
 * From those details it renders the water temperature, run status, power, alarm toggles and
 * temperature ranges. Presenter results arrive in update, the Observer callback, which dispatches
 * on event type to re-render, show an alert, refresh the device list or finish. Temperatures
 * travel as integers in tenths of a degree: they are divided by 10 for display and multiplied by
 * 10 when sent back. onCreate reads did before it starts polling and TCP, and onDestroy stops both
 * and clears the app-wide reference to this screen.
 */
package dalnovex.xiaoli.jiarebang.device.jiarebang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalmenix.pondteam.base.BaseTwoActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.db.DBManager;
import com.dalmenix.pondteam.enums.VideoValueStatus;
import com.dalmenix.pondteam.interfaces.SmartConfigTypeSingle;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.NumberUtils;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView;
import dalnovex.xiaoli.jiarebang.custom.SpringProgressView;
import dalnovex.xiaoli.jiarebang.device.ActivityTemperature;
import dalnovex.xiaoli.jiarebang.device.FeedbackActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.utils.ColoTextUtil;
import dalnovex.xiaoli.jiarebang.utils.RequestUtil;
import dalnovex.xiaoli.jiarebang.utils.TcpUtil;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * 加热棒详细页面
 */
public class DeviceJiaReBangDetailActivity extends BaseTwoActivity implements Observer {

    ImageView img_back;//返回
    ImageView img_right;// 右上角设置 图标
    TextView txt_title;//标题
    @IsNeedClick
    TextView txt_wendu_setting;//温度设定值
    TextView wendu;//当前水温值
    TextView txt_status;//运行状态
    TextView txt_gonglv;//总功率
    ImageView toggle_jieshoustatus;//接收状态
    ImageView toggle_exception_warn;//异常报警
    ImageView wendu_baojing;//水温报警
    SpringProgressView img_progress;
    TextView txt_wendu_warn;

    @IsNeedClick
    TextView txt_wendu_sheding_low;//水温设定范围(低)
    @IsNeedClick
    TextView txt_wendu_sheding_high;//水温设定范围(高)
    TextView device_status;//加热棒在线状态

    RelativeLayout re_wendu_history, re_shipinguankan;//历史水温、视频管控
    RelativeLayout re_diwen_sheding, re_gaowen_sheding, re_settemperature;

    ImageView loading;

    LinearLayout other_view;
    PtrFrameLayout ptr;
    LinearLayout li_title;
    LinearLayout li;

    /**
     * Device id from the intent. It is used for detail, setting and camera queries and for the TCP
     * subscription, while id below is used for rename, threshold, extra-flag and delete requests.
     */
    public String did = "";
    private TcpUtil tcp;
    private String deviceType;

    private ArrayList<DeviceListBean> arrayList; //摄像头列表
    TextView txt_shipin_status;
    /**
     * Starts as the model passed in the intent and is replaced by every detail or online-state
     * result. setDeviceData reads the toggles, thresholds, nickname and power from it.
     */
    public DeviceDetailModel deviceDetailModel;
    /**
     * Latest model pushed over TCP. When it is non-null, setDeviceData prefers its setpoint,
     * reading, fault bits and upgrade state over deviceDetailModel.
     */
    public DeviceDetailModel detailModelTcp;
    ParamsAndVideoHeaderCommonView head_params_video;
    CameraConsolePopupWindow popupWindow;
    App myApp;
    UserPresenter userPresenter;
    String id;

    /**
     * Receives TcpUtil messages and switches on arg1 rather than what. Code 102 carries a
     * DeviceDetailModel, which is stored and rendered at once, while 101 is only logged.
     */
    Handler handData = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.arg1;
            switch (what) {
                case 101:
                    System.out.println("TCP 接收数据 101" + msg.obj);
                    break;
                case 102:
                    detailModelTcp = (DeviceDetailModel) msg.obj;
                    setDeviceData();
                    System.out.println("TCP 接收数据 102" + detailModelTcp.getDid());
                    break;
            }

        }

        ;
    };

    DBManager dbManager;

    /**
     * Setpoint or bound in whole degrees. It is parsed from a label on click or derived from t_set
     * divided by 10 in setDeviceData.
     */
    private double mNewTempValue;

    /**
     * Degrees chosen in the picker dialog. Its callbacks multiply it by 10 before sending.
     */
    float temp = 0;

    /**
     * True only when the model's is_disconnect equals "0". Most actions in onClick return early
     * while it is false.
     */
    public boolean isConnect;
    /**
     * Copies of temp_max and temp_min in tenths of a degree. They are passed unchanged as strings
     * to the history screen.
     */
    private int th, tl;
    /**
     * These three flags mirror the switches in the model. A click on a switch sends the opposite
     * of the current flag, and the flag only changes after the next fetch.
     */
    boolean wenDuBaoJingStatus;
    boolean gongZuoZhuangTaiTongtZhiStatus;

    boolean yiChangBaoJingStatus;//true 开  false 关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Allows pull-to-refresh in portrait; onConfigurationChanged switches it off in landscape
        // and back on in portrait.
        BasePtr.setRefreshOnlyStyle(ptr);

        userPresenter = new UserPresenter(this);
        dbManager = new DBManager(this);
        myApp = (App) getApplication();
        // Used for rendering until the first fetch replaces it.
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reads the model through the App reference, which points to this instance after
                // it is registered below, and then shows the loading gif and refetches.
                deviceDetailModel = myApp.deviceJiaReBangUI.deviceDetailModel;
                setLoadingIsVisible(true);
                userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
            }

        });
        deviceType = "S02";
        Glide.with(this).load(R.drawable.loading).asGif().into(loading);
        // Registers this screen on App so that other code can reach it. onDestroy clears the
        // reference again.
        myApp.deviceJiaReBangUI = this;
        img_right.setBackgroundResource(R.drawable.menu);
        popupWindow = new CameraConsolePopupWindow(this, this);
        // did has to be set before threadStart and TcpUtil below, because both use it.
        did = getIntent().getStringExtra("did");
        id = getIntent().getStringExtra("id");
        getCameraList();
        // Sends a setting request for did with every value field empty.
        userPresenter.deviceSet_jiarebang(did, "", "", "", "");
        setDeviceTitle(getIntent().getStringExtra("title"));
        threadStart();
        // Subscribes over TCP with the device id, the stored user id and the code "101"; replies
        // come back through handData.
        tcp = new TcpUtil(handData, new String[]{did, EmptyUtil.getSp("id"), "101"});
        tcp.start();

    }


    /**
     * Binds the video header to its status text and queries the cameras linked to the device. The
     * answer is handled in update under cameraQuery_success or cameraQuery_fail.
     */
    public void getCameraList() {
        head_params_video.setActivity(this, txt_shipin_status);
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), getIntent().getStringExtra("did"), null);
    }

    /**
     * Hands handler and runnable to RequestUtil, which starts the self-repeating detail poll.
     */
    public void threadStart() {
        RequestUtil.threadStart(handler, runnable);
    }

    /**
     * Shows or hides the loading gif that sits over the content. update hides it whenever any
     * result arrives.
     */
    public void setLoadingIsVisible(boolean isVisible) {
        if (isVisible) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    public void setDeviceTitle(String deviceName) {
        txt_title.setText(deviceName);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending runnable post and message. Without this the poll chain
        // would keep calling the presenter after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        myApp.deviceJiaReBangUI = null;
        head_params_video.closeVideo();
        // Releasing TCP may throw; the error is ignored so the rest of teardown is unaffected.
        try {
            if (tcp != null) {
                tcp.releaseTcp();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Handles both the screen's views and the popup menu items by view id. Back, menu,
        // feedback, delete, camera control and cancel work offline; the other actions need
        // isConnect.
        switch (view.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;

            case R.id.img_right:
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.pick_upgrade://设备升级
                if (!isConnect) {
                    return;
                }
                if (popupWindow != null)
                    popupWindow.dismiss();
                Intent intent = new Intent(DeviceJiaReBangDetailActivity.this, VersionUpdateActivity.class);
                intent.putExtra("did", did);
                // Passes the current firmware version from the server model to the update screen.
                intent.putExtra("version", deviceDetailModel.getVer());
                startActivity(intent);
                break;
            case R.id.pick_feedback:
                if (null != popupWindow)
                    popupWindow.dismiss();
                Intent FeedbackActivity = new Intent(DeviceJiaReBangDetailActivity.this, FeedbackActivity.class);
                FeedbackActivity.putExtra("did", did);
                startActivity(FeedbackActivity);
                break;
            case R.id.pick_Delete://删除设备
                if (null != popupWindow)
                    popupWindow.dismiss();
                // Type 4 builds the delete confirmation; the delete request is sent from its OK
                // button.
                showAlertDialog(getString(R.string.tips), null, 4, null);
                break;
            // Only closes the menu; no sharing request is sent here.
            case R.id.pick_share://设备共享
                if (!isConnect) {
                    return;
                }
                if (null != popupWindow)
                    popupWindow.dismiss();
                break;
            case R.id.tvUpdate://修改设备别名
                if (!isConnect) {
                    return;
                }
                if (null != popupWindow)
                    popupWindow.dismiss();
                // Type 3 is the rename dialog; the inflated EditText also receives the dialog
                // title as its hint.
                View view2 = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText editIntPart = (EditText) view2.findViewById(R.id.editIntPart);
                showAlertDialog(getString(R.string.nickname), view2, 3, editIntPart);
                break;
            case R.id.wendu_baojing: // 标准温度报警
                if (!isConnect) {
                    return;
                }
                // The progress dialog stays open until update closes it when the presenter
                // answers.
                showProgressDialog(getString(R.string.requesting), false);
                setCheckOrUnCheck(wendu_baojing, !wenDuBaoJingStatus);
                break;
            case R.id.toggle_jieshoustatus://接收状态通知

                if (!isConnect) {
                    return;
                }
                showProgressDialog(getString(R.string.requesting), false);
                setCheckOrUnCheck(toggle_jieshoustatus, !gongZuoZhuangTaiTongtZhiStatus);
                break;
            case R.id.toggle_exception_warn://异常报警
                if (!isConnect) {
                    return;
                }
                showProgressDialog(getString(R.string.requesting), false);
                setCheckOrUnCheck(toggle_exception_warn, !yiChangBaoJingStatus);
                break;
            case R.id.re_gaowen_sheding: // 设置高温设定值
                if (!isConnect) {
                    return;
                }

                try {
                    // Drops the last character, the ℃ that setDeviceData appends, before parsing;
                    // for example "30.0℃" gives 30.0. If parsing fails the exception is swallowed
                    // and no dialog opens.
                    mNewTempValue = Double.parseDouble(txt_wendu_sheding_high.getText().toString().substring(0, txt_wendu_sheding_high.getText().toString().length() - 1));
                    setWenDu(getString(R.string.wendu_high), txt_wendu_sheding_high, mNewTempValue);
                } catch (Exception e) {
                }
                break;
            case R.id.re_diwen_sheding: // 设置低温设定值
                if (!isConnect) {
                    return;
                }
                try {
                    mNewTempValue = Double.parseDouble(txt_wendu_sheding_low.getText().toString().substring(0, txt_wendu_sheding_low.getText().toString().length() - 1));
                    setWenDu(getString(R.string.wendu_low), txt_wendu_sheding_low, mNewTempValue);
                } catch (Exception e) {
                }
                break;
            case R.id.re_settemperature://水温设定
                if (!isConnect) {
                    return;
                }
                try {
                    mNewTempValue = Double.parseDouble(txt_wendu_setting.getText().toString().substring(0, txt_wendu_setting.getText().toString().length() - 1));
                    setWenDu(getString(R.string.wendu), txt_wendu_setting, mNewTempValue);
                } catch (Exception e) {

                }
                break;
            case R.id.re_wendu_history:
                if (!isConnect) {
                    return;
                }
                // History needs both range labels filled, which happens once setDeviceData has
                // run.
                if (txt_wendu_sheding_high.getText().toString().equals("") || txt_wendu_sheding_low.getText().toString().equals("")) {
                    return;
                }
                Intent intent1 = new Intent(DeviceJiaReBangDetailActivity.this, ActivityTemperature.class);
                intent1.putExtra("did", did);
                intent1.putExtra("isPh", false);
                intent1.putExtra("title", getString(R.string.lishishuiwen));
                intent1.putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE);
                // The bounds are sent as raw tenths, for example "300", not as degrees.
                intent1.putExtra("topValue", th + "");
                intent1.putExtra("bottomValue", tl + "");
                startActivity(intent1);
                break;
            case R.id.re_shipinguankan://摄像管控
                Intent intent2 = new Intent(DeviceJiaReBangDetailActivity.this, CameraDeviceListActivity.class);
                intent2.putExtra("title", getString(R.string.shipinguankan));
                intent2.putExtra("did", did);
                startActivity(intent2);
                break;
            case R.id.camera_cancel://取消
                if (null != popupWindow)
                    popupWindow.dismiss();

                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BasePtr.setNone(ptr);
            head_params_video.isLan = true;
            li_title.setVisibility(View.GONE);
            head_params_video.setLanOrOritationScreen(true, other_view);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            BasePtr.setRefreshOnlyStyle(ptr);
            head_params_video.isLan = false;
            li.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            li_title.setVisibility(View.VISIBLE);
            head_params_video.setLanOrOritationScreen(false, other_view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    head_params_video.setPortrat();
                } else {
                    finish();
                }
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each switch to its request. The abnormal alarm goes through the extra update, and the
     * other two go through updateDeviceName, with the flag in its own slot and -1 in the other
     * flag slot. The icon is not changed here; it follows the next fetch.
     */
    private void setCheckOrUnCheck(ImageView imageView, boolean isCheck) {
        if (imageView.getId() == R.id.toggle_exception_warn) {//异常报警
            userPresenter.jiaReBangExtraUpdate(id, isCheck ? 1 : 0);
        } else if (imageView.getId() == R.id.wendu_baojing) {//标准温度报警
            userPresenter.updateDeviceName(id, "", "", "", "", "", isCheck ? 1 : 0, -1);
        } else if (imageView.getId() == R.id.toggle_jieshoustatus) {//接收状态通知
            userPresenter.updateDeviceName(id, "", "", "", "", "", -1, isCheck ? 1 : 0);
        }
    }

    /**
     * type selects the body. Types 1 to 3 need a non-null view and editIntPart, type 4 shows the
     * delete message, and types 5 and 6 show the view only. The OK button acts only for types 3
     * and 4.
     */
    public void showAlertDialog(String title, View view, final int type, final EditText editIntPart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        if (type == 1 || type == 2 || type == 3) {
            editIntPart.setHint(title);
            builder.setView(view);
        } else if (type == 4) {
            builder.setMessage(getString(R.string.make_sure_delete));
        } else if (type == 5 | type == 6) {
            builder.setView(view);
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 3) {
                    // An empty name alerts and sends nothing. The builder's button still closes
                    // the dialog.
                    if (editIntPart.getText().toString().equals("")) {
                        MAlert.alert(getString(R.string.device_name_empty));
                        return;
                    }
                    // Renames the device; the other text slots are empty and both flag slots hold
                    // -1.
                    userPresenter.updateDeviceName(id, editIntPart.getText().toString(), "", "", "", "", -1, -1);
                } else if (type == 4) {
                    userPresenter.deleteDevice(id, EmptyUtil.getSp("id"));
                }

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Opens a picker for either the setpoint or one of the bounds, and the label passed in decides
     * which request OK sends.
     */
    private void setWenDu(String title, final TextView textView, double temp1) {
        mNewTempValue = temp1;
        temp = (float) temp1;

        final NumberPicker picker = new NumberPicker(this);
        // The setpoint may be 20 to 35 degrees, and the high and low bounds 0 to 45.
        if (textView.getId() == R.id.txt_wendu_setting) {
            picker.setMinValue(20);
            picker.setMaxValue(35);
        } else {
            picker.setMinValue(0);
            picker.setMaxValue(45);

        }
        // The cast truncates: 28.5 starts the picker at 28.
        picker.setValue((int) temp1);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // temp changes only when the wheel moves. If OK is pressed at once, temp keeps the
                // exact value from the label, so 28.5 sends 285.0.
                temp = newVal;
            }
        });

        // OK is given a null listener here and a real one after show. This way an early return in
        // the checks below keeps the dialog open, and getButton only returns the button once the
        // dialog has been shown.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setView(picker).setPositiveButton(getString(R.string.ok), null).setNegativeButton(getString(R.string.cancel), null).create();
        mAlertDialog.show();
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (textView.getId()) {
                    case R.id.txt_wendu_setting:

                        // Float concatenation produces text such as "300.0" for 30 degrees.
                        userPresenter.deviceSet_jiarebang(did, (temp * 10) + "", "", "", "");
                        break;
                    case R.id.txt_wendu_sheding_high:
                        // The new high bound, in tenths, must exceed the current low bound; for
                        // example 25 against temp_min 250 gives 250 <= 250, so it is rejected.
                        if (temp * 10 <= deviceDetailModel.getTemp_min()) {
                            MAlert.alert(getString(R.string.high_tem_error));
                            return;
                        }
                        setHighOrLow(true, temp);
                        break;
                    case R.id.txt_wendu_sheding_low:
                        // The new low bound must be below the current high bound: 30 against
                        // temp_max 300 is rejected.
                        if (temp * 10 >= deviceDetailModel.getTemp_max()) {
                            MAlert.alert(getString(R.string.low_tem_error));
                            return;
                        }
                        setHighOrLow(false, temp);
                        break;
                    default:
                        break;
                }
                mAlertDialog.dismiss();
            }
        });

    }

    /**
     * Each run posts an empty message to handler, which fetches the details and posts this
     * runnable again after the interval. The logged constant differs from the one used for the
     * delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            System.out.println(Const.intervalTime + "间隔时间");
            handler.sendMessage(new Message());
        }
    };

    /**
     * Each message fetches the details and then reposts runnable, which makes this a
     * self-repeating poll. onDestroy breaks the chain with removeCallbacksAndMessages.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
            handler.postDelayed(runnable, Const.getOnlinStateIntervalTime);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        setLoadingIsVisible(false);
        try {
            ptr.refreshComplete();
            closeProgressDialog();
        } catch (Exception e) {

        }
        // A null result from handlerError ends processing here.
        ResultEntity resultEntity = handlerError(data);
        if (resultEntity == null) {
            return;
        }
        // Any non-zero code alerts and closes the screen before the event type is checked.
        if (resultEntity.getCode() != 0) {
            MAlert.alert(resultEntity.getMsg());
            finish();
            return;
        }
        if (resultEntity.getEventType() == UserPresenter.getdeviceinfosuccess) {
            deviceDetailModel = (DeviceDetailModel) resultEntity.getData();
            // A success without a model leaves the screen as it was.
            if (deviceDetailModel == null) {
                return;
            }
            setDeviceData();

        } else if (resultEntity.getEventType() == UserPresenter.getdeviceinfofail) {
            MAlert.alert(resultEntity.getData());
            finish();
        } else if (resultEntity.getEventType() == UserPresenter.deviceSet_success) {

            MAlert.alert(resultEntity.getData());

        } else if (resultEntity.getEventType() == UserPresenter.deviceSet_fail) {
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == UserPresenter.update_devicename_success) {
            MAlert.alert(resultEntity.getData());
            // After a rename or switch change succeeds, the device list screen is refreshed and
            // the details are fetched again, so the labels and icons show the saved state.
            refreshDeviceList();
            userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
        } else if (resultEntity.getEventType() == UserPresenter.update_devicename_fail) {
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == UserPresenter.deleteDevice_success) {
            MAlert.alert(resultEntity.getData());
            refreshDeviceList();
            finish();
        } else if (resultEntity.getEventType() == UserPresenter.deleteDevice_fail) {
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == UserPresenter.jiaReBangExtraUpdate_success) {
            MAlert.alert(resultEntity.getData());
            refreshDeviceList();
            userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));
        } else if (resultEntity.getEventType() == UserPresenter.jiaReBangExtraUpdate_fail) {
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == UserPresenter.getDeviceOnLineState_success) {
            deviceDetailModel = (DeviceDetailModel) resultEntity.getData();
            // Sets the online flag and status badge, then renders. setDeviceData computes both
            // again from the same model.
            isConnect = deviceDetailModel.getIs_disconnect().equals("0");
            DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
            setDeviceData();
        } else if (resultEntity.getEventType() == UserPresenter.getDeviceOnLineState_fail) {
            // Without a state, the screen counts as offline, which blocks the guarded actions, and
            // the badge shows status "2".
            isConnect = false;
            DeviceStatusShow.setDeviceStatus(this, device_status, "2");
        } else if (resultEntity.getEventType() == UserPresenter.cameraQuery_success) {
            // 查询设备摄像头列表
            arrayList = (ArrayList<DeviceListBean>) resultEntity.getData();
            // Only the first camera entry is used. A null slave_did means no camera, an empty one
            // shows a failed connection, and any other value starts the connection with its
            // password.
            if (arrayList.size() > 0) {
                String slave_did = arrayList.get(0).getSlave_did();
                String slave_pwd = arrayList.get(0).getSlave_pwd();
                if (slave_did == null) {
                    head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
                } else {
                    if (!slave_did.equals("")) { // 有摄像头  打开摄像头
                        head_params_video.setCamerDidAndPassword(slave_did, slave_pwd);
                        head_params_video.setDisConnect(VideoValueStatus.VIDEO_CONNECT_ING);
                        head_params_video.connectCamera();
                    } else { //有摄像头没有打开
                        head_params_video.setDisConnect(VideoValueStatus.VIDEO_CONNECT_FAIL);
                    }
                }
            } else {
                head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
            }

        } else if (resultEntity.getEventType() == UserPresenter.cameraQuery_fail) {
            head_params_video.setDisConnect(VideoValueStatus.VIDEO_NO_CAMERA);
            MAlert.alert(resultEntity.getData());
        }
    }

    /**
     * Asks at most one registered list screen to reload, preferring mXiaoLiUi; if neither is
     * registered nothing happens.
     */
    private void refreshDeviceList() {
        if (myApp.mXiaoLiUi != null) {
            myApp.mXiaoLiUi.getDeviceList();
        } else if (myApp.mDeviceUi != null) {
            myApp.mDeviceUi.getDeviceList();
        }
    }

    private void setDeviceData() {
        // Runs on every fetch and TCP push, so it must finish before the next render reads
        // isConnect.
        isConnect = deviceDetailModel.getIs_disconnect().equals("0");
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
        setDeviceTitle(deviceDetailModel.getDevice_nickname());
        // Uses the TCP setpoint when a push has arrived, otherwise the server one; t_set "285"
        // gives 28.5.
        mNewTempValue = Double.parseDouble((detailModelTcp == null ? deviceDetailModel : detailModelTcp).getT_set()) / 10;
        double temper = 0;
        // Prefers the TCP reading; if both readings are null, temper stays 0.
        if (detailModelTcp != null && detailModelTcp.getT() != null) {
            temper = (Double.parseDouble(detailModelTcp.getT())) / 10;
        } else if (deviceDetailModel != null && deviceDetailModel.getT() != null) {
            temper = (Double.parseDouble(deviceDetailModel.getT())) / 10;
        }
        // Splits the text for two sizes: for 28.5 the number part is 4 characters of the 5 in
        // "28.5℃".
        ColoTextUtil.setDifferentSizeForTextView(("" + temper).length(), (temper + "℃").length(), temper + "℃", wendu);
        // The fault int is written in binary and that text is parsed back as a decimal number, so
        // its digits are the bits; for example fault 5 gives "101", which becomes 101.
        int fault = Integer.parseInt(Integer.toBinaryString(((detailModelTcp == null ? deviceDetailModel : detailModelTcp).getFault())));

        boolean existError = false;
        // A single '1' digit in the string from NumberUtils is enough to report a run error; fault
        // 0 yields no '1'.
        char[] chars = NumberUtils.getAppointNumber(fault, 4).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '1') {
                existError = true;
                break;
            }
        }
        String gaoWenOrDiWenResult = "";
        if (existError) {
            gaoWenOrDiWenResult = getString(R.string.run_error);
        } else {
            // Without an error, a power of 0 from the server model shows the constant-temperature
            // text, and any other value shows the normal text.
            if (deviceDetailModel.getPwr() == 0) {
                gaoWenOrDiWenResult = getString(R.string.run_hengwen) + " ";
            } else {
                gaoWenOrDiWenResult = getString(R.string.run_normal) + " ";
            }
        }
        // A TCP power of 65535 hides the status line altogether.
        if (detailModelTcp != null && detailModelTcp.getPwr() == 65535) {
            txt_status.setVisibility(View.GONE);
        } else {
            txt_status.setVisibility(View.VISIBLE);
        }
        // Colours only the status word that follows the heater name. The tail is the
        // troubleshooting text on error, otherwise the total power, with 65535 shown as 0 W.
        ColoTextUtil.setColorfulValue(getString(R.string.jiarebang).length(), (getString(R.string.jiarebang) + gaoWenOrDiWenResult).length(), R.color.aq_orange, getString(R.string.jiarebang) + gaoWenOrDiWenResult + (existError ? getString(R.string.paichu) : getString(R.string.total_power) + (deviceDetailModel.getPwr() != 65535 ? deviceDetailModel.getPwr() : 0) + "W"), txt_status);
        // The bar covers 20 to 35 degrees: 18.0 is drawn as 20, 37.0 as 35, and 28.5 as it is.
        img_progress.setMaxCount(35);
        if (temper < 20) {
            img_progress.setCurrentCount(20);
        } else if (temper > 35) {
            img_progress.setCurrentCount(35);
        } else {
            img_progress.setCurrentCount((float) temper);
        }
        img_progress.invalidate();

        // The upgrade screen gets the upgrade state only while it is in the upgrading state.
        if (myApp.updateActivityUI != null && myApp.updateActivityUI.smartConfigType == SmartConfigTypeSingle.UPDATE_ING) {
            myApp.updateActivityUI.setProgress((detailModelTcp == null ? deviceDetailModel : detailModelTcp).getUpd_state() + "");
        }
        wenDuBaoJingStatus = deviceDetailModel.getTemp_alert() == 1 ? true : false;
        gongZuoZhuangTaiTongtZhiStatus = deviceDetailModel.getIs_state_notify() == 1 ? true : false;
        try {
            // The abnormal flag comes from the model's extra JSON. If the key is missing, the
            // previous value stays; if parsing fails, the error is printed and the flag stays as
            // it was.
            if (deviceDetailModel.getExtra() != null) {
                JSONObject jsonObject = new JSONObject(deviceDetailModel.getExtra());
                boolean hasAbnormal = jsonObject.has("abnormal");
                if (hasAbnormal) {
                    yiChangBaoJingStatus = jsonObject.getInt("abnormal") == 1 ? true : false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        th = deviceDetailModel.getTemp_max();
        tl = deviceDetailModel.getTemp_min();

        // th and tl are ints in tenths, so they are divided by 10.0 to keep the fraction: 285
        // gives 28.5. A reading exactly equal to a bound matches neither branch and
        // leaves the icon as it was.
        if (temper < th / 10.0 && temper > tl / 10.0) {
            txt_wendu_warn.setCompoundDrawables(null, null, null, null);
        } else if (temper > th / 10.0 || temper < tl / 10.0) {
            if (wenDuBaoJingStatus) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_warn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_wendu_warn.setCompoundDrawables(null, null, drawable, null);
            }
        }
        // Must come after the three flags are set, because the icons are drawn from them.
        setImageViewCheckOrUnCheck(toggle_exception_warn, wendu_baojing, toggle_jieshoustatus);
        // Each label ends in ℃, which onClick strips before parsing.
        txt_wendu_setting.setText(mNewTempValue + "℃");//水温设定
        // Tenths become degrees: 300 is shown as "30.0℃".
        txt_wendu_sheding_high.setText((Float.parseFloat(th + "") / 10) + "℃");
        txt_wendu_sheding_low.setText((Float.parseFloat(tl + "") / 10) + "℃");
    }

    /**
     * Order is fixed: the abnormal alarm switch first, then the temperature alarm, then the status
     * notification. At least three views are expected. Each view gets the on image when its flag
     * is true and the off image otherwise.
     */
    private void setImageViewCheckOrUnCheck(ImageView... imageViews
    ) {
        if (yiChangBaoJingStatus) {
            imageViews[0].setBackgroundResource(R.drawable.kai);//异常报警
        } else {
            imageViews[0].setBackgroundResource(R.drawable.guan);
        }
        if (wenDuBaoJingStatus) {
            imageViews[1].setBackgroundResource(R.drawable.kai);//标准温度报警
        } else {
            imageViews[1].setBackgroundResource(R.drawable.guan);
        }

        if (gongZuoZhuangTaiTongtZhiStatus) {
            imageViews[2].setBackgroundResource(R.drawable.kai);//接收状态通知
        } else {
            imageViews[2].setBackgroundResource(R.drawable.guan);
        }
    }

    /**
     * Sends a bound in tenths as text, for example 30 becomes "300.0". The high bound goes in the
     * sixth argument and the low bound in the fifth, and both flag slots hold -1.
     */
    private void setHighOrLow(boolean isHigh, float temp) {
        if (isHigh) {
            userPresenter.updateDeviceName(id, "", "", "", "", "" + (temp * 10), -1, -1);
        } else {
            userPresenter.updateDeviceName(id, "", "", "", (temp * 10) + "", "", -1, -1);
        }
    }
}
