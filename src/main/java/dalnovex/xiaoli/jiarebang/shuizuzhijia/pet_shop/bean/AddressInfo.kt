/*
 * Serializable record of one address with coordinates, contact name and phone.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * Only id is mutable, and it defaults to 0.
 */
data class AddressInfo(val create_time: Int, val geohash: String, var id: Int = 0, val is_default: Int,
                       val lat: Double, val lng: Double, val name: String,
                       val phone: String) : Serializable
