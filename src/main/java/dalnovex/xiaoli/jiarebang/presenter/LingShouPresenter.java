package dalnovex.xiaoli.jiarebang.presenter;

import com.dalmenix.pondteam.bean.BannerBean;
import com.dalmenix.pondteam.bean.MessageBean;
import com.dalmenix.pondteam.bean.NavigationBean;
import com.dalmenix.pondteam.bean.NewProductCenter;
import com.dalmenix.pondteam.bean.PersonDataBean;
import com.dalmenix.pondteam.bean.TieZiModel;
import com.google.gson.JsonObject;
import com.dalmenix.pondteam.bean.ProductBean;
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
    /** The product centre screen compares these with equals. */
    public static final String queryNewProductCenter_success = "_queryNewProductCenter_success";
    public static final String queryNewProductCenter_fail = "_queryNewProductCenter_fail";
    public static final String searchProductPost_success = "searchProductPost_success";
    public static final String searchProductPost_fail = "searchProductPost_fail";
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

    // ---- Forum: the events are UserPresenter's ----

    /** A page (from 1) of the forum's posts, newest first (TieZiModel.posts_all). */
    public void getForumListIndex(int size, int page) {
        send("By_Bbs_index", params("page_size", size, "page", page), TieZiModel.class,
                getForumListIndex_success, getForumListIndex_fail);
    }

    /** One post (TieZiModel.PostsAll); img holds its image ids. */
    public void By_Bbs_detail(int id, String uid) {
        send("By_Bbs_detail", params("id", id, "uid", uid), TieZiModel.PostsAll.class,
                By_Bbs_detail_success, By_Bbs_detail_fail);
    }

    /** A page of the replies to post id under reply rid ("0": the post itself), each with its replies. */
    public void By_Bbs_listReply(String uid, String id, String rid, int page, int size) {
        send("By_Bbs_listReply", params("uid", uid, "id", id, "rid", rid, "page", page, "page_size", size),
                TieZiModel.class, By_Bbs_listReply_success, By_Bbs_listReply_fail);
    }

    /**
     * Replies to post pid, or (rid not "0") to its reply rid, addressed to toUid; imgIds are the
     * uploaded image ids, each followed by a comma.
     */
    public void By_Bbs_addReply(String uid, String pid, String rid, String toUid, String content, String imgIds,
                                String platform) {
        send("By_Bbs_addReply", params("uid", uid, "pid", pid, "rid", rid, "to_uid", toUid, "content", content,
                "img", imgIds, "platform", platform), text(), By_Bbs_addReply_success, By_Bbs_addReply_fail);
    }

    /** Publishes a post; imgIds as for a reply. */
    public void By_Bbs_addPost(String uid, String title, String content, String imgIds, String platform) {
        send("By_Bbs_addPost", params("uid", uid, "title", title, "content", content, "img", imgIds,
                "platform", platform), text(), By_Bbs_addPost_success, By_Bbs_addPost_fail);
    }

    /** A page of the user's own posts, {"list": {day: [posts]}} (an empty list when there are none). */
    public void By_Bbs_myPost(String uid, int page, int size) {
        send("By_Bbs_myPost", params("uid", uid, "page", page, "page_size", size), JsonObject.class,
                By_Bbs_myPost_success, By_Bbs_myPost_fail);
    }

    /** Deletes one of the user's posts with its replies. */
    public void By_Bbs_delPost(String uid, String id) {
        send("By_Bbs_delPost", params("uid", uid, "id", id), text(), By_Bbs_delPost_success, By_Bbs_delPost_fail);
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

    /** The product centre: its banners (url = a category id), featured categories and categories with children. */
    public void queryNewProductCenter() {
        send("By_ProductCenter_index", params(), NewProductCenter.class, queryNewProductCenter_success,
                queryNewProductCenter_fail);
    }

    /** One page of a product category's posts (type 1 = videos). */
    public void queryProductPost(int cateId, int type, int page, int size) {
        send("By_ProductCenter_post", params("cate_id", cateId, "type", type, "page", page, "size", size),
                ProductBean.class, queryProductPost_success, queryProductPost_fail);
    }

    /** One page of the product posts whose title holds the keyword. */
    public void searchProductPost(String keyword, int page, int size) {
        send("By_ProductCenter_search", params("keyword", keyword, "page", page, "size", size),
                ProductBean.class, searchProductPost_success, searchProductPost_fail);
    }

    /**
     * One page of the branches of a city (all = 0) or of all (all = 1), nearest first when a
     * position is given (-1 for none); area may be null.
     */
    public void branchSearch(int all, String cityNo, String area, double lng, double lat, int page, int size) {
        send("By_Branch_search", params("all", all, "city_no", cityNo, "area", area, "lng", lng, "lat", lat,
                "page", page, "size", size), NavigationBean.class, branchSearch_success, branchSearch_fail);
    }

    /** Every branch in the country, as a bare list. */
    public void branchSearchAll(int all) {
        send("By_Branch_searchAll", params("all", all), new TypeToken<ArrayList<NavigationBean.NavigationDetail>>() {
        }.getType(), branchSearchAll_success, branchSearchAll_fail);
    }
}
