// Stand-in for JPush (cn.jpush.android.service): JPushMessageReceiver, the receiver base whose
// callbacks the app overrides. No pushes arrive; a broadcast with NOTIFICATION_OPENED (a tap on a
// push notification) reaches onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The message is empty here; JPush's carries the push's fields.
            onNotifyMessageOpened(context, new NotificationMessage());
        }
    }

    /** The user tapped a push notification; subclasses react. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
