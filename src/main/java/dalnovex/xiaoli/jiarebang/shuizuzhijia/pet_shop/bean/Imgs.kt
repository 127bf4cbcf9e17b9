/*
 * Immutable image entry holding a cover, a type and a value string.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class Imgs(
    val cover: String,
    val type: String,
    val value: String
)
