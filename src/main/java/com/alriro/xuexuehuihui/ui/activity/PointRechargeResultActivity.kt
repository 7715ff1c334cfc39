/*
 * Shows the outcome of a points recharge from the isSuccess and money extras. Only isSuccess equal
 * to 1 selects the success layout; a missing extra reads as -1 and shows the failure layout. Both
 * buttons close this screen together with the payment screens behind it.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.graphics.Color
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_point_recharge_result.*

class PointRechargeResultActivity : BaseActivity() {
    override fun initView() {
        val isSuccess = intent.getIntExtra("isSuccess", -1)
        val money = intent.getStringExtra("money")

        // Hides the title bar's back arrow, leaving the two buttons below to close the screen.
        ivTitleBarBtnBack.visibility = View.GONE

        if(isSuccess == 1){
            tvTitleBar.text = "充值成功"

            ivAprsimg.setImageDrawable(resources.getDrawable(R.mipmap.qianbaominev))

            tvAprsStatus.text = "积分充值成功！"

            tvAprrMoney.text = "¥" + money

            tvAprrBtnLeft.text = "继续充值"
            tvAprrBtnRight.text = "查看积分"
        } else {
            ivAprsimg.setImageDrawable(resources.getDrawable(R.mipmap.qianbaominex))

            tvTitleBar.text = "充值失败"

            tvAprsStatus.text = "积分充值失败！"
            tvAprsStatus.setTextColor(Color.parseColor("#f45a42"))

            // On failure the amount row is hidden, so money is displayed only on success.
            llAprrMoney.visibility = View.GONE

            tvAprrBtnLeft.text = "返回"
            tvAprrBtnRight.text = "查看积分"
        }

        // The left button closes this screen and PointPayActivity. The right button also closes
        // RewardIntegralRechargeActivity.
        tvAprrBtnLeft.setOnClickListener {
            finish()
            ActivityUtils.finishActivity(PointPayActivity::class.java)
        }
        tvAprrBtnRight.setOnClickListener {
            finish()
            ActivityUtils.finishActivity(PointPayActivity::class.java)
            ActivityUtils.finishActivity(RewardIntegralRechargeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_point_recharge_result
}
