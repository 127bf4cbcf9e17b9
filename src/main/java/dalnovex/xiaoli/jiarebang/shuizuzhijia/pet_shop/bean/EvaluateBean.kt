/*
 * Immutable review record linking order, store and user ids with a score, note, image string and
 * reviewer nick.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class EvaluateBean(
    val car_id: Int,
    val car_uid: Int,
    val create_time: Int,
    val id: Int,
    val imgs: String,
    val note: String,
    val order_id: Int,
    val order_uid: Int,
    val orders_snapshot: String,
    val score: Int,
    val store_id: Int,
    val user_nick: String
)
