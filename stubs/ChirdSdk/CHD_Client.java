// Stand-in for ChirdSdk.CHD_Client (the camera vendor's client SDK). The camera is a plain stand-in
// device: a client connects to a camera by did and password, receives a still test picture as its
// video, and reads and writes the camera's alarm, motion and record settings, which the camera keeps
// (per did, for the life of the process). Snapshots and recordings are written as files. Events go
// to the OnClientListener on the main thread. A small stand-in local network holds the cameras that
// wait to be set up (searchLan).
package ChirdSdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ChirdSdk.Apis.st_AlarmParam;
import ChirdSdk.Apis.st_StorageInfo;

public class CHD_Client {

    /** Record type: record only when a condition holds. */
    public static int STORAGE_RECORD_TYPE_CONDITIONS = 1;
    /** Record condition: while the picture is still. */
    public static int STORAGE_MDCOND_STATIC = 0;
    /** Record condition: while something moves. */
    public static int STORAGE_MDCOND_DYNAMIC = 1;

    /** Connect results. */
    public static final int CONNECT_SUCCESS = 0;
    public static final int CONNECT_ERR_OFFLINE = -1;
    public static final int CONNECT_ERR_PASSWORD = -2;
    public static final int CONNECT_ERR_TIMEOUT = -3;

    private static final int FAIL = -1;

    /** The client's events. */
    public interface OnClientListener {
        void onConnectStatus(int status);

        void onVideoFrame(Bitmap frame);

        void onSnapShot(Bitmap picture);

        void onDisconnect();

        void onParamChange(int param);
    }

    /** What one camera keeps. */
    private static final class Camera {
        String pwd;
        final st_AlarmParam alarm = new st_AlarmParam();
        int sensity = 4;
        int recordType = STORAGE_RECORD_TYPE_CONDITIONS;
        int mdCondition = STORAGE_MDCOND_DYNAMIC;

        Camera() {
            alarm.enable = 1;
            alarm.period = 5;
        }
    }

    private static final Map<String, Camera> CAMERAS = new HashMap<>();
    /** Cameras on the local network that wait to be set up: did to password. */
    private static final Map<String, String> LAN = new LinkedHashMap<>();

    static {
        LAN.put("SCHD000001", "123456");
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnClientListener listener;
    private Camera camera;
    private Bitmap frame;
    private boolean audioOpen;
    private boolean talking;
    private File recording;

    public CHD_Client() {
    }

    public void setClientListener(OnClientListener listener) {
        this.listener = listener;
    }

    /** Puts a factory-new camera on the stand-in local network. */
    public static synchronized void putOnLan(String did, String pwd) {
        LAN.put(did, pwd);
    }

    /** The cameras that answer a search of the local network: did to password. */
    public static synchronized Map<String, String> searchLan() {
        return new LinkedHashMap<>(LAN);
    }

    private static synchronized Camera cameraOf(String did) {
        Camera c = CAMERAS.get(did);
        if (c == null) {
            c = new Camera();
            c.pwd = LAN.get(did);
            CAMERAS.put(did, c);
        }
        return c;
    }

    /**
     * Connects to the camera did. A camera from the local network takes only its own password;
     * any other camera takes a non-empty password. The result goes to onConnectStatus.
     */
    public void connectDevice(String did, String pwd) {
        final int status;
        if (did == null || did.isEmpty()) {
            status = CONNECT_ERR_OFFLINE;
        } else {
            Camera c = cameraOf(did);
            if (pwd == null || pwd.isEmpty() || (c.pwd != null && !c.pwd.equals(pwd))) {
                status = CONNECT_ERR_PASSWORD;
            } else {
                status = CONNECT_SUCCESS;
                camera = c;
                frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(20, 90 + Math.abs(did.hashCode() % 100), 140));
            }
        }
        main.post(() -> {
            if (listener == null) return;
            listener.onConnectStatus(status);
            if (status == CONNECT_SUCCESS && frame != null) listener.onVideoFrame(frame);
        });
    }

    public boolean isConnect() {
        return camera != null;
    }

    public void disconnectDevice() {
        stopRecord();
        camera = null;
        audioOpen = false;
        talking = false;
    }

    /** The video bit rate as text. */
    public String getVideoFrameBps() {
        return isConnect() ? "128KB/s" : "0KB/s";
    }

    public boolean isSupport() {
        return isConnect();
    }

    public boolean isSupportAudio(String did) {
        return isConnect();
    }

    public boolean isAudioTalk() {
        return talking;
    }

    public void startAudioTalk() {
        talking = isConnect();
    }

    public void stopAudioTalk() {
        talking = false;
    }

    public boolean isOpenAudio() {
        return audioOpen;
    }

    public int openAudioStream() {
        if (!isConnect()) return FAIL;
        audioOpen = true;
        return 0;
    }

    public int closeAudioStream() {
        if (!isConnect()) return FAIL;
        audioOpen = false;
        return 0;
    }

    public boolean isRecord() {
        return recording != null;
    }

    /** Starts recording into the file path; a positive result means recording. */
    public int startRecord(String path) {
        if (!isConnect() || !write(path)) return FAIL;
        recording = new File(path);
        return 1;
    }

    /** Stops recording; 0 when a recording was stopped, negative when none ran. */
    public int stopRecord() {
        if (recording == null) return FAIL;
        recording = null;
        return 0;
    }

    /** Saves the current picture as a JPEG file at path; the picture then goes to onSnapShot. */
    public int snapShot(String path) {
        if (!isConnect() || !write(path)) return FAIL;
        final Bitmap picture = frame;
        main.post(() -> {
            if (listener != null) listener.onSnapShot(picture);
        });
        return 0;
    }

    private boolean write(String path) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int setMDSensity(int sensity) {
        if (!isConnect()) return FAIL;
        camera.sensity = sensity;
        return 0;
    }

    public int getMDSensity() {
        return isConnect() ? camera.sensity : FAIL;
    }

    public int setAlarmInfomation(st_AlarmParam param) {
        if (!isConnect() || param == null) return FAIL;
        copy(param, camera.alarm);
        return 0;
    }

    public int getAlarmInfomation(st_AlarmParam param) {
        if (!isConnect() || param == null) return FAIL;
        copy(camera.alarm, param);
        return 0;
    }

    private static void copy(st_AlarmParam from, st_AlarmParam to) {
        to.enable = from.enable;
        to.period = from.period;
        to.alarmcond = from.alarmcond;
        to.times_sh = from.times_sh.clone();
        to.times_sm = from.times_sm.clone();
        to.times_eh = from.times_eh.clone();
        to.times_em = from.times_em.clone();
        to.times_enable = from.times_enable.clone();
    }

    public int getRecordParam(st_StorageInfo info) {
        if (!isConnect()) return FAIL;
        info.record_cond = camera.mdCondition;
        return 0;
    }

    public void setRecordType(int type) {
        if (isConnect()) camera.recordType = type;
    }

    public void setRecordMDCondition(int condition) {
        if (isConnect()) camera.mdCondition = condition;
    }
}
