package com.alriro.xuexuehuihui.util

/**
 * Alipay's payV2 result map read as fields: resultStatus "9000" is success, "6001" a user cancel.
 */
class PayResult(rawResult: Map<String, String>) {
    /**
     * Missing keys give null rather than throwing.
     */
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
