package com.alriro.xuexuehuihui.eventbus

/**
 * WeChat pay result posted by WXPayEntryActivity: isSuccess is 1 for paid, 0 otherwise. Readable as
 * a property and as isSuccess().
 */
class WxPayResult(@get:JvmName("getIsSuccessValue") val isSuccess: Int) {
    fun isSuccess(): Int = isSuccess
}
