/*
 * Holds one time slot's text with mutable flags; the last three flags start false unless passed.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

class ServiceInfoPetHourMinuteBean(
        var time: String,
        var isFirstCheck: Boolean,
        var isSecondCheck: Boolean,
        var canCheck: Boolean = false,
        var isSelect: Boolean = false,
        var isAppointment: Boolean = false
)
