/*
 * An icon entry with a display order; only isCheck is mutable, and equals and hashCode include it.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class PerStoreLeftBean(
    val display_order: String,
    val icon: String,
    val id: String,
    val name: String,
    var isCheck:Boolean
)
