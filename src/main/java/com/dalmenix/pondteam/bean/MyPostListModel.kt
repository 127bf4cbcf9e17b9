/*
 * Mutable row model for one post in a list, with content already held as styled Spanned text.
 */
package com.dalmenix.pondteam.bean

import android.text.Spanned

/**
 * This is a plain class, not a data class, so equals and hashCode compare identity.
 */
class MyPostListModel(
	var id: Int,
	var uid: Int,
	var title: String,
	var create_time: Int,
	var update_time: Int,
	var content: Spanned,
	var top: Int,
	var special: Int,
	var reply_limit: Int,
	var views: Int,
	var repeat_id: Int,
	var uname: String,
	var replys_count: Int,
	var replys_direct_count: Int,
	var img: List<Int>,
	var create_time_desc: String,
	var create_day: String,
	var display_type: Int
)
