package com.galrodex.platform;

import android.util.Log;

public class DodLog {

    private static boolean enableLog       = false;
    private static String Tag = "Unity";

    public static void enableLog(boolean enable) {
        enableLog = enable;
    }


    /**
     * Writes at error level under the "Unity" tag, only after enableLog(true).
     */
    public static void Log(String str) {
        if (enableLog) {
            Log.e(Tag, str);
        }
    }
}
