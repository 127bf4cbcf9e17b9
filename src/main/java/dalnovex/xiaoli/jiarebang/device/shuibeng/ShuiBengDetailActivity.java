package dalnovex.xiaoli.jiarebang.device.shuibeng;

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

/**
 * The Wi-Fi pump (S05) as opened from the device list: its state and the way to its custom mode.
 * It holds the device detail (App.deviceShuiBengUI) that the custom-mode screen reads, and reads it
 * again whenever it comes back to the front.
 */
public class ShuiBengDetailActivity extends BaseActivity implements Observer {
    ImageView img_back;
    TextView txt_title;
    TextView device_status;
    TextView re_zidingyi;

    public DeviceDetailModel deviceDetailModel;
    private UserPresenter userPresenter;
    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shui_beng_detail);
        mApp = (App) getApplication();
        mApp.deviceShuiBengUI = this;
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
        mApp.deviceShuiBengUI = null;
    }

    private void show() {
        txt_title.setText(deviceDetailModel.getDevice_nickname());
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.re_zidingyi) {
            startActivity(new Intent(this, ZiDingYiModeSetActivity.class)
                    .putExtra("title", getString(R.string.shuibeng_mode_zidingyi)));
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
