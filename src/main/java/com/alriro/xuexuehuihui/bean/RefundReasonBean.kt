package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

//退款原因的bean
data class RefundReasonBean (
    @SerializedName("reason_id")val reasonId: Int?,
    @SerializedName("reason_info")val reasonInfo: String?,
    @SerializedName("reason_sort")val reasonSort: Int?,
    @SerializedName("reason_updatetime")val reasonUpdatetime: Int?
)
