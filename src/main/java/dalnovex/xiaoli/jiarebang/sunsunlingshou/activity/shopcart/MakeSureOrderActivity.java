/*
 * Confirms an order for the goods passed in the intent. It loads the user's addresses, the nearby
 * stores (after a location fix) and the member discount through the shop presenter, then shows the
 * total with its discounts. Every presenter result comes back through update, which dispatches on
 * the event type. Address, store and discount results fill the screen, and a successful order
 * broadcasts the change and opens the generated-order screen. onClick handles the delivery choice,
 * map and video links for the store, and submission, which needs an address id and a selected
 * store.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.OrderCommitShopNearByListAdapter;
import dalnovex.xiaoli.jiarebang.adapter.lingshouadapter.MakeSureOrderAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.AddressBean;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NearStoreActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.VideoPlayerActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.ChooseStoreActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.ChooseTimeActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressListActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.TranslucentActionBar;
import dalnovex.xiaoli.jiarebang.utils.CameraPopupWindowmap;
import dalnovex.xiaoli.jiarebang.utils.LatLngUtil;
import dalnovex.xiaoli.jiarebang.utils.LocationUtil;
import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * Implements Observer because the shop presenter is built with this activity and hands its results
 * to update; onClick serves as the listener for the address row, the footer toggles and the store
 * list buttons.
 */
public class MakeSureOrderActivity extends BaseActivity implements Observer {

    ImageView img_back;
    TextView txt_name;
    TextView txt_phone;
    TextView txt_address;
    TextView txt_mnoren;
    RecyclerView order_goods_list;
    TextView txt_title;
    TextView btn_sure_pay;
    TextView txt_totalprice;
    RelativeLayout re_note;
    EditText edt_note;

    private MakeSureOrderAdapter adapter;
    /**
     * Created when the activity is built, so it exists before onCreate sends any request.
     */
    ShopPresenter shopPresenter = new ShopPresenter(this);
    /**
     * Chooses the submission path: true settles the cart items by their ids, false orders only the
     * first entry through orderAdd.
     */
    boolean isShopCart;
    private App mApp;
    ProgressDialog progressDialog;

    private String cityName;
    private ArrayList<ShopCartBean> goodsDetailBeanArray;
    /**
     * Stays empty until an address is loaded or picked; store choice and submission both refuse to
     * continue while it is empty.
     */
    private String address_id = "";
    /**
     * Starts as an empty bean and is replaced by the default or first address from the list, or by
     * the one returned from the address screen.
     */
    private AddressBean selectAddressBean = new AddressBean();
    /**
     * Only accumulated by caculateMoney from 0; amounts are shown divided by 100, so the sum is
     * kept in the smallest currency unit.
     */
    double totalPrice = 0;//总价格，不包含优惠 例如 20块钱乘以4个商品=80元
    TextView tv_order_youhui, tvManJIan;

    ArrayList<ShopCartBean> ar;

    LocationUtil locationUtil;
    RecyclerView rv_store_list;
    RelativeLayout rlManJian;
    RelativeLayout rlVip;

    /**
     * Holds at most one store: the first nearby result or the store returned by NearStoreActivity,
     * each marked selected when added.
     */
    private ArrayList<StoreListBean.ListEntity> shopList = new ArrayList<>();
    private OrderCommitShopNearByListAdapter shopListAdapter;
    /**
     * Set at submission from the selected entry of shopList; if it is still empty there,
     * submission stops.
     */
    private String shopId = "";
    //shopcartsettlement时加入,配送方式,1自取  0配送
    private int deliver_type = 1;
    private String wx = "";
    /**
     * Index into shopList of the store whose map button was tapped last; the two map choices read
     * it.
     */
    private int position;
    private CameraPopupWindowmap cameraPopupWindow;
    TextView tv_post, tv_self_get;
    TextView nodata;
    TextView tv_vip_level, tv_rate;
    private int lastPosition = 0;

    // 是否是第一次获取附近的商店信息
    private boolean isFirstGetNearStore = true;

    /**
     * Builds the store list, starts location and then loads data; the location callback only turns
     * coordinates into a nearby-store request.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_sure_order);
        ((RelativeLayout) findViewById(R.id.re_address)).setOnClickListener(this);
        initRecyclerView();
        locationUtil = new LocationUtil(this, new LocationUtil.CallBack() {
            @Override public void getLocationSuccess(String province, String city, double latitude, double longitude, String address) {
                // Location can report more than once; after the first nearby-store result is
                // handled in update, further fixes are ignored.
                if (!isFirstGetNearStore) {
                    return;
                }
                // Province and city ids come from CommonParams, not from the province and city the
                // callback reports; only latitude and longitude come from this fix.
                String provinceId = Util.queryProvinceId(CommonParams.getRealProvince());
                String cityId = Util.queryCityNo(CommonParams.getCity(), provinceId);
                getStoreList(latitude, longitude, cityId);
            }
        });
        initData();
    }

    TranslucentActionBar actionBar;

    /**
     * The adapter keeps the shopList reference, so later clear, add and notifyDataSetChanged on
     * that list update the horizontal row.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_store_list.setLayoutManager(linearLayoutManager);
        shopListAdapter = new OrderCommitShopNearByListAdapter(this, shopList, R.layout.item_order_detail_nearby_shop);
        rv_store_list.setAdapter(shopListAdapter);
    }

    /**
     * 获取门店接口
     *
     * @param latitude
     * @param longitude
     * @param cityId
     */
    private void getStoreList(double latitude, double longitude, String cityId) {
        // The answer arrives later in update as shopNearby_success or shopNearby_fail.
        shopPresenter.shopNearby(EmptyUtil.getSp("id"), latitude, longitude, cityId, 10, 1);
    }

    /**
     * Registers the activity on App, requests the address list, reads the intent extras, builds
     * the footer with the delivery, note and discount views, then totals the goods and asks for
     * the member discount.
     */
    void initData() {
        mApp = (App) getApplication();
        // Cleared again in onDestroy.
        mApp.makeSureActivity = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取地址信息");
        // Dismissed at the start of update for any presenter result, not only for the address
        // list.
        progressDialog.show();
        shopPresenter.getAddressList(EmptyUtil.getSp("id"));
        txt_title.setText("订单提交");
        setMyTitleColor(txt_title);
        // Must be present; caculateMoney, the discount math and submission all iterate or index
        // it.
        goodsDetailBeanArray = (ArrayList<ShopCartBean>) getIntent().getSerializableExtra("model");
        isShopCart = getIntent().getBooleanExtra("isShopCart", false);
        // Sent as "province|city" with both submission paths.
        cityName = CommonParams.getProvince() + "|" + CommonParams.getCity();
        // Parsed as an int only on the single-item path.
        skuPid = getIntent().getStringExtra("skuPid");
        // The footer views are looked up on the inflated footer, not on the activity layout, and
        // the footer sits below the goods rows.
        View footer2 = LayoutInflater.from(this).inflate(R.layout.make_sure_order_footer_2, null);
        tvManJIan = (TextView) footer2.findViewById(R.id.tvManJIan);
        rlManJian = (RelativeLayout) footer2.findViewById(R.id.rlManJian);
        rlVip = (RelativeLayout) footer2.findViewById(R.id.rlVip);
        re_note = (RelativeLayout) footer2.findViewById(R.id.re_note);
        edt_note = (EditText) footer2.findViewById(R.id.edt_note);
        tv_post = (TextView) footer2.findViewById(R.id.tv_post);
        tv_self_get = (TextView) footer2.findViewById(R.id.tv_self_get);
        tv_vip_level = (TextView) footer2.findViewById(R.id.tv_vip_level);
        tv_rate = (TextView) footer2.findViewById(R.id.tv_rate);
        // Both toggles only change deliver_type and their highlight; nothing is recomputed.
        tv_self_get.setOnClickListener(this);
        tv_post.setOnClickListener(this);
        adapter = new MakeSureOrderAdapter(this, goodsDetailBeanArray);
        adapter.addFooterView(footer2);
        order_goods_list.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        order_goods_list.setLayoutManager(manager);
        // Runs before the discount request so totalPrice is ready when the discount result is
        // handled.
        caculateMoney();
        getVipDiscount();
    }

    private void getVipDiscount() {
        shopPresenter.getVipDiscount();
    }

    /**
     * Adds price times count per entry; the count is a string parsed with Integer.parseInt, so
     * non-numeric text throws. Example: price 2000 and count "4" add 8000, shown later as 80.00.
     */
    private void caculateMoney() {
        for (ShopCartBean goodsDetailBean : goodsDetailBeanArray) {
            totalPrice += goodsDetailBean.getPrice() * Integer.parseInt(goodsDetailBean.getCount());
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops the App reference so it no longer points at this finished activity.
        mApp.makeSureActivity = null;
    }

    /**
     * Request codes 101, 201, 301 and 401 started here are matched in onActivityResult.
     */
    @Override public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_contacttime://选择联系时间
                startActivityForResult(new Intent(this,ChooseTimeActivity.class), 301);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.re_address:
                startActivityForResult(new Intent(this, AddressListActivity.class).putExtra("title", getString(R.string.choose_address)).putExtra("action", "0"), 101);
                break;
            case R.id.txt_choosestore:
                // A store can only be chosen for a known address, since its id is passed along.
                if (address_id.equals("")) {
                    MAlert.alert(getString(R.string.choose_address_at_first));
                    return;
                }
                startActivityForResult(new Intent(this, ChooseStoreActivity.class).putExtra("address_id", address_id).putExtra("model",selectAddressBean), 201);
                break;
            case R.id.btn_sure_pay:
                // Checks the order of requirements: address first, then store, then the goods ids.
                if (address_id == null || address_id.isEmpty()) {
                    MAlert.alert("请选择收货地址");
                return;
            }
                // Takes the first selected entry; shopBean is kept so the generated-order screen
                // can show that store after success.
                for (StoreListBean.ListEntity listEntity : shopList) {
                    if (listEntity.isSelect()) {
                        shopId = listEntity.getId();
                        wx = listEntity.getWeixin_qr();
                        shopBean = listEntity;
                        break;
                    }

                }
                if (shopId.isEmpty()) {
                    MAlert.alert("请选择配送的店铺");
                    return;
                }
                note=edt_note.getText().toString();
                if (isShopCart) {
                    // Joins the cart ids with commas. Example: ids 12 and 15 give "12,15,", and
                    // the trailing comma is cut to "12,15".
                    StringBuffer buffer = new StringBuffer();
                    for (ShopCartBean shopCartBean : goodsDetailBeanArray) {
                        buffer.append(shopCartBean.getId() + ",");
                    }
                    // An empty cart leaves the buffer empty, and cutting one character from it
                    // would throw, so the check must come before the substring.
                    if (buffer.toString().isEmpty()) {
                        MAlert.alert("购物车商品有误");
                        return;
                    }
                    StringBuffer buffer1 = new StringBuffer(buffer.toString().substring(0, buffer.toString().length() - 1));
                    shopPresenter.shopCartSettlement(buffer1.toString(), shopId, address_id, deliver_type,note,cityName);
                } else {
                    // Uses only the first goods entry; its id, count and skuPid must all parse as
                    // ints.
                    shopPresenter.orderAdd(EmptyUtil.getSp("id"), address_id, Integer.parseInt(goodsDetailBeanArray.get(0).getId()), Integer.parseInt(skuPid), note, Integer.parseInt(goodsDetailBeanArray.get(0).getCount()), shopId, deliver_type,cityName);
                }
                break;
            case R.id.pick_image:
                // Uses the index stored when the store's map button was tapped.
                onGaode(position);
                break;
            case R.id.tv_post:
                // Per the field comment, 0 means delivery and 1 means self pickup.
                deliver_type = 0;
                tv_post.setBackgroundResource(R.drawable.round_bg_red);
                tv_self_get.setBackgroundResource(0);
                tv_post.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_self_get.setTextColor(ContextCompat.getColor(this, R.color.red500));
                break;
            case R.id.tv_self_get:
                deliver_type = 1;
                tv_self_get.setBackgroundResource(R.drawable.round_bg_red);
                tv_post.setBackgroundResource(0);
                tv_post.setTextColor(ContextCompat.getColor(this, R.color.red500));
                tv_self_get.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            case R.id.open_camera:
                // Uses the index stored when the store's map button was tapped.
                String localtionName = shopList.get(position).getAddress_detail();
                onBaidu(localtionName);
                break;
            case R.id.tv_shop_map:
                // The tag must hold an Integer index into shopList, or the cast fails.
                position = (int) v.getTag();
                cameraPopupWindow = new CameraPopupWindowmap(this, this);
                cameraPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_shop_video:
                // Same Integer-tag rule as the map button; an empty video url only shows a
                // message.
                int videoPosition = (int) v.getTag();
                String videoUrl = shopList.get(videoPosition).getVideo_url();
                if (TextUtils.isEmpty(videoUrl)) {
                    MAlert.alert("该店铺暂时没有上传视频");
                    return;
                }
                startActivity(VideoPlayerActivity.createIntent(this).putExtra("url", videoUrl));
                break;
            case R.id.tv_more_store:
                // With SELECT_MODE true, a result carrying SELECTED_STORE under 401 replaces the
                // store row.
                Intent intent = NearStoreActivity.createIntent(this);
                intent.putExtra("SELECT_MODE", true);
                startActivityForResult(intent, 401);
                break;
        }
    }

    //根据店铺地址打开百度地图导航。
    public void onBaidu(String localtionName) {
        // Builds a Baidu Map route intent from the stored location_lat and location_lng values
        // (empty if none) to the store's address text, which also serves as the region.
        try {
            Intent intent = Intent.getIntent("intent://map/direction?"
                    +"origin=latlng:"
                    + (String) SPUtils.get(MyApplication.getInstance(), null, "location_lat", "") + "," + (String) SPUtils.get(MyApplication.getInstance(), null, "location_lng", "")
                    + "|name:"
                    + "&destination=" + Uri.encode(localtionName)   // 终点
                    + "&mode=driving"                // 导航路线方式
                    + "&region=" + Uri.encode(localtionName)
                    + "&referer=Autohome|GasStation"     // 来源
                    + "#Intent;"
                    + "scheme=bdapp;"
                    + "package=com.baidu.BaiduMap;"
                    + "end");
            // If the map app is missing, the market page opens instead; if no market can handle
            // it, only a message is shown.
            boolean hasInstalled = isInstallByread("com.baidu.BaiduMap");
            if (hasInstalled) {
                this.startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                try {
                    MAlert.alert("正在跳转安装百度地图");
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    MAlert.alert("请先下载安装应用市场，再进行安装百度地图");
                }
            }
        } catch (URISyntaxException e) {
            // A malformed intent URI is only logged, and nothing opens.
            e.printStackTrace();
        }
    }

    //根据经纬度打开高德地图。
    public void onGaode(int position) {
        // Converts the store's coordinates with LatLngUtil.convert2Gaode before building the Amap
        // route URI, falling back to the market page when the app is missing.
        boolean hasInstalled = isInstallByread("com.autonavi.minimap");
        if (hasInstalled) {
            try {
                LatLng ll = LatLngUtil.convert2Gaode(shopList.get(position).getLat(), shopList.get(position).getLng());
                LogUtils.w("latlng", shopList.get(position).getLat() + ":lat<>lng:" + shopList.get(position).getLng());
                String stringBuilder = "androidamap://route?sourceApplication=amap&dlat="
                        + ll.latitude + "&dlon=" + ll.longitude + "&dname=" + Uri.encode(shopList.get(position).getAddress_detail()) + "&dev=0" + "&t=2";
                LogUtils.w("latlng",stringBuilder);
                startActivity(Intent.getIntent(stringBuilder));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MAlert.alert("正在跳转安装高德地图");
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                MAlert.alert("请先下载安装应用市场，再进行安装高德地图");
            }
        }
    }

    private boolean isInstallByread(String packageName) {
        // The package manager knows the app only when it is installed.
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which this turns into false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the selected address into the header and sets address_id, which unblocks store choice
     * and submission.
     */
    private void setDefaultAddress() {
        txt_name.setText(selectAddressBean.getName());
        txt_phone.setText(selectAddressBean.getMobile());
        txt_address.setText(selectAddressBean.getAddress());
        address_id = selectAddressBean.getId();
        nodata.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog and filters errors, then branches on the result's event type.
     */
    @Override public void update(Observable observable, Object data) {
        if (progressDialog != null)
            progressDialog.dismiss();
        ResultEntity resultEntity = handlerError(data);
        // A null from handlerError ends handling with nothing else shown.
        if (resultEntity == null) return;
        // Any nonzero code shows the message and stops here, so the branches below only see
        // results with code 0.
        if (resultEntity.getCode() != 0) {
            MAlert.alert(resultEntity.getMsg());
            return;
        }
        if (resultEntity.getEventType() == shopPresenter.orderAdd_success) {//订单添加成功
            goToSureOrder(resultEntity.getData());
            MAlert.alert("订单添加成功");
        } else if (resultEntity.getEventType() == shopPresenter.orderAdd_fail) {//订单添加失败
            MAlert.alert(resultEntity.getMsg() + "订单添加失败");
        } else if (resultEntity.getEventType() == shopPresenter.shopNearby_success) {//附近商铺成功
            // Clearing the flag makes later location fixes skip the store request.
            isFirstGetNearStore = false;
            shopList.clear();
            ArrayList<StoreListBean.ListEntity> datas = (ArrayList<StoreListBean.ListEntity>) resultEntity.getData();
            if (datas != null && !datas.isEmpty()) {
                // 设置默认选中的附近的店铺
                datas.get(0).setSelect(true);
                shopList.add(datas.get(0));
            }
            shopListAdapter.notifyDataSetChanged();
        } else if (resultEntity.getEventType() == shopPresenter.shopNearby_fail) {
            MAlert.alert("获取附近商铺失败"+resultEntity.getMsg());
        } else if (resultEntity.getEventType() == shopPresenter.shopCartSettlement_success) {//订单添加成功
            MAlert.alert("订单添加成功");
            goToSureOrder(resultEntity.getData());
        } else if (resultEntity.getEventType() == shopPresenter.shopCartSettlement_fail) {//购物车结算失败
            MAlert.alert(resultEntity.getMsg());
        } else if (resultEntity.getEventType() == shopPresenter.getVipDiscount_success) {
            try {
                // Missing keys keep the previous level and rate. Before the first result the level
                // is 0 and the rate is 1, which means no member discount.
                JSONObject obj = new JSONObject(resultEntity.getData() + "");
                if (obj.has("level")) {
                    level = obj.getInt("level");
                }
                if (obj.has("rate")) {
                    rate = obj.getDouble("rate");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A level of 0 or below reads as an ordinary member; otherwise the star level is
            // shown.
            String content = level <= 0 ? "<font color='black'>会员折扣</font><br />当前为" + "普通会员" :
                    "<font color='black'>会员折扣</font><br />当前为" + level + "星会员";
            tv_vip_level.setText(Html.fromHtml(content));
            // A rate of 1 or more means no discount. Example: 0.85 is shown as 8.5 with one
            // decimal, since the rate is multiplied by 10.
            if (rate >= 1) {
                tv_rate.setText("不享受折扣");
            } else {
                tv_rate.setText(String.format("消费享%.1f折", rate * 10));
            }

            // youhui sums the discount in the same units as totalPrice; the amounts are only
            // divided by 100 when shown.
            BigDecimal youhui = new BigDecimal(0.00);
            BigDecimal manjianYouhui = new BigDecimal(0.00);
            double jian = 0;
            double man = 0;
            List<ShopGoodsListBean.ListBean.ManjianBean> list = new ArrayList<ShopGoodsListBean.ListBean.ManjianBean>();
            ShopGoodsListBean.ListBean.ManjianBean manjianBean = null;
            // Keeps the last positive xs_discount of the goods; it is only written to the log.
            double xs_discount = 0;
            for(ShopCartBean shopCartBean : goodsDetailBeanArray){
                if(shopCartBean.getXs_discount() > 0){
                    xs_discount = shopCartBean.getXs_discount();//xs_discount优惠打折取商品里面最后一个有优惠的xs_discount
                }
                if (!shopCartBean.getManjian().isEmpty()) {
                    for (int i = 0; i < shopCartBean.getManjian().size(); i++) {//list存放所有满足条件的满减规则
                        manjianBean = shopCartBean.getManjian().get(i);
                        // The comparison is strict. Example: with totalPrice 10000, a rule whose
                        // man is 10000 is not collected, while one at 9999 is.
                        if (totalPrice > manjianBean.getMan()) {
                            list.add(manjianBean);
                        }
                    }
                }
            }
            Log.i("MTJ","totalPrice: "+totalPrice +"curXsDiscount: "+xs_discount+" manjianBeans.size(): "+list.size());
            if (!list.isEmpty()) {
                // The last collected rule with a positive jian wins, not the largest one. Example:
                // rules (5000, 500) then (8000, 1000) give man 8000 and jian 1000, but in the
                // reverse order man becomes 5000.
                for (int i = 0; i < list.size(); i++) {
                    if (0 < list.get(i).getJian()) {
                        man = list.get(i).getMan();
                        jian = list.get(i).getJian();
                    }
                }
                manjianYouhui =  new BigDecimal(jian);
            }
            boolean specialDiscount = false;

            // Any goods entry with its own discount sets specialDiscount, which rules out the
            // full-reduction branch below.
            for (ShopCartBean shopCartBean : goodsDetailBeanArray) {
                int tmpDiscount = shopCartBean.getXs_discount();
                if (tmpDiscount > 0) {
                    specialDiscount = true;
                }
                // Example: xs_discount 80 gives 0.2, so a total_price of 5000 adds 1000 to youhui;
                // entries with 0 add nothing.
                BigDecimal divide = new BigDecimal((100 - tmpDiscount) / 100.0D);
                if(tmpDiscount > 0) {
                    youhui = youhui.add(new BigDecimal(shopCartBean.getTotal_price()).multiply(divide));//商品本身折扣优惠金额
                }
            }

            rlManJian.setVisibility(View.GONE);
            // The full-reduction row shows only when a rule was found and no entry has its own
            // discount; otherwise it stays hidden.
            if ((man != 0 || jian != 0) && !specialDiscount) {
                rlManJian.setVisibility(View.VISIBLE);
                // When the threshold is met, the full-reduction amount is added and the member row
                // is hidden, so the member rate is not applied as well.
                if (totalPrice >= man)
                { rlVip.setVisibility(View.GONE);
                    youhui = youhui.add(manjianYouhui);
                } else {
                    for (ShopCartBean shopCartBean : goodsDetailBeanArray) {

                        youhui = youhui.add(new BigDecimal(shopCartBean.getTotal_price()).multiply(new BigDecimal(1 - rate)));//会员折扣优惠金额
                    }
                }
                // Example: man 5000 and jian 500 show as 50.00 and 5.00.
                tvManJIan.setText("满" + String.format("%.2f", (man / 100)) + "元减" + String.format("%.2f", (jian / 100)) + "元");
            } else  {
                //会员折扣优惠金额
                for (ShopCartBean shopCartBean : goodsDetailBeanArray) {
                    if(shopCartBean.getXs_discount() == 0) {
                        youhui = youhui.add(new BigDecimal(shopCartBean.getTotal_price()).multiply(new BigDecimal(1 - rate)));//会员折扣优惠金额
                    }
                }
            }
            tv_order_youhui.setText("已优惠￥" + String.format("%.2f", youhui.doubleValue() / 100));
            // The payable sum is the price-times-count total minus youhui. The discounts are taken
            // from each entry's total_price instead.
            BigDecimal decimal = new BigDecimal(totalPrice).subtract(youhui);
            txt_totalprice.setText("合计：￥" + String.format("%.2f", decimal.doubleValue() / 100));
        } else if (resultEntity.getEventType() == shopPresenter.getVipDiscount_fail) {
            MAlert.alert(resultEntity.getMsg() );
        } else if (resultEntity.getEventType() == LingShouPresenter.getSkuPidInConsultBuy_fail) {//获取商品pid失败
            MAlert.alert(getString(R.string.getSkuPid_Error));
        }else if (resultEntity.getEventType() == shopPresenter.getAddress_success) {//获取地址列表成功
            ArrayList<AddressBean> dataList = (ArrayList<AddressBean>) resultEntity.getData();
            // With no addresses, the empty hint shows and address_id stays empty, so submission
            // stays blocked.
            if (dataList.size() <= 0){
                nodata.setVisibility(View.VISIBLE);
                return;
            } else {//默认选择地址 没有就选择第一个
                boolean tag = false;
                for (int i = 0; i < dataList.size(); i++) {
                    AddressBean bean = dataList.get(i);
                    // The first entry whose is_default equals "1", ignoring case, is chosen;
                    // without one, the first address is used.
                    if (bean.getIs_default().equalsIgnoreCase("1")) {
                        selectAddressBean = bean;
                        tag = true;
                        break;
                    }
                }
                if (!tag && dataList.size() > 0) {
                    selectAddressBean = dataList.get(0);
                }
            }
            setDefaultAddress();
        }
    }

    /**
     * Reads order_code from the result; a parse failure is only logged, and the broadcasts and
     * navigation run either way.
     */
    private void goToSureOrder(Object obj) {
        try {
            JSONObject ob = new JSONObject(obj + "");
            ob.getString("order_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        beginSendBroadCast();
        // Passes the store chosen at submission, then closes this screen.
        GenerateOrderActivity.start(this, shopBean);
        finish();
    }

    private void beginSendBroadCast() {
        // Announces that orders and cart contents changed, under the action strings order_change
        // and shopcart_change.
        sendBroadcast(new Intent("order_change"));
        sendBroadcast(new Intent("shopcart_change"));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code needs its own result code: 102 for 101, 202 for 201, 302 for 301, and
        // RESULT_OK for 401.
        if (requestCode == 101 && resultCode == 102) {//选择地址，默认地址相应的需要修改
            selectAddressBean = (AddressBean) data.getSerializableExtra("model");
            address_id = selectAddressBean.getId();
            setDefaultAddress();
        }
        if (requestCode == 201 && resultCode == 202){
            // Submission reads the store from shopList, not from storeBean or store_id.
            storeBean = (StoreListBean.ListEntity) data.getSerializableExtra("model");
            store_id = storeBean.getId();
        }
        if (requestCode == 301 && resultCode == 302){//选择联系时间
            // The chosen contact time is stored here; submission does not send it.
            send_time = data.getStringExtra("send_time");
        }
        if (requestCode == 401) {//选择附近门店
            if (resultCode == RESULT_OK) {
                if (data != null && data.getSerializableExtra("SELECTED_STORE") != null) {
                    if (null != shopList) {
                        StoreListBean.ListEntity bean = (StoreListBean.ListEntity) data.getSerializableExtra("SELECTED_STORE");
                        // Marking it selected makes submission pick it, and it replaces the single
                        // entry in the row.
                        bean.setSelect(true);
                        shopList.clear();
                        shopList.add(bean);
                        if (shopListAdapter != null) {
                            shopListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled from the note box at submission and sent with both order paths.
     */
    String note = "";
    String send_time = "";
    String store_id = "";

    //选择门店后的Bean
    private StoreListBean.ListEntity storeBean;
    //选择送货店铺后的Bean
    private StoreListBean.ListEntity shopBean;
    //选择会员折扣等级
    private int level;
    /**
     * The share the member pays: 1 - rate is the member discount share used in the discount math.
     */
    private double rate = 1;
    /**
     * Read from the intent extra "skuPid" and needed only for the single-item order.
     */
    String skuPid;



}
