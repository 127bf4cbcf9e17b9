/*
 * Shows a store's branch outlets on a 2D AMap map, with a detail panel for one selected store. The
 * first location fix in getLatAndLng starts a city search through LingShouPresenter. Every
 * presenter response comes back through update, which fills the panel with the first store and
 * redraws the store markers. Zooming the map to level 8 or below switches to a nationwide query,
 * and zooming back in returns to the city query, with all and isAll tracking which mode is active.
 * Picking a city in AddressFragment reruns the city search, and the panel's text views dial
 * numbers or open Navigationactivity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.NavigationBean;
import com.dalmenix.pondteam.db.DBManager;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.My2dMapView;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressFragment;
import dalnovex.xiaoli.jiarebang.utils.GPSUtil;
import dalnovex.xiaoli.jiarebang.utils.LocationUtil;
import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * 门店分店类
 */

public class StoreActivity extends BaseActivity implements View.OnClickListener, Observer, LocationUtil.OnLocationResult, AddressFragment.GetInforListener {

    /**
     * Passed as the longitude and latitude of the city query that runs when the map is zoomed back
     * in past level 8.
     */
    public static double lat;
    public static double lng;

    ScrollView xScrollView;

    /**
     * Shows the current city and opens the city picker when tapped.
     */
    TextView txt_exist;

    TextView txt_title;
    private RelativeLayout relyoutDaoHang;
    /**
     * Acts as the back button; onClick finishes the activity when it is tapped.
     */
    TextView txt_right;
    ImageView img_back;
    ImageView reback;
    RelativeLayout realyoutcity;
    RelativeLayout lineMap;

    ImageView img_empty;

    LinearLayout li_data;

    TextView tvNavigation;

    private Cursor cursor;
    SQLiteDatabase database;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store);
        // Runs after setContentView because it sets up the map and the header views of this
        // layout.
        initData(savedInstanceState);
    }

    AMap baiduMap;
    LocationUtil locationUtil;

    private NavigationBean.NavigationDetail navi;
    private NavigationBean navigationBean;

    protected void initData(Bundle savedInstanceState) {
        // The map view gets the saved state through onCreate before getMap is used, as the AMap
        // map view requires.
        bmapsView.onCreate(savedInstanceState);
        userPresenter =new LingShouPresenter(this);
        // Decoded once here and shared as the icon of every store marker that setMapData creates.
        descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_descriptor2));
        baiduMap = bmapsView.getMap();
        //开启监听定位
        locationUtil = new LocationUtil(this, this);
        //初始化次级控件
        initTop();
        //给予地图动作
        initMapViewEvent();
        //在地图上标出我的位置
        initMyLocationInMap();
    }


    /**
     * Adds a marker for the user's own position from Const.lat and Const.lng, converted with
     * GPSUtil.bd09_To_Gcj02 like the store coordinates.
     */
    private void initMyLocationInMap() {
        MarkerOptions options = new MarkerOptions();
        double latlng[] = GPSUtil.bd09_To_Gcj02(Const.lat, Const.lng);
        options.position(new LatLng(latlng[0], latlng[1]));
        options.title("我的位置");
        options.draggable(true);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mo_location_in_map)));
        Marker marker = (Marker) baiduMap.addMarker(options);
        // A null object marks this as the own-position marker, so the marker click listener skips
        // it and leaves the store panel unchanged.
        marker.setObject(null);
    }

    private void initTop() {
        // Shows a positioning placeholder until the first location fix or a picked city replaces
        // it; the down arrow hints that the text opens the picker.
        txt_exist.setText(getString(R.string.position_ing));
        txt_title.setText(getString(R.string.store_query));
        txt_title.setTextColor(getResources().getColor(R.color.main_green));
        txt_right.setText("返回");
        txt_right.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.GONE);
        txt_exist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_down, 0);
    }

    private void initMapViewEvent() {
        baiduMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // For example, zooming from 12 to 7 starts one nationwide query and sets isAll.
                // Further moves at 8 or below then do nothing. Zooming back to 10 reruns the city
                // query with the current cityNo. The flag stops a new request on every camera
                // move.
                if (cameraPosition.zoom <= 8 && !isAll) {
                    showProgressDialog("正在查询全国门店", true);
                    all = 1;
                    isAll = true;
                    userPresenter.branchSearchAll(all);
                } else if (cameraPosition.zoom > 8 && isAll) {
                    showProgressDialog("正在查询"+cityName+"下的门店", true);
                    isAll = false;
                    all = 0;
                    userPresenter.branchSearch(all, cityNo, area, lng, lat, page, size);
                }
            }
        });
        baiduMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Store markers carry their NavigationDetail, and the own-position marker carries
                // null. Returning false leaves the map's default marker handling in place.
                NavigationBean.NavigationDetail navigationDetail= (NavigationBean.NavigationDetail) marker.getObject();
                if (navigationDetail != null) {
                    setStoreDetail(navigationDetail);
                }
                return false;
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every presenter response arrives here. The progress dialog is closed first whatever the
        // outcome, and any exception from closing it is ignored so the result is still handled.
        ResultEntity resultEntity = handlerError(arg);

        try {
            closeProgressDialog();
        } catch (Exception e) {

        }
        if (resultEntity != null) {
            // A nonzero code shows the server's message. Otherwise the event type decides which
            // branch runs.
            if (resultEntity.getCode() != 0){
                MAlert.alert(resultEntity.getMsg());
            }else {
                if(resultEntity.getEventType()== LingShouPresenter.branchSearch_success){//根据城市查询
                    // A city result is a NavigationBean. A non-empty list shows the panel, selects
                    // the first store and redraws the markers. An empty list hides the panel and
                    // shows the empty image.
                    navigationBean = (NavigationBean) resultEntity.getData();
                    if (navigationBean !=null){
                        if(navigationBean.getList().size()>0){
                            li_data.setVisibility(View.VISIBLE);
                            img_empty.setVisibility(View.GONE);
                            setStoreDetail(navigationBean.getList().get(0));
                            setMapData(navigationBean.getList());
                        }else {
                            img_empty.setVisibility(View.VISIBLE);
                            li_data.setVisibility(View.GONE);
                        }
                    }else {
                        MAlert.alert("出错了");
                    }
                }else if(resultEntity.getEventType()==LingShouPresenter.branchSearch_fail){
                    MAlert.alert(resultEntity.getData());
                }
                else if(resultEntity.getEventType()==LingShouPresenter.branchSearchAll_success){//查看全国所有门店
                    // A nationwide result is a plain list, not a NavigationBean, so navigationBean
                    // keeps the last city result used by the navigation button. An empty list
                    // leaves the markers and panel as they were.
                    List<NavigationBean.NavigationDetail> list= ((ArrayList<NavigationBean.NavigationDetail>)resultEntity.getData());
                    if (list.size() > 0) {
                        setStoreDetail(list.get(0));
                        setMapData(list);
                    }
                }
                else if(resultEntity.getEventType()==LingShouPresenter.branchSearchAll_fail){
                    MAlert.alert(resultEntity.getData());
                }
            }
        }
    }


    TextView tvContacts;
    TextView tvLocation;
    TextView addr;
    TextView tvPhones;
    TextView tvMobilePhones;

    TextView anquanyanzheng;

    private void setMapData(List<NavigationBean.NavigationDetail> navigationDetail) {
        // Callers pass only non-empty lists, because the camera is centred on the first entry.
        double latlng[] = GPSUtil.bd09_To_Gcj02(navigationDetail.get(0).getLat(), navigationDetail.get(0).getLng());
        LatLng latLng=new LatLng(latlng[0],latlng[1]);
        baiduMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // Only store markers are kept in markerArrayList, so the own-position marker survives this
        // clearing.
        for(Marker marker:markerArrayList){
            marker.remove();
        }
        baiduMap.invalidate();
        // A fresh list is built. For example, three stores give three markers, and each marker
        // holds its detail object for the click listener.
        markerArrayList=new ArrayList<Marker>();
        for(int i=0;i<navigationDetail.size();i++){
            NavigationBean.NavigationDetail detail = navigationDetail.get(i);
            MarkerOptions options = new MarkerOptions();
            double latlng1[] = GPSUtil.bd09_To_Gcj02(detail.getLat(), detail.getLng());
            options.position(new LatLng(latlng1[0], latlng1[1]));
            options.title(detail.getAddress());
            options.draggable(true);
            options.icon(descriptor);
            Marker marker = (Marker) baiduMap.addMarker(options);
            marker.setObject(detail);
            markerArrayList.add(marker);
        }
    }

    private void setStoreDetail(NavigationBean.NavigationDetail navigationDetail) {
        // navi is the store later handed to Navigationactivity. phone and mobile are cached for
        // the dial cases in onClick.
        navi =navigationDetail;
        addr.setText(navigationDetail.getAddressDetail());
        tvContacts.setText(navigationDetail.getPersonName());
        tvPhones.setText(navigationDetail.getTelephone());
        tvMobilePhones.setText(navigationDetail.getMobile());
        phone = navigationDetail.getTelephone();
        mobile = navigationDetail.getMobile();
    }

    private ArrayList<Marker> markerArrayList =new ArrayList<Marker>();
    int searchType = 0;
    String areacode,area;
    String latLongString;
    boolean isFirstLoc = true;
    My2dMapView bmapsView = null;
    int page = 1, size = 100;


    /**
     * Only the first location fix starts a search; later fixes return immediately because this
     * flag stays true.
     */
    boolean isSearch=false;
    @Override
    public void getLatAndLng(String province,final String city, double lat, double lon, String district) {
        if(!isSearch){
            isSearch=true;
            // The province name is stripped of "市" before its id is looked up, so "北京市" is looked
            // up as "北京". That id and the city name then give cityNo.
            cityNo =Util.queryCityNo(city,Util.queryProvinceId(province.replace("市","")));
            this.cityName =city;
            this.provinceName =province;
            // The label change is posted with runOnUiThread so that it runs on the main thread.
            runOnUiThread(()->txt_exist.setText(city));
            all = 0;
            // lon is passed before lat, the same argument order as the zoom-in query.
            userPresenter.branchSearch(all, cityNo, area, lon, lat, page, size);
        }
    }



    @Override
    public void onDestroy() {
        //销毁地图视图
        if (bmapsView != null) {
            // Each lifecycle callback forwards to the map view before calling super, and the null
            // check guards each one.
            bmapsView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        if (bmapsView != null) {
            bmapsView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        if (bmapsView != null) {
            bmapsView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }



    private String cityNo;
    private String cityName;
    private String provinceName;

    protected String cityCode, mobile, phone, contactName;

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tvContacts:
                // Each dial case checks CALL_PHONE. Without it, the case requests the permission
                // with code 666 and returns without dialing, so the user must tap again after
                // granting.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                if (ActivityCompat.checkSelfPermission(StoreActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StoreActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 666);
                    MAlert.alert("请先允许拨打电话权限");
                    return;
                }else {
                    startActivity(intent);
                }
                break;
            case R.id.tvMobilePhones:
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                if (ActivityCompat.checkSelfPermission(StoreActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StoreActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 666);
                    MAlert.alert("请先允许拨打电话权限");
                    return;
                }else {
                    startActivity(intent);
                }
                break;
            case R.id.tvPhones:
                // Only this case dials the landline cached in phone; the other two cases dial
                // mobile.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(StoreActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StoreActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 666);
                    MAlert.alert("请先允许拨打电话权限");
                    return;
                }else {
                    startActivity(intent);
                }
                break;
            case R.id.tvNavigation://点击导航
                intent = new Intent(StoreActivity.this, Navigationactivity.class);
                // Navigation opens only after a city search has produced a NavigationBean. It
                // passes the selected store and the full city list.
                if(navigationBean!=null&&navigationBean.getList()!=null){
                    intent.putExtra("cityCode",cityCode);
                    intent.putExtra("searchType", searchType);
                    intent.putExtra("navi",navi);
                    intent.putExtra("list", navigationBean.getList());
                    startActivity(intent);
                }
                break;
            case R.id.txt_exist:
                // The area level is hidden, so only a province and a city are picked. The picker
                // is prefilled once a location fix or an earlier pick has set provinceName.
                AddressFragment addressFragment = new AddressFragment(this);
                addressFragment.setAreaVisible(false);
                if(provinceName!=null){
                    addressFragment.setProvince(provinceName);
                    addressFragment.setCity(cityName);
                }
                addressFragment.show(this.getSupportFragmentManager(), "addressfragment");
                break;
            case R.id.txt_right://返回
                finish();
                break;
        }
    }
    /**
     * Set to 1 for a nationwide query and 0 for a city query; isAll mirrors it for the zoom
     * listener.
     */
    private int all = 0;
    boolean isAll = false;
    @Override
    public void onGetinforListener(String province, String city, String a1, String address, String cityCode, String areaCode) {
        this.cityNo =cityCode;
        this.cityName =city;
        this.provinceName =province;
        txt_exist.setText(city);
        all = 0;
        userPresenter.branchSearch(all, cityCode, null, -1, -1, page, size);
    }

    BitmapDescriptor descriptor=null;
    /**
     * Created in initData before any listener can call it; its responses reach update.
     */
    LingShouPresenter userPresenter;


}
