/*
 * Serializable item with its price held as a string; only cate and isCheck are mutable, and
 * isCheck defaults to false.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class PerStoreRightBean(
    var cate: String,
    val cover: String,
    val id: String,
    val name: String,
    val has_sku: Int,
    val price: String,
    val type: String,
    var isCheck: Boolean = false
) : Serializable
