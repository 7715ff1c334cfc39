/*
 * Groups a store's delivery, description and service credit entries; since it is Serializable,
 * each nested credit type must be Serializable too, as shown.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoreCredit(
    @SerializedName("store_deliverycredit")
    val storeDeliverycredit: StoreDeliverycredit?,
    @SerializedName("store_desccredit")
    val storeDesccredit: StoreDesccredit?,
    @SerializedName("store_servicecredit")
    val storeServicecredit: StoreServicecredit?
) : Serializable
