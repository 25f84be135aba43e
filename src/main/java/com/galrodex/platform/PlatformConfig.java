/*
 * Reads the app's manifest meta-data into static fields that other platform code reads through
 * static getters. Init must run with an activity before the getters return configured values.
 * Until then the three names are empty strings, the meta-data bundle is null, HaveDodNative is
 * true and HaveHotIl2cpp is false.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PlatformConfig {

    private static Bundle mMetaData;
    private static String mPlatformName = "";
    private static String mChannelName  = "";
    private static String mTDID         = "";
    private static boolean mHaveDodNative   = true;
    private static boolean mHaveHotIl2cpp   = false;

    public static String GetPlatformName() {
        return mPlatformName;
    }

    public static Bundle GetMetaData() { return mMetaData; }

    public static String GetChannelName() {
        return mChannelName;
    }

    public static String GetTDID() {
        return mTDID;
    }

    public static boolean IsHaveDodNative() {
        return mHaveDodNative;
    }

    public static boolean HaveHotIl2cpp() { return mHaveHotIl2cpp; }

    public static void Init(Activity activity) {
        try {
            ApplicationInfo appi   = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The whole bundle is kept, not just the keys copied below, so callers such as
            // PlatformInterface.getStatisticsName can read further keys from it later.
            mMetaData = appi.metaData;

            // Each key is copied only when present, so a manifest lacking, say, DOD_TD_ID leaves
            // mTDID as its previous value, which starts as "".
            if (mMetaData.containsKey("DOD_PLATFORM_NAME")) {
                mPlatformName = mMetaData.getString("DOD_PLATFORM_NAME");
            }

            if (mMetaData.containsKey("DOD_TD_ID")) {
                mTDID = mMetaData.getString("DOD_TD_ID");
            }

            if (mMetaData.containsKey("DOD_CHANNEL_NAME")) {
                mChannelName = mMetaData.getString("DOD_CHANNEL_NAME");
            }

            if (mMetaData.containsKey("HaveDodNative")) {
                mHaveDodNative = mMetaData.getBoolean("HaveDodNative");
            }

            if (mMetaData.containsKey("HaveHotIl2cpp")) {
                mHaveHotIl2cpp = mMetaData.getBoolean("HaveHotIl2cpp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
