/*
 * Holds one order as a value object: most fields are strings, with nested address, item, pet and
 * bowl details and the user's latitude and longitude as doubles; equals, hashCode and copy cover
 * every field.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * Java serialization also writes the nested info objects, so their types must be serializable or
 * writing throws NotSerializableException.
 */
data class Order(
    val address_detail: String,
    val address_id: String,
    val address_info: AddressInfo,
    val create_time: String,
    val evaluate_status: String,
    val id: String,
    val item_info: MutableList<ItemInfo>,
    val note: String,
    val order_day: String,
    val order_no: String,
    val order_price: String,
    val order_status: String,
    val order_type: String,
    val pet_id: String,
    val pet_info: PetInfo,
    val store_car_id: String,
    val store_car_name: String,
    val store_car_phone: String,
    val store_car_uid: String,
    val store_car_username: String,
    val store_id: String,
    val store_phone: String,
    val store_uid: String,
    val time_end: String,
    val time_start: String,
    val uid: String,
    val update_time: String,
    val bowl_id: String,
    val bowl_info: BowlInfo,
    val user_lat: Double,
    val user_lng: Double,
): Serializable {

}
