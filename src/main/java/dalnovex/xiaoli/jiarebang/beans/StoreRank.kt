/*
 * Holds one store's ranking number with its shop id and name.
 */
package dalnovex.xiaoli.jiarebang.beans

data class StoreRank(
        val num: Int,
        val shop_id: String,
        val shop_name: String){
}
