/*
 * Every public method builds a fresh map of string fields, turning ints into decimal text, and
 * hands it to send with a type key and a Gson result type. send builds and fires one request and
 * returns nothing, so results arrive only through the listener wrappers. Apart from the listener
 * and the api string, no state is kept between calls, so the methods need no particular order.
 */
package dalnovex.xiaoli.jiarebang.responsitory;

import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.volley.BaseErrorListener;
import com.dalmenix.pondteam.volley.BaseNetRepository;
import com.dalmenix.pondteam.volley.BaseSuccessReqListener;
import com.dalmenix.pondteam.volley.ByShopJsonRequest;
import com.dalmenix.pondteam.volley.ICompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;
import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.beans.LivePullUrlBean;
import dalnovex.xiaoli.jiarebang.beans.LiverRecordCateBean;
import dalnovex.xiaoli.jiarebang.beans.OnlineUser;
import dalnovex.xiaoli.jiarebang.beans.UserAreaStatics;
import dalnovex.xiaoli.jiarebang.beans.UserDeviceData;
import dalnovex.xiaoli.jiarebang.beans.UserAttrBean;

/**
 * The live, replay and statistics requests behind LivePresenter. Like ShopResponsitory, each
 * method sends one encrypted POST and reports to the listener given to the constructor; the address
 * is Const.xiaoli_wrapUrl plus the request's type key. The Gson type of each method is the shape the
 * observers cast the data to.
 */
public class LiveResponsitory extends BaseNetRepository {

    /** Passed in the builder's api-version slot; it never goes out. */
    String api = "101";

    /**
     * The listener goes to the base repository, and send reads it back through getListener for
     * every request.
     */
    public LiveResponsitory(ICompleteListener completeListener) {
        super(completeListener);
    }

    /**
     * Each call creates new success and error wrappers around the same listener, so every request
     * of this repository, whatever its type key, reports to that one object; type tells the
     * builder how to turn the reply's data into the object handed over.
     */
    private void send(String typeKey, Map<String, String> maps, Type type) {
        new ByShopJsonRequest.Builder().url(UserPresenter.folder(Const.xiaoli_wrapUrl)).setTypeVerParamsAndReturnClass(typeKey, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * A TypeToken subclass captures String as the Gson type, for replies whose data is kept as
     * plain text rather than mapped to a bean.
     */
    private static Type text() {
        return new TypeToken<String>() {
        }.getType();
    }

    /**
     * The int id goes out as decimal text, e.g. 12 becomes "12"; the reply is a list of
     * LiveChannelListBean.
     */
    public void queryLiveChannel(int _id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", _id + "");
        send("By_LiveChannel_query", maps, new TypeToken<ArrayList<LiveChannelListBean>>() {
        }.getType());
    }

    /**
     * The page number is sent as text beside the category and keyword, and the reply has the same
     * list shape as queryLiveChannel.
     */
    public void queryVideoById(int _id, String c_id, String keyword, int page) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", _id + "");
        maps.put("c_id", c_id);
        maps.put("keyword", keyword);
        maps.put("page", page + "");
        send("By_LiveRecord_index", maps, new TypeToken<ArrayList<LiveChannelListBean>>() {
        }.getType());
    }

    public void getRefreshPush(String user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        send("By_LiveStream_refreshPushUrl", maps, LivePullUrlBean.class);
    }

    /**
     * rand and the user id are sent unchanged, and the reply is kept as text.
     */
    public void startLive(String rand, String user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("rand", rand);
        maps.put("user_id", user_id);
        send("By_LiveStream_start", maps, text());
    }

    /**
     * Sends the same two fields as exitLivingRoom under a different type key, and both replies are
     * kept as text.
     */
    public void stopLive(String roomId, String userId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("room_id", roomId);
        maps.put("user_id", userId);
        send("By_LiveStream_stop", maps, text());
    }

    /**
     * Same field and reply type as getRefreshPush; only the type key differs, so observers get the
     * same bean from both.
     */
    public void getPushUrl(String user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        send("By_LiveStream_pushUrl", maps, LivePullUrlBean.class);
    }

    /**
     * The room id goes out under room_id, although the parameter is named id.
     */
    public void livingRoomOnlineUserList(String id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("room_id", id);
        send("By_LiveRoom_onlineUserList", maps, OnlineUser.class);
    }

    /** The callers pass (user id, nickname, room id), the order of ILiveInterface. */
    public void enterLivingRoom(String userId, String nick, String roomId) {
        // A HashMap keeps no insertion order, so the order of these puts does not set the order of
        // the fields sent.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", userId);
        maps.put("nick", nick);
        maps.put("room_id", roomId);
        send("By_LiveRoom_enter", maps, EnterLivingRoom.class);
    }

    public void exitLivingRoom(String userId, String roomId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", userId);
        maps.put("room_id", roomId);
        send("By_LiveRoom_exit", maps, text());
    }

    public void userLike(String userId, String roomId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", userId);
        maps.put("room_id", roomId);
        send("By_LiveRoom_like", maps, text());
    }

    /** The caller (LiveThreadUtil) passes (user id, room id). */
    public void By_Simple_roomInfo(String user_id, String _id) {
        // The room id goes out under id, not under room_id as in the other room requests.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", _id);
        maps.put("user_id", user_id);
        send("By_Simple_roomInfo", maps, EnterLivingRoom.class);
    }

    /**
     * The reply is parsed as a list of LiverRecordCateBean.
     */
    public void getLiveRecordCate(String c_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("c_id", c_id);
        send("By_LiveRecord_cate", maps, new TypeToken<ArrayList<LiverRecordCateBean>>() {
        }.getType());
    }

    /**
     * The int parameter _id is sent as the time field, as decimal text.
     */
    public void incViewTime(String user_id, int _id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("time", _id + "");
        send("By_LiveRoom_incViewTime", maps, text());
    }

    /**
     * With Object.class Gson builds a generic tree of maps, lists, strings and Double numbers, so
     * callers must read the play address out of that tree.
     */
    public void getliveRecordPlayUrl(String _id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", _id);
        send("By_LiveRecord_playUrl", maps, Object.class);
    }

    /** The callers pass (user id, replay vid). */
    public void liveRecordPlay(String user_id, String _id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", _id);
        maps.put("user_id", user_id);
        send("By_LiveRecord_play", maps, text());
    }

    /** The callers pass (user id, replay id). */
    public void liveRecordLike(String user_id, String record_id) {
        // liveRecordPlay sends the replay under id, but this request sends it under record_id.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("record_id", record_id);
        maps.put("user_id", user_id);
        send("By_LiveRecord_like", maps, text());
    }

    /**
     * The collect flag goes out as decimal text, e.g. 1 becomes "1".
     */
    public void collectOrNo(int is_collect, String oid, String cid) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("is_collect", is_collect + "");
        maps.put("oid", oid);
        maps.put("cid", cid);
        send("By_LiveRecord_collect", maps, text());
    }

    /**
     * code is sent with the user id, and the reply maps to UserAttrBean.
     */
    public void getUserAttr(String user_id, String code) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("code", code);
        send("By_UserAttr_query", maps, UserAttrBean.class);
    }

    /**
     * stopTime goes out as decimal text under stop_time; resumeUser sends the same room and user
     * fields without it.
     */
    public void forbidUser(String roomId, String live_user_id, int stopTime) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("room_id", roomId);
        maps.put("live_user_id", live_user_id);
        maps.put("stop_time", stopTime + "");
        send("By_LiveRoom_forbidUser", maps, text());
    }

    public void resumeUser(String roomId, String live_user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("room_id", roomId);
        maps.put("live_user_id", live_user_id);
        send("By_LiveRoom_resumeUser", maps, text());
    }

    /**
     * The reply maps to the nested AnchorInfo bean, not to EnterLivingRoom itself.
     */
    public void getAnchorInfo(String user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        send("By_LiveRoom_anchorInfo", maps, EnterLivingRoom.AnchorInfo.class);
    }

    /**
     * The task info comes back as text, not mapped to a bean.
     */
    public void userAttrTaskInfo(String uid) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        send("By_UserAttr_taskInfo", maps, text());
    }

    /** The callers pass (user id, task), the order of ILiveInterface. */
    public void userAttrTaskDone(String uid, String task_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("task_id", task_id);
        maps.put("uid", uid);
        send("By_UserAttr_taskDone", maps, text());
    }

    /** The caller passes (parent comment id, replay id, user id, text), the order of ILiveInterface. */
    public void playbackCommentAdd(int oid, String cid, String user_id, String content) {
        // The int parent comment id becomes decimal text under oid, and cid carries the replay id.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("oid", oid + "");
        maps.put("cid", cid);
        maps.put("user_id", user_id);
        maps.put("content", content);
        send("By_LiveRecordComment_add", maps, text());
    }

    /**
     * The reply is parsed as a list of BaseChatResponse.ContentBean, one page at a time, with the
     * page sent as text.
     */
    public void playbackCommentQuery(String cate_id, int page) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cate_id", cate_id);
        maps.put("page", page + "");
        send("By_LiveRecordComment_query", maps, new TypeToken<ArrayList<BaseChatResponse.ContentBean>>() {
        }.getType());
    }

    /**
     * Gson reads the history as a list of lists of strings, so each record arrives as plain
     * strings with no named fields.
     */
    public void getLiveBarrageHistory(String liveId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("live_id", liveId);
        send("By_LiveBarrage_history", maps, new TypeToken<ArrayList<ArrayList<String>>>() {
        }.getType());
    }

    /** The callers pass (nickname, user id, room id, text, role), the order of ILiveInterface. */
    public void sendChatMessageToServer(String nick, String sendId, String roomId, String content, String msgType) {
        // The fields are renamed on the way out: sendId goes as send_id and msgType as msg_type.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("room_id", roomId);
        maps.put("send_id", sendId);
        maps.put("nick", nick);
        maps.put("content", content);
        maps.put("msg_type", msgType);
        send("By_LiveChat_send", maps, text());
    }

    public void shareStore(String user_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        send("By_Store_share", maps, text());
    }

    /**
     * Sends the same city field as getUserDeviceData, but the reply is one UserAreaStatics object
     * rather than a list.
     */
    public void getUserAreaStatics(String city) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("city", city);
        send("By_AreaStatics_user", maps, UserAreaStatics.class);
    }

    /**
     * The reply is parsed as a list of UserDeviceData.
     */
    public void getUserDeviceData(String city) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("city", city);
        send("By_AreaStatics_device", maps, new TypeToken<ArrayList<UserDeviceData>>() {
        }.getType());
    }
}
