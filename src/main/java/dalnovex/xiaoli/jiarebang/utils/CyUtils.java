/*
 * Small static helpers: one launches another app by its explicit launcher component, the others
 * copy plain text to the system clipboard.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CyUtils {


    /**
     * 打开微信
     * */
    public static void goToWechat(Context mContext){
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK allows starting from a non-Activity context; startActivity throws
        // ActivityNotFoundException if that component is not installed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }


    /**
     * 复制文本到剪贴板
     * */
    public static boolean copyText(Context mContext,String copyText){
        return copyText(mContext,copyText,null);
    }
    /**
     * A null label becomes "Label"; false is returned only when the clipboard service is
     * unavailable.
     */
    public static boolean copyText(Context mContext,String copyText,String label){
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData=ClipData.newPlainText(label==null?"Label":label,copyText);
        if(cmb == null){
            return false;
        }
        cmb.setPrimaryClip(clipData);
        return true;
    }
}
