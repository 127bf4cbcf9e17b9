/*
 * Holds one chosen product and its selected spec for order confirmation, and is Serializable so it
 * can be passed as a single object. Equality and hashing skip cnt, so two entries that differ only
 * in quantity are equal and map to the same hash key.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

data class ConfirmItemBean(
    var cate      :String="",//分类
    var cnt       :Int=1,//购买数量
    var id        :String="",//商品ID
    var img       :String="",//商品图片
    var price     :String="",//价格
    var sku_id    :String="",//选中规格ID
    var sku_title :String="",//选中规格
    var sub_title :String="",
    var title     :String="",//标题
) : Serializable {

    // 比较时忽略购买数量
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfirmItemBean) return false
        if (cate != other.cate) return false
        if (id != other.id) return false
        if (img != other.img) return false
        if (price != other.price) return false
        if (sku_id != other.sku_id) return false
        if (sku_title != other.sku_title) return false
        if (sub_title != other.sub_title) return false
        if (title != other.title) return false
        return true
    }

    // 与 equals 保持一致，不计入购买数量
    override fun hashCode(): Int {
        // Folds the same eight fields that equals compares, using the 31 multiplier; a field added
        // to equals must be added here too, or equal beans could hash differently in a HashSet or
        // HashMap.
        var result = cate.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + img.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + sku_id.hashCode()
        result = 31 * result + sku_title.hashCode()
        result = 31 * result + sub_title.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }
}
