/*
 * Groups a member index response into member, order, order-product and store sections, each of
 * which may be null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * The property names come from the annotated JSON keys.
 */
data class MemberIndexBean(
        @SerializedName("member")
        val member: Member?,
        @SerializedName("order")
        val order: Order?,
        @SerializedName("order_product")
        val orderProduct: OrderProduct?,
        @SerializedName("store")
        val store: Store?
) {
    /**
     * The three counts bind directly to the JSON keys c_1 to c_3.
     */
    data class OrderProduct(
        val c_1: Int,
        val c_2: Int,
        val c_3: Int
    )
}
