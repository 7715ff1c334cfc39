/*
 * Shows the order-submission screen. It sets the shared title bar's text, and its back button
 * finishes the activity; nothing else on the screen is wired here.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class IntegralTransactionEditOrderActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_integral_transaction_edit_order

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "提交订单"
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
    }
}
