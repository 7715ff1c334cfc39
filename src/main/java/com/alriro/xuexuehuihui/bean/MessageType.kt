/*
 * Holds four message-type strings read by Gson from the keys message_type_0 through
 * message_type_3.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Each value is nullable, so a missing key yields null.
 */
data class MessageType(
    @SerializedName("message_type_0")
    val messageType0: String?,
    @SerializedName("message_type_1")
    val messageType1: String?,
    @SerializedName("message_type_2")
    val messageType2: String?,
    @SerializedName("message_type_3")
    val messageType3: String?
)
