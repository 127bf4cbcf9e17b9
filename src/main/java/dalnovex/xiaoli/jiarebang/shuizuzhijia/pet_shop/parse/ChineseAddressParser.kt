package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.parse

/**
 * Splits an address such as "中国浙江省杭州市西湖区文三路90号" into province, city, county and
 * street. A leading 中国 is dropped. The four municipalities (北京, 上海, 天津, 重庆) are province
 * and city at once; autonomous regions and special administrative regions count as provinces.
 */
object ChineseAddressParser {

    private val MUNICIPALITIES = arrayOf("北京", "上海", "天津", "重庆")
    private val PROVINCE_ENDS = arrayOf("特别行政区", "自治区", "省")
    private val CITY_ENDS = arrayOf("自治州", "地区", "盟", "市")
    private val COUNTY_ENDS = arrayOf("自治县", "旗", "县", "区", "市")

    /** Null for a null or blank address. */
    @JvmStatic
    fun parse(addr: String?): ChineseAddress? {
        if (addr.isNullOrBlank()) return null
        var rest = addr.trim().removePrefix("中国")
        val result = ChineseAddress()
        val municipality = MUNICIPALITIES.firstOrNull { rest.startsWith(it) }
        if (municipality != null) {
            val name = if (rest.startsWith(municipality + "市")) municipality + "市" else municipality
            result.province = name
            result.city = name
            rest = rest.substring(name.length)
            // "上海市上海市..." repeats the city.
            if (rest.startsWith(name)) rest = rest.substring(name.length)
        } else {
            cut(rest, PROVINCE_ENDS)?.let { result.province = it; rest = rest.substring(it.length) }
            // A 区 or 县 before the city's ending means the address names no city.
            cut(rest, CITY_ENDS)?.takeIf { c -> c.dropLast(1).none { it == '区' || it == '县' } }
                    ?.let { result.city = it; rest = rest.substring(it.length) }
        }
        // A residential compound (小区) or a market (市场) belongs to the street, not the county.
        cut(rest, COUNTY_ENDS)?.takeIf { c -> !c.endsWith("小区") && !rest.startsWith(c + "场") }
                ?.let { result.county = it; rest = rest.substring(it.length) }
        result.street = if (rest.isEmpty()) null else rest
        return result
    }

    /** The head of text up to the earliest of the endings (at least two characters), or null. */
    private fun cut(text: String, ends: Array<String>): String? {
        var best = -1
        var bestEnd = ""
        for (end in ends) {
            val i = text.indexOf(end, 1)
            if (i >= 1 && (best < 0 || i < best)) {
                best = i
                bestEnd = end
            }
        }
        return if (best < 0) null else text.substring(0, best + bestEnd.length)
    }
}
