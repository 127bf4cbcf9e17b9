package dalnovex.xiaoli.jiarebang.beans

/**
 * @Description: DayData
 */

data class DayData(
    val count: Int,
    val date: String,
    val pay: Int
)
