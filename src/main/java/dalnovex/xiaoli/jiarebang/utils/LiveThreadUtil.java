/*
 * Polls live-room data on a repeating timer and forwards results to a callback. startThread runs
 * the runnable once on a new thread; the runnable requests room info through LivePresenter and
 * sends message 1, on which MyHandler posts the runnable again after TIME, so every later poll
 * runs on the handler's thread. Presenter results arrive in update as an Observer, and only a
 * successful room-info response reaches OnResponseCallBack, as popularity and online count.
 * removeThread cancels pending work and drops the callback.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.os.Handler;
import android.os.Message;

import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.OnlineUser;
import dalnovex.xiaoli.jiarebang.beans.UserAttrBean;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;

public class LiveThreadUtil implements Observer {

    /**
     * Delay between polls in milliseconds: 60000 ms is one minute.
     */
    private int TIME = 60000;

    private LivePresenter livePresenter = new LivePresenter(this);
    private String uid;
    /**
     * 直播房间的id
     */
    private String roomId;
    private OnResponseCallBack onResponseCallBack;
    private String TAG = "LiveThreadUtil";

    /**
     * The handler field is created while this constructor runs, with no Looper argument, so it
     * binds to the Looper of the constructing thread; constructing on a thread without one throws.
     */
    public LiveThreadUtil(String uid, String roomId, OnResponseCallBack onResponseCallBack) {
        this.uid = uid;
        this.roomId = roomId;
        this.onResponseCallBack = onResponseCallBack;
    }

    /**
     * 获取基本信息
     *
     * @param uid    房间拥有着的id
     * @param roomId 房间id
     */
    private void getBaseData(String uid, String roomId) {
        livePresenter.By_Simple_roomInfo(uid,roomId);
    }

    /**
     * 获取用户属性（点赞数）
     *
     * @param uid    房间拥有着的id
     * @param roomId 房间id
     */
    private void getUserAttr(String uid, String roomId) {
        livePresenter.getUserAttr(uid,roomId);
    }

    /**
     * 获取热度
     * @param uid 主播id
     */
    private void getPopularity(String uid) {
        livePresenter.getAnchorInfo(uid);
    }

    /**
     * 获取在线人数
     * @param roomId 直播的房间id
     */
    private void getOnlineUser(String roomId) {
        livePresenter.livingRoomOnlineUserList(roomId);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null data and any response whose code is not 0 are ignored.
        if (data == null){
            return;
        }
        ResultEntity entity = (ResultEntity) data;
        if (entity == null || entity.getCode() != 0) {
            return;
        }

        if (entity.getEventType() == livePresenter.getAnchorInfo_success){
            //获取直播间主播信息成功
            EnterLivingRoom.AnchorInfo anchorInfo = (EnterLivingRoom.AnchorInfo) entity.getData();
        }else if (entity.getEventType() == livePresenter.livingRoomOnlineUserList_success){
            OnlineUser onlineUser = (OnlineUser) entity.getData();
            int total = onlineUser.getTotal();
            if (onResponseCallBack!=null){
                LogUtils.w(TAG,"观看人数："+total);
            }
        }else if (entity.getEventType() == livePresenter.getUserAttr_success){
            //获取用户属性成功
            UserAttrBean userAttrBean = (UserAttrBean) entity.getData();
        }else if(entity.getEventType() == livePresenter.getUserAttr_fail){
            //获取用户属性失败
        }else if (entity.getEventType() == livePresenter.By_Simple_roomInfo_success){
            // Popularity and online count both come from this one room-info response.
            EnterLivingRoom body = (EnterLivingRoom) entity.getData();
            if (onResponseCallBack!=null){
                onResponseCallBack.onGetPopularity(body.getPopularity());
                onResponseCallBack.onGetOnlineUser(body.getOnline());
            }
        }
    }


    /**
     * 开定时器
     */
    private Handler handler = new MyHandler(this);

    public void startThread() {
        new Thread(runnable).start();
    }

    public void removeThread() {
        handler.removeCallbacks(runnable);
        handler.removeMessages(1);
        // With the callback null, responses still in flight are handled by update but nothing is
        // forwarded.
        onResponseCallBack = null;
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getBaseData(uid, roomId);
            // Message 1 keeps the loop going: MyHandler reposts this runnable, so polls run about
            // 60 s apart.
            handler.sendEmptyMessage(1);
        }
    };

    static class MyHandler extends Handler {
        /**
         * A weak reference lets LiveThreadUtil be collected while messages are pending; once it is
         * gone, handleMessage posts nothing and the loop ends.
         */
        private final WeakReference<LiveThreadUtil> utilWeakReference;

        MyHandler(LiveThreadUtil util) {
            utilWeakReference = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (utilWeakReference.get() != null) {
                postDelayed(utilWeakReference.get().runnable, utilWeakReference.get().TIME);
            }
        }
    }


    public interface OnResponseCallBack {
        void onGetLikesCount(UserAttrBean userAttrBean);

        void onGetPopularity(int popularity);

        void onGetOnlineUser(int online);
    }


}
