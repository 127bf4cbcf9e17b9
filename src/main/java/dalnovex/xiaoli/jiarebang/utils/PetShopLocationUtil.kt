package dalnovex.xiaoli.jiarebang.utils

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import dalnovex.xiaoli.jiarebang.app.CommonParams

/**
 * One location fix, taken when the app starts its services and by the pet-service maps ("locate
 * me"): starts locating at once, hands the first fix (BD-09 coordinates) to the callback, keeps it
 * with its city and province in CommonParams, where the distances to stores and cars are measured
 * from and the shop's area is read, and stops.
 */
class PetShopLocationUtil(context: Context, private val result: (lat: Double, lng: Double) -> Unit) {

    private val client = LocationClient(context)

    init {
        val option = LocationClientOption()
        option.setOpenGps(true)
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        client.setLocOption(option)
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location ?: return
                client.stop()
                CommonParams.lat = location.latitude
                CommonParams.lng = location.longitude
                CommonParams.setCity(location.city)
                CommonParams.setProvince(location.province)
                result(location.latitude, location.longitude)
            }
        })
        client.start()
    }
}
