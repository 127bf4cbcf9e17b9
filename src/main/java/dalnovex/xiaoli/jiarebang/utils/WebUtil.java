package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens shop links.
 */
public class WebUtil {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    /**
     * Opens a Taobao store url in the Taobao app when it is installed, otherwise in a browser.
     * Nothing happens for an empty url.
     */
    public static void startActivityForTaoBao(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity.getPackageManager().getLaunchIntentForPackage(TAOBAO_PACKAGE) != null) {
            intent.setPackage(TAOBAO_PACKAGE);
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
