/*
 * Describes one selectable SKU; isCheck is its only mutable field and defaults to unchecked.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class Sku(val cover: String,
               val id: String,
               val name: String,
               val price: String,
               var isCheck: Boolean = false
)
