package dalnovex.xiaoli.jiarebang.beans

/**
 * @Description: PayAnalyse
 */

data class PayAnalyse(
    val count: Int,
    val days: List<DayData>,
    val pay: Int
)
