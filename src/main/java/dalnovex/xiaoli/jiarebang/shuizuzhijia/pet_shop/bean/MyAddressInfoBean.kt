package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

/**
 * 地址返回实体
 */
data class MyAddressInfoBean(
    val count: Int,
    val list: List<UserInfoBean>
)
