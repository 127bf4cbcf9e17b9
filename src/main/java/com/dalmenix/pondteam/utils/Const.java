package com.dalmenix.pondteam.utils;

import com.dalmenix.pondteam.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * App-wide constants. Every server address derives from the one setting server.url in
 * /server.properties on the class path (a JVM system property of the same name overrides it), so
 * runs and tests can point the whole app at a server on this machine.
 */
public class Const {

    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = Const.class.getResourceAsStream("/server.properties")) {
            if (in != null) {
                SETTINGS.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A key of server.properties, or the system property of the same name when set. */
    static String setting(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key, ""));
    }

    private static final String SERVER = trimSlash(setting("server.url"));

    /** Base of the shop API; request paths such as "/address/list" are appended. */
    public static String SHOP_URL = SERVER;
    /** Form field that carries the encrypted request payload. */
    public static final String DATA = "data";

    /** Image base; an image id or path is appended. */
    public static String imgurl = SERVER + "/img/";
    /** Second image base, for uploaded pictures (banners, evaluations, orders). */
    public static String imgDalnovexUrl = SERVER + "/upload/";
    /** Avatar base; the user's uid is appended. */
    public static String IMAGE_HEAD = SERVER + "/head/";
    /** Host and path of the voice files, without scheme: callers put "http://" in front. */
    public static String OSS_AUDIO_URL = SERVER.replaceFirst("^[a-zA-Z]+://", "") + "/audio";
    /** Base of the user/device API of the aquarium devices (UserPresenter.setBaseUrl). */
    public static String xiaoli_wrapUrl = SERVER + "/xiaoli";
    /** Base of the user/device API of the pond devices (UserPresenter.setBaseUrl). */
    public static String pondlink_wrapUrl = SERVER + "/pondlink";

    /** Download address of a pet feeder's voice file; %s = device did. */
    public static String AUDIO_DOWNLOAD_URL = SERVER + "/audio/download?did=%s";
    /**
     * Points page of the live area. It is opened both as is and through String.format(.., uid), so it
     * holds no placeholder (format leaves it unchanged); the page knows the user by the uid cookie
     * WebActivity sets.
     */
    public static String LIVE_WEB_URL = SERVER + "/live/points";
    /** Points mall; %s = uid. */
    public static String JIFEN_SHOP = SERVER + "/points/shop?uid=%s";
    /** Certificate lookup of a chip code; %s = code. */
    public static String CERT_QUERY_URL = SERVER + "/cert/query?code=%s";
    /** Shared live room; %s = room id, %s = uid of the sharer. */
    public static String SHARE_URL = SERVER + "/share/live?room=%s&uid=%s";
    /** Shared playback; %s = video id. */
    public static String SHARE_URL_PLABACK_URL = SERVER + "/share/playback?vid=%s";
    /** Shared forum post; %s = post id. */
    public static String SHARE_POST_DETAIL = SERVER + "/share/post?id=%s";
    /** Invitation page; %s = invite code. */
    public static String SHARE_INVITE_URL = SERVER + "/share/invite?code=%s";

    /** Where the last camera snapshot was saved. */
    public static String imagePath = "";

    /** Period of the device detail poll, ms. */
    public static long intervalTime = 5000;
    /** Period of the online-state poll, ms. */
    public static long getOnlinStateIntervalTime = 5000;
    /** A poll answered within this many ms of the user's last change keeps the local values. */
    public static long updateUITimeInternal = 3000;

    /** Default map centre (BD-09). */
    public static double lat = 39.915168;
    public static double lng = 116.403875;

    /** The VIP badge of each level; level n (1-based) is entry n - 1. */
    public static final int[] VIP_ICON_IDS = {R.drawable.ic_vip_level_1, R.drawable.ic_vip_level_2,
            R.drawable.ic_vip_level_3, R.drawable.ic_vip_level_4, R.drawable.ic_vip_level_5};
    /** The background of the level-up dialog for each level, indexed as VIP_ICON_IDS. */
    public static final int[] BG_LEVEL_UP_IDS = {R.drawable.bg_level_up_1, R.drawable.bg_level_up_2,
            R.drawable.bg_level_up_3, R.drawable.bg_level_up_4, R.drawable.bg_level_up_5};

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
