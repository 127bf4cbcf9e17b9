/*
 * Keeps shared location state in one singleton; the getters return the stored city trimmed, the
 * province with 市 removed, or the province as stored.
 */
package dalnovex.xiaoli.jiarebang.app

/**
 * @Description: CommonParams
 */
object CommonParams {
    //经纬度
    @JvmStatic
    var lng: Double = 0.0
    @JvmStatic
    var lat: Double = 0.0

    private var city: String = ""
    private var province: String = ""

    @JvmStatic
    fun setCity(city: String) {
        this.city = city
    }

    @JvmStatic
    fun getCity(): String {
        return this.city.trim()
    }

    @JvmStatic
    fun setProvince(province: String) {
        this.province = province
    }

    @JvmStatic
    fun getProvince(): String {
        // Removes every 市, wherever it appears in the name.
        return this.province.replace("市", "")
    }

    @JvmStatic
    fun getRealProvince(): String {
        return this.province
    }
}
