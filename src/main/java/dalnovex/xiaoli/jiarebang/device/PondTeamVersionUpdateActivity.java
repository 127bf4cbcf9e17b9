/*
 * Shows a pond device's firmware version, checks it against the newest release the server reports,
 * and runs an update with progress polling. onCreate reads the device id and version from the
 * intent and asks the pondlink presenter for the newest release. Every presenter reply arrives in
 * update(), which branches on the event type. If a newer release exists, tapping the progress
 * control starts the update and a Handler/Runnable pair polls device details every 5 seconds.
 * Either setProgress or the GET_PONDINK_VERSION branch closes the screen once the device reports
 * the new version.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.PondTeamMostNewModel;
import com.dalmenix.pondteam.custom.CustomProgressBarSingle;
import com.dalmenix.pondteam.custom.XScrollView;
import com.dalmenix.pondteam.interfaces.SmartConfigTypeSingle;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.ComparePondFilterVersion;
import dalnovex.xiaoli.jiarebang.utils.RequestUtil;

/**
 * Registered as the observer of both presenters, so every network result is handled in update().
 */
public class PondTeamVersionUpdateActivity extends BaseActivity implements Observer {
    private TextView tvVersion;
    private ImageView img_back;
    String did;
    private TextView txt_tips;
    private TextView txt_current_status;
    private TextView tv_currentVersion;
    private TextView txt_shuoming;
    private DeviceDetailModel deviceDetail;
    /**
     * Starts true, so a tap on the progress control before the newest-version reply arrives only
     * alerts and closes the screen.
     */
    public boolean isMostNew = true;
    private PondTeamMostNewModel model;
    App myApp;
    /**
     * Newest release as a float, set in update() and compared with exact equality in setProgress.
     */
    private float newV;
    public SmartConfigTypeSingle smartConfigType;
    CustomProgressBarSingle my_progress2;
    RelativeLayout re_alreadynew, re_wait_update;
    UserPresenter userPresenter;
    TextView txt_title;

    XScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);
        myApp = (App) getApplication();
        // Closed at the top of update() once any presenter reply comes back.
        showProgressDialog(getString(R.string.posting), true);
        did = getIntent().getStringExtra("did");
        // Expected to carry a leading character such as "v", which update() drops with
        // substring(1, ...).
        version = getIntent().getStringExtra("version");
        smartConfigType = SmartConfigTypeSingle.UPDATE_INIT;
        my_progress2.setSmartConfigType(SmartConfigTypeSingle.UPDATE_INIT);
        my_progress2.setActivity(PondTeamVersionUpdateActivity.this);
        myApp = (App) getApplication();
        txt_title.setText(getString(R.string.gujiangengxin));

        // Both presenters notify this activity; only the second is pointed at the pondlink base
        // URL, so requests go to two endpoints.
        userPresenter = new UserPresenter(this);
        userPresenterPondlink = new UserPresenter(this);

        userPresenterPondlink.setBaseUrl(Const.pondlink_wrapUrl);
        userPresenterPondlink.getMostNewDevice(did);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        }
        if (v.getId() == R.id.my_progress2) {
            if (isMostNew) {
                MAlert.alert(getString(R.string.already_most_new));
                finish();
            } else {
                // NO_UPDTE and UPDATE_ING states stop a second start request while one is finished
                // or running.
                if (my_progress2.getSmartConfigType() == SmartConfigTypeSingle.NO_UPDTE) {
                    MAlert.alert(getString(R.string.already_most_new));
                    return;
                }
                if (my_progress2.getSmartConfigType() == SmartConfigTypeSingle.UPDATE_ING) {
                    MAlert.alert(getString(R.string.update_ing));
                    return;
                }
                showProgressDialog(getString(R.string.posting), true);
                userPresenter.beginUpdatePondTeam(did);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // Any exception from closing the dialog is swallowed so the result is still processed.
            closeProgressDialog();
        }catch (Exception e){

        }
        ResultEntity result = handlerError(data);
        if (result == null) {
            return;
        }
        if (result.getCode() != 0) {
            MAlert.alert(result.getMsg());
        } else {
            if (result.getEventType() == UserPresenter.getMostNewPondDevice_success) {
                model = (PondTeamMostNewModel) result.getData();
                newV = 0;
                float oldV = 0;
                // drop the leading "v" and, when flagged, the trailing suffix character
                if (ComparePondFilterVersion.isTrue(version)) {
                    // For example "v1.5a" flagged by isTrue gives substring(1, 4) = "1.5", and
                    // unflagged "v1.5" gives "1.5"; both parse to 1.5.
                    oldV = Float.parseFloat(version.substring(1, version.length() - 1));
                } else {
                    oldV = Float.parseFloat(version.substring(1, version.length()));
                }

                // The server version has no leading "v", so only the trailing character is dropped
                // when isTrue2 flags it, as in "2.0b" giving 2.0.
                if (ComparePondFilterVersion.isTrue2(model.getVersion())) {
                    newV = Float.parseFloat(model.getVersion().substring(0, model.getVersion().length() - 1));
                } else {
                    newV = Float.parseFloat(model.getVersion());
                }
                LogUtils.w("pondlink", "pondlink_most_new_version:"+model.getVersion());
                // Versions compare as decimal numbers: device 1.5 against newest 2.0 gives false
                // and shows the update panel.
                isMostNew = (oldV >= newV);
                isMostNew(isMostNew);
            } else if (result.getEventType() == UserPresenter.getMostNewPondDevice_fail) {
                MAlert.alert(result.getData());
            } else if (result.getEventType() == UserPresenter.beginUpdatePondTeam_success) {
                MAlert.alert(result.getData());
                // The polling loop is started by handing the handler and runnable to
                // RequestUtil.threadStart, and the control is switched to UPDATE_ING.
                RequestUtil.threadStart(handler, runnable);
                smartConfigType = SmartConfigTypeSingle.UPDATE_ING;
                my_progress2.setSmartConfigType(smartConfigType);
                closeProgressDialog();
            } else if (result.getEventType() == UserPresenter.beginUpdatePondTeam_fail) {
                MAlert.alert(result.getData());
                closeProgressDialog();

            } else if (result.getEventType() == UserPresenter.getdeviceinfosuccess) {
                deviceDetail = (DeviceDetailModel) result.getData();
                LogUtils.w("pondlink", "pondlink_most_updating_version:"+deviceDetail.getVer());
                setJindu(deviceDetail);
            } else if (result.getEventType() == UserPresenter.getdeviceinfofail) {
                MAlert.alert(result.getData());
            }else if (result.getEventType() == PondTeamVersionUpdateActivity.GET_PONDINK_VERSION){
                DeviceDetailModel deviceDetailModel = (DeviceDetailModel)result.getData();
                if(("v"+model.getVersion()).equalsIgnoreCase(deviceDetailModel.getVer())){
                    LogUtils.w("pondlink", "pondlink_current_new_version:"+deviceDetailModel.getVer());
                    // isTips keeps the completion alert to one showing even if setProgress also
                    // reaches the finished state.
                    if(!isTips) {
                        MAlert.alert(getString(R.string.update_finish));
                        isTips=true;
                    }
                    handler.removeCallbacks(runnable);
                    handler.removeMessages(1000);
                    finish();
                }
            }
        }
    }
    private void setJindu(DeviceDetailModel deviceDetailModel) {
        // The update state is turned into a string here and parsed back to an int in setProgress.
        setProgress( deviceDetailModel.getUpd_state()+"");
    }

    /**
     * Each tick asks for device details twice, once through the pondlink presenter tagged
     * GET_PONDINK_VERSION and once through the default presenter, then re-posts itself 5000 ms
     * later. Polling stops only when removeCallbacks(runnable) and removeMessages(1000) are called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One tick sends two detail requests: the pondlink one carries the stored "id" value
            // and the tag, and the default one passes "0".
            userPresenterPondlink.getDeviceDetailInfo(did, EmptyUtil.getSp("id"), GET_PONDINK_VERSION);
            userPresenter.getDeviceDetailInfo(did, "0");
            // Re-arms the loop; without this post the poll would run only once.
            handler.postDelayed(runnable, 5000);
        }
    };

    /**
     * The runnable only sends message 1000, so the requests are made in handleMessage.
     */
    Runnable runnable = () -> handler.sendEmptyMessage(1000);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both removals are needed: a pending runnable or an already queued message would
        // otherwise start another poll round after the screen is gone.
        handler.removeCallbacks(runnable);
        handler.removeMessages(1000);
        myApp.updateActivityUI = null;
    }

    /**
     * Simulated progress used only by moni, raised by 5 per step.
     */
    int pro;


    /**
     * Counts in-progress reports so that only the first report of 100 is reset to 0.
     */
    int count = 0;

    /**
     * persent must be an integer string; 101 marks a failed update. For device ids not starting
     * with "S01", v stays 0 and matches newV only when newV is 0.
     */
    public void setProgress(String persent) {
        int pp = Integer.parseInt(persent);
        float v = 0;
        if (did.startsWith("S01")) {
            // deviceDetail is set in update() before setJindu calls here, so it is the reply being
            // handled.
            String version = deviceDetail.getVer();
            if (ComparePondFilterVersion.isTrue(version)) {
                v = Float.parseFloat(deviceDetail.getVer().substring(1, deviceDetail.getVer().length() - 1));
            } else {
                v = Float.parseFloat(deviceDetail.getVer().substring(1, deviceDetail.getVer().length()));
            }
        }

        // Exact float match, for example device "v2.0" gives 2.0, equal to newV 2.0, so the update
        // counts as done and polling stops.
        if (v == newV) {
            isMostNew(true);
            isMostNew=true;
            smartConfigType = SmartConfigTypeSingle.NO_UPDTE;
            if (!isTips) {
                MAlert.alert(getString(R.string.update_version_success));
                handler.removeCallbacks(runnable);
                handler.removeMessages(1000);
                finish();
                isTips = true;
            }
            my_progress2.setSmartConfigType(smartConfigType);

        } else {
            // A later report of 100 that does not match the version is passed through to the bar
            // as 100.
            if (pp == 101) {
                smartConfigType = SmartConfigTypeSingle.UPDATE_FAIL;
                my_progress2.setSmartConfigType(smartConfigType);
            } else {
                count++;
                // the first report of 100 is treated as not started yet
                if (count == 1 && pp == 100) {
                    pp = 0;
                }
                int cur = pp;
                smartConfigType = SmartConfigTypeSingle.UPDATE_ING;
                my_progress2.setSmartConfigType(smartConfigType);
                // Only sets texts when given true; it never restores the earlier texts.
                setViewUpdateing(true);

                my_progress2.setProgress(cur);
            }
        }
    }

    private void setViewUpdateing(boolean b) {
        if (b) {
            txt_tips.setText(getString(R.string.update_ing));
            txt_current_status.setText(getString(R.string.updateing_description));
        }
    }

    /**
     * Switches between the up-to-date panel and the wait-update panel, then pushes the chosen
     * state to the progress control.
     */
    private void isMostNew(boolean b) {
        scroll.setVisibility(View.VISIBLE);
        if (b) {
            re_alreadynew.setVisibility(View.VISIBLE);
            re_wait_update.setVisibility(View.GONE);
            // Html.fromHtml renders any markup in the string resource.
            tvVersion.setText(Html.fromHtml(getString(R.string.current_version) + " " + version));
            smartConfigType = SmartConfigTypeSingle.NO_UPDTE;
        } else {
            re_alreadynew.setVisibility(View.GONE);
            re_wait_update.setVisibility(View.VISIBLE);
            txt_tips.setText(getString(R.string.hasupdate));
            tv_currentVersion.setText(getString(R.string.version) + model.getVersion());
            txt_shuoming.setText(getString(R.string.update_desciption) + model.getVersion_desc());
            if (did.startsWith("S01")) {
                // For S01 devices an update state above 0 other than 100 or 101 means an update is
                // already running, so the control opens in UPDATE_ING; other ids keep the current
                // smartConfigType.
                if (deviceDetail != null && deviceDetail.getUpd_state() > 0 && deviceDetail.getUpd_state() != 100 &&
                        deviceDetail.getUpd_state() != 101) {
                    smartConfigType = SmartConfigTypeSingle.UPDATE_ING;
                } else {
                    smartConfigType = SmartConfigTypeSingle.UPDATE_INIT;
                }
            }
        }
        my_progress2.setSmartConfigType(smartConfigType);
    }

    String version;
    UserPresenter userPresenterPondlink;
    /**
     * Passed as the tag on pondlink detail requests and matched as the event type in update().
     */
    private static final String GET_PONDINK_VERSION = "get_pondlink_version_success";
    /**
     * Set after the first completion alert so it is not repeated.
     */
    boolean isTips = false;

    /**
     * Steps a simulated progress by 5 every second on a new Handler, calling itself until pro hits
     * exactly 100, which takes 20 steps from 0, then shows the up-to-date panel.
     */
    void moni() {

        pro += 5;
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            my_progress2.setProgress(pro);
            if (pro == 100) {
                smartConfigType = SmartConfigTypeSingle.NO_UPDTE;
                isMostNew(true);
            } else {
                smartConfigType = SmartConfigTypeSingle.UPDATE_ING;
                moni();
            }
            my_progress2.setSmartConfigType(smartConfigType);
        }, 1000);
    }
}
