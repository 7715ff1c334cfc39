/*
 * Lets a user reset their password with an SMS code. Dragging the slider to the end sets isVerify,
 * and both the code button and the submit button refuse to send anything until it is set. The code
 * button checks the phone number, requests an SMS code and then locks itself for a 60 second
 * countdown. The submit button checks the phone, slider, code and password, then sends all three
 * to modelLoader.forgetPassword. Both requests show requestDialog before they start.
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

class ForgetPwdActivity: BaseActivity(){
    /**
     * Set only by the slider's success callback. Nothing in this file sets it back to false, so
     * one successful drag opens both buttons for the rest of the activity's life.
     */
    private var isVerify: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initView() {
        viewClick()
        // Wires the slider before any click can happen, so isVerify can be set before either
        // button is pressed.
        this.findViewById<SlidingView>(R.id.svAfp).setOnVerifyListener(object : SlidingView.OnVerifyListener {
            override fun success(tvLsStatus: TextView?) {
                tvLsStatus?.text = "验证成功"
                tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
                isVerify = true
            }

            override fun fail() {
            }
        })
    }

    /**
     * Attaches all three click handlers. Each handler reads the EditTexts at click time, so the
     * latest input is always used.
     */
    private fun viewClick(){
        this.findViewById<ImageView>(R.id.ivAfpBtnClose).setOnClickListener {
            this.finish()
        }
        // Checks run in a fixed order (empty, format, slider), and only the first failure shows a
        // toast before the handler returns.
        this.findViewById<TextView>(R.id.tvAfpBtnCode).setOnClickListener {
            val etAfpPhone = this.findViewById<EditText>(R.id.etAfpPhone)
            val phone = etAfpPhone.text.toString().trim()
            if (phone.isEmpty()){
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)){
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify){
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }
            // "type" is sent as the fixed string "3" next to the trimmed phone number.
            val hashMap = mutableMapOf<String, String>("sms_mobile" to phone, "type" to "3")
            requestDialog.show()
            // The first lambda is the success path and the second gets an error whose msg is
            // shown. Both dismiss the dialog shown just before.
            launch({
                val tvCode = this.findViewById<TextView>(R.id.tvAfpBtnCode)
                modelLoader.getCaptcha(hashMap)
                ToastUtils.showShort("发送成功")
                requestDialog.dismiss()
                tvCode.apply {
                    // The countdown runs in its own coroutine on presenterScope, separate from the
                    // request block, and the button is disabled until the loop ends.
                    presenterScope.launch {
                        setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        isEnabled = false
                        // 60 second countdown before the code can be requested again
                        var i = 60
                        text = "${i}s"
                        // Starting at 60, each pass waits one second and then decrements. The text
                        // goes 60s, 59s … 0s over about 60 seconds before the button is turned
                        // back on.
                        while (i > 0) {
                            delay(1000)
                            i--
                            text = "${i}s"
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
        this.findViewById<TextView>(R.id.tvAfpBtnEnter).setOnClickListener {
            val phone = this.findViewById<EditText>(R.id.etAfpPhone).text.toString().trim()
            val code = this.findViewById<EditText>(R.id.etAfpCode).text.toString().trim()
            val pwd = this.findViewById<EditText>(R.id.etAfpPwd).text.toString().trim()
            if (phone.isEmpty()){
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)){
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify){
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }
            if (code.isEmpty()){
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            if (pwd.isEmpty()){
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            // Requires 6 to 18 letters or digits and rejects strings made only of digits or only
            // of letters. For example "abc123" passes, while "123456" and "abcdef" fail.
            if (!RegexUtils.isMatch("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$",pwd)){
                ToastUtils.showShort("请设置6-18位数字与字母组合登录密码")
                return@setOnClickListener
            }
            val hashMap = mutableMapOf<String, String>("sms_mobile" to phone,"sms_captcha" to code,"member_password" to pwd)
            requestDialog.show()
            // No navigation follows success here. The screen only shows a toast and stays open
            // until the close button is tapped.
            launch({
                modelLoader.forgetPassword(hashMap)
                ToastUtils.showShort("密码找回成功")
                requestDialog.dismiss()
            },{
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })
        }
    }
}
