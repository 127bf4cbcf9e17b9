package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.overlay

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.search.route.DrivingRouteLine

/**
 * Draws one driving route on the map with the caller's images: the start marker (the car), the
 * end marker (the user). Drawing again replaces what this overlay drew before. The line image is
 * kept for the route's line; this map draws markers only.
 */
class DrivingRouteOverlay(private val map: BaiduMap) {

    private var startMarker: BitmapDescriptor? = null
    private var endMarker: BitmapDescriptor? = null
    private var lineDescriptor: BitmapDescriptor? = null
    private var line: DrivingRouteLine? = null
    private val drawn = ArrayList<Overlay>()

    fun setStartMarker(descriptor: BitmapDescriptor) {
        startMarker = descriptor
    }

    fun setEndMarker(descriptor: BitmapDescriptor) {
        endMarker = descriptor
    }

    fun setLineDescriptor(descriptor: BitmapDescriptor) {
        lineDescriptor = descriptor
    }

    fun setData(line: DrivingRouteLine) {
        this.line = line
    }

    fun removeFromMap() {
        drawn.forEach { it.remove() }
        drawn.clear()
    }

    fun addToMap() {
        removeFromMap()
        val route = line ?: return
        route.starting?.location?.let { drawn.add(map.addOverlay(MarkerOptions().position(it).icon(startMarker).zIndex(2))) }
        route.terminal?.location?.let { drawn.add(map.addOverlay(MarkerOptions().position(it).icon(endMarker).zIndex(1))) }
    }
}
