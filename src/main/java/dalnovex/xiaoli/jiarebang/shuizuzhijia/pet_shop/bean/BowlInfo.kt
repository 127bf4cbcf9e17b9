/*
 * Serializable record of one bowl entry, with every field held as a string.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * id alone is mutable and nullable.
 */
data class BowlInfo(val bowl_info: String, val bowl_name: String, val bowl_type: String, val create_time: String, var id: String? = "", val is_default: String, val uid: String) : Serializable
