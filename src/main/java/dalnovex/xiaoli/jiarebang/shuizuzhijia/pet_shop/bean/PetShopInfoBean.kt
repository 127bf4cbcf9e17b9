/*
 * Pairs a car list with a store list, both required and non-null.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class PetShopInfoBean(
    val car: List<Car>,
    val store: List<Store>
)
