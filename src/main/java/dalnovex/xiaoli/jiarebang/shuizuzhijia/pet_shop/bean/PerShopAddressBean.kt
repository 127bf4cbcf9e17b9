/*
 * Holds an editable address, its detail and coordinates that default to 0.0.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

class PerShopAddressBean  constructor(
    var address:String,
    var detailAddress:String,
    var lat:Double=0.0,
    var lng:Double=0.0)
