/*
 * Shows a withdrawal receipt built from the "money" and "type" extras and the current time, with a
 * one percent fee; the back button and tvBtn both just finish it.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.blankj.utilcode.util.TimeUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reward_integral_withdraw_result.*

class RewardIntegralWithdrawResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_reward_integral_withdraw_result

    override fun initView() {
        tvTitleBar.text = "奖励积分提现"

        viewClick()

        val money = intent.getStringExtra("money")
        val accountType = intent.getStringExtra("type")
        intent.getStringExtra("account")
        tvTime.text = TimeUtils.getNowString()
        tvMoney.text = "¥$money"
        // Any type other than "alipay", including a missing one, is shown with the WeChat label.
        tvAccount.text = if (accountType == "alipay") "支付宝" else "微信"
        // money is parsed as an Int, so it must be a whole number; e.g. "250" gives a fee of
        // ¥2.50.
        tvShouXu.text = "¥${String.format("%.2f", money.toInt() * 0.01)}"
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvBtn.setOnClickListener {
            finish()
        }
    }
}
