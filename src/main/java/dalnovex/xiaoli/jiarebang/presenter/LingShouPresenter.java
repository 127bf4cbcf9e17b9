package dalnovex.xiaoli.jiarebang.presenter;

import com.dalmenix.pondteam.bean.BannerBean;
import com.dalmenix.pondteam.bean.MessageBean;
import com.dalmenix.pondteam.bean.PersonDataBean;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.beans.AppConfigBean;
import dalnovex.xiaoli.jiarebang.beans.MessageNotify;

/**
 * The shop-side user, home, message, product and forum requests. It extends UserPresenter, so the
 * forum screens compare its events with UserPresenter's constants, and it sends through the same
 * transport: one request per method, one ResultEntity per request.
 */
public class LingShouPresenter extends UserPresenter {

    public static final String branchSearch_success = "branchSearch_success";
    public static final String branchSearch_fail = "branchSearch_fail";
    public static final String branchSearchAll_success = "branchSearchAll_success";
    public static final String branchSearchAll_fail = "branchSearchAll_fail";
    public static final String getAppConfig_success = "getAppConfig_success";
    public static final String getAppConfig_fail = "getAppConfig_fail";
    public static final String getGoodsDetail_fail = "getGoodsDetail_fail";
    public static final String getSkuPidInConsultBuy_fail = "getSkuPidInConsultBuy_fail";
    public static final String queryMessage_success = "queryMessage_success";
    public static final String queryMessage_fail = "queryMessage_fail";
    public static final String queryProductPost_success = "queryProductPost_success";
    public static final String queryProductPost_fail = "queryProductPost_fail";
    public static final String getBanners_success = "getBanners_success";
    public static final String getBanners_fail = "getBanners_fail";
    public static final String getLiveNotice_success = "getLiveNotice_success";
    public static final String getLiveNotice_fail = "getLiveNotice_fail";
    public static final String getUserData_success = "getUserData_success";
    public static final String getUserData_fail = "getUserData_fail";
    // Compared with equals (or == against these same literals) by the "mine" screens.
    public static final String getMessageNotify_SUCCESS = "getMessageNotify_SUCCESS";
    public static final String getMessageNotify_FAIL = "getMessageNotify_FAIL";
    public static final String readMessage_SUCCESS = "readMessage_SUCCESS";
    public static final String readMessage_FAIL = "readMessage_FAIL";

    public LingShouPresenter(Observer observer) {
        super(observer);
    }

    /** The user's level and score (PersonDataBean). */
    public void getUserData(String uid) {
        send("By_User_info", params("uid", uid), PersonDataBean.class, getUserData_success, getUserData_fail);
    }

    /** The unread counts of system notices, site mail and forum (MessageNotify). */
    public void getMessageNotify(String uid) {
        send("By_Message_notify", params("uid", uid), MessageNotify.class, getMessageNotify_SUCCESS, getMessageNotify_FAIL);
    }

    /** The app config, with the newest app version (AppConfigBean). */
    public void getAppConfig() {
        send("By_App_config", params(), AppConfigBean.class, getAppConfig_success, getAppConfig_fail);
    }

    /**
     * One page of the user's messages of a category (6258 system notices, 6236 forum replies);
     * status -1 means read and unread alike.
     */
    public void queryMessage(String uid, int cateId, int status, int page, int pageSize) {
        send("By_Message_query", params("uid", uid, "cate_id", cateId, "status", status, "page", page, "page_size", pageSize),
                MessageBean.class, queryMessage_success, queryMessage_fail);
    }

    /** Marks a message read. */
    public void readMessage(String uid, String id) {
        send("By_Message_read", params("uid", uid, "id", id), text(), readMessage_SUCCESS, readMessage_FAIL);
    }

    /** The banners of a banner category ([BannerBean]). */
    public void getBanners(String cate) {
        send("By_Banner_query", params("cate_id", cate), new TypeToken<ArrayList<BannerBean>>() {
        }.getType(), getBanners_success, getBanners_fail);
    }

    /** The notice text shown on the live tab. */
    public void getLiveNotice() {
        send("By_LiveNotice_query", params(), text(), getLiveNotice_success, getLiveNotice_fail);
    }
}
