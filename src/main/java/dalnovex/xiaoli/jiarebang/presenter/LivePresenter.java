/*
 * Connects the live-streaming screens to LiveResponsitory. Each public request method calls
 * getResponsitory to create a new LiveResponsitory, then passes its arguments unchanged to the
 * repository method of the same name. The repository's completion listener rewrites the returned
 * ResultEntity and broadcasts it to observers. Every request passes the fixed tags "success" and
 * "error", plus its own pair of event-type strings. Observers tell responses apart only by that
 * event type, so the string fields are the routing keys callers compare against. No request state
 * is kept between calls, and each repository and listener serves only its own request.
 */
package dalnovex.xiaoli.jiarebang.presenter;

import com.dalmenix.pondteam.volley.BasePresenter;
import com.dalmenix.pondteam.volley.ICompleteListener;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observer;

import dalnovex.xiaoli.jiarebang.interfaces.ILiveInterface;
import dalnovex.xiaoli.jiarebang.responsitory.LiveResponsitory;

/**
 * Implements ILiveInterface by delegation only. None of its methods inspect, validate or transform
 * their arguments before handing them to the repository.
 */
public class LivePresenter extends BasePresenter implements ILiveInterface {
    /**
     * The observer is handed to BasePresenter. The listeners built in getResponsitory publish
     * every result through setChanged and notifyObservers, so what BasePresenter does with this
     * observer decides who receives them.
     */
    public LivePresenter(Observer observer) {
        super(observer);
    }

    /**
     * These four pairs are static, so observers can compare event types without a presenter
     * instance, while most pairs below are instance fields. Being non-final, any of them could be
     * reassigned, but getResponsitory copies the string into its listener when called. A changed
     * value therefore applies only to requests started afterwards.
     */
    public static String queryLiveChannel_success = "_By_LiveChannel_query_success";
    public static String queryLiveChannel_fail = "_By_LiveChannel_query_fail";
    public static String queryVideoById_success = "_By_LiveRecord_index_success";
    public static String queryVideoById_fail = "_By_LiveRecord_index_fail";

    /**
     * Each success/fail pair must stay distinct from every other pair. The event type is the only
     * thing that separates, say, a stopLive result from a startLive one when both reach the same
     * observer.
     */
    public String refreshPush_success = "_By_LiveStream_refreshPushUrl_success";
    public String refreshPush_fail = "_By_LiveStream_refreshPushUrl_fail";
    public String startLive_success = "startLive_success";
    public String startLive_fail = "startLive_fail";
    public String livingRoomOnlineUserList_success = "livingRoomOnlineUserList_success";
    public String livingRoomOnlineUserList_fail = "livingRoomOnlineUserList_fail";
    public String enterLivingRoom_success = "enterLivingRoom_success";
    public String enterLivingRoom_fail = "enterLivingRoom_fail";
    public String exitLingRoom_success = "exitLingRoom_success";
    public String exitLingRoom_fail = "exitLingRoom_fail";

    public String userLike_success = "userLike_success";
    public String userLike_fail = "userLike_fail";

    public String getPushUrl_success = "getPushUrl_success";
    public String getPushUrl_fail = "getPushUrl_fail";

    public String getLiveRecordCate_fail = "getLiveRecordCate_fail";
    public String getLiveRecordCate_success = "getLiveRecordCate_success";

    public String incViewTime_fail = "incViewTime_fail";
    public String incViewTime_success = "incViewTime_success";

    public String getliveRecordPlayUrl_success = "getliveRecordPlayUrl_success";
    public String getliveRecordPlayUrl_fail = "getliveRecordPlayUrl_fail";

    public String liveRecordPlay_success = "liveRecordPlay_success";
    public String liveRecordPlay_fail = "liveRecordPlay_fail";

    public String stopLive_success = "stopLive_success";
    public String stopLive_fail = "stopLive_fail";

    public String getUserAttr_success = "getUserAttr_success";
    public String getUserAttr_fail = "getUserAttr_fail";
    
    public String forbidUser_success = "forbidUser_success";
    public String forbidUser_fail = "forbidUser_fail";
    
    public String resumeUser_success = "resumeUser_successs";
    public String resumeUser_fail = "resumeUser_fail";

    public String getAnchorInfo_fail = "getAnchorInfo_fail";
    public String getAnchorInfo_success = "getAnchorInfo_success";

    public String liveRecordLike_success = "liveRecordLike_success";
    public String liveRecordLike_fail = "liveRecordLike_fail";

    public String userAttrTaskInfo_success = "userAttrTaskInfo_success";
    public String userAttrTaskInfo_fail = "userAttrTaskInfo_fail";

    public String userAttrTaskDone_fail = "userAttrTaskDone_fail";
    public String userAttrTaskDone_success = "userAttrTaskDone_success";

    public String playbackCommentAdd_success = "playbackCommentAdd_success";
    public String playbackCommentAdd_fail = "playbackCommentAdd_fail";

    public String playbackCommentQuery_success = "playbackCommentQuery_success";
    public String playbackCommentQuery_fail = "playbackCommentQuery_fail";

    public String collectOrNo_success = "collectOrNo_success";
    public String collectOrNo_fail = "collectOrNo_fail";

    public String getLiveBarrageHistory_success = "getLiveBarrageHistory_success";
    public String getLiveBarrageHistory_fail = "getLiveBarrageHistory_fail";

    public String sendChatMessageToServer_success = "sendChatMessageToServer_success";
    public String sendChatMessageToServer_fail = "sendChatMessageToServer_fail";

    public String shareStore_success = "shareStore_success";
    public String shareStore_fail = "shareStore_fail";

    public String reply_fail = "reply_fail";
    public String reply_success = "reply_success";

    public String By_Simple_roomInfo_fail = "By_Simple_roomInfo_fail";
    public String By_Simple_roomInfo_success = "By_Simple_roomInfo_success";
    @Override
    public void queryLiveChannel(int _id) {
        // Example: a successful queryLiveChannel(5) reaches observers as an entity tagged
        // "success" with event type "_By_LiveChannel_query_success". A failure carries "error" and
        // "_By_LiveChannel_query_fail".
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", queryLiveChannel_success, queryLiveChannel_fail);
        liveResponsitory.queryLiveChannel(_id);
    }

    @Override
    public void queryVideoById(int _id, String c_id, String keyword, int page) {
        // c_id, keyword and page go to the repository as given, so any paging or empty-keyword
        // handling is left to the repository.
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", queryVideoById_success, queryVideoById_fail);
        liveResponsitory.queryVideoById(_id, c_id, keyword, page);
    }

    @Override
    public void getRefreshPush(String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", refreshPush_success, refreshPush_fail);
        liveResponsitory.getRefreshPush(user_id);
    }

    @Override
    public void startLive(String rand, String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", startLive_success, startLive_fail);
        liveResponsitory.startLive(rand, user_id);
    }

    /**
     * Builds the repository for a single request. The first two arguments become the entity's
     * event tag and the last two its event type, picked by whichever callback fires. Every caller
     * passes "success" and "error" as the tags, so the tag only says which outcome occurred while
     * the event type names the operation.
     */
    private LiveResponsitory getResponsitory(final String eventSuccess, final String eventError, final String responseSuccess, final String responseError) {
        LiveResponsitory liveResponsitory = new LiveResponsitory(new ICompleteListener() {
            @Override
            public void success(ResultEntity entity) {
                // The incoming entity is changed in place, so the same object the repository
                // handed to the listener is what observers receive.
                entity.setEventTag(eventSuccess);
                entity.setEventType(responseSuccess);
                // In the java.util.Observable pattern, notifyObservers delivers nothing unless the
                // change flag is set first. That is why setChanged comes immediately before each
                // notification.
                setChanged();
                notifyObservers(entity);
            }

            @Override
            public void failure(ResultEntity entity) {
                // Failures follow the same path as successes, so observers get an entity in both
                // cases and must check the tag or event type before reading its data.
                entity.setEventTag(eventError);
                entity.setEventType(responseError);
                setChanged();
                notifyObservers(entity);
            }
        });
        // The request is not sent here. The caller must invoke a repository method on the returned
        // object, which each public method does on the next line.
        return liveResponsitory;
    }

    @Override
    public void livingRoomOnlineUserList(String id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", livingRoomOnlineUserList_success, livingRoomOnlineUserList_fail);
        liveResponsitory.livingRoomOnlineUserList(id);

    }

    @Override
    public void enterLivingRoom(String roomId, String userId, String type) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", enterLivingRoom_success, enterLivingRoom_fail);
        liveResponsitory.enterLivingRoom(roomId, userId, type);
    }

    @Override
    public void exitLivingRoom(String userId, String roomId) {
        // The argument order differs from enterLivingRoom: userId comes before roomId, and both
        // are forwarded in that order.
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", exitLingRoom_success, exitLingRoom_fail);
        liveResponsitory.exitLivingRoom(userId, roomId);
    }

    @Override
    public void userLike(String userId, String roomId) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", userLike_success, userLike_fail);
        liveResponsitory.userLike(userId, roomId);
    }

    @Override
    public void getPushUrl(String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getPushUrl_success, getPushUrl_fail);
        liveResponsitory.getPushUrl(user_id);
    }

    @Override
    public void getLiveRecordCate(String c_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getLiveRecordCate_success, getLiveRecordCate_fail);
        liveResponsitory.getLiveRecordCate(c_id);
    }

    @Override
    public void incViewTime(String user_id, int _id) {
        // incViewTime takes the record id as an int, while getliveRecordPlayUrl and liveRecordPlay
        // take it as a String. Each passes its own form straight through.
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", incViewTime_success, incViewTime_fail);
        liveResponsitory.incViewTime(user_id, _id);
    }

    @Override
    public void getliveRecordPlayUrl(String _id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getliveRecordPlayUrl_success, getliveRecordPlayUrl_fail);
        liveResponsitory.getliveRecordPlayUrl(_id);
    }

    @Override
    public void liveRecordPlay(String _id, String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", liveRecordPlay_success, liveRecordPlay_fail);
        liveResponsitory.liveRecordPlay(_id, user_id);
    }

    @Override
    public void stopLive(String roomId, String userId) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", stopLive_success, stopLive_fail);
        liveResponsitory.stopLive(roomId, userId);
    }

    @Override
    public void getUserAttr(String user_id, String code) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getUserAttr_success, getUserAttr_fail);
        liveResponsitory.getUserAttr(user_id, code);
    }

    // Reports under the reply event types; live_room_id is not sent.
    public void getUserAttr(String user_id, String user_attr_ids,String live_room_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", reply_success, reply_fail);
        liveResponsitory.getUserAttr(user_id, user_attr_ids);
    }

    @Override
    public void forbidUser(String roomId, String live_user_id, int stopTime) {
        // stopTime is forwarded as an int with no range check, so zero or negative values reach
        // the repository unchanged.
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", forbidUser_success, forbidUser_fail);
        liveResponsitory.forbidUser(roomId, live_user_id, stopTime);
    }

    @Override
    public void resumeUser(String roomId, String live_user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", resumeUser_success, resumeUser_fail);
        liveResponsitory.resumeUser(roomId, live_user_id);
    }

    @Override
    public void getAnchorInfo(String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getAnchorInfo_success, getAnchorInfo_fail);
        liveResponsitory.getAnchorInfo(user_id);
    }

    @Override
    public void liveRecordLike(String record_id, String room_uid) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", liveRecordLike_success, liveRecordLike_fail);
        liveResponsitory.liveRecordLike(record_id, room_uid);
    }

    @Override
    public void userAttrTaskInfo(String uid) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", userAttrTaskInfo_success, userAttrTaskInfo_fail);
        liveResponsitory.userAttrTaskInfo(uid);
    }

    @Override
    public void userAttrTaskDone(String task_id, String uid) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", userAttrTaskDone_success, userAttrTaskDone_fail);
        liveResponsitory.userAttrTaskDone(task_id, uid);
    }

    @Override
    public void playbackCommentAdd(int oid, String cid, String content, String reply_uid) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", playbackCommentAdd_success, playbackCommentAdd_fail);
        liveResponsitory.playbackCommentAdd(oid, cid, content, reply_uid);
    }

    @Override
    public void playbackCommentQuery(String cate_id, int page) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", playbackCommentQuery_success, playbackCommentQuery_fail);
        // The presenter keeps no page counter, so callers must track which page comes next.
        liveResponsitory.playbackCommentQuery(cate_id, page);
    }

    @Override
    public void collectOrNo(int is_collect, String oid, String cid) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", collectOrNo_success, collectOrNo_fail);
        // is_collect is an int flag chosen by the caller. This method does not toggle or store the
        // current collected state.
        liveResponsitory.collectOrNo(is_collect, oid, cid);
    }

    @Override
    public void getLiveBarrageHistory(String liveId) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getLiveBarrageHistory_success, getLiveBarrageHistory_fail);
        liveResponsitory.getLiveBarrageHistory(liveId);
    }

    @Override
    public void sendChatMessageToServer(String roomId, String sendId, String recieverNickName, String content, String msgType) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", sendChatMessageToServer_success, sendChatMessageToServer_fail);
        // All five message fields are Strings except none, and they are forwarded in the
        // repository's parameter order. The compiler would not catch a swap of roomId and sendId.
        liveResponsitory.sendChatMessageToServer(roomId, sendId, recieverNickName, content, msgType);
    }

    @Override
    public void shareStore(String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", shareStore_success, shareStore_fail);
        liveResponsitory.shareStore(user_id);
    }

    @Override
    public void By_Simple_roomInfo(String _id, String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", By_Simple_roomInfo_success, By_Simple_roomInfo_fail);
        // Each call builds a new listener, so overlapping room-info requests each notify observers
        // separately with the same event types.
        liveResponsitory.By_Simple_roomInfo(_id, user_id);

    }


    /**
     * Unlike the string fields above, these two pairs are static final constants, declared next to
     * the method that uses them.
     */
    public  static  final  String areaStaticsUserSuccess="_AreaStatics_user_Success";
    public  static  final  String areaStaticsUserFail="_AreaStatics_user_Fail";
    @Override
    public void getUserAreaStatics(String user_id) {
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", areaStaticsUserSuccess, areaStaticsUserFail);
        liveResponsitory.getUserAreaStatics(user_id);
    }

    public  static  final  String getUserDeviceSuccess="_getUserDeviceSuccess";
    public  static  final  String getUserDeviceFail="_getUserDeviceFail";
    @Override
    public void getUserDeviceData(String user_id) {
        // Results reach observers with "_getUserDeviceSuccess" or "_getUserDeviceFail" as the
        // event type and "success" or "error" as the tag.
        LiveResponsitory liveResponsitory = getResponsitory("success", "error", getUserDeviceSuccess, getUserDeviceFail);
        liveResponsitory.getUserDeviceData(user_id);

    }
}
