/*
 * Handles taps on MineFragment's merchant entry. With no stored token it opens LoginActivity.
 * Otherwise it shows the fragment's request dialog and runs MerchantEntryStep inside
 * fragment.launch, whose error block dismisses the dialog and shows the error message.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.util.SPUtils

internal class MerchantEntryClick(val fragment: MineFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The empty-string default sends a missing token down the same login path as a blank one.
        val token = SPUtils.getInstance().getValue("TOKEN", "")
        if (token.isEmpty()) {
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    LoginActivity::class.java
                )
            )
        } else {
            fragment.requestDialog.show()
            fragment.launch({
                MerchantEntryRequest(this@MerchantEntryClick).request()
            }) {
                fragment.requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            }
        }
    }
}

/**
 * The merchant entry request of MerchantEntryClick: routes by the merchant entry state.
 */
internal class MerchantEntryRequest(private val click: MerchantEntryClick) {
    suspend fun request() {
        // The step is built from the fragment and invoked at once, inside the coroutine that
        // onClick starts.
        MerchantEntryStep(click.fragment)()
    }
}

/** Click listener of MineFragment's merchant entry. */
fun merchantEntryClick(fragment: MineFragment): View.OnClickListener = MerchantEntryClick(fragment)
