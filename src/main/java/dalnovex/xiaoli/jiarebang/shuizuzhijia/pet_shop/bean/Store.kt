/*
 * Immutable store record with an id, name, image string and coordinates, made Serializable for
 * Java serialization.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class Store(
    val id: String,
    val lat: Double,
    val lng: Double,
    val name: String,
    val shop_img: String
) : Serializable
