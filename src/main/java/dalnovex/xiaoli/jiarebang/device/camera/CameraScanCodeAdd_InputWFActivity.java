/*
 * Collects the Wi-Fi name and password that the camera will join, pre-filling the name from the
 * phone's current connection. Once storage write permission is granted, it starts
 * CodeGenerrateActivity with the credentials, aq_did and device type. While it lives, it registers
 * itself in App and sets the search flag. The static isForeground follows onResume and onPause, so
 * other code can tell whether this screen is visible.
 */
package dalnovex.xiaoli.jiarebang.device.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.util.HashMap;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

public class CameraScanCodeAdd_InputWFActivity extends BaseActivity {
    Button btn_search_device;
    private String aq_did;
    ImageView img_back;
    EditText edit_wifiname, edit_wifipass;
    ToggleButton pass_hide_visible;
    App myApplication;
    private DeviceType deviceType;
    /**
     * Static, so it is shared by all instances; true between onResume and onPause, and set false
     * again in onDestroy.
     */
    public static boolean isForeground;
    public HashMap<String, Object> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_scan_code_add__input_wf);
        myApplication = (App) getApplication();
        myApplication.isStartSearch = true;
        isForeground=true;
        // Registered so that BindResultActivity can close this screen after a successful add.
        myApplication.cameraScanCodeAdd_InputWFActivity = this;
        aq_did = getIntent().getStringExtra("aq_did");
        deviceType = (DeviceType) getIntent().getSerializableExtra("device");
        setWifiInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground=true;
    }

    private String wifiName;

    /**
     * A null or empty SSID only shows a prompt. The field is still filled, so the user can type
     * the name by hand.
     */
    private void setWifiInfo() {
        wifiName = myApplication.aqSmartConfig.getCurrentWiFiSSID();
        if (wifiName == null || "".equals(wifiName)) {
            MAlert.alert(getString(R.string.connect_wifi));
        }
        setWIFINameText(wifiName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_device:
                //点击进入配置
                wifi_name = edit_wifiname.getText().toString();
                // Only the name is required; an empty password is passed on as an empty string.
                if (wifi_name.equals("")) {
                    MAlert.alert(getString(R.string.connect_wifi));
                    return;
                }
                // Write permission is requested because the next screen saves the code image to
                // storage.
                requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void granted() {
                        Intent intent = new Intent(CameraScanCodeAdd_InputWFActivity.this, CodeGenerrateActivity.class);
                        intent.putExtra("aq_did", aq_did);
                        intent.putExtra("wifi_name", wifi_name);
                        intent.putExtra("wifi_pass", edit_wifipass.getText().toString());
                        intent.putExtra("device", deviceType);
                        startActivity(intent);
                    }

                    @Override
                    public void denied(List<String> deniedPermissions) {
                        // On denial, the app settings page opens with a message asking the user to
                        // allow read and write access by hand.
                        openAppDetails("拒绝了读写权限，请手动允许");
                    }
                });

                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }

    private String wifi_name;

    public void setWIFINameText(String wf) {
        edit_wifiname.setText(wf);
        // Checked shows the password as plain text, unchecked masks it; the listener is attached
        // again on every call.
        pass_hide_visible.setOnCheckedChangeListener((buttonView, isChecked) -> edit_wifipass.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the map and resetting the search flag ends this screen's part in the search;
        // isForeground is dropped even if onPause did not run first.
        hashMap.clear();
        LogUtils.w("Smart_config", "清空 AQ810 摄像头设备存储之前已经联网的设备");
        myApplication.isStartSearch = false;
        isForeground=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground=false;
    }
}
