/** Stand-in for the U8 SDK's own log facility: only its start and stop, logged (not the real SDK). */
package com.u8.sdk.log;

import android.content.Context;

public class Log {

    private static final String TAG = "U8Log";

    public static void init(Context context) {
        android.util.Log.d(TAG, "init");
    }

    public static void destory() {
        android.util.Log.d(TAG, "destory");
    }
}
