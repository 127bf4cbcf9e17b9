/*
 * Declares the operations a live-streaming client can request: entering and leaving rooms, pushing
 * streams, moderating users, chat, audience statistics, recorded-video browsing, likes,
 * collections and playback comments. Every method returns void, so results cannot come back as
 * return values.
 */
package dalnovex.xiaoli.jiarebang.interfaces;

public interface ILiveInterface {
    //进入直播间
    public void enterLivingRoom(String uid, String token, String roomid);
    //退出直播间
    public void exitLivingRoom(String uid, String token);
    //获取在线用户列表
    public void livingRoomOnlineUserList(String roomid);
    //推流
    public void startLive(String uid, String token);
    //停止推流
    public void stopLive(String uid, String token);
    //再次推流
    public void getRefreshPush(String token);
    //获取推流地址
    public void getPushUrl(String token);
    //解禁用户
    public void resumeUser(String uid, String token);
    //禁言用户
    public void forbidUser(String uid, String token, int duration);
    //观看时间
    public void incViewTime(String uid, int time);
    //点赞
    public void userLike(String uid, String token);
    /**
     * Takes only the user's uid, with no token.
     */
    public void userAttrTaskInfo(String uid);
    /**
     * Pairs the uid with a taskupload string; no token is passed.
     */
    public void userAttrTaskDone(String uid, String taskupload);
    //发送聊天信息到服务器
    public void sendChatMessageToServer(String uid, String token, String roomid, String content, String read);
    //获取在线用户城市
    public void getUserAreaStatics(String roomid);
    //获取在线用户设备
    public void getUserDeviceData(String roomid);
    /**
     * Takes a uid together with a token, like the session calls above.
     */
    public void getUserAttr(String uid, String token);
    //获取主播信息
    public void getAnchorInfo(String roomid);
    //商户转发
    public void shareStore(String shopid);
    //获取历史弹幕
    public void getLiveBarrageHistory(String fileId);
    //获取直播频道
    public void queryLiveChannel(int flag);
    //获取录像分类
    public void getLiveRecordCate(String cate_id);
    /**
     * Takes an int timestamp, a type, a category and a pager value.
     */
    public void queryVideoById(int utcTimeStamp, String type, String cate, int pager);
    //收藏、取消收藏
    public void collectOrNo(int version, String type, String uid);
    /**
     * Takes a uid and a bizida string and, like every method here, returns nothing.
     */
    public void By_Simple_roomInfo(String uid, String bizida);
    //得到拉流地址
    public void getliveRecordPlayUrl(String fileid);
    //点赞视频
    public void liveRecordLike(String utctime, String fileId);
    /**
     * Takes both a fileId and a roomid, unlike the other record calls, which take a fileId without
     * a room.
     */
    public void liveRecordPlay(String fileId, String roomid);
    //回放评论查询
    public void playbackCommentQuery(String roomid, int issuperlike);
    //回放评论添加
    public void playbackCommentAdd(int state, String fileId, String reviewUser, String reviewExtralContent);

}
