package dalnovex.xiaoli.jiarebang.app;

import com.dalmenix.pondteam.app.MyApplication;

import dalnovex.xiaoli.jiarebang.device.AddDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.XiaoLiFragment;

/**
 * This app's application object. Screens that others reach set their field here to themselves in
 * onCreate and clear it in onDestroy.
 */
public class App extends MyApplication {

    public static App instance;

    /** The device list screen, the device list tab, the add-device chooser. */
    public DeviceActivity mDeviceUi;
    public XiaoLiFragment mXiaoLiUi;
    public AddDeviceActivity addDeviceUI;
    /** The cameras bound to a device, and the firmware update of a device. */
    public CameraDeviceListActivity mCameraDevice;
    public VersionUpdateActivity updateActivityUI;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The SDK set-up that waits for the user's consent to the privacy terms. */
    public void initApp() {
    }
}
