package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.alriro.xuexuehuihui.R

/**
 * Small "加载中..." progress dialog shown while a request runs; a touch outside does not close it.
 */
class LoadDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load)
        // Back still closes it; only outside touches are turned off.
        setCanceledOnTouchOutside(false)
    }
}
