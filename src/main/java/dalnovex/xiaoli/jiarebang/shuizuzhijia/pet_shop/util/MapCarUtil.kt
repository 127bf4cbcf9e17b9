/*
 * Draws a driving route from a shop to a user on a Baidu map overlay, with a start marker labelled
 * with the car name, an end marker and a custom line pattern. drawP2PLine styles the given
 * overlay, stores it, and starts an asynchronous driving search. The listener later fills the
 * stored overlay with the first returned route and adds it to the map. One instance is handed out
 * through the companion's SingletonHolder, which keeps the first Context passed in.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.overlay.DrivingRouteOverlay

class MapCarUtil private constructor(private val context: Context) {

    /**
     * Created on the first drawP2PLine call and reused after that, while the listener is set again
     * on every call.
     */
    var routePlanSearch: RoutePlanSearch? = null
    /**
     * Holds the overlay from the latest call, so a result that arrives later is drawn into
     * whichever overlay is stored at that moment.
     */
    var overlay: DrivingRouteOverlay? = null

    /**
     * Both arrays are read with latitude at index 0 and longitude at index 1.
     */
    fun drawP2PLine(overlay: DrivingRouteOverlay?, user:DoubleArray,shop:DoubleArray, carName: String) {
        this.overlay = overlay
        val view = LayoutInflater.from(context).inflate(R.layout.pet_shop_map_choose_car_point, null)
        view.findViewById<TextView>(R.id.tvShopCarName).text = " $carName 号"
        overlay?.setStartMarker(BitmapDescriptorFactory.fromView(view))
        val descriptor = BitmapDescriptorFactory.fromView(
            LayoutInflater.from(context).inflate(R.layout.pet_shop_map_car_end_point, null)
        )
        overlay?.setEndMarker(descriptor)
        overlay?.setLineDescriptor(BitmapDescriptorFactory.fromView(
            LayoutInflater.from(context).inflate(R.layout.pet_shop_map_road_line, null)
        ))
        // The route runs from the shop to the user, so the car-name marker is placed at the shop.
        val startNode = PlanNode.withLocation(LatLng(shop[0], shop[1]))
        val endNode = PlanNode.withLocation(LatLng(user[0], user[1]))
        routePlanSearch = routePlanSearch ?: RoutePlanSearch.newInstance()
        routePlanSearch?.setOnGetRoutePlanResultListener(getRoutePlanResultListener)
        routePlanSearch?.drivingSearch(DrivingRoutePlanOption().from(startNode).to(endNode))
    }

    private val getRoutePlanResultListener = object : OnGetRoutePlanResultListener {
        override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
        }

        override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
            // A null result or an empty route list leaves the map unchanged.
            if (null != drivingRouteResult) {
                if (drivingRouteResult.routeLines != null && drivingRouteResult.routeLines.size > 0) {
                    //获取路径规划数据,(以返回的第一条数据为例)
                    //为DrivingRouteOverlay实例设置数据
                    overlay?.setData(drivingRouteResult.routeLines[0])
                    //在地图上绘制DrivingRouteOverlay
                    overlay?.addToMap()
                }
            }
        }

        override fun onGetTransitRouteResult(result: TransitRouteResult?) {
        }

        override fun onGetBikingRouteResult(result: BikingRouteResult?) {
        }

        override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
        }

        override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
        }
    }

    /**
     * The private constructor runs only on first access, and Context arguments passed on later
     * calls are ignored.
     */
    companion object : SingletonHolder<MapCarUtil, Context>(::MapCarUtil)

}
