package com.dalmenix.pondteam.bean

/**
 * The spray ("pen lin") config of a rainforest tank, config type 3. Gson reads and writes it by
 * the device's JSON keys: type, aa abnormal alarm and dp dynamic tip switches, per one entry a season.
 */
data class PenLinModel(var type: Int = 0, var aa: Int = 0, var dp: Int = 0, var per: List<PerBean> = ArrayList()) {

    /**
     * One season from month mon, day day: start h:m (UTC), c sprays of d seconds at level g, with
     * the fan (switch fen) running f minutes; en enables the season.
     */
    data class PerBean(
        var mon: Int = 0,
        var day: Int = 0,
        var h: Int = 0,
        var m: Int = 0,
        var c: Int = 0,
        var d: Int = 0,
        var g: Int = 0,
        var f: Int = 0,
        var fen: Int = 0,
        var en: Int = 0
    )
}
