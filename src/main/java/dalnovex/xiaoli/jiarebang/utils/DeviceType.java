package dalnovex.xiaoli.jiarebang.utils;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The device models the app knows. Each has the prefix its dids start with (didStart), the type
 * code the server reports in device lists (deviceType, compared ignoring case), its icon and its
 * name. Screens pass a constant in the "device" or "deviceType" extra and switch on it.
 */
public enum DeviceType {
    DEVICE_PH("S04", "S04", R.drawable.device_ph, "PH检测仪"),
    DEVICE_AQ806("S03", "S03", R.drawable.device_aq, "AQ806鱼缸"),
    DEVICE_AQ500("S03-1", "S03-1", R.drawable.device_500, "AQ500鱼缸"),
    DEVICE_AQ700("S03-2", "S03-2", R.drawable.device_700, "AQ700鱼缸"),
    DEVICE_AQ118("S08", "S08", R.drawable.device_118, "AQ118鱼缸"),
    DEVICE_AQ600("S03-3", "S03-3", R.drawable.device_600, "AQ600鱼缸"),
    DEVICE_AQ610("S15", "S15", R.drawable.device_aq_610, "AQ610鱼缸"),
    DEVICE_AQ680("S03-5", "S03-5", R.drawable.device_aq_680, "AQ680鱼缸"),
    DEVICE_AQ640("S03-4", "S03-4", R.drawable.device_aq_640, "AQ640鱼缸"),
    DEVICE_JIAREBANG("S02", "S02", R.drawable.device_jiarebang, "加热棒"),
    DEVICE_JIAREBANG_AR5("S02-5", "S02-5", R.drawable.device_jiarebang, "AR5加热棒"),
    DEVICE_JIAREBANG_S02F("S02-1", "S02-1", R.drawable.device_jiarebang_f, "加热棒F"),
    DEVICE_JIAREBANG_S02G("S02-3", "S02-3", R.drawable.device_jiarebang_g, "加热棒G"),
    DEVICE_JIAREBANG_S02H("S02-4", "S02-4", R.drawable.device_jiarebang_h, "加热棒H"),
    DEVICE_SHUIBENG("S05", "S05", R.drawable.device_shuibeng, "水泵"),
    DEVICE_GUOLVTONG("S01", "S01", R.drawable.device_chitangguolv, "池塘过滤"),
    DEVICE_CAMERA("SCHD", "chiniao_wifi_camera", R.drawable.default_img, "摄像头"),
    DEVICE_CAMERA_NEW("chiniao_wifi_camera", "chiniao_wifi_camera", R.drawable.default_img, "摄像头"),
    DEVICE_SHUIZUDENG("S06", "S06", R.drawable.device_shuizudeng, "水族灯"),
    DEVICE_SHUIZUDENG_ADT_3("S06-3", "S06-3", R.drawable.device_shuizudeng_adt_3, "ADT-3水族灯"),
    DEVICE_SHUIZUDENG_ADT_8("S06-4", "S06-4", R.drawable.device_shuizudeng_adt_8, "ADT-8水族灯"),
    DEVICE_QIBENG("S07", "S07", R.drawable.device_jiaozhiliubeng, "交直流气泵"),
    DEVICE_WEISHIQI("S09", "S09", R.drawable.device_weishiqi, "喂食器"),
    DEVICE_KONGQIBENG("S13", "S13", R.drawable.device_jiaozhiliubeng, "电磁空气泵"),
    DEVICE_PET_DRINK("S14", "S14", R.drawable.device_pet_drink, "宠物饮水机"),
    DEVICE_PET_FEEDER("S10", "S10", R.drawable.device_pet_feeder, "宠物喂食器"),
    DEVICE_PET_FEEDER_DW2("S10-1", "S10-1", R.drawable.device_pet_feeder, "宠物喂食器DW2"),
    DEVICE_PET_FEEDER_DWE("S10-2", "S10-2", R.drawable.icon_pet_feed_dwe, "宠物喂食器DWE"),
    DEVICE_PET_FEEDER_DWE3("S10-3", "S10-3", R.drawable.icon_pet_feed_dwe, "宠物喂食器DWE3"),
    DEVICE_POND_FEEDER("S11", "S11", R.drawable.device_pond_feeder, "池塘喂食器"),
    DEVICE_PLANT("S16", "S16", R.drawable.device_plant_wall, "植物墙"),
    DEVICE_PLANT_BASKET("S17", "S17", R.drawable.device_plant_wall, "植物篮"),
    DEVICE_PLANT_BASKET_ATOM("S18", "S18", R.drawable.device_plant_wall, "雾化植物篮"),
    DEVICE_PEN_LIN_S19("S19", "S19", R.drawable.pen_lin_s19_height_bg, "雨林缸"),
    DEVICE_HEW_FISHBOWL("S12", "S12", R.drawable.device_hew_fishbowl, "HEW鱼缸"),
    DEVICE_UNKNOW("", "", R.drawable.default_img, "未知设备");

    private final String didStart;
    private final String deviceType;
    private final int resource;
    private final String name;

    DeviceType(String didStart, String deviceType, int resource, String name) {
        this.didStart = didStart;
        this.deviceType = deviceType;
        this.resource = resource;
        this.name = name;
    }

    public String getDidStart() {
        return didStart;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The icon for a device state. Each model has one icon in this build, so every state, 0 (the
     * list icon) among them, gets the same drawable.
     */
    public int getResource(int state) {
        return resource;
    }

    public String getName() {
        return name;
    }

    /**
     * The model whose didStart begins did, the longest prefix winning (a did of "S10-2…" is the
     * DWE, not the plain S10 feeder); DEVICE_UNKNOW when none fits.
     */
    public static DeviceType fromDid(String did) {
        DeviceType found = DEVICE_UNKNOW;
        if (did == null) {
            return found;
        }
        for (DeviceType t : values()) {
            if (!t.didStart.isEmpty() && did.startsWith(t.didStart)
                    && t.didStart.length() > found.didStart.length()) {
                found = t;
            }
        }
        return found;
    }
}
