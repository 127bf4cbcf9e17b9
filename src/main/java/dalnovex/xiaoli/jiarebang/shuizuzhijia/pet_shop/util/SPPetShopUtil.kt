package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

import android.content.Context
import android.content.SharedPreferences
import com.dalmenix.pondteam.app.MyApplication

/**
 * The pet-service booking in progress (who, where, which pet and tank, when, which store and car),
 * kept in its own preferences file so each screen of the booking reads what the one before chose.
 * Each key's value equals its name, because callers use the constant and the literal alike.
 */
object SPPetShopUtil {
    const val USER_NAME = "USER_NAME"
    const val USER_PHONE = "USER_PHONE"
    const val USER_ADDRESS_ID = "USER_ADDRESS_ID"
    const val USER_ADDRESS_LAT = "USER_ADDRESS_LAT"
    const val USER_ADDRESS_LNG = "USER_ADDRESS_LNG"
    const val SERVICE_ADDRESS = "SERVICE_ADDRESS"
    const val PET_ID = "PET_ID"
    const val PET_PET_NAME_TYPE = "PET_PET_NAME_TYPE"
    const val PET_REMINDER = "PET_REMINDER"
    const val PET_TIME_YMD = "PET_TIME_YMD"
    const val PET_TIME_HMS = "PET_TIME_HMS"
    const val BOWL_ID = "BOWL_ID"
    const val BOWL_NAME = "BOWL_NAME"
    const val BOWL_TYPE = "BOWL_TYPE"
    const val BOWL_INFO = "BOWL_INFO"
    const val STORE_ID = "STORE_ID"
    const val CAR_ID = "CAR_ID"

    private fun prefs(): SharedPreferences =
            MyApplication.getInstance().getSharedPreferences("pet_shop", Context.MODE_PRIVATE)

    /** The saved text, "" when nothing is saved. */
    operator fun get(key: String): String = prefs().getString(key, "") ?: ""

    /** A null value is saved as "". */
    fun save(key: String, value: String?) {
        prefs().edit().putString(key, value ?: "").apply()
    }

    fun getBoolean(key: String): Boolean = prefs().getBoolean(key, false)

    fun saveBoolean(key: String, v: Boolean) {
        prefs().edit().putBoolean(key, v).apply()
    }
}
