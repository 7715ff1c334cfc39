package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson row for one agent bonus record. Every field is nullable because Gson fills absent JSON keys
 * with null even for Kotlin non-null types. Amounts, proportion and points arrive as strings and
 * must be parsed before arithmetic. The "comsume_points" key spelling must match the server
 * exactly, or that field stays null.
 */
data class AgentBonusBean(
    @SerializedName("addtime")
    val addtime: Int?,
    @SerializedName("comsume_points")
    val comsumePoints: String?,
    @SerializedName("from_member_id")
    val fromMemberId: Int?,
    @SerializedName("from_member_name")
    val fromMemberName: String?,
    @SerializedName("get_amount")
    val getAmount: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("is_deleted")
    val isDeleted: Int?,
    @SerializedName("member_id")
    val memberId: Int?,
    @SerializedName("member_name")
    val memberName: String?,
    @SerializedName("next_amount")
    val nextAmount: String?,
    @SerializedName("object_id")
    val objectId: Int?,
    @SerializedName("object_type")
    val objectType: Int?,
    @SerializedName("order_amount")
    val orderAmount: String?,
    @SerializedName("order_buyer_id")
    val orderBuyerId: Int?,
    @SerializedName("order_buyer_name")
    val orderBuyerName: String?,
    @SerializedName("order_proportion")
    val orderProportion: String?,
    @SerializedName("order_sn")
    val orderSn: String?,
    @SerializedName("order_status")
    val orderStatus: Int?,
    @SerializedName("order_time")
    val orderTime: Long?,
    @SerializedName("pay_sn")
    val paySn: String?,
    @SerializedName("reward_points")
    val rewardPoints: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("type")
    val type: Int?
)
