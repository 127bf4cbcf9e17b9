/*
 * Drives the last step of adding a camera. A 30-second countdown ring and three step labels show
 * the search, registration and adding stages. Another part of the app hands in each discovered
 * device through findNewDeviceInfo; it can reach this screen because onCreate stores it in the App
 * object. The first device that passes the type and duplicate checks ends the search state,
 * switches the view to ADDING and asks UserPresenter to bind or add it. The presenter's answer
 * comes back through update, which on success closes the earlier setup screens and marks the flow
 * finished. If the countdown ends with nothing accepted, a timeout and retry prompt appears.
 */
package dalnovex.xiaoli.jiarebang.device.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.SearchDeviceInfo;
import dalnovex.xiaoli.jiarebang.custom.SmartConfigCircleProgress;
import dalnovex.xiaoli.jiarebang.interfaces.SmartConfigType;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

public class BindResultActivity extends BaseActivity implements Observer {
    TextView tv_1, tv_2, tv_3, tv_title;
    ImageView progress_1, progress_2, progress_3, img_back;
    /**
     * Stays true until a device is accepted. It makes findNewDeviceInfo act on only one device and
     * keeps the countdown from showing the timeout state after a device was found.
     */
    private boolean isBusy = true;
    Button btn_enter_devicelist;
    App app;
    UserPresenter userPresenter;
    DeviceType deviceType;
    String aq_did;
    SmartConfigCircleProgress circleProgress;
    private String did;
    /**
     * Current step on screen, set by setZhuangTai; onClick reads it to tell a timeout retry apart
     * from an ongoing or finished add.
     */
    private SmartConfigType smartConfigType;
    private SearchDeviceInfo searchDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_result);
        app = (App) getApplication();
        deviceType = (DeviceType) getIntent().getSerializableExtra("device");
        aq_did = getIntent().getStringExtra("aq_did");
        // Registering here lets the search code call findNewDeviceInfo on this screen; onDestroy
        // clears both this link and the search flag.
        app.bindResultActivity = this;
        app.isStartSearch = true;
        userPresenter = new UserPresenter(this);
        testProgress(0);
    }

    /**
     * The argument is ignored. The ring's maximum is always maxPro, so at one step per second the
     * ring is full after 30 seconds.
     */
    void testProgress(int countProgress) {
        circleProgress.setMax(maxPro);
        startThread();
    }

    int progress_;

    /**
     * Refuses to start a second countdown while the ring is already in the configuring state;
     * otherwise it marks the ring configuring and posts the first tick.
     */
    void startThread() {
        if (circleProgress.getStatus() == SmartConfigCircleProgress.PumpConfigStatus.CONFIGING) {
            MAlert.alert(getString(R.string.smartconfiging));
            return;
        }
        circleProgress.setStatus(SmartConfigCircleProgress.PumpConfigStatus.CONFIGING);
        handler.sendEmptyMessage(272);

    }

    /**
     * Countdown length in one-second ticks; the ADDING state also jumps the ring straight to this
     * value.
     */
    private int maxPro = 30;
    /**
     * Each message 272 adds one to progress_, keeps the SEARCHING view and posts itself again one
     * second later, so the ring fills from 0 to 30 in about 30 seconds. At 30 the loop stops, and
     * the timeout view appears only if no device was accepted. Example: after ADDING sets
     * progress_ to 30 and isBusy to false, the next tick takes the else branch, shows nothing new
     * and posts no further message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress_ < maxPro) {
                progress_ += 1;
                LogUtils.w("progress", "progress_" + progress_);
                setZhuangTai(SmartConfigType.SEARCHING);
                sendEmptyMessageDelayed(272, 1000);
            } else {
                if (isBusy) {
                    setZhuangTai(SmartConfigType.RESEARCH);
                }
            }
            circleProgress.setProgress(progress_);
        }
    };

    public void toCheckWifi(View v) {
        Intent intent = new Intent(this, ResetTipActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_enter_devicelist:
                // After a timeout only this screen closes, returning to the code screen for
                // another try. In any other state the earlier setup screens close too, so none of
                // them stay on the back stack.
                if (smartConfigType == SmartConfigType.RESEARCH) {
                    finish();
                } else {
                    finishOldActivity();
                    finish();
                }

                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Closes each earlier setup screen that registered itself in App; a null entry means that
     * screen is not open, and it is skipped.
     */
    private void finishOldActivity() {
        if (app.addDeviceUI != null) {
            app.addDeviceUI.finish();
        }
        if (app.cameraScanCodeAddActivity != null) {
            app.cameraScanCodeAddActivity.finish();
        }
        if (app.cameraScanCodeAdd_InputWFActivity != null) {
            app.cameraScanCodeAdd_InputWFActivity.finish();
        }
        if (app.codeGenerrateActivity != null) {
            app.codeGenerrateActivity.finish();
        }
    }

    /**
     * Called with each device the search finds. Returns early on null input, on a camera whose id
     * lacks the SCHD prefix, on a device that is already bound or added, and on every call after
     * the first accepted device.
     */
    public void findNewDeviceInfo(SearchDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        did = deviceInfo.getDid();
        LogUtils.w("stepThree", "搜索中");
        switch (deviceType) {
            case DEVICE_CAMERA:
            case DEVICE_CAMERA_NEW:
                //针对AQ810 相机的
                if (!did.startsWith("SCHD")) {
                    return;
                }
                break;
            default:
                break;
        }
        // When a camera list exists, the check runs against the slave ids of bound cameras;
        // otherwise it runs against the dids in the device lists.
        if (app.mCameraDevice != null) {
            //已绑定的摄像头不再重复绑定
            if (hasBindAq(did)) {
                return;
            }
        } else {
            //已添加的设备不再重复添加
            if (hasAdd(did)) {
                return;
            }
        }
        LogUtils.w("stepThree", "还在配置");
        if (!isBusy) {
            return;
        }
        // Clearing isBusy before the network call means a later report of the same or another
        // device cannot start a second request.
        isBusy = false;
        try {
            handler = null;
        } catch (Exception e) {

        }
        LogUtils.w("stepThree", "配置完成");
        smartConfigType = SmartConfigType.ADDING;
        setZhuangTai(smartConfigType);
        searchDeviceInfo = deviceInfo;
        // The add request carries the device password as a JSON object such as {"pwd":"abc"}; the
        // bind request passes the password as a plain argument.
        HashMap<String, String> map = new HashMap<>();
        map.put("pwd", searchDeviceInfo.getPwd());
        Gson gson = new Gson();
        String jsonData = gson.toJson(map);
        // With an aq_did from the intent, the found camera is bound to that device together with
        // its own did. Without one, it is added on its own to the account stored under id.
        if (aq_did != null) {
            userPresenter.cameraBind(EmptyUtil.getSp("id"), aq_did, searchDeviceInfo.getDid(), "chiniao_wifi_camera", MyApplication.getInstance().getResources().getString(R.string.device_zhinengshexiangtou_810), searchDeviceInfo.getPwd());
        } else {
            userPresenter.addDevice(EmptyUtil.getSp("id"), searchDeviceInfo.getDid(), MyApplication.getInstance().getResources().getString(R.string.device_zhinengshexiangtou_810), "chiniao_wifi_camera", jsonData);
        }
    }

    /**
     * Updates the step labels, the three step icons and the ring for the given state, and records
     * the state in smartConfigType.
     */
    private void setZhuangTai(SmartConfigType smartConfigType) {
        this.smartConfigType = smartConfigType;
        switch (smartConfigType) {
            // On timeout, clearAllStatus resets everything, including the ring back to 0 and the
            // button text to the timeout and retry prompt.
            case RESEARCH:
                clearAllStatus();
                Glide.with(getApplicationContext()).load(R.drawable.smartconfig_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(progress_1);
                break;


            case SEARCHING:
                tv_1.setText(getString(R.string.searching));
                progress_1.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.smartconfig_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(progress_1);
                break;

            case ADDING:
                tv_1.setText(getString(R.string.searchfinsh));
                //增加添加设备时的效果
                tv_2.setText(getString(R.string.registerfinsh));
                tv_3.setText(getString(R.string.adding));
                progress_1.setVisibility(View.VISIBLE);
                progress_2.setVisibility(View.VISIBLE);
                progress_3.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.finish).into(progress_1);
                Glide.with(getApplicationContext()).load(R.drawable.finish).into(progress_2);
                Glide.with(getApplicationContext()).load(R.drawable.smartconfig_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(progress_3);
                // Jumps the ring to full, so the countdown's next tick ends the loop instead of
                // continuing the search display.
                int indexPos = maxPro;
                progress_ = indexPos;
                handler = null;
                circleProgress.setProgress(indexPos);
                break;
            case ADD_FINISH:
                tv_3.setText(getString(R.string.addfinsh));
                //添加完成
                Glide.with(getApplicationContext()).load(R.drawable.finish).into(progress_3);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the links set in onCreate, so the search code no longer reports devices to a
        // closed screen.
        app.isStartSearch = false;
        app.bindResultActivity = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void clearAllStatus() {
        progress_ = 0;
        circleProgress.setProgress(0);
        tv_1.setText(getString(R.string.search_device));
        tv_2.setText(getString(R.string.register_device));
        tv_3.setText(getString(R.string.add_device));
        progress_1.setVisibility(View.GONE);
        progress_2.setVisibility(View.GONE);
        progress_3.setVisibility(View.GONE);
        btn_enter_devicelist.setText(getString(R.string.timeout) + ","+getString(R.string.retry));
    }

    /**
     * Only one list is checked: the one in mXiaoLiUi when that screen exists, otherwise the one in
     * mDeviceUi. A null mDeviceUi list counts as no match.
     */
    private boolean hasAdd(String did) {
        if (app.mXiaoLiUi != null) {
            for (int i = 0; i < app.mXiaoLiUi.arrayList.size(); i++) {
                if (did.equals(app.mXiaoLiUi.arrayList.get(i).getDid())) {
                    return true;
                }
            }
        } else if (app.mDeviceUi != null) {
            if (app.mDeviceUi.arrayList == null) {
                return false;
            }
            for (int i = 0; i < app.mDeviceUi.arrayList.size(); i++) {
                if (did.equals(app.mDeviceUi.arrayList.get(i).getDid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any bound camera lists the given id as its slave device.
     */
    private boolean hasBindAq(String sl_did) {
        if (app.mCameraDevice != null && app.mCameraDevice.arrayList != null) {
            for (int i = 0; i < app.mCameraDevice.arrayList.size(); i++) {
                if (sl_did.equals(app.mCameraDevice.arrayList.get(i).getSlave_did())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Receives the presenter's results. A null from handlerError ends handling, and a non-zero
     * code only shows the returned message.
     */
    @Override
    public void update(Observable observable, Object o) {
        ResultEntity resultEntity = handlerError(o);
        if (resultEntity == null) {
            return;
        }
        if (resultEntity.getCode() != 0) {
            MAlert.alert(resultEntity.getMsg());
            return;
        }
        // Success for either add or bind shows the returned text, closes the earlier setup screens
        // and marks the add step finished; failure only shows the text.
        if (resultEntity.getEventType() == UserPresenter.adddevice_success || resultEntity.getEventType() == UserPresenter.cameraBind_success) {
            MAlert.alert(resultEntity.getData());
            //清除上页数据
            finishOldActivity();
            setZhuangTai(SmartConfigType.ADD_FINISH);
        } else if (resultEntity.getEventType() == UserPresenter.adddevice_fail || resultEntity.getEventType() == UserPresenter.cameraBind_fail) {
            MAlert.alert(resultEntity.getData());
        }
    }
}
