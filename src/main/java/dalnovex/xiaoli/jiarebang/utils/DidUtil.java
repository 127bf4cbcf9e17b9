package dalnovex.xiaoli.jiarebang.utils;

/**
 * Chooses a device list icon from the server's type code and the did.
 */
public class DidUtil {

    /**
     * A camera ("chiniao_wifi_camera…") that is built into another device carries that device's
     * did prefix, so it shows that device's icon; a stand-alone camera shows the camera icon. Other
     * types show the icon of the model with that type code, or DEVICE_UNKNOW's.
     */
    public static int getResource(String deviceType, String did) {
        if (deviceType != null && deviceType.startsWith(DeviceType.DEVICE_CAMERA_NEW.getDeviceType())) {
            DeviceType host = DeviceType.fromDid(did);
            if (host == DeviceType.DEVICE_UNKNOW || host == DeviceType.DEVICE_CAMERA
                    || host == DeviceType.DEVICE_CAMERA_NEW) {
                return DeviceType.DEVICE_CAMERA.getResource(0);
            }
            return host.getResource(0);
        }
        for (DeviceType t : DeviceType.values()) {
            if (t.getDeviceType().equalsIgnoreCase(deviceType)) {
                return t.getResource(0);
            }
        }
        return DeviceType.DEVICE_UNKNOW.getResource(0);
    }
}
