package dalnovex.xiaoli.jiarebang.app;

import com.dalmenix.pondteam.app.MyApplication;

import dalnovex.xiaoli.jiarebang.device.AddDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.aq610.AQ610Activity;
import dalnovex.xiaoli.jiarebang.device.aq610.ActivityDingShiModeSet;
import dalnovex.xiaoli.jiarebang.device.aq610.ActivityJianGeModeSet;
import dalnovex.xiaoli.jiarebang.device.aq610.ActivityWenKongModeSet;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.plant_wall.ActivityPlantWallLightPeriodSet;
import dalnovex.xiaoli.jiarebang.device.plant_wall.ActivityPlantWallTempSet;
import dalnovex.xiaoli.jiarebang.device.plant_wall.ActivityWateringSet;
import dalnovex.xiaoli.jiarebang.device.plant_wall.PlantWallActivity;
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
    /** The AQ610 controller and its timer, temperature and interval mode screens. */
    public AQ610Activity aq610UI;
    public ActivityDingShiModeSet aq610DingShiUI;
    public ActivityWenKongModeSet aq610TempUI;
    public ActivityJianGeModeSet aq610JianGeUI;
    /** The plant wall and its temperature alarm, watering/misting and light screens. */
    public PlantWallActivity plantWallUI;
    public ActivityPlantWallTempSet plantWallTempSetUI;
    public ActivityWateringSet plantWallWateringSetUI;
    public ActivityPlantWallLightPeriodSet plantWallLightSet;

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
