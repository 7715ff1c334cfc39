/*
 * Turns an SThrowable into a short toast of its msg; requestAgentInfoError builds a fresh wrapper
 * for each failure and runs it immediately.
 */
package com.alriro.xuexuehuihui.ui.fragment

import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.http.SThrowable

class RequestAgentInfoError(private val throwable: SThrowable) : () -> Unit {
    override fun invoke() {
        ToastUtils.showShort(throwable.msg)
    }
}

/** Error handler for MineFragment's agent info request. */
fun requestAgentInfoError(): suspend (SThrowable) -> Unit = { RequestAgentInfoError(it)() }
