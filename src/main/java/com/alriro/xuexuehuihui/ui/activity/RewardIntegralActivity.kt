/*
 * Shows the member's reward point balance and opens the transaction list, recharge, transfer and
 * withdraw screens. initView sets the title bar texts and wires the click handlers. onStart
 * reloads the balance every time the screen becomes visible, keeping a dialog up until the request
 * succeeds or fails. The loaded balance is stored in rewardPointAll, so the withdraw screen
 * receives it as an extra.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

/**
 * @description 奖励积分
 * **/
class RewardIntegralActivity : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "奖励积分"
        findViewById<TextView>(R.id.tvTitleBarBtnRight).text = "交易明细"
        viewClick()
    }

    /**
     * Stays 0.0 until a load succeeds, so tapping withdraw before then passes 0.0.
     */
    private var rewardPointAll = 0.0
    override fun onStart() {
        super.onStart()
        // Loading here rather than in initView refreshes the balance after returning from the
        // recharge, transfer or withdraw screens.
        requestDialog.show()
        launch({
            val data = modelLoader.memberPointsIndex()
            data?.let {
                rewardPointAll = it.rewardPoint!!.toDouble()
                findViewById<TextView>(R.id.tvAriPoint).text = data.rewardPoint.toString()
            }
            requestDialog.dismiss()
        }, {
            // On failure the dialog is closed before the error message is shown.
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        //跳转交易明细
        findViewById<TextView>(R.id.tvTitleBarBtnRight).setOnClickListener {
            val intent = Intent(mContext, RewardIntegralListActivity::class.java)
            intent.putExtra("type", RewardIntegralListActivity.REWARD)
            startActivity(intent)
        }

        //充值
        findViewById<TextView>(R.id.tvAriBtnRecharge).setOnClickListener {
            val intent = Intent(mContext, RewardIntegralRechargeActivity::class.java)
            intent.putExtra("type",RewardIntegralRechargeActivity.REWARD)
            startActivity(intent)
        }
        //转赠
        findViewById<TextView>(R.id.tvAriBtnTransfer).setOnClickListener {
            RewardIntegralTransferActivity.start(mContext, 1)
        }
        //提现
        findViewById<TextView>(R.id.tvAriBtnWithDraw).setOnClickListener {
            val intent = Intent(mContext, RewardIntegralWithdrawActivity::class.java)
            intent.putExtra("rewardPointAll",rewardPointAll)
            startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_reward_integral
}
