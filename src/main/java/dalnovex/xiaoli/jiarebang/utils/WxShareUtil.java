package dalnovex.xiaoli.jiarebang.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalmenix.pondteam.app.MyApplication;

/**
 * Shares a web page to WeChat through the system share sheet: scene 1 sends it to a friend, 2 posts
 * it to Moments. The page goes as its title, description and url; without WeChat installed the
 * share sheet lets the user pick another app. The thumbnail is not carried by a text share.
 */
public class WxShareUtil {
    static final String WECHAT = "com.tencent.mm";
    static final String FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    static final String MOMENTS_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static void shareUrl(String url, String title, String desc, android.graphics.Bitmap thumb, int scene) {
        Context context = MyApplication.getInstance();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent wechat = new Intent(send).setComponent(new ComponentName(WECHAT, scene == 2 ? MOMENTS_UI : FRIEND_UI));
        if (wechat.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(wechat);
        } else {
            context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The same share for a share task (TaskEnums.appShare, "share_store"); the system share sheet
     * reports no result, so the task name only labels the call.
     */
    public static void shareUrl(String url, String title, String desc, String transaction, android.graphics.Bitmap thumb, int scene) {
        shareUrl(url, title, desc, thumb, scene);
    }
}
