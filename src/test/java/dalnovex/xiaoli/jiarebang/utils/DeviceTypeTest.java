/*
 * Checks how device ids map to device types and icons. Where two prefixes match, the longer one
 * wins. An id that matches no prefix maps to the unknown type. The icon depends on both the model
 * string and the id.
 */
package dalnovex.xiaoli.jiarebang.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {

    @Test
    public void longestDidPrefixWins() {
        // S10-3A0001 also begins with S10, so the longer prefix has to be chosen for the DWE3
        // feeder.
        assertEquals(DeviceType.DEVICE_PET_FEEDER_DWE3, DeviceType.fromDid("S10-3A0001"));
        assertEquals(DeviceType.DEVICE_PET_FEEDER, DeviceType.fromDid("S10A0001"));
        assertEquals(DeviceType.DEVICE_UNKNOW, DeviceType.fromDid("X99"));
    }

    @Test
    public void didUtilShowsTheHostIconForBuiltInCamerasAndTheCameraIconOtherwise() {
        assertEquals(R.drawable.icon_pet_feed_dwe, DidUtil.getResource("chiniao_wifi_camera", "S10-3A0001"));
        // A camera model whose id matches no host device gets the camera type's icon at index 0.
        assertEquals(DeviceType.DEVICE_CAMERA.getResource(0), DidUtil.getResource("chiniao_wifi_camera", "SCHD000123"));
        assertEquals(R.drawable.device_pond_feeder, DidUtil.getResource("s11", "S11A"));
    }
}
