package dalnovex.xiaoli.jiarebang.device.shuibeng;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.DeviceDetailHostActivity;

/**
 * The Wi-Fi pump (S05) as opened from the device list: its state and the way to its custom mode.
 * It holds the device detail (App.deviceShuiBengUI) that the custom-mode screen reads, and reads it
 * again whenever it comes back to the front.
 */
public class ShuiBengDetailActivity extends DeviceDetailHostActivity {
    TextView re_zidingyi;

    @Override
    protected int layoutId() {
        return R.layout.activity_shui_beng_detail;
    }

    @Override
    protected void hold(boolean held) {
        mApp.deviceShuiBengUI = held ? this : null;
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
}
