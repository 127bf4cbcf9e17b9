/*
 * Serializable, immutable record of an order's ids, statuses and update time, all strings.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class OrderState(
    val evaluate_status: String,
    val id: String,
    val order_no: String,
    val order_status: String,
    val order_type: String,
    val update_time: String
):Serializable
