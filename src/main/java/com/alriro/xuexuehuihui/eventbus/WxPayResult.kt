package com.alriro.xuexuehuihui.eventbus

/**
 * WeChat pay result posted by WXPayEntryActivity: isSuccess is 1 for paid, 0 otherwise.
 */
class WxPayResult(val isSuccess: Int)
