package dalnovex.xiaoli.jiarebang.device.pondteam;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.DeviceDetailHostActivity;
import dalnovex.xiaoli.jiarebang.device.PondTeamVersionUpdateActivity;

/**
 * The pond filter (S01) as opened from the device list: its state, its cleaning log and its
 * firmware update. It holds the device detail (App.pondDeviceDetailUI) whose firmware version
 * decides which host the cleaning log is read from, and reads it again whenever it comes back.
 */
public class PondDeviceDetailActivity extends DeviceDetailHostActivity {
    TextView re_clean_log, re_upgrade;

    public boolean isConnect;

    @Override
    protected int layoutId() {
        return R.layout.activity_pond_device_detail;
    }

    @Override
    protected void hold(boolean held) {
        mApp.pondDeviceDetailUI = held ? this : null;
    }

    @Override
    protected void show() {
        isConnect = "0".equals(deviceDetailModel.getIs_disconnect());
        super.show();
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
}
