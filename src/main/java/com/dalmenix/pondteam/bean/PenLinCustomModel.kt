package com.dalmenix.pondteam.bean

/**
 * The custom socket config of a rainforest tank, every config type but 2, 3 and 4. Gson reads and
 * writes it by the device's JSON keys: type, cd and w as the device sends them, per the periods.
 */
data class PenLinCustomModel(var type: Int = 0, var cd: Int = 0, var w: Int = 0, var per: List<PerBean> = ArrayList()) {

    /** One period starting at h:m (UTC) and lasting d; en enables it. */
    data class PerBean(
        var h: Int = 0,
        var m: Int = 0,
        var d: Int = 0,
        var en: Int = 0
    )
}
