/*
 * Captures the ArrayList<PetBean> type so Gson can deserialize a generic list despite erasure.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean

class PetBeanListToken : TypeToken<ArrayList<PetBean>>()
