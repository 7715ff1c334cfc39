/*
 * Dialog with a single button that runs btnCallback and then dismisses itself; the callback
 * defaults to a no-op, so the button can also serve only to close it.
 */
package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.alriro.xuexuehuihui.R
import kotlinx.android.synthetic.main.dialog_pay_pwd_setting.*

class PayPwdSettingDialog(
    context: Context, themeResId: Int,
    val btnCallback: () -> Unit = {}
) :
    Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_pwd_setting)
        tvDppsToPayPwd.setOnClickListener {
            btnCallback()
            dismiss()
        }
    }
}
