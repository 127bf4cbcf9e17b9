/*
 * Shows a pet-shop home-service order on a Baidu map. It draws the service car, a driving route
 * from the customer's address to the car, and the car's details and photos. initViews sets up the
 * map, the photo row and the buttons, and initData requests the order detail. Presenter replies
 * arrive in update and are dispatched by eventType. A detail reply fills data, draws the map and
 * asks for the car's location, whose reply redraws the route and car or just the car. A completion
 * reply shows a popup whose buttons open the next screen and finish the other listed activities
 * except the aquarium home.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.app.MyApplication
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.io.Serializable
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_order_map.*

import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Car
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.OrderDetailBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.ServiceFinishPop
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.PetShopActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate.EvaluateActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.MapCarUtil
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.callPhone
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.doubleArray
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.formatToDouble1
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.showBound
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.overlay.DrivingRouteOverlay
import dalnovex.xiaoli.jiarebang.utils.PetShopLocationUtil

class OrderMapActivity : BaseActivity(), Observer {
    private lateinit var mBaiduMap: BaiduMap
    /**
     * Assigned only when a detail reply is parsed; the call button checks isInitialized, so a tap
     * before then does nothing.
     */
    private lateinit var data: OrderDetailBean.Data
    lateinit var petShopPictureAdapter: BaseQuickAdapter<String, BaseViewHolder>
    /**
     * Backs petShopPictureAdapter; cleared and refilled on every detail reply.
     */
    val petShopPictureList = ArrayList<String>()
    /**
     * Each request sent through this presenter has SUCCESS and FAIL event types handled in update.
     */
    private var userPresenter = UserPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("宠物上门服务")
        initMapView()

        // Each item is a full image URL that Glide loads into ivPicture, caching the source on
        // disk.
        petShopPictureAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pet_shop_picture, petShopPictureList) {
            override fun convert(helper: BaseViewHolder, item: String) {
                Glide.with(mContext).load(item).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(helper.getView<ImageView>(R.id.ivPicture))
            }
        }
        rvPetShopPicture.adapter = petShopPictureAdapter

        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        rvPetShopPicture.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        frameShowDismiss.setOnClickListener {
            frameOrderInfo.visibility = if (frameOrderInfo.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        btnMakeSureFinish.setOnClickListener {
            // Sends the value stored under "id" and this screen's order_id extra; the reply
            // arrives as By_PsOrders_userCompleteOrder_SUCCESS or _FAIL.
            userPresenter.By_PsOrders_userCompleteOrder(EmptyUtil.getSp("id"), intent.getStringExtra("order_id"))
        }
        llShopInfoCall.setOnClickListener {
            if (::data.isInitialized) callPhone(this, data.car_info.car_phone)
        }
    }

    override fun initData() {
        // The order_id extra is read again by the completion button, so it has to be present in
        // the launching intent.
        userPresenter.By_PsOrders_detail(intent.getStringExtra("order_id"))
    }

    override fun update(o: Observable, arg: Any) {
        // A null result from handlerError ends handling with no further action.
        val entity = handlerError(arg) ?: return

        // Any non-zero code shows the server message and skips the eventType dispatch entirely.
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }
        when (entity.eventType) {
            "By_PsOrders_detail_SUCCESS" -> {
                data = SingleGson.getGson().fromJson(entity.data.toString(), OrderDetailBean.Data::class.java)

                val order = data.order
                val carInfo = data.car_info
                val posPetShop = LatLng(carInfo.lat, carInfo.lng)
                val posAddress = LatLng(order.address_info.lat, order.address_info.lng)
                // Passes the car position and the customer address position to showBound for this
                // map view.
                showBound(posPetShop, posAddress, mapView)
                tvShopCarNumberName.text = "车牌号:${carInfo.car_no}    服务人员:${carInfo.car_driver}"
                tvShopNamePhone.text = "${carInfo.car_name}       ${carInfo.car_phone}"
                tvPetShopAddress.text = carInfo.address
                // DistanceUtil returns metres from the car to CommonParams' position; dividing by
                // 1000 gives kilometres, so 2350 m becomes 2.35 before formatToDouble1 formats it.
                tvPetShopDistance.text = "${formatToDouble1(DistanceUtil.getDistance(LatLng(carInfo.lat, carInfo.lng), LatLng(CommonParams.lat, CommonParams.lng)) / 1000)}km"
                petShopPictureList.clear()
                // When imgs is empty, the list stays cleared and no URLs are added.
                carInfo.imgs.length.let {
                    if (it > 0) {
                        // imgs holds comma-separated relative paths; each is prefixed with
                        // Const.imgDalnovexUrl, so "a.jpg,b.jpg" gives two full URLs.
                        petShopPictureList.addAll(carInfo.imgs.split(",").toMutableList().map {
                            Const.imgDalnovexUrl + it
                        })
                        petShopPictureAdapter.notifyDataSetChanged()
                    }
                }

                // Draws the route and car at the car's position from the detail reply before the
                // live location is requested.
                drawMap()
                // Sends the order's store_car_id and order id; the reply is the GETLOCATION case
                // below.
                userPresenter.By_PsStoreCar_getLocation(order.store_car_id, order.id)
            }
            "BY_PSSTORECAR_GETLOCATION_SUCCESS" -> {
                val json = JSONObject(entity.data.toString())
                val lat = json.getDouble("lat")
                val lng = json.getDouble("lng")
                val status = json.getString("status")
                // For "in_service", the car's stored coordinates are overwritten and both route
                // and car are redrawn. For "complete", only the car marker is redrawn at its
                // existing position. Any other status changes nothing.
                if (status == "in_service") {
                    data.car_info.lat = lat
                    data.car_info.lng = lng
                    drawMap()
                } else if (status == "complete") {
                    drawPetCar(data.car_info)
                }
            }
            "By_PsOrders_userCompleteOrder_SUCCESS" -> {
                // Each popup button opens a different next screen, then runs the same cleanup of
                // open activities.
                val pop = ServiceFinishPop(this)
                pop.getButton().setOnClickListener {
                    pop.dismiss()
                    // EvaluateActivity receives the order object as a Serializable under "data".
                    startActivity(Intent(this, EvaluateActivity::class.java).putExtra("data", data.order as Serializable))

                    // Close every open screen except the aquarium home
                    MyApplication.instance.activityList.reverse()
                    MyApplication.instance.activityList.forEach {
                        if(!it.get()?.localClassName.toString().contains("AquariumHomeMainActivity")){
                            it.get()?.finish()
                        }
                    }
                    finish()
                }
                // The close icon leads to PetShopActivity instead of the evaluation screen.
                pop.getIvClose().setOnClickListener {
                    pop.dismiss()
                    startActivity(Intent(this, PetShopActivity::class.java))
                    MyApplication.instance.activityList.reverse()
                    MyApplication.instance.activityList.forEach {
                        if(!it.get()?.localClassName.toString().contains("AquariumHomeMainActivity")){
                            it.get()?.finish()
                        }
                    }
                    finish()
                }
                pop.show()
            }
            "BY_PSSTORECAR_GETLOCATION_FAIL", "By_PsOrders_detail_FAIL", "By_PsOrders_userCompleteOrder_FAIL" -> {
                // Shows the message for failures that reach dispatch with a zero code.
                MAlert.alert(entity.msg)
            }
        }
    }

    /**
     * Inflates a bubble showing the address text followed by " >" and adds it as a flat marker.
     * The overlay is not stored, so later draws never remove it.
     */
    private fun drawUserAddress(latLng: LatLng, addressDetail: String) {
        val viewBubble = LayoutInflater.from(mBaseActivity).inflate(R.layout.pet_shop_map_user_point, null)
        viewBubble.findViewById<TextView>(R.id.tvAddressDetail).text = "$addressDetail >"
        val bitmap = BitmapDescriptorFactory.fromView(viewBubble)
        val options = MarkerOptions().position(latLng)
                .icon(bitmap).flat(true)
        mBaiduMap.addOverlay(options)
    }

    private fun drawMap() {
        val carInfo = data.car_info
        val addressInfo = data.order.address_info
        // The customer address is the route's start and the car is its end.
        drawRoadLine(addressInfo.lat, addressInfo.lng, carInfo.lat, carInfo.lng, carInfo.car_name)
        drawPetCar(carInfo)
    }

    private fun initMapView() {
        // Turns off overlook, rotate, compass and zoom controls, leaving a flat, north-up map.
        mBaiduMap = mapView.map
        val ui = mBaiduMap.uiSettings
        ui.isOverlookingGesturesEnabled = false
        ui.isRotateGesturesEnabled = false
        ui.isCompassEnabled = false
        mapView.showZoomControls(false)
        ivLocation.setOnClickListener {
            // When a location comes back, the map animates to it at the current zoom level.
            PetShopLocationUtil(this) { lat, lng ->
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(LatLng(lat, lng), mBaiduMap.mapStatus.zoom))
            }
        }
    }

    private fun drawRoadLine(startLat: Double, startLng: Double, endLat: Double, endLng: Double, carName:String) {
        val mapCarUtil = MapCarUtil.getInstance(this)
        // Each endpoint is packed by doubleArray in lat, lng order, and the car name goes to
        // drawP2PLine.
        mapCarUtil.drawP2PLine(DrivingRouteOverlay(mBaiduMap), doubleArray(startLat, startLng), doubleArray(endLat, endLng), carName)
    }

    /**
     * Holds the last car marker so drawPetCar can remove it first, keeping a single car marker on
     * the map. Route overlays are not tracked here.
     */
    private var carOverlay: Overlay? = null
    private fun drawPetCar(car: Car) {
        carOverlay?.remove()
        val viewCar = LayoutInflater.from(mBaseActivity).inflate(R.layout.pet_shop_map_choose_car_point, null)
        viewCar.findViewById<TextView>(R.id.tvShopCarName).text = car.car_name
        val bitmapCar = BitmapDescriptorFactory.fromView(viewCar)
        val oneBundle = Bundle()
        // zIndex 2 draws the car above overlays with lower z-index; the extraInfo bundle is empty.
        val options = MarkerOptions().position(LatLng(car.lat, car.lng))
                .icon(bitmapCar).flat(true).zIndex(2)
                .extraInfo(oneBundle)
        carOverlay = mBaiduMap.addOverlay(options)
    }

    override fun onResume() {
        super.onResume()
        // MapView needs the activity lifecycle forwarded to it; onDestroy below releases it after
        // the activity.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun setView(): Int {
        // Layout supplying mapView, rvPetShopPicture and the other views used via synthetic
        // imports.
        return R.layout.activity_order_map
    }

}
