/*
 * Pairs a DetailBean with a step string, and both properties are mutable.
 */
package com.alriro.xuexuehuihui.bean

data class PayInfoBean(
    var detail: DetailBean,
    var step: String
)
