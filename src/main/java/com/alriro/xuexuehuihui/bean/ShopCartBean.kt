/*
 * Bundles a cart response of address, member, payment options and stores, each nullable under a
 * mapped JSON key.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization also requires each nested type to be Serializable.
 */
data class ShopCartBean(
    @SerializedName("address_info")
    val addressInfo: MemberAddressBean?,
    @SerializedName("member")
    val member: MemberX?,
    @SerializedName("payment_list")
    val paymentList: List<PaymentX>?,
    @SerializedName("store_list")
    val storeList: List<StoreX>?
):Serializable
