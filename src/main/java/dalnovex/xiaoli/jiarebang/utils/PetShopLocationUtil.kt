package dalnovex.xiaoli.jiarebang.utils

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import dalnovex.xiaoli.jiarebang.app.CommonParams

/**
 * One location fix for the pet-service maps ("locate me"): starts locating at once, hands the
 * first fix (BD-09 coordinates) to the callback, keeps it in CommonParams, where the distances to
 * stores and cars are measured from, and stops.
 */
class PetShopLocationUtil(context: Context, private val result: (lat: Double, lng: Double) -> Unit) {

    private val client = LocationClient(context)

    init {
        val option = LocationClientOption()
        option.setOpenGps(true)
        option.setCoorType("bd09ll")
        client.setLocOption(option)
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location ?: return
                client.stop()
                CommonParams.lat = location.latitude
                CommonParams.lng = location.longitude
                result(location.latitude, location.longitude)
            }
        })
        client.start()
    }
}
