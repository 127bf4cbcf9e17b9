// Stand-in for the Bluetooth LE fishbowl light (device type 1) and pump (type 2) that the app's
// BluetoothSearchActivity, HewBluetoothDeviceActivity and CdpBluetoothDeviceActivity talk to through
// FastBle (stand-in com.clj.fastble.BleManager). It keeps the device's state and answers the app's
// 0xAA frames in the layout those screens parse.
package stubserver;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A frame is 0xAA, the command, its values and a last byte holding the low 8 bits of the sum of the
 * bytes before it. Answers are 18 bytes: 0xAA, the command, the result or values (zero-padded) and the
 * sum. 0xFC asks for the device type, 0x01 for the whole state (the fishbowl then also sends its three
 * light periods as 0x02 frames), 0xFD renames the device; every other command answers 1 when it was
 * taken and 0 when it was not.
 */
public class BlePeer {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final int FISHBOWL = 1;
    public static final int PUMP = 2;
    /** The devices within reach of the phone. */
    public static final List<BlePeer> NEARBY = Arrays.asList(
            new BlePeer("C0:00:00:00:00:01", "HEW-BLE", FISHBOWL), new BlePeer("C0:00:00:00:00:02", "CDP-BLE", PUMP));

    public final String mac;
    public final int type;
    private String name;

    // Fishbowl: light on/off, 0 manual / 1 automatic (light follows the periods), hours lit, temperature and
    // alarms in tenths of a degree, periods as {position, on, open hour, open minute, close hour, close minute}
    // in UTC.
    private int light;
    private int mode;
    private int lightHours = 120;
    private int temperature = 255;
    private int highAlarm = 300;
    private int lowAlarm = 180;
    private final byte[][] periods = {{0, 0, 23, 0, 3, 0}, {1, 0, 4, 0, 9, 0}, {2, 0, 10, 0, 13, 0}};

    // Pump: 0 stopped, 1 running, 3 paused for feeding; flow gear 0-9; 0 flow / 1 wave mode; wave gears;
    // the feeding pause in seconds and when it began.
    private int run = 1;
    private int gear = 4;
    private int pumpMode;
    private int wavePeriod;
    private int waveFlow;
    private int feedSeconds = 600;
    private long feedStart;

    public BlePeer(String mac, String name, int type) {
        this.mac = mac;
        this.name = name;
        this.type = type;
    }

    public static BlePeer find(String mac) {
        for (BlePeer peer : NEARBY) {
            if (peer.mac.equalsIgnoreCase(mac)) return peer;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /** The GATT service the device offers: one characteristic that notifies, one that is written. */
    public BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /** The frames the device notifies in answer to a written frame; none for a frame it can't read. */
    public synchronized List<byte[]> receive(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        if (frame.length < 3 || frame[0] != (byte) 0xAA || frame[frame.length - 1] != sum(frame, frame.length - 1)) {
            return out;
        }
        int cmd = frame[1] & 0xFF;
        byte[] v = Arrays.copyOfRange(frame, 2, frame.length - 1);
        if (cmd == 0xFC) {
            out.add(answer(cmd, type));
        } else if (cmd == 0xFD) {
            name = new String(v, StandardCharsets.UTF_8);
            out.add(answer(cmd, 1));
        } else if (cmd == 0x01) {
            out.add(type == FISHBOWL ? bowlState() : pumpState());
            if (type == FISHBOWL) {
                for (byte[] period : periods) out.add(answer(0x02, period));
            }
        } else {
            out.add(answer(cmd, (type == FISHBOWL ? bowlCommand(cmd, v) : pumpCommand(cmd, v)) ? 1 : 0));
        }
        return out;
    }

    private boolean bowlCommand(int cmd, byte[] v) {
        switch (cmd) {
            case 0x11:
                if (v.length < 1 || mode != 0) return false;
                light = v[0] == 0 ? 0 : 1;
                return true;
            case 0x12:
                // The screen's "automatic" button sends 0 and its "manual" button 1.
                if (v.length < 1) return false;
                mode = v[0] == 0 ? 1 : 0;
                return true;
            case 0x13:
                lightHours = 0;
                return true;
            case 0x14:
            case 0x15:
                if (v.length < 2) return false;
                if (cmd == 0x14) highAlarm = word(v, 0);
                else lowAlarm = word(v, 0);
                return true;
            case 0x16:
                if (v.length < 6 || v[0] < 0 || v[0] > 2 || v[2] > 23 || v[3] > 59 || v[4] > 23 || v[5] > 59) return false;
                System.arraycopy(v, 0, periods[v[0]], 0, 6);
                return true;
            case 0xFB:
                // year (low 8 bits), month, day, hour, minute, second in UTC
                return v.length >= 6 && v[1] >= 1 && v[1] <= 12 && v[2] >= 1 && v[2] <= 31 && v[3] >= 0 && v[3] <= 23
                        && v[4] >= 0 && v[4] <= 59 && v[5] >= 0 && v[5] <= 59;
            default:
                return false;
        }
    }

    private boolean pumpCommand(int cmd, byte[] v) {
        if (cmd != 0x13 && v.length < 1) return false;
        switch (cmd) {
            case 0x11:
            case 0x15:
            case 0x16:
                if (v[0] < 0 || v[0] > 9) return false;
                if (cmd == 0x11) gear = v[0];
                else if (cmd == 0x15) wavePeriod = v[0];
                else waveFlow = v[0];
                return true;
            case 0x12:
                // 0 stops, 1 runs, 2 pauses for feeding
                if (v[0] < 0 || v[0] > 2) return false;
                run = v[0] == 2 ? 3 : v[0];
                feedStart = System.currentTimeMillis();
                return true;
            case 0x13:
                if (v.length < 2 || word(v, 0) == 0) return false;
                feedSeconds = word(v, 0);
                return true;
            case 0x14:
                if (v[0] != 0 && v[0] != 1) return false;
                pumpMode = v[0];
                return true;
            default:
                return false;
        }
    }

    private byte[] bowlState() {
        int lit = light;
        if (mode == 1) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            lit = 0;
            for (byte[] p : periods) {
                int open = p[2] * 60 + p[3];
                int close = p[4] * 60 + p[5];
                boolean in = open <= close ? minute >= open && minute < close : minute >= open || minute < close;
                if (p[1] != 0 && in) lit = 1;
            }
        }
        return answer(0x01, lit, mode, lightHours >> 8, lightHours, temperature >> 8, temperature,
                highAlarm >> 8, highAlarm, lowAlarm >> 8, lowAlarm);
    }

    private byte[] pumpState() {
        int left = 0xFFFF;
        if (run == 3) {
            left = feedSeconds - (int) ((System.currentTimeMillis() - feedStart) / 1000);
            if (left <= 0) {
                run = 1;
                left = 0xFFFF;
            }
        }
        int watts = run == 1 ? 5 + 3 * (pumpMode == 1 ? waveFlow : gear) : 0;
        return answer(0x01, 1, 0, watts >> 8, watts, run, gear, 0, 0, pumpMode, wavePeriod, waveFlow, left >> 8, left);
    }

    private static int word(byte[] v, int at) {
        return ((v[at] & 0xFF) << 8) | (v[at + 1] & 0xFF);
    }

    private static byte[] answer(int cmd, byte[] values) {
        byte[] f = new byte[18];
        f[0] = (byte) 0xAA;
        f[1] = (byte) cmd;
        System.arraycopy(values, 0, f, 2, Math.min(values.length, 15));
        f[17] = sum(f, 17);
        return f;
    }

    private static byte[] answer(int cmd, int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return answer(cmd, b);
    }

    private static byte sum(byte[] data, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) s += data[i] & 0xFF;
        return (byte) s;
    }
}
