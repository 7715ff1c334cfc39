/*
 * Opens MainActivity whenever the user taps a JPush notification.
 */
package com.alriro.xuexuehuihui.jpush

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alriro.xuexuehuihui.ui.activity.MainActivity

class JPushReceiver : JPushMessageReceiver() {
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required because the receiver's context is not an Activity; the ?. call
        // skips the launch when context is null.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

}
