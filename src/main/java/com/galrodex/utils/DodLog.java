/*
 * Gates Android logcat output behind one static switch that starts off, so nothing is written
 * until enableLog(true) is called; all three writing methods check it.
 */
package com.galrodex.utils;

import android.util.Log;

public class DodLog {

    private static boolean enableLog       = false;
    private static String Tag = "Unity";
    /**
     * Holds the same "Unity" value as Tag, fixed when the class loads.
     */
    public static final String TAG = Tag;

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

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(tag, msg);
        }
    }
}
