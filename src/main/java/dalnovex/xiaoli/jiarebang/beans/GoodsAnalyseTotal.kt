package dalnovex.xiaoli.jiarebang.beans

/**
 * @Description: GoodsAnalyseTotal
 */

data class GoodsAnalyseTotal(
    val buy: Int,
    val buy_rate: Double,
    val views: Int,
    val visitors: Int
)
