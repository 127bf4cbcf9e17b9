package dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget;

/**
 * The player's screen mode: inside the page (Small) or full screen (Full).
 */
public enum AliyunScreenMode {
    Small, Full
}
