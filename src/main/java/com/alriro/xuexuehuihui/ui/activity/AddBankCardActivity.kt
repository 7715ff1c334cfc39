/*
 * Lets the user add a bank card by entering a card number, a phone number and an SMS code. When
 * the card field loses focus, the card number is looked up and the bank name is shown. The code
 * button checks the phone number, asks for an SMS code and then locks itself for a countdown. The
 * submit button checks all three fields before it sends them. Each request shows requestDialog
 * first and closes it in both the block and the error branch of launch.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.BankInfoBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddBankCardActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_bank_card
    }

    /**
     * Sets the title and the click handlers, then adds the focus listener that starts the bank
     * name lookup.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "添加银行卡"
        viewClick()
        // Fires on each loss of focus, so leaving the field again repeats the lookup even when the
        // number has not changed.
        findViewById<EditText>(R.id.etAabcBankNo).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val accountNo = findViewById<EditText>(R.id.etAabcBankNo).text.toString().trim()
                val accountNoLen = accountNo.length
                // A blank or all-space entry trims to length 0 and sends no request, so the bank
                // type label keeps its last value.
                if (accountNoLen > 0) {
                    requestDialog.show()
                    val mapParams = mutableMapOf("bankcard" to accountNo)
                    // A null BankInfoBean passes a null bankname to the label instead of raising
                    // an error.
                    launch(block = {
                        val bankInfoBean: BankInfoBean? =
                            modelLoader.memberBankSearchCard(mapParams)
                        findViewById<TextView>(R.id.tvAabcBankType).text = bankInfoBean?.bankname
                        requestDialog.dismiss()
                    }, error = {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }
            }
        }
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        // The checks run in a fixed order: card, phone empty, phone format, code. The first
        // failure shows one toast and returns, so only one message appears per tap.
        findViewById<TextView>(R.id.tvAabcBtnEnter).setOnClickListener {
            val accountNo = findViewById<EditText>(R.id.etAabcBankNo).text.toString().trim()
            val bankPhone = findViewById<EditText>(R.id.etAabcBankPhone).text.toString().trim()
            val verifyCode = findViewById<EditText>(R.id.etAabcCode).text.toString().trim()
            if (accountNo.isEmpty()) {
                ToastUtils.showShort("银行卡号不能为空")
                return@setOnClickListener
            }
            if (bankPhone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(bankPhone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (verifyCode.isEmpty()) {
                ToastUtils.showShort("短信验证不能为空")
                return@setOnClickListener
            }
            // Only the trimmed strings are sent, under the keys bankcard, bankmobile and captcha.
            val mapParams =
                mutableMapOf("bankcard" to accountNo, "bankmobile" to bankPhone, "captcha" to verifyCode)
            requestDialog.show()
            launch(block = {
                modelLoader.memberBankAdd(mapParams)
                ToastUtils.showShort("添加成功")
                finish()
                requestDialog.dismiss()
            }, error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
        // Checks the phone number with the same two rules as submit but ignores the card field, so
        // a code can be requested before a card number is entered.
        findViewById<TextView>(R.id.tvAabcBtnCode).setOnClickListener {
            val bankPhone = findViewById<EditText>(R.id.etAabcBankPhone).text.toString().trim()
            if (bankPhone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(bankPhone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            val mapParams = mutableMapOf("sms_mobile" to bankPhone, "type" to "8")
            requestDialog.show()
            launch(block = {
                modelLoader.getCaptcha(mapParams)
                ToastUtils.showShort("发送成功")
                requestDialog.dismiss()
                // 60-second countdown before the code can be requested again
                presenterScope.launch {
                    // The countdown starts only after getCaptcha succeeds, and disabling the
                    // button stops repeat requests while it runs.
                    val tvAabcBtnCode = findViewById<TextView>(R.id.tvAabcBtnCode)
                    tvAabcBtnCode.setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                    tvAabcBtnCode.isEnabled = false
                    tvAabcBtnCode.text = 60.toString() + "s"
                    // Example: the label shows 60s, then after each one-second delay it shows 59s
                    // down to 0s. After 60 delays, about 60 seconds, it changes at once to the
                    // resend text.
                    for (tCountDown in 59 downTo 0) {
                        delay(1000)
                        tvAabcBtnCode.text = tCountDown.toString() + "s"
                    }
                    // The button gets back its enabled state and its other background.
                    tvAabcBtnCode.setBackgroundResource(R.drawable.shape_ffa032_5dp)
                    tvAabcBtnCode.isEnabled = true
                    tvAabcBtnCode.text = "重新发送"
                }
            }, error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
    }
}
