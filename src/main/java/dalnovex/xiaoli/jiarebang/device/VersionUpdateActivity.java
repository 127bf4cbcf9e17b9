package dalnovex.xiaoli.jiarebang.device;

import android.os.Bundle;

import dalnovex.xiaoli.jiarebang.app.App;

/**
 * The firmware update of a device, from the device menu ("did", "version", optionally
 * "deviceType"): the pond-filter update screen, registered as App.updateActivityUI so that the
 * device screen hands it the upgrade progress its detail poll reads (upd_state).
 */
public class VersionUpdateActivity extends PondTeamVersionUpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).updateActivityUI = this;
    }
}
