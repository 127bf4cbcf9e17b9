/*
 * Builds the aquarium app's "me" page. On each resume or pull-to-refresh it fills the avatar,
 * nickname and phone from stored preferences and fires requests to three presenters. All of them
 * report back through the Observer update method, which dispatches on the result's event type to
 * show the order-management row, VIP icon, score, order and message badges, a newer-version
 * marker, the push button or the live player. Clicks need a stored user id, otherwise they open
 * login. The live channel list, roomId and positions are shared: getRoomInfo fills the room fields
 * from the list, and enterLiveRoom and the enterLivingRoom success branch read them.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.PersonDataBean;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.utils.udp.VersionUtil;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.AppConfigBean;
import dalnovex.xiaoli.jiarebang.beans.EnterLivingRoom;
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean;
import dalnovex.xiaoli.jiarebang.beans.MessageNotify;
import dalnovex.xiaoli.jiarebang.beans.OrderNumber;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.LuntanActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.PetServiceOrderActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.LivePushActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.NumberRedDot;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TextDrawable;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

/**
 * 我的 - 水族之家
 *
 */
public class AquariumMeFragment extends LingShouBaseFragment implements Observer {
    /**
     * Order-management row and its divider start hidden in initData and become visible only on an
     * orderList_success result.
     */
    View orderLine;
    LinearLayout re_order_manage;
    @IsNeedClick
    TextView tvname;
    @IsNeedClick
    TextView tvMsgNum, tvScore;
    /**
     * btn_begin_push is shown only when the anchor-info result reports is_anchor equal to 1, and
     * it starts the broadcast flow.
     */
    TextView btnScore,btn_begin_push;
    ImageView ivVipLevel;

    TextView tvIDName;
    ImageView ivSetting;

    //订单导航
    @IsNeedClick
    TextView tvOrderNum;

    LinearLayout re_my_message;
    /**
     * Badges for pre-pay, delivered, receipt and comment counts, filled from the order-number
     * result.
     */
    NumberRedDot  dotPrePay, dotDelivered, dotReceipt, dotComment;
    TextDrawable tdPrePay, tdDelivered, tdReceipt, tdComment;

    ImageView roundview;
    LinearLayout re_luntan, re_forum;
    /**
     * Static handle set in initData and cleared in onDestroy, so it is null before the view data
     * is set up and after the fragment is destroyed.
     */
    public static AquariumMeFragment instance;
    private AlertDialog.Builder alert;
    @IsNeedClick
    TextView aquarium_tv_about_version;
    LinearLayout re_notifymessage;
    LinearLayout re_about_version, re_cert_query, ll_my_service_order, ll_all_order;
    SwipeRefreshLayout pull_refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aquarium_me;
    }

    private ShopPresenter shopPresenter;
    private LingShouPresenter userPresenter;

    /**
     * Created at field initialisation with this fragment as its observer, unlike the shop and user
     * presenters, which are created in initData.
     */
    LivePresenter livePresenter = new LivePresenter(this);
    /**
     * Permissions requested before going live; only audio recording is checked here.
     */
    String[] audioPermission = {Manifest.permission.RECORD_AUDIO};

    @Override
    protected void initData() {

        instance = this;
        // Hidden by default so a user whose order-list request fails never sees the management row
        // or divider, even briefly.
        re_order_manage.setVisibility(View.GONE);
        orderLine.setVisibility(View.GONE);
        re_luntan.setVisibility(View.GONE);

        userPresenter = new LingShouPresenter(this);
        shopPresenter = new ShopPresenter(this);

        // The first order-list request decides the row's visibility before the first resume
        // refresh arrives.
        checkUserType();

        // A pull reruns the whole setMyData refresh; update turns the spinner off on every result,
        // including null ones.
        pull_refresh.setOnRefreshListener(this::setMyData);
    }

    /** 进入直播间 */
    public void enterLiveRoom(){
        // Sends the stored id and nickname with roomId, which stays empty until getRoomInfo finds
        // a live channel; the reply is handled in update.
        showProgressDialog("获取中,请稍后",false);
        livePresenter.enterLivingRoom(EmptyUtil.getSp("id"), EmptyUtil.getSp("nickname"), roomId);
    }

    private void checkUserType() {
        // The outcome only toggles visibility: success shows the management row, while a failure
        // or any non-zero result code hides it.
        shopPresenter.orderList(1, 0, 1, 10);
    }

    /**
     * Text fields are set at once from stored preferences, while the six requests below answer
     * asynchronously through update.
     */
    private void setMyData() {
        checkUserType();
        // A successful reply replaces beanList, which getRoomInfo and the enter-room branch both
        // scan.
        livePresenter.queryLiveChannel(8);
        XGlideLoaderNew.displayImageCircular(getActivity(), EmptyUtil.getSp("head"), roundview);
        tvname.setText(EmptyUtil.getSp("nickname"));
        tvIDName.setText(EmptyUtil.getSp("mobile"));
        userPresenter.getUserData(EmptyUtil.getSp("id"));
        userPresenter.getMessageNotify(EmptyUtil.getSp("id"));
        userPresenter.getAppConfig();
        shopPresenter.getOrderNumber(EmptyUtil.getSp("id"));
    }

    /**
     * Strips the dots and compares the versions as whole integers, e.g. local "2.1.0" becomes 210
     * and server "2.1.1" becomes 211, so 210 < 211 shows the marker icon. Any character other than
     * digits and dots makes parseInt throw NumberFormatException.
     */
    private void compareVersion(String serverVersion) {
        String versionName = VersionUtil.getVersionName();
        int v1 = Integer.parseInt(versionName.replace(".",""));
        int v2 = Integer.parseInt(serverVersion.replace(".",""));
        if (v1 < v2) {
            aquarium_tv_about_version.setCompoundDrawablePadding(6);
            aquarium_tv_about_version.setCompoundDrawablesWithIntrinsicBounds(R.drawable.banner_select, 0, 0, 0);
            newVersion = true;
        } else {
            newVersion = false;
            aquarium_tv_about_version.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The label always shows the local version, whether or not a newer one was found.
        aquarium_tv_about_version.setText(versionName);
    }

    /**
     * Set by compareVersion to true only when the server version number is larger.
     */
    private boolean newVersion = false;



    /** 判断是不是主播 */
    private void isAnchor() {
        // The answer arrives in update, which shows or hides the push button.
        livePresenter.getAnchorInfo( EmptyUtil.getSp("id") );
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here keeps counts and profile data current each time the page returns to the
        // foreground.
        setMyData();
    }

    /**
     * Starts empty, so getRoomInfo yields an empty nickname and room id until the first channel
     * query succeeds.
     */
    private List<LiveChannelListBean> beanList = new ArrayList<LiveChannelListBean>();

    @Override
    public void onClick(View view) {
        // Every click, settings included, is redirected to login while no user id is stored.
        if (TextUtils.isEmpty(EmptyUtil.getSp("id"))) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.ivSetting:
            case R.id.re_my_message:
                // getActivity returns null when the fragment is detached, and
                // PersonInfoActivity.start needs a host activity.
                if (getActivity() == null) return;
                PersonInfoActivity.start(getActivity());
                break;
            case R.id.re_order_manage:
                startActivity(new Intent(getContext(), MyStoreActivity.class));
                break;
            case R.id.ll_all_order:
                // Order indices used by this switch: 0 for all orders, then 1 to 4 for pre-pay,
                // delivered, receipt and comment.
                goToMyOrder(0);
                break;
            case R.id.ll_my_service_order:
                startActivity(new Intent(getContext(), PetServiceOrderActivity.class));
                break;
            case R.id.btnScore: //积分商城
                // The url is formatted with the user id; each getRoomInfo call rescans beanList
                // and overwrites roomId and positions. Element 1 is the room id and element 0 the
                // nickname.
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("url", String.format(Const.JIFEN_SHOP, EmptyUtil.getSp("id")))
                        .putExtra("roomID", getRoomInfo()[1]).putExtra("anchorNick", getRoomInfo()[0])
                        .putExtra("title", "积分商城"));
                break;
            case R.id.tdPrePay:
                goToMyOrder(1);
                break;
            case R.id.tdDelivered:
                goToMyOrder(2);
                break;
            case R.id.tdReceipt:
                goToMyOrder(3);
                break;
            case R.id.tdComment:
                goToMyOrder(4);
                break;
            case R.id.re_notifymessage:
                startActivity(new Intent(getActivity(), MyNotifyMessageActivity.class));
                break;
            case R.id.re_cert_query:
                startActivity(new Intent(getActivity(), CertQueryActivity.class));
                break;
            case R.id.re_luntan://论坛
                startActivity(new Intent(getActivity(), LuntanActivity.class));
                break;
            case R.id.re_forum:
                // Opens a fixed web page in WebActivity with mobileClient set to false.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("mobileClient", false).putExtra("url", "https://tb.53kf.com/code/client/CLIENT_ID_PLACEHOLDER/1"));
                break;
            case R.id.btn_begin_push:
                // Going live always passes through the audio permission check first.
                checkAudioPermission();
                break;
        }
    }

    private void goToMyOrder(int index) {
        // OrderFragment is started as an activity, with the chosen index passed under "position".
        startActivity(new Intent(getContext(), OrderFragment.class).putExtra("type", 0).putExtra("position", index));
    }
    /** 检查直播录音权限 */
    private void checkAudioPermission() {
        // Runtime permission prompts exist only from API 23 (M); on older versions the permission
        // is granted at install, so gotoLive runs directly. The host activity must be a
        // BaseActivity for these casts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) getActivity()).requestRuntimePermissions(audioPermission, new PermissionListener() {
                @Override
                public void granted() {
                    gotoLive();
                }

                // On denial the user is sent to the app details screen with an explanatory message
                // instead of going live.
                @Override
                public void denied(List<String> deniedPermissions) {
                    ((BaseActivity) getActivity()).openAppDetails(getString(R.string.denied_audio_permission));
                }
            });
        } else {
            gotoLive();
        }
    }

    // 传递的参数
    private AlivcLivePushConfig mAlivcLivePushConfig;

    private void gotoLive() {
        // A fresh config is built on each start, replacing any earlier one held in the field.
        mAlivcLivePushConfig = new AlivcLivePushConfig();

        // Picks landscape or portrait placeholder images from the alivc_resource folder on
        // external storage, according to the config's default preview orientation.
        if (mAlivcLivePushConfig.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()
                || mAlivcLivePushConfig.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.getOrientation()) {
            mAlivcLivePushConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/poor_network_land.png");
            mAlivcLivePushConfig.setPausePushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/background_push_land.png");
        } else {
            mAlivcLivePushConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/poor_network.png");
            mAlivcLivePushConfig.setPausePushImage(Environment.getExternalStorageDirectory().getPath() +  File.separator + "alivc_resource/background_push.png");
        }

        // 设置异步模式。设置为true，异步接口;设置为false时，为同步接口
        boolean mAsyncValue = true;

        // 设置是否只推音频。variable为true时只推音频
        boolean mAudioOnlyPush = false;

        // 设置是否只推视频。variable为true时只推视频
        boolean mVideoOnlyPush = false;

        // 设置预览画面的方向
        AlivcPreviewOrientationEnum mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;

        // 设置打开的摄像头id
        int mCameraId = 1;

        // No flash, empty auth time and privacy key, no mixed stream; the main-stream flag is
        // copied from the config.
        boolean isFlash = false;
        String mAuthTimeStr = "";
        String mPrivacyKeyStr = "";
        boolean mMixStream = false;
        boolean mMainStreamType = mAlivcLivePushConfig.isExternMainStream();

        // Resets the static media projection result to null before a new push session starts.
        AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);

        // Starts the push screen with a fixed push address and the values above, in the order the
        // method takes them.
        LivePushActivity.startActivity(getActivity(), mAlivcLivePushConfig, "rtmp://live.example/live/238?auth_key=AUTH_KEY_PLACEHOLDER",
                mAsyncValue, mAudioOnlyPush, mVideoOnlyPush, mOrientationEnum, mCameraId, isFlash, mAuthTimeStr, mPrivacyKeyStr, mMixStream, mMainStreamType);
    }


    @Override
    public void update(Observable observable, Object data) {
        // The spinner is stopped before the null check, so a refresh always ends even when
        // handlerError yields nothing.
        ResultEntity result = handlerError(data);
        pull_refresh.setRefreshing(false);
        if (result == null) return;
        // Any non-zero code, whatever request it came from, hides the order-management row and
        // divider.
        if (result.getCode() != 0) {
            re_order_manage.setVisibility(View.GONE);
            orderLine.setVisibility(View.GONE);
        } else if (result.getEventType() == livePresenter.getAnchorInfo_success){
            /**  判断是不是主播  */
            if((  (EnterLivingRoom.AnchorInfo) result.getData()).getIs_anchor()==1){
                    // is_anchor equal to 1 shows the push button; any other value hides it.
                    btn_begin_push.setVisibility(View.VISIBLE);
            }else {
                btn_begin_push.setVisibility(View.GONE);
            }
        } else if (result.getEventType()==livePresenter.getAnchorInfo_fail){
        } else if (result.getEventType() == LingShouPresenter.getAppConfig_success) {
            // The server's Android version field feeds the dot-stripping integer comparison.
            compareVersion(((AppConfigBean)result.getData()).getAndroid_sunsunzhijia_ver());
        }else if( result.getEventType() ==LingShouPresenter.getAppConfig_fail){

        }else if( result.getEventType() ==LivePresenter.queryLiveChannel_success){
            // The channel list is replaced wholesale, not merged.
            beanList = (List<LiveChannelListBean>) result.getData();
        }else if(result.getEventType() ==LivePresenter.queryLiveChannel_fail){
            MAlert.alert(result.getMsg());
        }else if(result.getEventType() == livePresenter.enterLivingRoom_success){
            // Keeps channels whose first programme has pg_type 0 and streamStatus 1, the same test
            // getRoomInfo uses, so the player gets only live rooms.
            ArrayList<LiveChannelListBean> newBeanlist = new ArrayList<>();
            for(int i = 0;i<beanList.size();i++){
                if((beanList.get(i).getProgramme_list().size()>0)&&(beanList.get(i).getProgramme_list().get(0).getPg_type()==0)
                        &&(beanList.get(i).getProgramme_list().get(0).getStreamStatus()==1)){
                      newBeanlist.add(beanList.get(i));
                }
            }
            // Maps positions into the filtered list, staying 0 if no id matches; e.g. live
            // channels at beanList 1 and 3 with positions 3 give newposition 1.
            int newposition = 0;
            for(int i = 0;i< newBeanlist.size();i++){
            if(newBeanlist.get(i).getId().equals( beanList.get(positions).getId())){
                newposition = i;
                break;
            }
            }
            // The nickname is read from beanList at positions, so positions must index a channel
            // with at least one programme.
            startActivity(new Intent(getActivity(), PlayerActivityTest.class).putExtra("roomID", roomId)
                    .putExtra("list", newBeanlist).putExtra("type", 0).putExtra("position", newposition).putExtra("nick", beanList.get(positions).getProgramme_list().get(0).getNick()));
        }else if(result.getEventType().equals(livePresenter.enterLivingRoom_fail)){
            MAlert.alert(result.getMsg());
        }
        else if (result.getEventType().equals(shopPresenter.orderList_success)) {
            // Success on the order list marks the user as allowed to see store management.
            re_order_manage.setVisibility(View.VISIBLE);
            orderLine.setVisibility(View.VISIBLE);
        } else if (result.getEventType().equals(shopPresenter.orderList_fail)) {
            re_order_manage.setVisibility(View.GONE);
            orderLine.setVisibility(View.GONE);
        }else if (result.getEventType().equals(userPresenter.getUserData_success)) {
            PersonDataBean taskBean = (PersonDataBean) result.getData();
            // VIP levels are 1-based indexes into VIP_ICON_IDS, so level 3 uses index 2; 0 or
            // below hides the icon but keeps its space.
            int vipLevel = taskBean.getVipLevel();
            if(vipLevel > 0) {
                ivVipLevel.setImageResource(Const.VIP_ICON_IDS[vipLevel -1]);
                ivVipLevel.setVisibility(View.VISIBLE);
            }else {
                ivVipLevel.setVisibility(View.INVISIBLE);
            }
            tvScore.setText(taskBean.getScore());
        }else if(result.getEventType().endsWith(shopPresenter.getOrderNumber_success)) {
            //待付款 待收货 待评价
            OrderNumber orderNumber = (OrderNumber)result.getData();
            // Each count goes straight into its badge text.
            dotPrePay.setText(orderNumber.getTo_pay());
            dotDelivered.setText(orderNumber.getTo_deliver());
            dotReceipt.setText(orderNumber.getTo_receive());
            dotComment.setText(orderNumber.getTo_evaluate());

            // The total shop order count goes through showDotNum, which caps and hides it.
            int nTotal = orderNumber.getShop();
            showDotNum(tvOrderNum, nTotal);

        }else if(result.getEventType().equals("getMessageNotify_SUCCESS")) {
            //系统 私信 论坛
            MessageNotify messageNotify = (MessageNotify)result.getData();
            // Counts arrive as strings and are parsed, so a non-numeric value throws; e.g. 2
            // system, 0 mail and 5 forum give a badge of 7.
            int nSystem = Integer.parseInt(messageNotify.getSystem());
            int nSitemail = Integer.parseInt(messageNotify.getSitemail() );
            int nBbs = Integer.parseInt(messageNotify.getBbs());
            int nTotal = nSystem + nSitemail + nBbs;
            showDotNum(tvMsgNum, nTotal);
        } else if(result.getEventType().equals("getMessageNotify_FAIL")) {
            // A failure shows its data payload as an alert.
            MAlert.alert(result.getData());
        }
    }
    /**
     * Values above 99 show "99+", values from 1 to 99 show the number, and zero or less hides the
     * badge; e.g. 150 shows "99+".
     */
    private void showDotNum(TextView tv, int num) {
        if(num > 99){
            tv.setVisibility(View.VISIBLE);
            tv.setText("99+");
        }else if(num > 0){
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(num));
        }else {
            tv.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Written only by getRoomInfo; positions defaults to 0 until a live channel is found.
     */
    private String roomId = "";
    private int positions ;
    /**
     * Returns {nick, roomId, positions} for the first channel whose first programme is live with
     * pg_type 0. If none matches, nick is empty while roomId and positions keep their previous
     * values.
     */
    public String[] getRoomInfo() {
        String nick = "";
        for (int i = 0; i < beanList.size(); i++) {
            LiveChannelListBean bean = beanList.get(i);
            if (bean.getProgramme_list().size() > 0 && bean.getProgramme_list().get(0).getStreamStatus() == 1 && bean.getProgramme_list().get(0).getPg_type() == 0) {
                roomId = bean.getProgramme_list().get(0).getRoom_id();
                nick = bean.getProgramme_list().get(0).getNick();
                positions = i;
                break;
            }
        }
        return new String[]{nick, roomId, positions+""};
    }

    @Override
    public void onDestroy() {
        // Clearing the static handle stops it from pointing at a destroyed fragment.
        super.onDestroy();
        instance = null;
    }

}
