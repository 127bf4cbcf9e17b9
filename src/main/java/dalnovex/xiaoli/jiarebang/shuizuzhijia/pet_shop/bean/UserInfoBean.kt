/*
 * Serializable user record with name, phone, detail text and coordinates; create_time, geohash and
 * is_default have defaults, and is_default alone can change.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class UserInfoBean(
    val name: String,
    val phone: String,
    val detail: String,
    val lat: Double,
    val lng: Double,
    val uid: String,
    val create_time: Long = 0,
    val geohash: String = "",
    val id: String,
    var is_default: Int = 0
) : Serializable
