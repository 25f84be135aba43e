package com.galrodex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class XXPermissionHelper {

    private static final int REQUEST_CODE = 1;

    /**
     * Asks the user for the permission when it is not granted yet; nothing when it is.
     */
    public static void RequestPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}
