/*
 * Read-only, Serializable item line whose count and price are held as strings rather than numbers.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class ItemInfo(
    val cate: String,
    val cnt: String,
    val img: String,
    val item_id: String,
    val price: String,
    val sku_id: String,
    val sku_title: String,
    val sub_title: String,
    val title: String
) : Serializable
