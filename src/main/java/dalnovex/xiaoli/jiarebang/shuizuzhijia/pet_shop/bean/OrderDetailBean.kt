/*
 * Groups the immutable value types of an order's detail inside an otherwise empty outer class that
 * serves only as a namespace. Data is the root, holding the order, its items, its status history,
 * an evaluate list and car_info. Every type is java.io.Serializable, so the whole tree can be
 * serialized together. Most fields are non-null Strings, including counts, prices and ids.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

class OrderDetailBean {

    /**
     * Serializing a Data works only if every element of evaluate is itself Serializable at
     * runtime. The fully qualified order and car_info types name package-level classes, not the
     * Order and Car nested here.
     */
    data class Data(
            val evaluate: List<Any>,
            val his: List<His>,
            val timeout: String,
            val item: List<Item>,
            val order: dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order,
            val car_info: dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Car
    ) : Serializable

    /**
     * Inside Car, the property type Data resolves to the nested Car.Data below, not to the outer
     * Data.
     */
    data class Car(
            val `data`: Data,
            val status: String
    ) : Serializable {
        data class Data(
                val code: String,
                val description: String,
                val dev_uid: String,
                val dev_uuid: String,
                val id: String,
                val order_id: String,
                val uid: String
        ) : Serializable
    }

    data class His(
            val create_time: String,
            val id: String,
            val operator_uid: String,
            val status: String,
            val status_type: String
    ) : Serializable

    data class Item(
            val cate: String,
            val cnt: String,
            val id: String,
            val img: String,
            val item_id: String,
            val order_id: String,
            val price: String,
            val sku_id: String,
            val sku_title: String,
            val sub_title: String,
            val title: String
    ) : Serializable

    /**
     * Amounts and counts such as real_amount, used and available are Strings, so any arithmetic
     * needs parsing first.
     */
    data class Order(
            val amount: String,
            val available: String,
            val available_total: String,
            val create_time: String,
            val id: String,
            val order_id: String,
            val order_type: String,
            val real_amount: String,
            val remark: String,
            val seller_uid: String,
            val status: String,
            val status_type: String,
            val used: String,
            val address_info: AddressInfo,
            val pet_info: PetInfo
    ) : Serializable

    data class AddressInfo(
            val create_time: String,
            val geohash: String,
            val id: String,
            val is_default: String,
            val lat: Double,
            val lng: Double,
            val name: String,
            val phone: String
    ) : Serializable

    /**
     * The fields diseases, sex, sterilise and vaccin are Ints whose value meanings are not defined
     * in this class.
     */
    data class PetInfo(
            val age: String,
            val create_time: String,
            val diseases: Int,
            val id: String,
            val name: String,
            val note: String,
            val pet_type: String,
            val sex: Int,
            val sterilise: Int,
            val uid: String,
            val vaccin: Int
    ) : Serializable


}
