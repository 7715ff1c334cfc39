package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * The message list may be null.
 */
data class MemberMessageBean(
    @SerializedName("message")
    val message: List<Message>?,
    @SerializedName("message_type")
    val messageType: MessageType?,
    @SerializedName("newcount")
    val newcount: Newcount?
)
