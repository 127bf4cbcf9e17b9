package dalnovex.xiaoli.jiarebang.app;

import com.dalmenix.pondteam.app.MyApplication;
import com.umeng.message.PushAgent;

import dalnovex.xiaoli.jiarebang.PushHelper;
import dalnovex.xiaoli.jiarebang.utils.PetShopLocationUtil;
import kotlin.Unit;

import dalnovex.xiaoli.jiarebang.device.AddDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.BluetoothSearchActivity;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.cdp.CdpBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewFishBowlBlePeriodActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.hewfishbowl.HewFishBowlActivity;
import dalnovex.xiaoli.jiarebang.device.jiarebang.DeviceJiaReBangDetailActivity;
import dalnovex.xiaoli.jiarebang.device.petdrink.PetDrinkActivity;
import dalnovex.xiaoli.jiarebang.device.pondteam.PondDeviceDetailActivity;
import dalnovex.xiaoli.jiarebang.device.shuibeng.ShuiBengDetailActivity;
import dalnovex.xiaoli.jiarebang.device.BindCameraDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.device.VersionUpdateActivity;
import dalnovex.xiaoli.jiarebang.device.camera.AqSmartConfig;
import dalnovex.xiaoli.jiarebang.device.camera.BindResultActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraScanCodeAddActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraScanCodeAdd_InputWFActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CodeGenerrateActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoActivity;
import dalnovex.xiaoli.jiarebang.device.video.CameraDetectSetActivity;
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
    /** The rainforest tank screen and its setting screens. */
    public dalnovex.xiaoli.jiarebang.device.rainforest.RainForestActivity rainforestUI;
    public dalnovex.xiaoli.jiarebang.device.rainforest.ActivityPenLinTempSet penLinTempSetUI;
    public dalnovex.xiaoli.jiarebang.device.rainforest.FengShanSetActivity fengShanSetActivity;
    public dalnovex.xiaoli.jiarebang.device.rainforest.RainForestCustomSetActivity rainForestCustomSetActivity;
    public dalnovex.xiaoli.jiarebang.device.rainforest.RainForestLightPeriodSetActivity rainForestLightPeriodSetActivity;
    public dalnovex.xiaoli.jiarebang.device.rainforest.RainForestPenLinSetActivity rainForestPenLinSetActivity;
    public dalnovex.xiaoli.jiarebang.device.rainforest.RainForestPenWuSetActivity rainForestPenWuSetActivity;
    /** The cameras bound to a device, and the firmware update of a device. */
    public CameraDeviceListActivity mCameraDevice;
    public VersionUpdateActivity updateActivityUI;
    /** The Bluetooth search (it holds the link), the Bluetooth fish bowl, its periods and the Bluetooth pump. */
    public BluetoothSearchActivity bleSearchUI;
    public HewBluetoothDeviceActivity hewBleUI;
    public HewFishBowlBlePeriodActivity mFishbowlBlePeriodUi;
    public CdpBluetoothDeviceActivity cdpBleUI;
    /** The Wi-Fi pump and the pond filter, whose details their sub-screens read. */
    public ShuiBengDetailActivity deviceShuiBengUI;
    public PondDeviceDetailActivity pondDeviceDetailUI;
    /** The heater, the Wi-Fi fish bowl and the drinking fountain. */
    public DeviceJiaReBangDetailActivity deviceJiaReBangUI;
    public HewFishBowlActivity hewFishBowlUI;
    public PetDrinkActivity petDrinkUI;
    /** The feeders: fish feeder, its custom times, pet feeder, DWE3 pet feeder and pond feeder. */
    public dalnovex.xiaoli.jiarebang.device.weishiqi.WeiShiQiDetailActivity feederUI;
    public dalnovex.xiaoli.jiarebang.device.weishiqi.FeederCustomTime feederCustomTimeUI;
    public dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeederDetailActivity petfeederUI;
    public dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.PetFeederDWE3Activity petFeederDWE3Activity;
    public dalnovex.xiaoli.jiarebang.device.pondfeeder.PondFeederDetailActivity pondFeederUI;
    /** The pet feeders' period screens (the voice screen hands them the device detail). */
    public dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeedPeriodSettingActivity petfeedperiodSettingUI;
    public dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeedPeriodSetting2Activity petfeedperiodSetting2UI;
    /** A second pond detail screen reference, read by the period screen for its connection state. */
    public PondDeviceDetailActivity pondDeviceDetailForXiaoLiUI;
    /** The open order detail screen, or null. */
    public android.app.Activity orderDetailUI;
    /** The open confirm-order screen, or null. */
    public android.app.Activity makeSureActivity;
    /** The push agent; log-out removes the user's alias from it. */
    public PushAgent mPushAgent;
    /** The steps of adding a camera by QR; the search for the new camera runs while isStartSearch. */
    public CameraScanCodeAddActivity cameraScanCodeAddActivity;
    public CameraScanCodeAdd_InputWFActivity cameraScanCodeAdd_InputWFActivity;
    public CodeGenerrateActivity codeGenerrateActivity;
    public BindResultActivity bindResultActivity;
    public boolean isStartSearch;
    public AqSmartConfig aqSmartConfig;
    /** The camera screen (also the screen that shows the camera's name) and its settings screens. */
    public VideoActivity videoUI;
    public VideoActivity videoSettingUI;
    public CameraDetectSetActivity cameraDetectSetUI;
    public BindCameraDeviceActivity mBindCameraDeviceUi;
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
    public java.lang.ref.WeakReference<dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest> playerActivityTestWeakReference;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mPushAgent = PushAgent.getInstance(this);
        aqSmartConfig = new AqSmartConfig(this);
    }

    /** The SDK set-up that waits for the user's consent to the privacy terms; the app locates once. */
    public void initApp() {
        PushHelper.preInit(this);
        new PetShopLocationUtil(this, (lat, lng) -> Unit.INSTANCE);
    }
}
