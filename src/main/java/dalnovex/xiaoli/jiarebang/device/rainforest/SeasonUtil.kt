package dalnovex.xiaoli.jiarebang.device.rainforest

val SPRING = 0
val SUMMER = 1
val AUTUMN = 2
val WINTER = 3

// Season changes on the 21st of March, June, September and December
fun getSeason(month: Int, day: Int): Int {
    // The 21st stays in the earlier season: (3, 21) gives WINTER, (3, 22) SPRING. Any other month
    // gives SPRING.
    return when (month) {
        1, 2 -> WINTER
        3 -> if (day <= 21) WINTER else SPRING
        4, 5 -> SPRING
        6 -> if (day <= 21) SPRING else SUMMER
        7, 8 -> SUMMER
        9 -> if (day <= 21) SUMMER else AUTUMN
        10, 11 -> AUTUMN
        12 -> if (day <= 21) AUTUMN else WINTER
        else -> SPRING
    }
}
