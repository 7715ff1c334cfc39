package com.alriro.xuexuehuihui.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.alriro.xuexuehuihui.base.XueXueApplication

object CopyStrUtils {

    /** Puts str on the system clipboard as plain text. */
    fun copyStr(str: String) {
        // The application context lets any screen copy without passing its own.
        val cm = XueXueApplication.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", str))
    }
}
