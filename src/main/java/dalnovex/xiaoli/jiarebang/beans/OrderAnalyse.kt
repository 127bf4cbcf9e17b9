package dalnovex.xiaoli.jiarebang.beans

import com.google.gson.annotations.SerializedName

/**
 * @Description: OrderAnalyse
 */

data class OrderAnalyse(
    @SerializedName("to_deliver")
    val toDeliver: Int,
    @SerializedName("to_evaluate")
    val toEvaluate: Int,
    @SerializedName("to_pay")
    val toPay: Int,
    @SerializedName("to_service")
    val toService: Int,
    val total: Int,
    @SerializedName("to_receive")
    val toReceive: Int
)
