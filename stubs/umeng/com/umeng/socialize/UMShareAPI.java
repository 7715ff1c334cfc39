// Stand-in for Umeng share (com.umeng.socialize): UMShareAPI. No platform client exists here, so
// no share ever waits for an activity result and there is nothing to release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Would hand a platform client's answer to the pending share; none is ever pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Would drop the pending share's activity; none is ever held. */
    public void release() {
    }
}
