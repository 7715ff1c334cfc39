/*
 * Maps one JSON message object onto Kotlin properties for Gson, binding each property to its
 * snake_case key through @SerializedName.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON arrives as null; isRead and
 * messageType stay raw Int codes, and messageTime stays an unparsed String.
 */
data class Message(
    @SerializedName("from_member_id")
    val fromMemberId: Int?,
    @SerializedName("from_member_name")
    val fromMemberName: String?,
    @SerializedName("is_read")
    val isRead: Int?,
    @SerializedName("message_body")
    val messageBody: String?,
    @SerializedName("message_id")
    val messageId: Int?,
    @SerializedName("message_state")
    val messageState: Int?,
    @SerializedName("message_time")
    val messageTime: String?,
    @SerializedName("message_title")
    val messageTitle: String?,
    @SerializedName("message_type")
    val messageType: Int?,
    @SerializedName("to_member_name")
    val toMemberName: String?
)
