/*
 * Top-level helpers for logging under one tag, formatting strings and numbers, mapping order,
 * service and pet codes to display text, opening the dialer, and fitting a Baidu map to two
 * points.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import java.math.BigDecimal
import java.math.RoundingMode

private const val TAG = "MTJ"
/*
* 验证手机号是否符合要求
*
* */
fun checkPhoneNum(num :String?) :Boolean{
    // Only the length of 11 and a leading "1" are checked, and a null input returns false.
    if (num !== null){
        if(num.length == 11 && num.substring(0,1) == "1"){
            return true
        }
    }
    return false
}
fun logi(msg :String){
    Log.i(TAG, "logi:$msg ")
}
fun loge(msg :String){
    Log.e(TAG, "loge:$msg ")
}

fun logd(msg: String) {
    Log.d(TAG, "logd:$msg ")
}

/**
 * Prepends zeros until the length is 4, so "7" becomes "0007". Strings of 4 or more characters
 * come back unchanged.
 */
fun ft4(str: String): String {
    var padded: String = str
    while (padded.length < 4) {
        padded = "0$padded"
    }
    return padded
}

/**
 * Rounds the exact binary value of the double half-up to one decimal place, so 2.25 gives "2.3".
 */
fun formatToDouble1(value: Double): String = BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toString()

/**
 * Parses the string and divides it by 100, so "1999" gives 19.99. A non-numeric string throws
 * NumberFormatException.
 */
fun format2Point(price: String): Double = price.toDouble() / 100

/**
 * Copies the vararg values, in order, into a new DoubleArray.
 */
fun doubleArray(vararg data: Double) = DoubleArray(data.size, data::get)

fun getOrderStateDes(state: String): String {
    return when (state) {
        "initial" -> "待接单"
        "store_confirm" -> "商家确认接单"
        "in_service" -> "骑手服务"
        "complete" -> "订单完成"
        "rider_confirm" -> "骑手确认"
        "cancel" -> "订单取消"
        "store_deny" -> "商家拒绝接单"
        else -> "未知状态"
    }
}

/**
 * This is the inverse of getPetTypeDes for the five known labels. An unknown label maps to an
 * empty string rather than to a fallback text.
 */
fun getPetType(type: String): String {
    return when (type) {
        "大型犬" -> "l_dog"
        "中型犬" -> "m_dog"
        "小型犬" -> "s_dog"
        "短毛猫" -> "sh_cat"
        "长毛猫" -> "lh_cat"
        else -> ""
    }
}

fun getPetTypeDes(type: String): String {
    return when (type) {
        "l_dog" -> "大型犬"
        "m_dog" -> "中型犬"
        "s_dog" -> "小型犬"
        "sh_cat" -> "短毛猫"
        "lh_cat" -> "长毛猫"
        else -> "未知类型"
    }
}

fun getServiceStateDes(state: String): String {
    return when (state) {
        "wait" -> "待评价"
        "evaluated" -> "已评价"
        else -> "未知状态"
    }

}

fun callPhone(context: Context, phoneNum: String) {
    // ACTION_DIAL only opens the dialer with the number filled in, and the user places the call.
    val intent = Intent(Intent.ACTION_DIAL)
    val data = Uri.parse("tel:$phoneNum")
    intent.data = data
    context.startActivity(intent)
}


fun showBound(startLatLng: LatLng, endLatLng: LatLng,mapView: MapView) {
    val map = mapView.map
    val locs = mutableListOf<LatLng>().apply {
        add(startLatLng)
        add(endLatLng)
    }
    var builder = LatLngBounds.Builder()
    for (latLng in locs) {
        builder = builder.include(latLng)
    }
        // The view's width and height are read when this block runs, 300 ms after the call. The
        // map is first fitted to the box around both points.
        mapView.postDelayed({
            val boundsUpdate = MapStatusUpdateFactory.newLatLngBounds(
                builder.build(),
                mapView.width,
                mapView.height
            )
            map.setMapStatus(boundsUpdate)
            mapView.postDelayed({
                // After another 100 ms the map is centred on the lower latitude and the mean
                // longitude, one zoom level further out. For example, points at (30, 120) and (31,
                // 121) give a centre of (30, 120.5).
                val lat = if (startLatLng.latitude < endLatLng.latitude) startLatLng.latitude else endLatLng.latitude
                val lng = (startLatLng.longitude + endLatLng.longitude) / 2
                val zoomUpdate = MapStatusUpdateFactory.newLatLngZoom(LatLng(lat, lng), map.mapStatus.zoom - 1)
                map.animateMapStatus(zoomUpdate)
            }, 100L)
        }, 300L)
}
