/*
 * Shows a Baidu map of service stores and service cars near the device, lets the user pick a car
 * or store marker to see its details, and collects the user's contact and service info before
 * opening PetStoreActivity with the chosen store. initViews wires the panels, clears saved pet,
 * bowl and time values and starts a one-shot location request. The location listener centers the
 * map, draws the user marker and asks UserPresenter for nearby stores. Presenter answers come back
 * through update, keyed by eventType, which redraws markers and fills the panels. The fields
 * storeId, carId and carPhone hold the current selection, while SPPetShopUtil keeps the form
 * values that onActivityResult writes and onResume reads back.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_pet_shop.*
import org.json.JSONObject
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Car
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.MyAddressInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetShopInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ShopDetailBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.StarBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Store
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.UserInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.WaterInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.dialog.PetShopGuideDialog
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate.EvaluateListActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.PetStoreActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.ServiceInfoActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.user.UserInfoListActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.SPPetShopUtil
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.callPhone
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.formatToDouble1
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ft4
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.logi
import dalnovex.xiaoli.jiarebang.utils.GlideRoundTransform
import dalnovex.xiaoli.jiarebang.utils.GlideCircleTransform
import dalnovex.xiaoli.jiarebang.utils.PetShopLocationUtil

/**
 * Implements java.util.Observer so that UserPresenter results reach update(); every network call
 * here is fire-and-forget, and its outcome is handled only there.
 */
class PetShopActivity : BaseActivity(), Observer {

    companion object {
        /**
         * Request codes for startActivityForResult; onActivityResult routes on these two values,
         * so they must stay distinct.
         */
        const val PET_USER_INFO = 101
        const val PET_SERVICE_INFO = 102

        @JvmStatic
        fun startActivity(context: Context) {
            val starter = Intent(context, PetShopActivity::class.java)
            context.startActivity(starter)
        }
    }


    /**
     * Zoom level at the end of the last map move. It starts at 0, so the first move that ends
     * above 11.4 always redraws the user marker.
     */
    var beforeZoom = 0f
    private var lat = 0.0
    private var lng = 0.0
    private lateinit var mBaiduMap: BaiduMap
    private lateinit var petPetCarPictureAdapter: BaseQuickAdapter<String, BaseViewHolder> //宠物车图片
    private lateinit var starPetCarAdapter: BaseQuickAdapter<StarBean, BaseViewHolder> //宠物车评分
    private lateinit var starShopAdapter: BaseQuickAdapter<StarBean, BaseViewHolder> //门店评分
    lateinit var mLocationClient: LocationClient
    private lateinit var petShopGuideDialog: PetShopGuideDialog

    private var carPhone = ""
    private val userPresenter = UserPresenter(this)
    private val starShopList = ArrayList<StarBean>()

    /**
     * Shows the user marker only when zoomed in past 11.4 and removes it at or below that level,
     * reusing userLatLng and userAddress from the last location fix.
     */
    var mOnMapStatusChangeListener = object : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
            logi("zoom: ${mapStatus.zoom}")
            // Staying above the threshold needs no change, because the marker is already on the
            // map.
            if (beforeZoom > 11.4f && mapStatus.zoom > 11.4f) {
                return
            }
            if (mapStatus.zoom > 11.4f) {
                // drawUserAddress below appends the new marker at the end of the list before this
                // delayed pass runs. Removing index 0 after 100 ms therefore drops the older
                // marker and leaves one.
                mapView.postDelayed({
                    if (userOverlayList.size > 1) {
                        userOverlayList[0].remove()
                        userOverlayList.removeAt(0)
                    }
                }, 100)

                drawUserAddress(userLatLng, userAddress)
            } else {
                // At zoom 11.4 or lower every user marker is removed. Zooming back in redraws one
                // through the branch above.
                userOverlayList.forEach {
                    it.remove()
                }
                userOverlayList.clear()
            }
            beforeZoom = mapStatus.zoom

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus?, i: Int) {

        }

        override fun onMapStatusChange(mapStatus: MapStatus?) {


        }

    }

    /**
     * Markers currently on the map. User markers are appended at the end, while store and car
     * markers are inserted at index 0 by the draw methods.
     */
    var userOverlayList = ArrayList<Overlay>()
    val shopOverlayList = ArrayList<Overlay>()
    val carOverlayList = ArrayList<Overlay>()

    private val starPetCarList = ArrayList<StarBean>()
    private val petShopPictureList = ArrayList<String>()
    private var carId = ""
    private var storeId = ""
    private val storeList = mutableListOf<Store>()
    private val carList = mutableListOf<Car>()
    /**
     * Swaps marker icons on tap. The previously selected car or store is redrawn with the plain
     * icon and the tapped one with the chosen icon, then its details are requested. Each marker's
     * extraInfo holds its Car or Store under "data", put there by the draw methods.
     */
    private val mOnMarkerClickListener = BaiduMap.OnMarkerClickListener {
        if (it.extraInfo?.get("data") is Car) {
            val curCar = (it.extraInfo.get("data") as Car)
            if (carOverlayList.isNotEmpty()) {

                //需要从后往前判断
                for (i in carOverlayList.size - 1 downTo 0) {
                    // Every overlay in carOverlayList is built by drawPetCar or drawChoosePetCar
                    // with a Car under "data", so this cast holds.
                    val car = carOverlayList[i].extraInfo.getSerializable("data") as Car
                    if (car.id == carId) {
                        carOverlayList[i].remove()
                        carOverlayList.removeAt(i)
                        drawPetCar(car)
                        break
                    }
                }
                // The second scan starts again from the current end. If the tapped car was already
                // selected, the first scan has just moved it to index 0, and this scan reaches it
                // last and redraws it as chosen.
                for (i in carOverlayList.size - 1 downTo 0) {
                    val car = carOverlayList[i].extraInfo.getSerializable("data") as Car
                    if (curCar.id == car.id) {
                        carOverlayList[i].remove()
                        carOverlayList.removeAt(i)
                        drawChoosePetCar(curCar)
                        break
                    }
                }
            }

            // The answer arrives in update as BY_PSSTORECAR_DETAIL_SUCCESS and fills the car panel
            // through setPetCarInfo.
            userPresenter.By_PsStoreCar_detail(curCar.id)
        }
        // Same two-pass swap for stores. drawChooseShop also clears carId and carPhone, so picking
        // a store drops any car selection.
        if (it.extraInfo?.get("data") is Store) {
            val curShop = (it.extraInfo.get("data") as Store)
            if (shopOverlayList.isNotEmpty()) {
                //需要从后往前判断
                for (i in shopOverlayList.size - 1 downTo 0) {
                    val curStore = shopOverlayList[i].extraInfo.getSerializable("data") as Store
                    if (curStore.id == storeId) {
                        shopOverlayList[i].remove()
                        shopOverlayList.removeAt(i)
                        drawShop(curStore)
                        break
                    }
                }
                for (i in shopOverlayList.size - 1 downTo 0) {
                    val curStore = shopOverlayList[i].extraInfo.getSerializable("data") as Store
                    if (curShop.id == curStore.id) {
                        shopOverlayList[i].remove()
                        shopOverlayList.removeAt(i)
                        drawChooseShop(curShop)
                        break
                    }
                }

            }
            // The answer arrives in update as By_PsStore_detailById_SUCCESS and fills the store
            // panel through setShopInfo.
            userPresenter.By_PsStore_detailById(curShop.id)
        }
        // Returning true consumes the tap on the marker.
        true
    }

    /**
     * The visibility of llUserInfo also serves as the flag that user info is filled in. goStore
     * refuses to continue while it is GONE.
     */
    fun setUserInfoVisible(boolean: Boolean) {
        if (boolean) {
            tvInputYouInfo.visibility = View.VISIBLE
            llUserInfo.visibility = View.VISIBLE
            llUserInfoTips.visibility = View.GONE
        } else {
            tvInputYouInfo.visibility = View.GONE
            llUserInfo.visibility = View.GONE
            llUserInfoTips.visibility = View.VISIBLE
        }
    }

    /**
     * Likewise, goStore treats llPetInfo being GONE as service info not yet entered.
     */
    private fun setPetWaterInfoVisible(boolean: Boolean) {
        if (boolean) {
            tvInputServiceInfo.visibility = View.VISIBLE
            llPetInfo.visibility = View.VISIBLE
            tvServiceInfo.visibility = View.GONE
        } else {
            tvInputServiceInfo.visibility = View.GONE
            llPetInfo.visibility = View.GONE
            tvServiceInfo.visibility = View.VISIBLE
        }
    }


    /**
     * initMapView must run before initLocation, because the location listener uses mBaiduMap.
     * initPetAndTimeInfo empties the saved pet, bowl and time values, so each visit starts without
     * service info.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("上门服务")

        initMapView()
        initPetAndTimeInfo()
        initCarInfoView()
        initShopInfoView()
        // The guide dialog is shown once, guarded by a saved flag. petShopGuideDialog is only
        // initialized on that visit, which is why update checks isInitialized before using it.
        if (!SPPetShopUtil.getBoolean("PET_SHOP_GUIDE_PAGE")) {
            petShopGuideDialog = PetShopGuideDialog(this, "")
            petShopGuideDialog.show()
            SPPetShopUtil.saveBoolean("PET_SHOP_GUIDE_PAGE", true)
        }
        // Empty listeners make the panels clickable, so taps on them are consumed by the panel
        // instead of reaching the views beneath it.
        framePetCarInfo.setOnClickListener {}
        llBottomInfo.setOnClickListener {}
        llYouInfo.setOnClickListener {
            // hasInitialOrder returns false, so the else branch runs on every tap.
            if (hasInitialOrder()) {

            } else {
                val intent = Intent(this, UserInfoListActivity::class.java)
                // Passes the saved address id along; the chosen address comes back in
                // onActivityResult under PET_USER_INFO.
                intent.putExtra("infoId",SPPetShopUtil.get("USER_ADDRESS_ID"))
                startActivityForResult(intent, PET_USER_INFO)
            }
        }

        llServiceInfo.setOnClickListener {
            if (hasInitialOrder()) {

            } else {
                // The chosen pet, bowl and time come back in onActivityResult under
                // PET_SERVICE_INFO.
                startActivityForResult(Intent(this, ServiceInfoActivity::class.java), PET_SERVICE_INFO)
            }

        }

        btnChooseService.setOnClickListener {
            goStore()
        }

        initLocation()
    }

    private fun initShopInfoView() {
        // The adapter is bound to starShopList itself. setShopInfo refills that list in place and
        // then calls notifyDataSetChanged.
        starShopAdapter = ShopInfoStarAdapter(starShopList)
        rvShopStar.adapter = starShopAdapter
        // A span count of 1 with horizontal orientation lays the items out in a single row.
        rvShopStar.layoutManager = GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false)
        ivShopInfoClose.setOnClickListener {
            frameShopInfo.visibility = View.GONE
        }
        tvShopInfoEvaluate.setOnClickListener {
            // Opens the reviews for storeId, the store of the current selection.
            startActivity(Intent(this, EvaluateListActivity::class.java).putExtra("store_id", storeId))
        }
    }

    private fun initCarInfoView() {

        llPetCarInfoCall.setOnClickListener {
            // carPhone is set when a car is selected or preselected as nearest, and cleared when a
            // store marker is chosen. In the cleared case this alert shows.
            if (carPhone.isNotEmpty()) {
                callPhone(this, carPhone)
            } else {
                MAlert.alert("电话号码为空")
            }
        }

        petPetCarPictureAdapter = CarInfoPictureAdapter(petShopPictureList)
        // Opens the viewer on every URL of the current car, starting at the tapped position.
        petPetCarPictureAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val dialog = ImageViewerDialog(getMBaseActivity())
            if (petShopPictureList.isNotEmpty()) {
                dialog.setImageUrls(Array(petShopPictureList.size, { index -> petShopPictureList[index] }))
                dialog.show(i)
            }
        }
        rvPetCarPicture.adapter = petPetCarPictureAdapter
        rvPetCarPicture.layoutManager = GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false)

        starPetCarAdapter = CarInfoStarAdapter(starPetCarList)
        rvPetCarStar.adapter = starPetCarAdapter
        rvPetCarStar.layoutManager = GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false)

        tvPetCarInfoEvaluate.setOnClickListener {
            // Also keyed by storeId. When a car is selected, storeId is that car's store_id.
            startActivity(Intent(this, EvaluateListActivity::class.java).putExtra("store_id", storeId))
        }

        ivPetCarInfoClose.setOnClickListener {
            framePetCarInfo.visibility = View.GONE
        }
    }

    private fun hasInitialOrder(): Boolean {
        return false
    }

    /**
     * Checks run in order: user info, then service info, then a selected store, and only the first
     * failure is shown. STORE_ID and CAR_ID are saved for later screens; CAR_ID is empty when a
     * store marker was picked directly.
     */
    private fun goStore() {
        if (hasInitialOrder()) {
            return
        }

        if (llUserInfo.visibility == View.GONE) {
            MAlert.alert("请填写您的信息")
            return
        }

        if (llPetInfo.visibility == View.GONE) {
            MAlert.alert("请填写服务信息")
            return
        }

        if (storeId.isEmpty()) {
            MAlert.alert("没有服务车辆")
            return
        }

        SPPetShopUtil.save("STORE_ID", storeId)
        SPPetShopUtil.save("CAR_ID", carId)
        val intent = Intent(getMBaseActivity(), PetStoreActivity::class.java)
        intent.putExtra("storeId", storeId)
        startActivity(intent)
    }

    /**
     * Set by the location listener and reused by the zoom listener to redraw the user marker.
     * Before the first fix they are (0, 0) and an empty string.
     */
    private var userLatLng = LatLng(0.0, 0.0)
    private var userAddress = ""
    /**
     * Renders the inflated layout into a bitmap marker. Its zIndex of 0 keeps it below car markers
     * at 2. It appends to userOverlayList, which the zoom listener relies on.
     */
    private fun drawUserAddress(latLng: LatLng, addressDetail: String) {

        val view = LayoutInflater.from(getMBaseActivity()).inflate(R.layout.pet_shop_map_user_point, null)
        view.findViewById<TextView>(R.id.tvPetUserAddress).text = "$addressDetail >"
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(view)
        val markerOptions = MarkerOptions().position(latLng).zIndex(0).icon(bitmapDescriptor)
                .flat(true)
        userOverlayList.add(mBaiduMap.addOverlay(markerOptions))

    }

    /**
     * Makes this car the selection by setting carPhone, storeId and carId. If stores are loaded,
     * it shows the name of the store whose id matches the car's store_id.
     */
    private fun drawChoosePetCar(car: Car) {
        carPhone = car.car_phone
        storeId = car.store_id
        carId = car.id
        if (storeList.isNotEmpty()) {
            storeList.find {
                it.id == storeId
            }?.run {
                tvShopAddress.text = this.name
            }
        }
        val view = LayoutInflater.from(this).inflate(R.layout.pet_shop_map_choose_car_point, null)
        view.findViewById<TextView>(R.id.tvShopCarName).text = car.car_name
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(view)

        // The car is stored under "data" so that the marker click listener can read it back from
        // extraInfo.
        val bundle = Bundle()
        bundle?.putSerializable("data", car)
        val markerOptions = MarkerOptions().position(LatLng(car.lat, car.lng)).icon(bitmapDescriptor)
                .zIndex(2).flat(true).extraInfo(bundle)
        // Inserted at index 0 so that the click listener's backward scans keep valid indices after
        // it removes the old entry.
        carOverlayList.add(0, mBaiduMap.addOverlay(markerOptions))
    }

    /**
     * Plain car marker without a label. It does not touch the selection fields.
     */
    private fun drawPetCar(car: Car) {
        val inflater = LayoutInflater.from(this)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(inflater.inflate(R.layout.pet_shop_map_car_point, null))

        val bundle = Bundle()
        bundle?.putSerializable("data", car)
        val markerOptions = MarkerOptions().position(LatLng(car.lat, car.lng))
                .icon(bitmapDescriptor).flat(true)
                .zIndex(2).extraInfo(bundle)
        carOverlayList.add(0, mBaiduMap.addOverlay(markerOptions))
    }

    /**
     * Makes this store the selection and clears any car selection. The marker itself is not added
     * here: the circular store image is loaded by Glide into DrawChooseShopTarget, which receives
     * the image view, this activity, the inflated view and the store.
     */
    private fun drawChooseShop(store: Store) {
        carId = ""
        carPhone = ""
        storeId = store.id
        tvShopAddress.text = store.name
        val view = LayoutInflater.from(getMBaseActivity()).inflate(R.layout.pet_shop_map_store_select_point, null)
        val shopPicImageView =
                view.findViewById<ImageView>(R.id.ivSelectPic) as ImageView
        Glide.with(getMBaseActivity() as FragmentActivity).load(store.shop_img).transform(GlideCircleTransform(getMBaseActivity())).into(
                DrawChooseShopTarget(shopPicImageView, this, view, store)
        )


    }

    /**
     * Adds a marker from an already prepared view, taking the same view and store that
     * drawChooseShop hands to its Glide target. No zIndex is set here, unlike the car markers at
     * 2.
     */
    internal fun setChooseShopOverly(view: View, store: Store) {


        val bitmapDescriptor = BitmapDescriptorFactory.fromView(view)
        val bundle = Bundle()
        bundle?.putSerializable("data", store)
        val markerOptions = MarkerOptions().position(LatLng(store.lat, store.lng)).icon(bitmapDescriptor).extraInfo(bundle)
                .flat(true)
        shopOverlayList.add(0, mBaiduMap.addOverlay(markerOptions))
    }

    /**
     * Plain store marker; the selection fields stay unchanged.
     */
    private fun drawShop(store: Store) {
        val bundle = Bundle()
        bundle?.putSerializable("data", store)
        val markerOptions = MarkerOptions().position(LatLng(store.lat, store.lng))
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(getMBaseActivity()).inflate(R.layout.pet_shop_map_store_unselect_point, null)))
                .extraInfo(bundle).flat(true)
        shopOverlayList.add(0, mBaiduMap.addOverlay(markerOptions))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled screens or results without data change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                PET_USER_INFO -> {
                    // Name and phone are shown joined without a separator. Every field is also
                    // saved so that onResume can restore it after the activity comes back to the
                    // foreground.
                    val userInfoBean = data.getSerializableExtra("data") as UserInfoBean
                    tvNamePhone.text = userInfoBean.name + userInfoBean.phone
                    tvUserAddress.text = userInfoBean.detail
                    SPPetShopUtil.save("USER_NAME", userInfoBean.name)
                    SPPetShopUtil.save("USER_ADDRESS_ID", userInfoBean.id)
                    SPPetShopUtil.save("USER_ADDRESS_LAT", userInfoBean.lat.toString())
                    SPPetShopUtil.save("USER_ADDRESS_LNG", userInfoBean.lng.toString())
                    SPPetShopUtil.save("USER_PHONE", userInfoBean.phone)
                    SPPetShopUtil.save("SERVICE_ADDRESS", tvUserAddress.text.toString())
                    lat = userInfoBean.lat
                    lng = userInfoBean.lng
                    setUserInfoVisible(true)
                }
                PET_SERVICE_INFO -> {
                    val ymd = data.getStringExtra("pet_ymd")
                    val hms = data.getStringExtra("pet_Hms")
                    tvPetTime.text = "$ymd $hms"
                    var petNameType = ""
                    var waterInfo = ""
                    // getStringExtra returns null for a missing extra. Assigning that to the
                    // non-null petNameType throws, and the catch leaves it empty.
                    try {
                        petNameType = data.getStringExtra("pet_name_type")
                    } catch (e: Exception) {
                    }
                    try {
                        val bowlType = data.getStringExtra("bowl_type")
                        val bowlName = data.getStringExtra("bowl_name")
                        // Example: bowlName "A" with bowlType "B" gives "A B". With an empty type
                        // it gives "A " with a trailing space, and with an empty name waterInfo
                        // stays empty.
                        if (bowlName.isNullOrEmpty()) {
                        } else {
                            waterInfo = "${bowlName} ${if (bowlType.isNullOrEmpty()) "" else bowlType}"
                        }
                    } catch (e: Exception) {

                    }

                    // These keys are read back by onResume. BOWL_NAME and BOWL_TYPE are saved raw,
                    // and onResume joins them without the space used above.
                    SPPetShopUtil.save("PET_TIME_YMD", ymd)
                    SPPetShopUtil.save("PET_TIME_HMS", hms)
                    SPPetShopUtil.save("PET_ID", data.getStringExtra("pet_id"))
                    SPPetShopUtil.save("PET_PET_NAME_TYPE", petNameType)
                    SPPetShopUtil.save("PET_REMINDER", data.getStringExtra("pet_reminder"))

                    SPPetShopUtil.save("BOWL_ID", data.getStringExtra("bowl_id"))
                    SPPetShopUtil.save("BOWL_NAME", data.getStringExtra("bowl_name"))
                    SPPetShopUtil.save("BOWL_TYPE", data.getStringExtra("bowl_type"))
                    SPPetShopUtil.save("BOWL_INFO", data.getStringExtra("bowl_info"))
                    setPetWaterInfoVisible(true)
                    setPetWaterInfo(petNameType, waterInfo)
                }
            }
        }
    }

    /**
     * Picks the labels to match the data. When both values are non-blank, both rows show. When
     * only waterInfo is non-empty, only the water row shows. Otherwise, including when both are
     * empty, only the pet row shows. The second test does not trim, so a waterInfo of spaces still
     * selects the water-only branch.
     */
    private fun setPetWaterInfo(petNameType: String, waterInfo: String) {

        if (petNameType.trim().isNotEmpty() && waterInfo.trim().isNotEmpty()) {
            tvInputServiceInfo.text = "宠物信息: \n水族信息: \n服务时间: "
            tvPetNameType.visibility = View.VISIBLE
            tvWaterNameType.visibility = View.VISIBLE
        } else if (waterInfo.isNotEmpty()) {
            tvInputServiceInfo.text = "水族信息: \n服务时间: "
            tvPetNameType.visibility = View.GONE
            tvWaterNameType.visibility = View.VISIBLE
        } else {
            tvInputServiceInfo.text = "宠物信息: \n服务时间: "
            tvPetNameType.visibility = View.VISIBLE
            tvWaterNameType.visibility = View.GONE
        }
        tvPetNameType.text = petNameType
        tvWaterNameType.text = waterInfo

    }

    /**
     * Turns off zoom controls, tilt, rotation and the compass, and registers the zoom and marker
     * listeners that drive the user, store and car markers.
     */
    private fun initMapView() {
        mBaiduMap = mapView.map
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener)
        mapView.showZoomControls(false)
        val mUiSettings = mBaiduMap.uiSettings

        mUiSettings.isOverlookingGesturesEnabled = false
        mUiSettings.isRotateGesturesEnabled = false
        mUiSettings.isCompassEnabled = false
        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener)

        ivLocation.setOnClickListener {
            // The locate button recenters on a fresh position while keeping the current zoom
            // level.
            PetShopLocationUtil(this) { lat, lng ->
                val latLng = (LatLng(lat, lng))
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mBaiduMap.mapStatus.zoom));
            }
        }
    }


    /**
     * Runs only when handlerError returns an object. A code of 0 dispatches on eventType, while
     * any other code just shows msg.
     */
    override fun update(o: Observable?, arg: Any?) {
        handlerError(arg)?.run {
            if (code == 0) {
                when (eventType) {
                    "BY_PSSTORECAR_DETAIL_SUCCESS" -> {
                        val car = SingleGson.getGson().fromJson(data.toString(), Car::class.java)
                        setPetCarInfo(car)
                    }
                    "BY_PSSTORE_NEARBY_SUCCESS" -> {
                        // Every store marker is removed before redrawing. storeList is replaced
                        // only when the answer has stores, so an empty answer clears the map but
                        // keeps the old list for name lookups.
                        val petShopInfoBean = SingleGson.getGson().fromJson(data.toString(), PetShopInfoBean::class.java)

                        shopOverlayList.forEach {
                            it.remove()
                        }
                        shopOverlayList.clear()
                        val storeList = petShopInfoBean.store
                        if (!storeList.isNullOrEmpty()) {
                            this@PetShopActivity.storeList.clear()
                            this@PetShopActivity.storeList.addAll(storeList)
                            // The store matching the current storeId keeps the chosen icon; all
                            // others get the plain one.
                            storeList.forEach {
                                if (it.id == storeId) {
                                    drawChooseShop(it)
                                } else {
                                    drawShop(it)
                                }
                            }
                        }

                        // Car markers are cleared and redrawn the same way. After that, the car
                        // nearest to CommonParams' location becomes the selection.
                        carOverlayList.forEach {
                            it.remove()
                        }
                        carOverlayList.clear()
                        val carList = petShopInfoBean.car
                        if (!carList.isNullOrEmpty()) {
                            this@PetShopActivity.carList.clear()
                            this@PetShopActivity.carList.addAll(carList)

                            // Distances are in km after dividing by 1000 and are compared after
                            // formatToDouble1. Because the comparison is a strict <, ties keep the
                            // earlier car. Example: rounded distances 2.3, 1.8, 1.8 select index
                            // 1.
                            var mini = 0.0
                            var selectIndex = 0
                            carList.forEachIndexed { index, car ->
                                val distance = DistanceUtil.getDistance(LatLng(car.lat, car.lng), LatLng(CommonParams.lat, CommonParams.lng)) / 1000

                                if (index == 0) {
                                    mini = formatToDouble1(distance).toDouble()
                                } else if (formatToDouble1(distance).toDouble() < mini) {
                                    selectIndex = index;
                                    mini = formatToDouble1(distance).toDouble()
                                }
                                // Every car, including the preselected one, gets the plain icon.
                                // Only carPhone, storeId and carId point at the nearest car.
                                drawPetCar(car)
                            }

                            carPhone = carList[selectIndex].car_phone
                            storeId = carList[selectIndex].store_id
                            carId = carList[selectIndex].id
                            // This storeList is the local list from this answer, not the field, so
                            // the store name is shown only when this same answer contained stores.
                            if (!storeList.isNullOrEmpty()) {
                                storeList.find {
                                    it.id == carList[selectIndex].store_id
                                }?.run {
                                    tvShopAddress.text = this.name
                                    // the guide dialog only exists when it was shown in this session
                                    if (::petShopGuideDialog.isInitialized && petShopGuideDialog.isShowing) {
                                        petShopGuideDialog.setShopAddress(name)
                                    }
                                }
                            }
                        }
                    }
                    "BY_PSSTORE_NEARBY_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "BY_PSSTORECAR_DETAIL_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "By_PsStore_detailById_SUCCESS" -> {
                        val shopDetailBean = SingleGson.getGson().fromJson(data.toString(), ShopDetailBean::class.java)
                        setShopInfo(shopDetailBean)
                    }
                    "By_PsStore_detailById_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "BY_PSUSERADDRESS_MY_SUCCESS" -> {
                        // With no saved addresses, the stored user fields are emptied and the
                        // user-info row hides. Otherwise a default address is adopted only when no
                        // name has been saved yet.
                        val myAddressInfoBean = SingleGson.getGson().fromJson(data.toString(), MyAddressInfoBean::class.java)
                        if (myAddressInfoBean.count == 0) {
                            SPPetShopUtil.save("USER_NAME", "")
                            SPPetShopUtil.save("USER_PHONE", "")
                            SPPetShopUtil.save("SERVICE_ADDRESS", "")
                            SPPetShopUtil.save("USER_ADDRESS_ID", "")
                            setUserInfoVisible(false)
                        } else {
                            val userName = SPPetShopUtil.get("USER_NAME")

                            if (userName.isEmpty()) { //没有保存 用户信息
                                // If several entries have is_default == 1, each overwrites the
                                // previous, so the last one wins.
                                for (dataBean in myAddressInfoBean.list) {
                                    if (dataBean.is_default == 1) {
                                        tvNamePhone.text = dataBean.name + dataBean.phone
                                        tvUserAddress.text = dataBean.detail
                                        SPPetShopUtil.save("USER_NAME", dataBean.name)
                                        SPPetShopUtil.save("USER_ADDRESS_ID", dataBean.id)
                                        SPPetShopUtil.save("USER_ADDRESS_LAT", dataBean.lat.toString())
                                        SPPetShopUtil.save("USER_ADDRESS_LNG", dataBean.lng.toString())
                                        SPPetShopUtil.save("USER_PHONE", dataBean.phone)
                                        SPPetShopUtil.save("SERVICE_ADDRESS", tvUserAddress.text.toString())
                                        lat = dataBean.lat
                                        lng = dataBean.lng
                                        setUserInfoVisible(true)
                                    }
                                }
                            }
                        }
                    }
                    "BY_PSUSERADDRESS_MY_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "BY_PSPETINFO_MY_SUCCESS" -> {
                        // Acts only on an empty pet list. It clears the saved pet, then either
                        // hides the service info or keeps showing just the saved bowl name and
                        // type.
                        val jsonObject = JSONObject(data.toString())
                        val petInfoList = SingleGson.getGson().fromJson<ArrayList<PetBean>>(jsonObject.getJSONArray("list").toString(), PetBeanListToken().type)
                        if (petInfoList.size != 0) {
                        } else {
                            SPPetShopUtil.save("PET_ID", "")
                            SPPetShopUtil.save("PET_PET_NAME_TYPE", "")
                            if (SPPetShopUtil.get("PET_PET_NAME_TYPE").isEmpty() && SPPetShopUtil.get("BOWL_NAME").isEmpty()) {
                                setPetWaterInfoVisible(false)
                            } else {
                                val waterInfo = "${SPPetShopUtil.get("BOWL_NAME")}${SPPetShopUtil.get("BOWL_TYPE")}"
                                setPetWaterInfo("", waterInfo)
                            }
                        }
                    }
                    "BY_PSPETINFO_MY_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "By_PsBowl_my_SUCCESS" -> {
                        // Acts only on an empty bowl list. It mirrors the pet case: it clears the
                        // saved bowl, then hides the service info or keeps only the pet label.
                        val petBowlBeanList = SingleGson.getGson().fromJson<ArrayList<WaterInfoBean>>(data.toString(), WaterInfoBeanListToken().type)
                        if (petBowlBeanList.size != 0) {

                        } else {
                            SPPetShopUtil.save("BOWL_NAME", "")
                            SPPetShopUtil.save("BOWL_TYPE", "")
                            SPPetShopUtil.save("BOWL_INFO", "")
                            if (SPPetShopUtil.get("PET_PET_NAME_TYPE").isEmpty() && SPPetShopUtil.get("BOWL_NAME").isEmpty()) {
                                setPetWaterInfoVisible(false)
                            } else {
                                val petNameType = SPPetShopUtil.get("PET_PET_NAME_TYPE")
                                setPetWaterInfo(petNameType, "")
                            }
                        }
                    }
                    "By_PsBowl_my_FAIL" -> {
                        MAlert.alert(msg)
                    }
                    "By_PsOrders_my_FAIL" -> {
                        MAlert.alert(msg)
                    }
                }
            } else {
                MAlert.alert(msg)
            }
        }
    }

    /**
     * Shows the car panel and hides the store panel, so only one detail panel is visible at a
     * time.
     */
    private fun setPetCarInfo(car: Car) {
        frameShopInfo.visibility = View.GONE
        framePetCarInfo.visibility = View.VISIBLE
        tvPetCarNamePhone.text = car.car_name + "       " + car.car_phone

        petShopPictureList.clear()
        if (car.imgs.isNotEmpty()) {
            // imgs is a comma-separated list of paths, each prefixed with Const.imgDalnovexUrl. Two
            // paths give two full URLs.
            val strings = car.imgs.split(",")
            petShopPictureList.addAll(strings.map { Const.imgDalnovexUrl + it })
        }

        petPetCarPictureAdapter.notifyDataSetChanged()
        starPetCarList.clear()
        // The score is truncated, so "3.7" becomes 3 and gives three filled stars out of five.
        val parseInt = car.evaluate_score.toFloat().toInt()
        for (i in 1..5) {
            starPetCarList.add(StarBean(i <= parseInt))
        }
        starPetCarAdapter.notifyDataSetChanged()
        tvPetCarAddress.text = car.address
        tvPetCarDistance.text = "${formatToDouble1(DistanceUtil.getDistance(LatLng(car.lat, car.lng), LatLng(CommonParams.lat, CommonParams.lng)) / 1000)}km"

        var hasOrderCount = 0
        // order_day must have at least 8 characters and ft4(time_end) at least 4, or substring
        // throws. Example: "12345678" with "1234" becomes "1234-56-78 12:34".
        car.orders.forEachIndexed { index, orderBean ->
            val orderDay = orderBean.order_day
            val orderTime = ft4(orderBean.time_end)

            if (orderBean.order_status == "in_service") {
                // tvIngOrderTime ends up showing the last in_service order in the list, while
                // tvTime1 shows the last order of any status.
                hasOrderCount++
                tvIngOrderTime.text = "${orderDay.substring(0, 4)}-${orderDay.substring(4, 6)}-${orderDay.substring(6, 8)} ${orderTime.substring(0, 2)}:${orderTime.substring(2, 4)}"
            }

            if (index == car.orders.size - 1) {
                tvTime1.text = "${orderDay.substring(0, 4)}-${orderDay.substring(4, 6)}-${orderDay.substring(6, 8)} ${orderTime.substring(0, 2)}:${orderTime.substring(2, 4)}"
            }
        }
        // The text counts all orders, but it becomes visible only when at least one order is
        // in_service.
        tvHasOrderCount.text = "剩余${car.orders.size}单"

        tvPetCarInfoEvaluate.text = "全部${car.evaluate_cnt}条评价"

        if (hasOrderCount == 0) {
            tvHasOrderCount.visibility = View.GONE
            llTime1.visibility = View.GONE
            llIngOrderTime.visibility = View.GONE
            tvServiceState.text = "空闲中"
            tvServiceState.setBackgroundResource(R.drawable.solid_40b597_dp5)
        } else {
            tvHasOrderCount.text = "剩余${car.orders.size}单"
            tvHasOrderCount.visibility = View.VISIBLE
            llTime1.visibility = View.VISIBLE
            llIngOrderTime.visibility = View.VISIBLE
            tvServiceState.text = "服务中"
            tvServiceState.setBackgroundResource(R.drawable.solid_cc3a00_dp5)
        }

    }

    /**
     * Shows the store panel and hides the car panel. Everything runs inside a try block, so a
     * short open_time or a non-numeric score stops the remaining fields without any message.
     */
    private fun setShopInfo(shopDetailBean: ShopDetailBean) {
        frameShopInfo.visibility = View.VISIBLE
        framePetCarInfo.visibility = View.GONE
        try {
            tvShopName.text = shopDetailBean.name
            Glide.with(getMBaseActivity() as FragmentActivity).load(shopDetailBean.shop_img).error(R.drawable.lingshou_logo).transform(GlideRoundTransform(getMBaseActivity(),20)).into(ivShopPic)
            tvPetShopAddress.text = shopDetailBean.address_detail
            tvPetShopDistance.text = " ${formatToDouble1(DistanceUtil.getDistance(LatLng(shopDetailBean.lat, shopDetailBean.lng), LatLng(CommonParams.lat, CommonParams.lng)) / 1000)}km"

            // open_time and close_time are split as HHmm, so "1234" becomes "12:34".
            tvShopTime.text = " ${shopDetailBean.open_time.substring(0, 2)}:${shopDetailBean.open_time.substring(2, 4)}-${shopDetailBean.close_time.substring(0, 2)}:${shopDetailBean.close_time.substring(2, 4)}"
            tvShopInfoEvaluate.text = "全部${shopDetailBean.evaluate_cnt}条评价"
            starShopList.clear()
            val parseInt = shopDetailBean.evaluate_score.toFloat().toInt()
            for (i in 1..5) {
                starShopList.add(StarBean(i <= parseInt))
            }
            starShopAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    override fun initData() {

    }

    /**
     * Restores the form from SPPetShopUtil, then refetches the user's addresses, pets and bowls
     * (page 1, 50 each). Their answers in update can clear or replace what was just shown.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        tvNamePhone.text = SPPetShopUtil.get("USER_NAME") + SPPetShopUtil.get("USER_PHONE")
        tvUserAddress.text = SPPetShopUtil.get("SERVICE_ADDRESS")
        tvPetNameType.text = SPPetShopUtil.get("PET_PET_NAME_TYPE")
        tvPetTime.text = "${SPPetShopUtil.get("PET_TIME_YMD")} ${SPPetShopUtil.get("PET_TIME_HMS")}"

        if (SPPetShopUtil.get("USER_NAME").isNotEmpty()) {
            setUserInfoVisible(true)
        } else {
            setUserInfoVisible(false)
        }

        // Service info counts as entered when either a pet label or a bowl id is saved.
        if (SPPetShopUtil.get("PET_PET_NAME_TYPE").isNotEmpty() || SPPetShopUtil.get("BOWL_ID").isNotEmpty()) {
            setPetWaterInfoVisible(true)
        } else {
            setPetWaterInfoVisible(false)
        }
        // The bowl name and type are joined without a separator here, unlike in onActivityResult.
        val petNameType = SPPetShopUtil.get("PET_PET_NAME_TYPE")
        val waterInfo = "${SPPetShopUtil.get("BOWL_NAME")}${SPPetShopUtil.get("BOWL_TYPE")}"

        setPetWaterInfo(petNameType, waterInfo)
        userPresenter.By_PsUserAddress_my(EmptyUtil.getSp("id"), 1, 50)
        userPresenter.By_PsPetInfo_my(EmptyUtil.getSp("id"), "1", "50")
        userPresenter.By_PsBowl_my(EmptyUtil.getSp("id"), "1", "50")
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // Saved pet, bowl and time values are cleared when the screen goes away, but user info
        // stays saved for the next visit.
        initPetAndTimeInfo()
        super.onDestroy()
        mapView.onDestroy()
        // mLocationClient is assigned in initViews, which BaseActivity is expected to call before
        // the activity can be destroyed.
        mLocationClient.stop()
    }

    private fun initPetAndTimeInfo() {
        SPPetShopUtil.save("PET_PET_NAME_TYPE", "")
        SPPetShopUtil.save("PET_TIME_YMD", "")
        SPPetShopUtil.save("PET_TIME_HMS", "")
        SPPetShopUtil.save("PET_ID", "")
        SPPetShopUtil.save("PET_REMINDER", "")

        SPPetShopUtil.save("BOWL_ID", "")
        SPPetShopUtil.save("BOWL_NAME", "")
        SPPetShopUtil.save("BOWL_TYPE", "")
        SPPetShopUtil.save("BOWL_INFO", "")
    }

    override fun setView(): Int {
        return R.layout.activity_pet_shop
    }

    //定位
    private fun initLocation() {
        // Requests bd09ll coordinates, which the Baidu map uses, along with an address and nearby
        // POIs. The 2000 ms scan span repeats fixes only until the listener stops the client.
        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        option.setOpenGps(true)
        option.setCoorType("bd09ll")
        option.setScanSpan(2000)
        option.setIsNeedAddress(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedLocationPoiList(true)
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationClient.setLocOption(option)
        mLocationClient.registerLocationListener(MyLocationListener())
        mLocationClient.start()
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        override fun onReceiveLocation(location: BDLocation?) {
            // A fix without an address or POIs returns before stop(), so the client keeps scanning
            // until a usable fix arrives.
            location ?: return
            location.address ?: return
            if (location.poiList.isNullOrEmpty()) {
                return
            }
            // Centers the map at zoom 16, which is above the 11.4 threshold used by the zoom
            // listener.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 16f));
            userLatLng = LatLng(location.latitude, location.longitude)
            // Always true here, because an empty POI list has already returned above.
            if (location.poiList.isNotEmpty()) {
                userAddress = location.poiList[0].name
            }
            // The answer arrives in update as BY_PSSTORE_NEARBY_SUCCESS, which draws the stores
            // and cars and preselects the nearest car.
            userPresenter.By_PsStore_nearby(location.latitude, location.longitude, 1)

            drawUserAddress(LatLng(location.latitude, location.longitude), userAddress)
            // Stopping after the first usable fix keeps the map from recentering every two
            // seconds.
            mLocationClient.stop()
        }


    }


}
