/*
 * Dialog using the fixed Dialog style that holds a remark string set by the caller and hands it
 * synchronously to whatever lambda is passed to success.
 */
package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.alriro.xuexuehuihui.R

class RemarkDialog(context: Context) : Dialog(context,R.style.Dialog) {

    var remark:String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remark)

    }

    fun success(l: (String) -> Unit){
        l(remark)
    }
}
