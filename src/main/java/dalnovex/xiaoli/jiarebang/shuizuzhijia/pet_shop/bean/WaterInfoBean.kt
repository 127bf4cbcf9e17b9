/*
 * Serializable bowl record whose fields are all strings except isCheck, the one mutable flag,
 * which starts false.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class WaterInfoBean(
    val bowl_info: String,
    val bowl_name: String,
    val bowl_type: String,
    val create_time: String,
    val id: String,
    val is_default: String,
    val uid: String,
    var isCheck: Boolean = false
) : Serializable
