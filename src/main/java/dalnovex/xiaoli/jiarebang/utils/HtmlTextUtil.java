package dalnovex.xiaoli.jiarebang.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Styled lines for the live-room chat. User texts are HTML-escaped, so a nickname or message
 * cannot inject markup.
 */
public class HtmlTextUtil {
    private static final String NICK_COLOR = "#73c5a9";
    private static final String TAG_COLOR = "#e9554c";
    private static final String TIP_COLOR = "#ff9900";

    /** "nick：text" with the nickname coloured. */
    public static Spanned getChatMessgageHtml(String nick, String text) {
        return Html.fromHtml(font(NICK_COLOR, esc(nick) + "：") + esc(text));
    }

    /** As above with a highlighted tag (for example "官方 ") before the nickname. */
    public static Spanned getChatMessgageHtml(String tag, String nick, String text) {
        return Html.fromHtml(font(TAG_COLOR, esc(tag)) + font(NICK_COLOR, esc(nick) + "：") + esc(text));
    }

    public static Spanned getSystemTipsHtml(String text) {
        return Html.fromHtml(font(TIP_COLOR, "系统提示：" + esc(text)));
    }

    public static Spanned getKickOutHtml(String nick) {
        return Html.fromHtml(font(TIP_COLOR, esc(nick) + " 已被移出直播间"));
    }

    public static Spanned getEnterLivingRoomHtml(String nick) {
        return Html.fromHtml("欢迎 " + font(NICK_COLOR, esc(nick)) + " 进入直播间");
    }

    private static String font(String color, String s) {
        return "<font color='" + color + "'>" + s + "</font>";
    }

    private static String esc(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }
}
