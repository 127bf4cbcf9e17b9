package dalnovex.xiaoli.jiarebang.device.pondteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.DeviceStatusShow;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.PondTeamVersionUpdateActivity;

/**
 * The pond filter (S01) as opened from the device list: its state, its cleaning log and its
 * firmware update. It holds the device detail (App.pondDeviceDetailUI) whose firmware version
 * decides which host the cleaning log is read from, and reads it again whenever it comes back.
 */
public class PondDeviceDetailActivity extends BaseActivity implements Observer {
    ImageView img_back;
    TextView txt_title;
    TextView device_status;
    TextView re_clean_log, re_upgrade;

    public DeviceDetailModel deviceDetailModel;
    public boolean isConnect;
    private UserPresenter userPresenter;
    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pond_device_detail);
        mApp = (App) getApplication();
        mApp.pondDeviceDetailUI = this;
        userPresenter = new UserPresenter(this);
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("detailModel");
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userPresenter.getDeviceDetailInfo(deviceDetailModel.getDid(), EmptyUtil.getSp("id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.pondDeviceDetailUI = null;
    }

    private void show() {
        isConnect = "0".equals(deviceDetailModel.getIs_disconnect());
        txt_title.setText(deviceDetailModel.getDevice_nickname());
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        } else if (id == R.id.re_clean_log) {
            startActivity(new Intent(this, PondCleanLogActivity.class)
                    .putExtra("title", getString(R.string.pond_clean_log)).putExtra("did", deviceDetailModel.getDid()));
        } else if (id == R.id.re_upgrade) {
            startActivity(new Intent(this, PondTeamVersionUpdateActivity.class)
                    .putExtra("did", deviceDetailModel.getDid()).putExtra("version", deviceDetailModel.getVer()));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity result = handlerError(data);
        if (result.getEventType() == UserPresenter.getdeviceinfosuccess) {
            deviceDetailModel = (DeviceDetailModel) result.getData();
            show();
        }
    }
}
