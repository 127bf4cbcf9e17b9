/*
 * Holds a day, a week value and a mutable check flag, all required.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

class ServiceInfoPetWeekDayBean (
    var day: Int,
    var week: Int,
    var isCheck: Boolean
)
