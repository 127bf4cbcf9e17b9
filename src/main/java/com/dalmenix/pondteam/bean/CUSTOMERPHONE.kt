/*
 * Immutable pair of a tel string and a name string, compared by value.
 */
package com.dalmenix.pondteam.bean

data class CUSTOMERPHONE(
	val tel: String,
	val name: String
)
