package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

// Receiver forms of the Tool.kt helpers, which some screens call as "0930".ft4().

@JvmName("ft4Of")
fun String.ft4(): String = ft4(this)

@JvmName("format2PointOf")
fun String.format2Point(): Double = format2Point(this)

@JvmName("getPetTypeDesOf")
fun String.getPetTypeDes(): String = getPetTypeDes(this)
