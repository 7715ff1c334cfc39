/*
 * Screen for changing the account's mobile number. On open it loads the member's info and shows
 * the current number. The user must pass the slider check, request an SMS code, then submit the
 * number with that code. The slider listener sets isVerify, which both button handlers check
 * before any request. A successful send starts a 60-second countdown that disables the send
 * button, and each success or error block of launch dismisses requestDialog.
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
import com.alriro.xuexuehuihui.widget.SlidingView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpdatePhoneActivity : BaseActivity() {
    /**
     * Set only by the slider's success callback and never reset, so one successful slide unlocks
     * both buttons for the life of the screen.
     */
    private var isVerify = false

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "修改手机号"
        viewClick()
        initSv()

        launch({
            modelLoader.memberInformation()?.let {
                findViewById<TextView>(R.id.tvAupNowPhone).text = "当前手机号：${it.memberMobile}"
            }

            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }

        //发送验证码
        findViewById<TextView>(R.id.tvAupBtnCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etAupPhone).text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }

            // Empty input was already rejected above, so this only filters badly formed numbers.
            if (RegexUtils.isMobileSimple(phone).not()) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }

            if (isVerify.not()) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }

            val map = mutableMapOf<String, String>()
            map["sms_mobile"] = phone
            map["type"] = "5"

            requestDialog.show()
            launch({
                modelLoader.getCaptcha(map)
                ToastUtils.showShort("发送成功")
                requestDialog.dismiss()

                // The countdown starts only after getCaptcha returns without error, so a failed
                // send leaves the button clickable.
                presenterScope.launch {
                    var time = 60
                    findViewById<TextView>(R.id.tvAupBtnCode).run {
                        setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        // A disabled view ignores clicks, so a second countdown cannot start while
                        // one is running.
                        isEnabled = false
                        text = "60s"
                        // time-- tests before it decrements: starting at 60 the loop runs 60 times
                        // and shows 59s down to 0s, one second apart, before the button is
                        // re-enabled.
                        while (time-- > 0) {
                            delay(1000)
                            text = "${time}s"
                        }
                        setBackgroundResource(R.drawable.shape_ffa032_5dp)
                        isEnabled = true
                        text = "重新发送"
                    }
                }

            },{
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }

        // Submit repeats the number and slider checks and also requires a code. It uses whatever
        // number is in the field now, which may differ from the one the code was sent to.
        findViewById<TextView>(R.id.tvAupBtnEnter).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etAupPhone).text.toString().trim()
            val code = findViewById<EditText>(R.id.etAupCode).text.toString().trim()

            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }

            if (RegexUtils.isMobileSimple(phone).not()) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }

            if (isVerify.not()) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }

            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }

            val map = mutableMapOf<String, String>()
            map["member_mobile"] = phone
            map["captcha"] = code

            requestDialog.show()
            launch({
                modelLoader.memberSecuritymodifyMobile(map)
                ToastUtils.showShort("修改成功")
                requestDialog.dismiss()
                // The screen closes only on success; on error it stays open so the user can retry.
                finish()
            },{
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })

        }
    }

    private fun initSv() {
        findViewById<SlidingView>(R.id.svApp).setOnVerifyListener(object : SlidingView.OnVerifyListener {
            override fun success(tvLsStatus: TextView?) {
                tvLsStatus?.text = "验证成功"
                tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
                isVerify = true
            }

            // A failed slide leaves isVerify unchanged.
            override fun fail() {
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_update_phone

}
