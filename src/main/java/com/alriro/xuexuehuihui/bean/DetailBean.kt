/*
 * Holds a company's address, contact details, store class name and paying amount, all mutable
 * after construction.
 */
package com.alriro.xuexuehuihui.bean

data class DetailBean(
    var company_name: String,
    var company_address: String,
    var company_address_detail: String,
    var contacts_name: String,
    var contacts_phone: String,
    var contacts_email: String,
    var storeclass_name: String,
    var paying_amount: Double,
)
