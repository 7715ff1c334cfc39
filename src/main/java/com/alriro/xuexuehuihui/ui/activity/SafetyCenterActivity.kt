/*
 * Security-center menu: each of its three rows starts UpdatePhoneActivity, LoginPwdActivity or
 * PayPwdActivity with a bare intent carrying no extras, and this screen stays on the back stack
 * beneath it; the back button finishes it.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_safety_center.*

class SafetyCenterActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_safety_center

    override fun initView() {
        tvTitleBar.text = "安全中心"

        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        flAscBtnPhone.setOnClickListener {
            startActivity(Intent(mContext, UpdatePhoneActivity::class.java))
        }
        flAscBtnLoginPwd.setOnClickListener {
            startActivity(Intent(mContext, LoginPwdActivity::class.java))
        }
        flAscBtnPayPwd.setOnClickListener {
            startActivity(Intent(mContext, PayPwdActivity::class.java))
        }
    }
}
