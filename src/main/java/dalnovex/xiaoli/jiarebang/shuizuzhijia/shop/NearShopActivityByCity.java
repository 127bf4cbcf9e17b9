/*
 * Lists shops near the user's location in a pull-to-refresh ListView, with each row opening the
 * shop's store page. onCreate sets up the adapter, the refresh handler and location lookup; the
 * first location fix stores the city and coordinates and starts queryShop. The presenter answers
 * through update, which merges results into navigationDetailArrayList and refreshes the adapter.
 * The scroll listener keeps isAtTop and isAtBottom up to date, and the refresh handler reads them
 * to decide whether a pull may start, while page decides whether a result replaces or extends the
 * list.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.NearShopByCityAdapter;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.utils.LocationUtil;
import dalnovex.xiaoli.jiarebang.utils.Util;
import dalnovex.xiaoli.jiarebang.utils.WebUtil;

public class NearShopActivityByCity extends BaseActivity implements Observer, LocationUtil.OnLocationResult {

    /**
     * Built with this activity as observer; shop query results return through update.
     */
    ShopPresenter shopPresenter = new ShopPresenter(this);
    ImageView img_empty;
    ImageView img_right;
    TextView txt_exist;
    TextView txt_title;
    ListView list_shop;
    RelativeLayout btn_store_query;
    ImageView img_back;
    PtrFrameLayout ptrFrame_shop;
    LinearLayout li_title;
    private NearShopByCityAdapter adapter;
    private String cityName;
    private String provinceName;
    LocationUtil locationUtil;
    private int size = 100;
    /**
     * 1 tells update to clear the list before adding the result; a higher value appends.
     */
    private int page = 1;   //加载
    /**
     * Handed to the adapter, and update changes this list and then notifies the adapter.
     */
    private ArrayList<StoreListBean.ListEntity> navigationDetailArrayList = new ArrayList<StoreListBean.ListEntity>();
    private double lat;
    private double lng;
    private String cityNo = "";
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_near_shop_by_city);
        initData();
        testAdapter();
    }

    /**
     * Makes a new adapter over the same list and sets it on list_shop, replacing the one set in
     * initAdapter.
     */
    private void testAdapter() {
        adapter = new NearShopByCityAdapter(this, navigationDetailArrayList, R.layout.item_shop);
        list_shop.setAdapter(adapter);
    }

    protected void initData() {
        initAdapter();
        initPtrFrameLayout();
        // Location results come back through getLatAndLng, which starts the first shop query.
        locationUtil = new LocationUtil(this, this);

        list_shop.setOnItemClickListener((parent, view, position, id) -> {
            if (navigationDetailArrayList != null && navigationDetailArrayList.size() > 0) {
                // Click positions count header rows, so the header count is subtracted to index
                // the list; with one header, tapping position 3 opens element 2.
                int num = list_shop.getHeaderViewsCount();
                WebUtil.startActivityForTaoBao(NearShopActivityByCity.this, navigationDetailArrayList.get(position - num).getTaobao_store_url());
            }
        });

    }

    private void initPtrFrameLayout() {
        BasePtr.setRefreshOnlyStyle(ptrFrame_shop);
        ptrFrame_shop.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // A pull-up asks for the next page, so update appends instead of clearing.
                page += 1;
                queryShop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes update replace the list with fresh results.
                page = 1;
                queryShop();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down may start only when the scroll listener has seen the list at its
                // top.
                return isAtTop;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return isAtBottom;
            }
        });

        list_shop.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //列表头部
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = list_shop.getChildAt(0);
                    if (firstVisibleItemView != null
                            && firstVisibleItemView.getTop() == 0) {
                        LogUtils.w("ListView", "##### 滚动到顶部 #####");
                        isAtTop = true;
                        isAtBottom = false;
                    } else {
                        isAtTop = false;
                    }
                }
                //列表底部
                else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = list_shop.getChildAt(list_shop.getChildCount() - 1);
                    if (lastVisibleItemView != null
                            && lastVisibleItemView.getBottom() == list_shop.getHeight()) {
                        LogUtils.w("ListView", "##### 滚动到底部 ######");
                        isAtBottom = true;
                        isAtTop = false;
                    } else {
                        isAtBottom = false;
                    }
                }
            }
        });
    }

    /**
     * Starts true because a new list is at its top, so pull-to-refresh works before any scroll;
     * isAtBottom starts false.
     */
    boolean isAtTop = true;
    boolean isAtBottom = false;

    private void initAdapter() {
        txt_title.setText("就近店铺");
        setMyTitleColor(txt_title);
        adapter = new NearShopByCityAdapter(this, navigationDetailArrayList, R.layout.item_shop);
        list_shop.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }
    //派生类实现该方法可监听该model类的变化.

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity returnMsg = handlerError(data);
        // Ends the refresh animation before the null check, so it stops even when there is nothing
        // to handle.
        ptrFrame_shop.refreshComplete();
        if (returnMsg == null) {
            return;
        }
        if (returnMsg.getCode() != 0) {
            MAlert.alert(returnMsg.getMsg());
        } else if (returnMsg.getEventType() == shopPresenter.shopNearby_success) {
            // Page 1 results replace the list, and later pages are added after what is there.
            if (page == 1) {
                navigationDetailArrayList.clear();
            }
            // The data is cast to a raw ArrayList and added as shop entries.
            navigationDetailArrayList.addAll((ArrayList) returnMsg.getData());
            if (adapter == null) {
                adapter = new NearShopByCityAdapter(this, navigationDetailArrayList, R.layout.item_shop);
                list_shop.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The empty image is shown only when the merged list has no entries.
            if (navigationDetailArrayList.size() <= 0) {
                img_empty.setVisibility(View.VISIBLE);
            } else {
                img_empty.setVisibility(View.GONE);
            }
        } else if (returnMsg.getEventType() == shopPresenter.shopNearby_success) {
            MAlert.alert(returnMsg.getMsg());
        }
    }

    boolean isSearch = false;


    @Override
    public void getLatAndLng(String province, String city, double lat, double lng, String address) {
        // isSearch lets only the first location fix store values and query; later fixes are
        // ignored.
        if (!isSearch) {
            isSearch = true;
            // Turns the city name into the code used by the shop query.
            this.cityNo = Util.queryCityNo(city);
            this.cityName = city;
            this.provinceName = province;
            this.lng = lng;
            this.lat = lat;
            isSearch = true;
            queryShop();
        }
    }

    private void queryShop() {
        // Uses the values stored by getLatAndLng; a pull before the first location fix sends lat
        // and lng at their default 0.0.
        shopPresenter.shopNearby(EmptyUtil.getSp("id"), lat, lng, cityNo, 10, 0);
    }
}
