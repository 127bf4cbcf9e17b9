/*
 * Holds one pet's details; being Serializable, a whole instance can go through Java object
 * serialization as one value.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean

import java.io.Serializable

/**
 * id is the only nullable field and the only one with a default, so it may be left out.
 */
data class PetInfo(
    val age: Int,
    val create_time: Int,
    val diseases: Int,
    val id: String? = "",
    val name: String,
    val note: String,
    val pet_type: String,
    val sex: Int,
    val sterilise: Int,
    val uid: Int,
    val vaccin: Int
) : Serializable
