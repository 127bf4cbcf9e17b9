package dalnovex.xiaoli.jiarebang.device.bluetooth.cdp;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewBleFramesTest.frame;

/** The BLE pump's status frames as the search screen hands them on. */
@RunWith(RobolectricTestRunner.class)
public class CdpBleFramesTest {

    private static String text(CdpBluetoothDeviceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A running flow-mode frame shows power, gear, status and time left; a wave-mode frame enables the wave rows instead. */
    @Test
    public void statusFramesShowTheRunAndChooseTheRows() {
        CdpBluetoothDeviceActivity pump = Robolectric.buildActivity(CdpBluetoothDeviceActivity.class, new Intent()
                .putExtra("address", "00:11:22:33:44:66").putExtra("bleName", "CDP-1")).setup().get();
        // 35 W, running, gear index 2, flow mode, 90 s left
        pump.handData(frame(0x01, 0, 0, 0, 35, 1, 2, 0, 0, 0, 0, 0, 0, 90));
        assertEquals("35W", text(pump, R.id.txt_gonglv));
        assertEquals("3档", text(pump, R.id.txt_liuliangchoose));
        assertEquals("第3档运行中", text(pump, R.id.txt_current_status_value));
        assertEquals("1" + pump.getString(R.string.minute), text(pump, R.id.txt_weishitime));
        assertTrue(pump.findViewById(R.id.re_liuliang_choose).isEnabled());
        assertFalse(pump.findViewById(R.id.re_zaolang_zhouqi_choose).isEnabled());

        // wave mode, period gear index 1, no countdown
        pump.handData(frame(0x01, 0, 0, 0, 35, 1, 2, 0, 0, 1, 1, 0, 0xFF, 0xFF));
        assertEquals("2档", text(pump, R.id.tv_zaolang_zhouqi_gear));
        assertEquals(pump.getString(R.string.mode_not_feeding), text(pump, R.id.txt_weishitime));
        assertFalse(pump.findViewById(R.id.re_liuliang_choose).isEnabled());
        assertTrue(pump.findViewById(R.id.re_zaolang_zhouqi_choose).isEnabled());
    }
}
