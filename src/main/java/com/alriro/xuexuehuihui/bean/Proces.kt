/*
 * Holds a Gson-mapped result made of a message, a numeric state and a time.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Each field stays null when its key is absent.
 */
data class Proces(
	@SerializedName("message") val message: String?,
	@SerializedName("state") val state: Int?,
	@SerializedName("time") val time: Int?
)
