package dalnovex.xiaoli.jiarebang.device;

import android.os.Bundle;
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

import dalnovex.xiaoli.jiarebang.app.App;

/**
 * A device's host screen as opened from the device list: the device detail it was opened with
 * ("detailModel"), shown as its name and status and read again whenever the screen comes back to
 * the front. A subclass gives its layout and holds itself in its App back-reference while it lives.
 */
public abstract class DeviceDetailHostActivity extends BaseActivity implements Observer {
    ImageView img_back;
    TextView txt_title;
    TextView device_status;

    public DeviceDetailModel deviceDetailModel;
    private UserPresenter userPresenter;
    protected App mApp;

    /** The screen's layout. */
    protected abstract int layoutId();

    /** Sets the screen's App back-reference to this screen, or clears it. */
    protected abstract void hold(boolean held);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        mApp = (App) getApplication();
        hold(true);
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
        hold(false);
    }

    protected void show() {
        txt_title.setText(deviceDetailModel.getDevice_nickname());
        DeviceStatusShow.setDeviceStatus(this, device_status, deviceDetailModel.getIs_disconnect());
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
