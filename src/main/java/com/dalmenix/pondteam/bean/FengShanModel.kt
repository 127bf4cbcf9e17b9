package com.dalmenix.pondteam.bean

/**
 * The fan config of a rainforest tank, config type 5. Gson reads and writes it by the device's
 * JSON keys: type, cd, w and sm as the device sends them, per the periods.
 */
data class FengShanModel(
    var type: Int = 0,
    var cd: Int = 0,
    var w: Int = 0,
    var sm: Int = 0,
    var per: List<PerBean> = ArrayList()
) {

    /** One period starting at h:m (UTC) and lasting d; en enables it. */
    data class PerBean(
        var h: Int = 0,
        var m: Int = 0,
        var d: Int = 0,
        var en: Int = 0
    )
}
