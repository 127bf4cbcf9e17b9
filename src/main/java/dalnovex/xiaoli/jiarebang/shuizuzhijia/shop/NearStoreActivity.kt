/*
 * Lists nearby stores found from the device's location and lets the user route to a store in a map
 * app, watch its video, copy its WeChat ID or, in select mode, hand a chosen store back to the
 * caller. onCreate builds the RecyclerView over navigationDetailArrayList and then creates
 * LocationUtil, whose getLatAndLng callback saves coordinates and fires one queryShop.
 * ShopPresenter answers through update, which refills that same list and refreshes the adapter.
 * Row child clicks are routed into onClick, where each view's tag holds its row index.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.app.MyApplication
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.SPUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.net.URISyntaxException
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.adapter.lingshouadapter.NearShopStoreAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.beans.StoreListBean
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.utils.CameraPopupWindowmap
import dalnovex.xiaoli.jiarebang.utils.CyUtils
import dalnovex.xiaoli.jiarebang.utils.LatLngUtil
import dalnovex.xiaoli.jiarebang.utils.LocationUtil
import dalnovex.xiaoli.jiarebang.utils.Util

class NearStoreActivity : BaseActivity(), LocationUtil.OnLocationResult, Observer {

    lateinit var img_back: ImageView

    lateinit var txt_title: TextView

    /**
     * Rows shown by the adapter; update refreshes it in place with clear and addAll, so the list
     * object given to the adapter in initRecycler stays the one being displayed.
     */
    private val navigationDetailArrayList = ArrayList<StoreListBean.ListEntity>()
    /**
     * Comes from the SELECT_MODE extra, defaulting to false, and is passed to the adapter when it
     * is built.
     */
    private var selectMode: Boolean = false
    private lateinit var adapter: NearShopStoreAdapter

    private var lat: Double = 0.toDouble()
    private var lng: Double = 0.toDouble()
    private var locationUtil: LocationUtil? = null
    private var cityName: String? = null
    private var provinceName: String? = null
    /**
     * Stays empty, and is sent empty to shopNearby, unless getLatAndLng finds a city in
     * CommonParams.
     */
    private var cityNo = ""
    /**
     * Row index saved when tv_shop_map is tapped; the open_camera and pick_image branches read it
     * later, and it is 0 until then.
     */
    private var position: Int = 0

    internal var shopPresenter = ShopPresenter(this)
    /**
     * Lets only the first location callback start a query; a successful nearby result also clears
     * it.
     */
    private var isFirstQuery = true

    /**
     * Closes the progress dialog before anything else, so it is dismissed whatever the result. A
     * non-zero code shows the server message; code 0 with the shopNearby_success event replaces
     * the list.
     */
    override fun update(observable: Observable?, data: Any?) {
        closeProgressDialog()
        val entity = handlerError(data)
        if (entity != null) {
            if (entity.getCode() != 0) {
                MAlert.alert(entity.getMsg())
            } else {
                if (entity.getEventType() === shopPresenter.shopNearby_success) {
                    isFirstQuery = false
                    // Clearing before addAll means each success shows only the latest result set,
                    // never an accumulated one.
                    navigationDetailArrayList.clear()
                    navigationDetailArrayList.addAll(entity.getData() as ArrayList<StoreListBean.ListEntity>)
                    adapter.notifyDataSetChanged()
                } else if (entity.getEventType() === shopPresenter.shopNearby_success) {
                    MAlert.alert(entity.getMsg())
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.img_back -> finish()
            // Uses the index stored by the earlier tv_shop_map tap, not this view's tag.
            dalnovex.xiaoli.jiarebang.R.id.open_camera -> onBaidu(navigationDetailArrayList[position].address_detail)
            dalnovex.xiaoli.jiarebang.R.id.pick_image -> onGaode(position)
            // In select mode the row's store goes back to the caller under SELECTED_STORE with
            // RESULT_OK, and the screen closes.
            dalnovex.xiaoli.jiarebang.R.id.select_layout -> {
                val intent = Intent()
                intent.putExtra("SELECTED_STORE", navigationDetailArrayList[view.tag as Int])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            dalnovex.xiaoli.jiarebang.R.id.tv_shop_map -> {
                position = view.tag as Int
                CameraPopupWindowmap(this, this).showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            dalnovex.xiaoli.jiarebang.R.id.tv_shop_video -> {
                val videoUrl = navigationDetailArrayList[view.tag as Int].video_url
                // TextUtils.isEmpty is true for both null and "", so either case shows the alert
                // instead of opening the player.
                if (TextUtils.isEmpty(videoUrl)) {
                    MAlert.alert("该店铺暂时没有上传视频")
                }
                else {
                    startActivity(VideoPlayerActivity.createIntent(this).putExtra("url",videoUrl));
                }
            }
            dalnovex.xiaoli.jiarebang.R.id.tv_store_contact -> {
                val position = view.getTag() as Int
                val wechatId = navigationDetailArrayList.get(position).weixin_qr
                // With no contact ID set, the alert is shown and nothing is copied or opened.
                if (wechatId.isEmpty()) {
                    MAlert.alert("该商铺未设置联系微信");
                    return;
                }
                // The toast and the jump to the chat app happen only when copying to the clipboard
                // succeeded.
                if (CyUtils.copyText(this, wechatId)) {
                    Toast.makeText(this, "微信号已复制，跳转到微信APP内自行粘贴", Toast.LENGTH_LONG).show();
                    CyUtils.goToWechat(this);
                }
            }
        }
    }

    /**
     * Builds an intent URI whose origin is the saved location_lat and location_lng strings (each
     * "" if never saved) and whose destination and region are the encoded store address. If the
     * package is installed the intent is started; otherwise its market page is opened, and a
     * failure there shows an alert. A malformed URI is only printed.
     */
    private fun onBaidu(address: String) {
        try {
            val lat = SPUtils.get(MyApplication.getInstance(), null, "location_lat", "") as String
            val lng = SPUtils.get(MyApplication.getInstance(), null, "location_lng", "") as String
            val intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + lat + "," + lng + "|name:" +
                    "&destination=" + Uri.encode(address) + "&mode=driving&region=" + Uri.encode(address) +
                    "&referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end")
            if (isInstallByread("com.baidu.BaiduMap")) {
                startActivity(intent)
                Log.e("GasStation", "百度地图客户端已经安装")
            } else {
                try {
                    MAlert.alert("正在跳转安装百度地图")
                    val uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    val intent2 = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent2)
                } catch (e: Exception) {
                    MAlert.alert("请先下载安装应用市场，再进行安装百度地图")
                }

            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

    }

    /**
     * Converts the row's stored coordinates with LatLngUtil.convert2Gaode, then builds a route URI
     * with those coordinates and the encoded address as destination. It starts that intent when
     * the package is installed, or otherwise opens its market page and shows an alert if that
     * fails.
     */
    fun onGaode(position: Int) {
        val packName = "com.autonavi.minimap"//包名
        if (isInstallByread(packName)) {
            try {
                val latlng = LatLngUtil.convert2Gaode(navigationDetailArrayList[position].lat,
                        navigationDetailArrayList[position].lng)
                val data = "androidamap://route?sourceApplication=amap&dlat=" + latlng.latitude + "&dlon=" + latlng.longitude + "&dname=" + Uri.encode(navigationDetailArrayList[position].address_detail) + "&dev=0&t=2"
                LogUtils.w("latlng", data)
                val intent = Intent.getIntent(data)
                startActivity(intent) //启动调用
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        } else {//未安装
            //market为路径，id为包名
            try {
                MAlert.alert("正在跳转安装高德地图")
                val uri = Uri.parse("market://details?id=$packName")
                val intent2 = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent2)
            } catch (e: Exception) {
                MAlert.alert("请先下载安装应用市场，再进行安装高德地图")
            }

        }
    }

    //通过包管理器判断应用是否已安装
    private fun isInstallByread(packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
        // line means it is installed.
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_near_store)

        // Must be read before initRecycler, because the adapter takes selectMode when it is
        // constructed.
        selectMode = intent.getBooleanExtra("SELECT_MODE", false)

        txt_title.text = "就近新零售店"
        setMyTitleColor(txt_title)
        initRecycler()
        // Runs after initRecycler, so the adapter already exists by the time location callbacks
        // lead to update.
        initAdapter()
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(dalnovex.xiaoli.jiarebang.R.id.rv_store_list).layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(dalnovex.xiaoli.jiarebang.R.drawable.shape_divider_item_f3))
        findViewById<RecyclerView>(dalnovex.xiaoli.jiarebang.R.id.rv_store_list).addItemDecoration(divider)
        adapter = NearShopStoreAdapter(dalnovex.xiaoli.jiarebang.R.layout.item_near_shop_store, navigationDetailArrayList, selectMode)
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position -> onClick(view) })
        findViewById<RecyclerView>(dalnovex.xiaoli.jiarebang.R.id.rv_store_list).adapter = adapter
    }

    private fun initAdapter() {
        locationUtil = LocationUtil(this, this)
    }

    override fun getLatAndLng(provinceName: String?, cityName: String?, lat: Double, lng: Double, areaName: String?) {

        // Later location fixes are ignored once a query has started or a result has arrived.
        if(!isFirstQuery) return
        // The city stored in CommonParams takes priority: its province id is looked up first, then
        // the city number under it. A city coming only from this callback is logged and leaves
        // cityNo unchanged.
        if (!TextUtils.isEmpty(CommonParams.getCity())) {
            var fatherId = Util.queryProvinceId(CommonParams.getRealProvince());
            cityNo = Util.queryCityNo(CommonParams.getCity(), fatherId)
            LogUtils.w("CYTAG", "1,fatherID:" + fatherId + ", fatherName: "+CommonParams.getRealProvince() +", cityName:" + CommonParams.getCity() + "，cityNo:" + cityNo);
        } else if (!TextUtils.isEmpty(cityName)) {
            LogUtils.w("CYTAG", "2,fatherID:" + Util.queryProvinceId(provinceName) + ", fatherName: "+CommonParams.getRealProvince() +", cityName:" + CommonParams.getCity() + "，cityNo:" + cityNo);
        }

        this.cityName = cityName
        this.provinceName = provinceName
        this.lng = lng
        this.lat = lat
        // The coordinates are saved before queryShop, which reads lat and lng from these fields.
        queryShop()
        isFirstQuery = false;
    }

    private fun queryShop() {
        showProgressDialog("获取中", true)
        // Sends the id saved in preferences together with the current lat, lng and cityNo; the
        // reply comes back through update.
        shopPresenter.shopNearby(EmptyUtil.getSp("id"), lat, lng, cityNo, 10, 1)
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, NearStoreActivity::class.java)
        }

    }
}
