/*
 * Holds one shop's detail record as a read-only value: every property is a constructor val, so an
 * instance changes only through the generated copy().
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * Implements Serializable, so the whole record can go through Java serialization; only lat and lng
 * are Double, while counts, scores and times stay String and need parsing before any arithmetic.
 */
data class ShopDetailBean (
        val address_detail: String,
        val area: String,
        val branch_imgs: String,
        val city: String,
        val close_time: String,
        val country: String,
        val create_time: String,
        val geohash: String,
        val id: String,
        val lat: Double,
        val lng: Double,
        val mobile: String,
        val name: String,
        val open_status: String,
        val open_time: String,
        val owner_uid: String,
        val person_name: String,
        val pet_status: String,
        val province: String,
        val shop_img: String,
        val store_id: String,
        val evaluate_cnt: String,
        val evaluate_score: String,
        val taobao_store_url: String,
        val telephone: String,
        val tz: String,
        val uid: String,
        val update_time: String,
        val video_url: String,
        val weixin_qr: String,
        val weixin_qrcode: String,
        val zfb_qrcode: String): Serializable
