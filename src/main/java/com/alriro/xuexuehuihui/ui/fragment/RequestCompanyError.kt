package com.alriro.xuexuehuihui.ui.fragment

import com.alriro.xuexuehuihui.http.SThrowable

/**
 * Error handler that deliberately does nothing with the failure.
 */
class RequestCompanyError(private val throwable: SThrowable) : () -> Unit {
    override fun invoke() {
        // Errors of this request are ignored silently
    }
}

/** Error handler for MineFragment's message count request. */
fun requestCompnyError(): suspend (SThrowable) -> Unit = { RequestCompanyError(it)() }
