/*
 * Shows a recharge-success screen with a fixed title; it reads no extras, makes no requests, and
 * its only action, the back button, finishes it.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reward_integral_recharge_result.*

class RewardIntegralRechargeResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_reward_integral_recharge_result

    override fun initView() {
        tvTitleBar.text = "充值成功"

        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
    }
}
