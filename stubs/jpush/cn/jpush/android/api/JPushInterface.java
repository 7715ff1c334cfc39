// Stand-in for JPush (cn.jpush.android.api): JPushInterface. No push service is reached; the tags
// are kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** The tags this device is registered with (what the last setTags set, empty after cleanTags). */
    public static final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<>());

    /** Would register the device with the push service; there is none, so nothing arrives. */
    public static void init(Context context) {
    }

    /** Replaces the device's tags; sequence only pairs the real service's answer with the call. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        // Takes effect at once here; JPush applies tags asynchronously.
        synchronized (tags) {
            tags.clear();
            tags.addAll(newTags);
        }
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
