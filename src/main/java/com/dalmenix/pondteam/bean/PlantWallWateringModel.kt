package com.dalmenix.pondteam.bean

/**
 * One watering period of the plant wall, an element of its JSON period list: start h:m (UTC),
 * duration d1 in minutes, en enables it. Mist periods also have c, the intermittent mode switch,
 * with on and off seconds.
 */
data class PlantWallWateringModel(
    var h: Int = 0,
    var m: Int = 0,
    var en: Int = 0,
    var d1: Int = 0,
    var on: Int = 0,
    var off: Int = 0,
    var c: Int = 0
)
