/*
 * Holds one agent bonus detail record as Gson reads it from JSON, with each snake_case key mapped
 * to a camelCase property through @SerializedName.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so Gson leaves null for any key the JSON lacks, and callers must
 * check each field. Amounts, proportion and points come in as strings and need parsing before
 * arithmetic. addtime and orderTime are plain Long values whose unit this class does not fix.
 */
data class AgentBonusDetailBean (
    @SerializedName("addtime")
    val addtime: Long?,
    @SerializedName("comsume_points")
    val comsumePoints: String?,
    @SerializedName("from_member_id")
    val fromMemberId: Int?,
    @SerializedName("from_member_name")
    val fromMemberName: String?,
    @SerializedName("get_amount")
    val getAmount: String?,
    @SerializedName("id")
    val id: Int?,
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
