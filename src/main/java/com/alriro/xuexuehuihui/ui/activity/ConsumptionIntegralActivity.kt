/*
 * Shows the member's consumption points and opens the screens for transaction details, recharge,
 * transfer and pending payment. The points value is fetched through modelLoader.memberPointsIndex
 * inside launch while a request dialog is shown. Errors are reported in a toast.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_consumption_integral.*

class ConsumptionIntegralActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_consumption_integral
    }

    override fun initView() {
        tvTitleBar.text = "消费积分"
        tvTitleBarBtnRight.text = "交易明细"
        viewClick()
    }

    // Loading in onStart rather than initView refreshes the balance each time the screen becomes
    // visible again, such as after returning from recharge or transfer.
    override fun onStart() {
        super.onStart()
        // Both the success and error callbacks dismiss this dialog, so it is closed whichever way
        // the request ends.
        requestDialog.show()
        launch({
            var result = modelLoader.memberPointsIndex()
            // A null result leaves the previous text on screen, but the dialog is still dismissed.
            if (result!=null){
                tvAciPoint.text = result.consumptionPoint.toString()
            }
            requestDialog.dismiss()
        },{
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        tvTitleBarBtnRight.setOnClickListener {
            startActivity(Intent(mContext,RewardIntegralListActivity::class.java))
        }

        tvAciBtnRecharge.setOnClickListener {
            val intent = Intent(mContext, RewardIntegralRechargeActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }

        tvAciBtnTransfer.setOnClickListener {
            RewardIntegralTransferActivity.start(mContext,0)
        }

        tvAriBtnDaiFuKuan.setOnClickListener {
            startActivity(Intent(mContext, PendPaymentActivity::class.java))
        }
    }
}
