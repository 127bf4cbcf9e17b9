/*
 * Reads the Umeng app key, message secret and channel from the manifest meta-data. It builds and
 * registers an ACCS push configuration from the key and secret, then passes the key and channel to
 * UMConfigure.preInit.
 */
package dalnovex.xiaoli.jiarebang;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;

public class PushHelper {
    public static void preInit(Context context) {
        String umaid = null;
        String mus = null;
        String cha = null;
        // If the package lookup fails, all three values stay null and are still passed to the ACCS
        // builder and to UMConfigure.preInit below.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            umaid = appInfo.metaData.getString("UMENG_APPKEY");
            mus = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
            cha = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //ACCS初始化（ACCSClient.init和TaobaoRegister.setAccsConfigTag），在UMConfigure.preInit之前
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            //设置App唯一标识，来自AndroidManifest.xml中的meta-data
            builder.setAppKey("umeng:" + umaid);
            //设置推送密钥，来自AndroidManifest.xml中的meta-data
            builder.setAppSecret(mus);
            //渠道标签
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            // Uses the same "default" tag the builder set, so registration is bound to the
            // configuration just passed to ACCSClient.init.
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        UMConfigure.preInit(context, umaid, cha);
    }
}
