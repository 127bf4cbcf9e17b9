package dalnovex.xiaoli.jiarebang.beans

/**
 * @Description: GoodsAnalyseList
 */

data class GoodsAnalyseList(
    val city: String,
    val count: Int,
    val list: List<GoodsAnalyse>,
    val page: Int,
    val page_size: Int,
    val total: GoodsAnalyseTotal
)
