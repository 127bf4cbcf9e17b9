package com.dalmenix.pondteam.bean

/**
 * An element of the config's PRODUCT_CENTER_CATE_ATTR list. Nothing reads its contents, so Gson
 * fills no field of it.
 */
class PRODUCTCENTERCATEATTR
