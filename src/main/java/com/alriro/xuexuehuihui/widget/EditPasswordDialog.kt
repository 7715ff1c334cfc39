/*
 * Dialog that shows an amount and a password field, handing the entered text to callback and
 * closing as soon as it reaches six characters; callback defaults to doing nothing.
 */
package com.alriro.xuexuehuihui.widget

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatDialog
import com.alriro.xuexuehuihui.R
import kotlinx.android.synthetic.main.dialog_edit_password.*

class EditPasswordDialog(
    context: Context, themeResId: Int, private val money: String,
    val callback: (String) -> Unit = {}
) :
    AppCompatDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_password)
        tvDepMoney.text = money
        etDepPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only the change that makes the length exactly 6 triggers the callback; the dialog is
            // dismissed right after, so shorter input just waits.
            override fun afterTextChanged(s: Editable?) {
                if (s != null)
                    if (s.length == 6) {
                        callback(s.toString())
                        dismiss()
                    }
            }
        })
    }
}
