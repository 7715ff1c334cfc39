/*
 * Collects a real name, an 18-digit ID number, a phone number and an SMS code, then submits them
 * for real-name verification. initView sets the title, prefills the phone field from the stored
 * "USER_NAME" value and then wires the click handlers. The code button checks the phone, asks
 * modelLoader for a captcha and, if that succeeds, locks itself for a 60-second countdown. The
 * submit button checks all four fields in order and calls memberAuth, closing the screen only on
 * success. Both requests show requestDialog before they start and dismiss it whether they succeed
 * or fail.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifiedActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_verified

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "实名认证"
        // The stored value goes through toString and is used as it comes, with an empty default;
        // the field stays editable, and each click reads its current text.
        findViewById<EditText>(R.id.etAvPhone).setText(SPUtils.getInstance().getValue("USER_NAME", "").toString())
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvAvBtnCode).setOnClickListener {
            // Trimming first means a phone of only spaces counts as empty and gets the
            // empty-number toast, not the format toast.
            val phone=findViewById<EditText>(R.id.etAvPhone).text.toString().trim()
            if (phone.isEmpty()){
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)){
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            // Only the phone and this fixed type value are sent to getCaptcha.
            val map= mutableMapOf<String,String>()
            map["sms_mobile"]=phone
            map["type"]="4"
            requestDialog.show()
            // Both branches dismiss the dialog so it never stays open; errors toast the failure's
            // msg and leave the button enabled for another try.
            launch(
                block = {
                    modelLoader.getCaptcha(map)
                    ToastUtils.showShort("发送成功")
                    requestDialog.dismiss()
                    // 60-second countdown before the code can be requested again
                    presenterScope.launch {
                        findViewById<TextView>(R.id.tvAvBtnCode).setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        // Disabling the button before the loop stops further taps from sending
                        // more captcha requests while the countdown runs.
                        findViewById<TextView>(R.id.tvAvBtnCode).isEnabled = false
                        findViewById<TextView>(R.id.tvAvBtnCode).text = "60s"
                        // Sixty one-second delays (59 down to 0) show 59s…0s, so the button
                        // unlocks about 60 seconds after the success toast; "0s" is replaced at
                        // once.
                        for (i in 59 downTo 0) {
                            delay(1000)
                            findViewById<TextView>(R.id.tvAvBtnCode).text = "${i}s"
                        }
                        // Restores the active background and enablement, and the button now reads
                        // "resend" in place of its original label.
                        findViewById<TextView>(R.id.tvAvBtnCode).setBackgroundResource(R.drawable.shape_ffa032_5dp)
                        findViewById<TextView>(R.id.tvAvBtnCode).isEnabled = true
                        findViewById<TextView>(R.id.tvAvBtnCode).text = "重新发送"
                    }
                },
                error = {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                }
            )
        }
        findViewById<TextView>(R.id.tvAvBtnEnter).setOnClickListener {
            val name=findViewById<EditText>(R.id.etAvName).text.toString().trim()
            val idCode=findViewById<EditText>(R.id.etAvIDCode).text.toString().trim()
            val phone=findViewById<EditText>(R.id.etAvPhone).text.toString().trim()
            val code=findViewById<EditText>(R.id.etAvVerCode).text.toString().trim()
            // Checks run in on-screen order and stop at the first failure, so only one toast
            // appears per tap.
            if (name.isEmpty()){
                ToastUtils.showShort("真实姓名不能为空")
                return@setOnClickListener
            }
            if (idCode.isEmpty()){
                ToastUtils.showShort("身份证号码不能为空")
                return@setOnClickListener
            }
            // A non-empty ID must pass the 18-character ID-card pattern; shorter legacy numbers
            // are rejected here.
            if (!RegexUtils.isIDCard18(idCode)){
                ToastUtils.showShort("身份证号码格式不正确")
                return@setOnClickListener
            }
            if (phone.isEmpty()){
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)){
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (code.isEmpty()){
                ToastUtils.showShort("短信验证码不能为空")
                return@setOnClickListener
            }
            // The server receives the trimmed values under these keys; the captcha is the one
            // typed by the user and is not matched locally.
            val map= mutableMapOf<String,String>()
            map["member_idcard"]=idCode
            map["member_truename"]=name
            map["member_mobile"]=phone
            map["captcha"]=code
            requestDialog.show()
            launch(
                block = {
                    modelLoader.memberAuth(map)
                    ToastUtils.showShort("认证成功")
                    requestDialog.dismiss()
                    finish()
                },
                error = {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                }
            )
        }
    }
}
