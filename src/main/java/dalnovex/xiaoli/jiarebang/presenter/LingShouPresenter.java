package dalnovex.xiaoli.jiarebang.presenter;

import com.dalmenix.pondteam.bean.PersonDataBean;
import com.dalmenix.pondteam.presenter.UserPresenter;

import java.util.Observer;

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

    public LingShouPresenter(Observer observer) {
        super(observer);
    }

    /** The user's level and score (PersonDataBean). */
    public void getUserData(String uid) {
        send("By_User_info", params("uid", uid), PersonDataBean.class, getUserData_success, getUserData_fail);
    }
}
