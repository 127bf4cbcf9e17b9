/*
 * Carries a single mutable checked flag that can be flipped in place.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

class StarBean(var isCheck: Boolean)
