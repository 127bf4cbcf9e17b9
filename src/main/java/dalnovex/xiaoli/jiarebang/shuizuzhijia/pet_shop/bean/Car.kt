/*
 * Serializable record of one car with driver, store and location details and its orders.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * Only lat and lng are mutable; serializing a Car also serializes each Order in orders.
 */
data class Car(val car_driver: String, val car_name: String, val car_no: String, val address: String, val car_phone: String, val car_uid: String, val car_username: String, val evaluate_cnt: String, val evaluate_score: String, val id: String, val imgs: String, var lat: Double, var lng: Double, val orders: List<Order>, val store_id: String, val store_uid: String) : Serializable
