// Stand-in for JPush (cn.jpush.android.api): NotificationMessage, the push notification a
// receiver callback is about (the app reads none of its fields).
package cn.jpush.android.api;

public class NotificationMessage {
}
