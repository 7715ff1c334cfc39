/*
 * Lets a member set a payment password after a slider check and an SMS code, and prefills their
 * phone number from the member-information request when the screen opens. The slider listener
 * flips isVerify, which both buttons require before they send anything. The code button sends the
 * phone number to getCaptcha and then runs a 60-second countdown on itself. The confirm button
 * checks every field and sends phone, code and password to memberSecuritymodifyPayPwd, closing the
 * screen on success.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.widget.SlidingView
import kotlinx.android.synthetic.main.activity_pay_pwd.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//设置支付密码
class PayPwdActivity : BaseActivity() {
    /**
     * Set to true only by the slider's success callback and never set back to false, so one
     * successful drag unlocks both buttons for the rest of this screen's life.
     */
    private var isVerify = false

    override fun getLayoutId(): Int = R.layout.activity_pay_pwd

    override fun initView() {
        tvTitleBar.text = "设置交易密码"
        viewClick()

        svApp.setOnVerifyListener(object : SlidingView.OnVerifyListener {
            override fun success(tvLsStatus: TextView?) {
                tvLsStatus?.text = "验证成功"
                tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
                isVerify = true
            }

            override fun fail() {
            }
        })

        // The first block runs the request and the second handles a failure, and both dismiss
        // requestDialog. The phone field is filled only when a member bean comes back non-null.
        launch({
            val bean = modelLoader.memberInformation()
            if (bean != null) {
                etAppPhone.text = bean.memberMobile
            }
            requestDialog.dismiss()
        }, { throwable ->
            ToastUtils.showShort(throwable.msg)
            requestDialog.dismiss()
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }

        tvAppBtnCode.setOnClickListener {
            val phone = etAppPhone.text.toString().trim()

            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            // The phone is trimmed before this format check, so surrounding spaces never cause a
            // rejection.
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }

            val map = mutableMapOf("sms_mobile" to phone, "type" to "7")
            requestDialog.show()
            launch({
                modelLoader.getCaptcha(map)
                ToastUtils.showShort("发送成功")
                requestDialog.dismiss()
                //开启计时器
                presenterScope.launch {
                    tvAppBtnCode.run {
                        setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        isEnabled = false
                        text = "60s"
                        var time = 60
                        while (time > 0) {
                            delay(1000)
                            time--
                            text = "${time}s"
                        }
                        setBackgroundResource(R.drawable.shape_ffa032_5dp)
                        isEnabled = true
                        text = "重新发送"
                    }
                }
            }, { throwable ->
                ToastUtils.showShort(throwable.msg)
                requestDialog.dismiss()
            })
        }

        tvAppBtnEnter.setOnClickListener {
            val phone = etAppPhone.text.toString().trim()
            val code = etAppCode.text.toString().trim()
            val pwd = etAppPayPwd.text.toString().trim()

            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            if (pwd.isEmpty()) {
                ToastUtils.showShort("请输入支付密码")
                return@setOnClickListener
            }
            // Only the length of the trimmed password is checked here, so "123456" passes and
            // "12345" is stopped.
            if (pwd.length != 6) {
                ToastUtils.showShort("支付密码为6位纯数字")
                return@setOnClickListener
            }

            val map = mutableMapOf("member_mobile" to phone, "captcha" to code, "password" to pwd)
            requestDialog.show()
            // On success the dialog is dismissed before the screen finishes. On failure the screen
            // stays open with the server message shown.
            launch({
                modelLoader.memberSecuritymodifyPayPwd(map)
                requestDialog.dismiss()
                ToastUtils.showShort("设置成功")
                finish()
            }, { throwable ->
                requestDialog.dismiss()
                ToastUtils.showShort(throwable.msg)
            })
        }
    }
}
