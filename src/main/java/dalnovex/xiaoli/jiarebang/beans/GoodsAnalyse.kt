package dalnovex.xiaoli.jiarebang.beans

/**
 * @Description: GoodsAnalyse
 */

data class GoodsAnalyse(
    val buy: Int,
    val buy_rate: Double,
    val name: String,
    val views: Int,
    val visitors: Int,
    val ware_id: Int,
    val cover:String
)
