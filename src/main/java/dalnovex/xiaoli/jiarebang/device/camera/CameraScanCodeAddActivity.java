/*
 * Shows the camera reset instructions and forwards to the Wi-Fi input screen, passing along the
 * optional aq_did and the device type from its own intent. Before moving on it makes sure location
 * is usable on newer Android versions. The next screen reads the current Wi-Fi name, which those
 * versions expose only with location access.
 */
package dalnovex.xiaoli.jiarebang.device.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.LocationEnabled;

public class CameraScanCodeAddActivity extends BaseActivity {
    App app;
    Button btn_next;
    private String aq_did;
    ImageView img_back;
    private DeviceType deviceType;
    TextView txt_title,tv_camera_tips_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_scan_code_add);
           app= (App) getApplication();
        // Registered so that BindResultActivity can close this screen once the device has been
        // added.
        app.cameraScanCodeAddActivity=this;
        txt_title.setText(getString(R.string.config_camera));
        aq_did = getIntent().getStringExtra("aq_did");
        deviceType = (DeviceType) getIntent().getSerializableExtra("device");
        tv_camera_tips_1.setText(Html.fromHtml(getString(R.string.camera_tips)));
    }

    public void toResetCameraAc(View v) {
        Intent intent = new Intent(this, ResetTipActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // From Android 9 the location switch must be on, and from 8.1 the fine location
                // permission must be granted; earlier versions go straight on. Example: on Android
                // 8.1 the switch is not checked, but the permission is still requested.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P&&!LocationEnabled.locationProviderEnable(this)){
                    MAlert.alert(getStringValue(R.string.location_switch_closed));
                    return;
                }
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1) {

                    requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                        @Override
                        public void granted() {
                            nextStep();
                        }

                        @Override
                        public void denied(List<String> deniedPermissions) {
                            MAlert.alert(getStringValue(R.string.location_permission_denied));
                        }
                    });
                }else{
                    nextStep();
                }
                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Passes aq_did and device on unchanged; they travel along the chain until BindResultActivity
     * uses aq_did to choose between bind and add.
     */
    private void nextStep() {
        Intent intent = new Intent(this, CameraScanCodeAdd_InputWFActivity.class);
        intent.putExtra("aq_did", aq_did);
        intent.putExtra("device", deviceType);
        startActivity(intent);
    }
}
