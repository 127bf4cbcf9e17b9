/*
 * Serializable pet record with numeric attributes as Ints and text as Strings.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * isCheck alone is mutable and starts false; as a data-class field it also takes part in equality.
 */
data class PetBean(
    val age: Int,
    val create_time: Int,
    val diseases: Int,
    val id: String,
    val name: String,
    val note: String,
    val pet_type: String,
    val sex: Int,
    val sterilise: Int,
    val uid: String,
    val vaccin: Int,
    var isCheck:Boolean=false
): Serializable
