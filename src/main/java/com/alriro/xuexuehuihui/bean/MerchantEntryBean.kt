/*
 * Holds one merchant entry record as a flat set of immutable properties, filled in by Gson from a
 * JSON object. Each @SerializedName maps a snake_case JSON key to a camelCase property, so
 * renaming a property leaves parsing intact, but changing an annotation string breaks it. Every
 * property is nullable: Gson leaves a property null when its key is missing or holds JSON null.
 * Because the type is Serializable, a parsed instance can go through standard Java serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The data class generates equals, hashCode, copy and toString over every constructor property, so
 * two instances are equal only when all fields match. Properties typed Any? take whatever Gson's
 * default mapping produces: a JSON string becomes a String, any JSON number becomes a Double (so 5
 * reads back as 5.0), an object becomes a map, and an array becomes a list. Callers must check the
 * runtime type before using these values. Int? properties parse whole numbers, or strings holding
 * them, but a value such as 1.5 makes Gson throw when parsing.
 */
data class MerchantEntryBean(
    @SerializedName("application_success_time")
    val applicationSuccessTime: Any?,
    @SerializedName("application_time")
    val applicationTime: Int?,
    @SerializedName("bank_account_name")
    val bankAccountName: Any?,
    @SerializedName("bank_account_number")
    val bankAccountNumber: Any?,
    @SerializedName("bank_address")
    val bankAddress: Any?,
    @SerializedName("bank_name")
    val bankName: Any?,
    @SerializedName("business_licence_address")
    val businessLicenceAddress: Any?,
    @SerializedName("business_licence_end")
    val businessLicenceEnd: Any?,
    @SerializedName("business_licence_number")
    val businessLicenceNumber: Any?,
    @SerializedName("business_licence_number_electronic")
    val businessLicenceNumberElectronic: String?,
    @SerializedName("business_licence_start")
    val businessLicenceStart: Any?,
    @SerializedName("business_sphere")
    val businessSphere: Any?,
    @SerializedName("city_id")
    val cityId: String?,
    @SerializedName("company_address")
    val companyAddress: String?,
    @SerializedName("company_address_detail")
    val companyAddressDetail: String?,
    @SerializedName("company_name")
    val companyName: String?,
    @SerializedName("company_province_id")
    val companyProvinceId: Int?,
    @SerializedName("company_registered_capital")
    val companyRegisteredCapital: String?,
    @SerializedName("contacts_email")
    val contactsEmail: String?,
    @SerializedName("contacts_name")
    val contactsName: String?,
    @SerializedName("contacts_phone")
    val contactsPhone: String?,
    @SerializedName("district_id")
    val districtId: String?,
    @SerializedName("is_settlement_account")
    val isSettlementAccount: Any?,
    @SerializedName("joinin_message")
    val joininMessage: String?,
    @SerializedName("joinin_state")
    val joininState: String?,
    @SerializedName("joinin_year")
    val joininYear: Int?,
    @SerializedName("legal_identity_card_front")
    val legalIdentityCardFront: String?,
    @SerializedName("legal_identity_card_reverse")
    val legalIdentityCardReverse: String?,
    @SerializedName("member_id")
    val memberId: Int?,
    @SerializedName("member_name")
    val memberName: String?,
    @SerializedName("pay_sn")
    val paySn: String?,
    @SerializedName("pay_time")
    val payTime: Any?,
    @SerializedName("paying_amount")
    val payingAmount: String?,
    @SerializedName("paying_money_certificate")
    val payingMoneyCertificate: Any?,
    @SerializedName("paying_money_certificate_explain")
    val payingMoneyCertificateExplain: Any?,
    @SerializedName("payment_code")
    val paymentCode: Any?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("review_success_time")
    val reviewSuccessTime: String?,
    @SerializedName("review_time")
    val reviewTime: Int?,
    @SerializedName("seller_name")
    val sellerName: String?,
    @SerializedName("settlement_bank_account_name")
    val settlementBankAccountName: Any?,
    @SerializedName("settlement_bank_account_number")
    val settlementBankAccountNumber: Any?,
    @SerializedName("settlement_bank_address")
    val settlementBankAddress: Any?,
    @SerializedName("settlement_bank_name")
    val settlementBankName: Any?,
    @SerializedName("sg_info")
    val sgInfo: String?,
    @SerializedName("store_class_commis_rates")
    val storeClassCommisRates: String?,
    @SerializedName("store_class_ids")
    val storeClassIds: String?,
    @SerializedName("store_class_names")
    val storeClassNames: String?,
    @SerializedName("store_latitude")
    val storeLatitude: String?,
    @SerializedName("store_longitude")
    val storeLongitude: String?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("storeclass_bail")
    val storeclassBail: Int?,
    @SerializedName("storeclass_id")
    val storeclassId: String?,
    @SerializedName("storeclass_name")
    val storeclassName: String?,
    @SerializedName("storegrade_id")
    val storegradeId: String?,
    @SerializedName("storegrade_name")
    val storegradeName: String?,
    @SerializedName("trade_sn")
    val tradeSn: Any?
) : Serializable
