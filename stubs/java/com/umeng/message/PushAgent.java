// Stand-in for the Umeng push SDK (com.umeng.message); push is not rebuilt: nothing is sent or received.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** Does nothing. */
    public void onAppStart() {
    }
}
