/*
 * Gson maps the configuration JSON onto this one object, matching each field to its key through
 * @SerializedName. CUSTOMER_PHONE, android_notice and PRODUCT_CENTER_CATE_ATTR become nested
 * CUSTOMERPHONE, AndroidNotice and PRODUCTCENTERCATEATTR objects.
 */
package com.dalmenix.pondteam.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key leaves its field null even though the Kotlin
 * type is non-null. The two PAY_TYPE fields are Any, so they hold whatever JSON shape arrives: a
 * String, a Double for numbers, a map or a list.
 */
data class ConfigBean(
    @SerializedName("CUSTOMER_PHONE")
    val CUSTOMER_PHONE: CUSTOMERPHONE,
    @SerializedName("IOS_VERSION")
    val IOS_VERSION: String,
    @SerializedName("ANDROID_VERSION")
    val ANDROID_VERSION: String,
    @SerializedName("APP_DOWNLOAD_URL")
    val APP_DOWNLOAD_URL: String,
    @SerializedName("IOS_UPDATE_LOG")
    val IOS_UPDATE_LOG: String,
    @SerializedName("ANDROID_UPDATE_LOG")
    val ANDROID_UPDATE_LOG: String,
    @SerializedName("IOS_PAY_TYPE")
    val IOS_PAY_TYPE: Any,
    @SerializedName("ANDROID_PAY_TYPE")
    val ANDROID_PAY_TYPE: Any,
    @SerializedName("PRODUCT_CENTER_CATE_ATTR")
    val PRODUCT_CENTER_CATE_ATTR: ArrayList<PRODUCTCENTERCATEATTR>,
    @SerializedName("android_notice")
    val androidNotice: AndroidNotice
)
