/*
 * Shows the outcome of a payment from intent extras: isSuccess picks the success or failure icon,
 * title and status text, and the amount row stays visible only on success. The bottom buttons lead
 * home or to the order list for orderType, which initView stores in a field so the click listeners
 * set up in viewClick can read it later.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class PayResultActivity : BaseActivity() {
    companion object {
        /**
         * SUCCESS is compared with the "isSuccess" extra and SERVICE with the "orderType" extra;
         * GOODS and ERROR are not tested anywhere in this class.
         */
        const val SUCCESS = 1
        const val ERROR = 0
        const val GOODS = 1
        const val SERVICE = 0
    }

    private var orderType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        // A missing extra gives -1, which is not SUCCESS, so that case shows the failure screen.
        val isSuccess = intent.getIntExtra("isSuccess", -1)
        val money = intent.getStringExtra("money")
        // Any value other than SERVICE, including -1 when no extra was passed, leads the right
        // button to MallOrderActivity.
        orderType = intent.getIntExtra("orderType", -1)
        if (SUCCESS == isSuccess) {
            findViewById<ImageView>(R.id.ivAprimg).setImageDrawable(resources.getDrawable(R.mipmap.icon))
            findViewById<TextView>(R.id.tvTitleBar).text = "支付成功"
            findViewById<TextView>(R.id.tvAprStatus).text = "订单支付成功！"
            findViewById<TextView>(R.id.tvAprMoney).text = "¥$money"
        } else {
            findViewById<ImageView>(R.id.ivAprimg).setImageDrawable(resources.getDrawable(R.mipmap.iconerror))
            findViewById<TextView>(R.id.tvTitleBar).text = "支付失败"
            findViewById<TextView>(R.id.tvAprStatus).text = "订单支付失败！"
            findViewById<TextView>(R.id.tvAprStatus).setTextColor(Color.parseColor("#f45a42"))
            findViewById<LinearLayout>(R.id.llAprMoney).visibility = View.GONE
        }
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAprBtnLeft).setOnClickListener {
            val intent = Intent(mContext, MainActivity::class.java)
            // Unlike the right button, this one does not call finish, so the result screen stays
            // on the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tvAprBtnRight).setOnClickListener {
            if (orderType == SERVICE) {
                startActivity(Intent(mContext, ServiceOrderActivity::class.java))
            } else {
                startActivity(Intent(mContext, MallOrderActivity::class.java))
            }
            // Closes the result screen after opening the order list, so going back does not return
            // here.
            finish()
        }
    }
}
