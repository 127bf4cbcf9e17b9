package dalnovex.xiaoli.jiarebang.device.camera;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import ChirdSdk.CHD_Client;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.SearchDeviceInfo;

/**
 * The Wi-Fi side of adding a camera (App.aqSmartConfig): the name of the Wi-Fi the phone is on,
 * which the camera is configured for, and the search of the local network for the camera once it
 * has joined. The search runs once a second while the Wi-Fi step of the flow is open, and hands
 * each camera found to the bind step (App.bindResultActivity) while App.isStartSearch is set.
 */
public class AqSmartConfig {

    private static final long SEARCH_INTERVAL = 1000;

    private final App app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean searching;

    public AqSmartConfig(App app) {
        this.app = app;
    }

    /** The SSID without its quotes, "" when the phone is on no Wi-Fi; starts the search. */
    public String getCurrentWiFiSSID() {
        startSearch();
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private void startSearch() {
        if (!searching) {
            searching = true;
            handler.postDelayed(this::searchOnce, SEARCH_INTERVAL);
        }
    }

    private void searchOnce() {
        Activity flow = app.cameraScanCodeAdd_InputWFActivity;
        if (flow == null || flow.isDestroyed()) {
            searching = false;
            return;
        }
        if (app.isStartSearch && app.bindResultActivity != null) {
            for (Map.Entry<String, String> found : CHD_Client.searchLan().entrySet()) {
                if (app.bindResultActivity == null) {
                    break;
                }
                SearchDeviceInfo info = new SearchDeviceInfo();
                info.setDid(found.getKey());
                info.setPwd(found.getValue());
                app.bindResultActivity.findNewDeviceInfo(info);
            }
        }
        handler.postDelayed(this::searchOnce, SEARCH_INTERVAL);
    }
}
