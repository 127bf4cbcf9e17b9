package com.dalmenix.pondteam.bean

/**
 * The light config of a rainforest tank, config type 2. Gson reads and writes it by the device's
 * JSON keys: type, aa abnormal alarm and dp dynamic tip switches, per the light periods.
 */
data class YuLinLightModel(var type: Int = 0, var aa: Int = 0, var dp: Int = 0, var per: List<PerBean> = ArrayList()) {

    /** One light period from h0:m0 to h1:m1 (UTC); en enables it. */
    data class PerBean(
        var h0: Int = 0,
        var m0: Int = 0,
        var h1: Int = 0,
        var m1: Int = 0,
        var en: Int = 0
    )
}
