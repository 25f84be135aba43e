/** Stand-in for the WeltaNia framework's BRLogger: debug lines under the tag "BRLogger" (not the real framework). */
package com.weltania.android.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class BRLogger {
    private static final String TAG = "BRLogger";

    public static void d(String format, Object... args) {
        if (args == null || args.length == 0) {
            Log.d(TAG, format);
            return;
        }
        try {
            Log.d(TAG, String.format(format, args));
        } catch (IllegalFormatException e) {
            Log.d(TAG, format + " " + Arrays.toString(args));
        }
    }
}
