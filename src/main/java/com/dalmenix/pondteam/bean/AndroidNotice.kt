/*
 * Immutable holder for a notice's id, msg, url and show, all strings.
 */
package com.dalmenix.pondteam.bean

data class AndroidNotice(
    val id: String,
    val msg: String,
    val url: String,
    val show: String
)
