package com.dalmenix.pondteam.bean

/**
 * The mist ("pen wu") config of a rainforest tank, config type 4. Gson reads and writes it by the
 * device's JSON keys: type, aa abnormal alarm and dp dynamic tip switches, per one entry a season.
 */
data class PenWuModel(var type: Int = 0, var aa: Int = 0, var dp: Int = 0, var per: List<PerBeanX> = ArrayList()) {

    /** One season from month mon, day day, with its own mist periods; en enables the season. */
    data class PerBeanX(
        var mon: Int = 0,
        var day: Int = 0,
        var en: Int = 0,
        var per: List<PerBean> = ArrayList()
    )

    /**
     * One mist period: start h:m (UTC), d seconds on, fan (switch fen) f minutes, c count, td the
     * weekday mask; en enables it.
     */
    data class PerBean(
        var h: Int = 0,
        var m: Int = 0,
        var d: Int = 0,
        var f: Int = 0,
        var fen: Int = 0,
        var c: Int = 0,
        var td: Int = 0,
        var en: Int = 0
    )
}
