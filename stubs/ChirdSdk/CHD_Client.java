// Stand-in for ChirdSdk.CHD_Client (the camera vendor's client SDK). The camera is a device that is not present
// here: the client is never connected, supports nothing, and every device command fails (returns -1).
package ChirdSdk;

import ChirdSdk.Apis.st_AlarmParam;
import ChirdSdk.Apis.st_StorageInfo;

public class CHD_Client {

    /** Record type: record only when a condition holds. */
    public static int STORAGE_RECORD_TYPE_CONDITIONS = 1;
    /** Record condition: while the picture is still. */
    public static int STORAGE_MDCOND_STATIC = 0;
    /** Record condition: while something moves. */
    public static int STORAGE_MDCOND_DYNAMIC = 1;

    private static final int FAIL = -1;

    public CHD_Client() {
    }

    public boolean isConnect() {
        return false;
    }

    public void disconnectDevice() {
    }

    /** The video bit rate as text. */
    public String getVideoFrameBps() {
        return "0";
    }

    public boolean isSupport() {
        return false;
    }

    public boolean isSupportAudio(String did) {
        return false;
    }

    public boolean isAudioTalk() {
        return false;
    }

    public void startAudioTalk() {
    }

    public void stopAudioTalk() {
    }

    public boolean isOpenAudio() {
        return false;
    }

    public int openAudioStream() {
        return FAIL;
    }

    public int closeAudioStream() {
        return FAIL;
    }

    public boolean isRecord() {
        return false;
    }

    public int startRecord(String path) {
        return FAIL;
    }

    public void stopRecord() {
    }

    public int snapShot(String path) {
        return FAIL;
    }

    public int setMDSensity(int sensity) {
        return FAIL;
    }

    public int getMDSensity() {
        return FAIL;
    }

    public int setAlarmInfomation(st_AlarmParam param) {
        return FAIL;
    }

    public int getAlarmInfomation(st_AlarmParam param) {
        return FAIL;
    }

    public int getRecordParam(st_StorageInfo info) {
        return FAIL;
    }

    public void setRecordType(int type) {
    }

    public void setRecordMDCondition(int condition) {
    }
}
