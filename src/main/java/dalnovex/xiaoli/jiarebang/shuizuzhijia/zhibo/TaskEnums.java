/*
 * Holds task key strings for online time, sharing and replying, as public static fields.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

public class TaskEnums {
    /**
     * 在线时长
     */
    public static String taskOnlineTime = "live_online_time1";
    /**
     * 分享直播间
     */
    public static String taskShare = "live_share";
    /**
     * 回复评论
     */
    public static String taskReply = "live_reply";

    /**
     * 分享App
     */
    public static String appShare = "app_share";
}
