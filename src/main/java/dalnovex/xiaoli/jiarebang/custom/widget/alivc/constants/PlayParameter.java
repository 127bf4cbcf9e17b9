package dalnovex.xiaoli.jiarebang.custom.widget.alivc.constants;

/**
 * The current play source of the live and replay player: its type ("localSource" plays
 * PLAY_PARAM_URL, "vidsts" plays a VID with STS credentials) and values. Screens set these before
 * they start the player.
 */
public class PlayParameter {

    public static String PLAY_PARAM_TYPE = "localSource";

    public static String PLAY_PARAM_URL = "";

    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";

    /** How long a "user joined" notice stays on screen, in ms. */
    public static long USER_COMING_DISSMISS_DURATION = 3000;
}
