/*
 * Holds one goods record: id, name, price, cover, status and category id, all kept as strings,
 * plus image and sku lists.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

data class PetGoodsDetailBean(
        val cate_id: String,
        val cover: String,
        val detail: String,
        val has_sku: String,
        val id: String,
        val imgs: List<Imgs>,
        val name: String,
        val price: String,
        val sku: List<Sku>,
        val status: String,
        val type: String
)
