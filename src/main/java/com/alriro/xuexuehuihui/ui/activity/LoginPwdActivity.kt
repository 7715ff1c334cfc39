/*
 * Changes the app login password through a phone number, an SMS code and a slider check. The phone
 * field is prefilled from stored preferences, and the slider listener sets a shared flag that both
 * buttons check before sending anything. The code button validates the phone and asks for an SMS
 * code, then runs a 60-second countdown on itself. The confirm button repeats those checks,
 * validates the code and the new password, and sends the change. It closes the screen only when
 * the change succeeds. Each request shows the shared progress dialog first and dismisses it on
 * both success and failure.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.SlidingView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * App登录密码修改 LoginPwdActivity
 */
class LoginPwdActivity : BaseActivity() {

    /**
     * Set to true only by the slider's success callback. Nothing in this class sets it back to
     * false, so it stays true for the rest of this screen's life.
     */
    private var isVerify = false

    override fun getLayoutId() = R.layout.activity_login_pwd

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar)
            .text = "修改登录密码"
        viewClick()

        findViewById<EditText>(R.id.etAlpPhone)
            .setText(SPUtils.getInstance().getValue("USER_NAME", "").toString())

        findViewById<SlidingView>(R.id.svAlp)
            .setOnVerifyListener(object : SlidingView.OnVerifyListener {

                // Besides raising the flag, this relabels the slider's status text as verified in
                // white.
                override fun success(tvLsStatus: TextView?) {
                    tvLsStatus?.text = "验证成功"
                    tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
                    isVerify = true
                }

                // Failure leaves the flag and the status text unchanged.
                override fun fail() {

                }
            })

    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack)
            .setOnClickListener {
                finish()
            }
        findViewById<TextView>(R.id.tvAlpBtnCode)
            .setOnClickListener {
                // The phone is trimmed before both checks, so leading or trailing spaces never
                // cause a rejection.
                val phone = findViewById<EditText>(R.id.etAlpPhone).text.toString().trim()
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

                val paramsMap = mutableMapOf(
                    "sms_mobile" to phone,
                    "type" to "6"
                )

                // The first lambda runs the request. The second receives failures as SThrowable,
                // shows their message and dismisses the dialog, so no countdown starts after a
                // failed send.
                requestDialog.show()
                launch({
                    modelLoader.getCaptcha(paramsMap)
                    ToastUtils.showShort("发送成功")
                    requestDialog.dismiss()

                    presenterScope.launch {
                        // With i at 60, the loop waits one second before each decrement, showing
                        // 59s down to 0s. The button is therefore disabled for about 60 seconds
                        // before it is re-enabled with the resend label.
                        var i = 60
                        findViewById<TextView>(R.id.tvAlpBtnCode)
                            .setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        findViewById<TextView>(R.id.tvAlpBtnCode).isEnabled = false
                        findViewById<TextView>(R.id.tvAlpBtnCode).text = "60s"

                        while (i > 0) {
                            delay(1000)
                            i--
                            findViewById<TextView>(R.id.tvAlpBtnCode)
                                .text = "${i}s"
                        }
                        // Restoring the background, the enabled state and the label together lets
                        // the user request a new code.
                        findViewById<TextView>(R.id.tvAlpBtnCode)
                            .setBackgroundResource(R.drawable.shape_ffa032_5dp)
                        findViewById<TextView>(R.id.tvAlpBtnCode).isEnabled = true
                        findViewById<TextView>(R.id.tvAlpBtnCode).text = "重新发送"
                    }

                }, { e: SThrowable ->
                    ToastUtils.showShort(e.msg)
                    requestDialog.dismiss()
                })
            }
        findViewById<TextView>(R.id.tvAlpBtnEnter)
            .setOnClickListener {
                val phone = findViewById<EditText>(R.id.etAlpPhone).text.toString().trim()
                val code = findViewById<EditText>(R.id.etAlpCode).text.toString().trim()
                val pwd = findViewById<EditText>(R.id.etAlpPwd).text.toString().trim()

                if (phone.isEmpty()) {
                    ToastUtils.showShort("手机号码不能为空")
                    return@setOnClickListener
                }
                if (!RegexUtils.isMobileSimple(phone)) {
                    ToastUtils.showShort("手机号码格式不正确")
                    return@setOnClickListener
                }
                // These checks run in order, and the first one that fails shows its message and
                // ends the handler. The phone checks are the same as those on the code button.
                if (!isVerify) {
                    ToastUtils.showShort("请按住滑块，拖动到最右边")
                    return@setOnClickListener
                }
                if (code.isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return@setOnClickListener
                }
                if (pwd.isEmpty()) {
                    ToastUtils.showShort("密码不能位空")
                    return@setOnClickListener
                }
                //由6-18个数字和字母组成，不能全是数字，不能全是字母,即不能全是数字或者不能全是字母
                if (!RegexUtils.isMatch("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,18}\$", pwd)) {
                    ToastUtils.showShort("请设置6-18位数字与字母组合登录密码")
                    return@setOnClickListener
                }

                val paramsMap = mutableMapOf(
                    "member_mobile" to phone,
                    "captcha" to code,
                    "password" to pwd
                )

                requestDialog.show()

                // The screen closes only after modifyPwd returns. On failure the user stays on the
                // screen and their input is kept.
                launch({
                    modelLoader.modifyPwd(paramsMap)
                    ToastUtils.showShort("修改成功")
                    requestDialog.dismiss()
                    finish()
                }, { e: SThrowable ->
                    ToastUtils.showShort(e.msg)
                    requestDialog.dismiss()
                })

            }
    }
}
