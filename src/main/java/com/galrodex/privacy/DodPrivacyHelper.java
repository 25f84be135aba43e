/*
 * Creates one shared helper on demand. Init passes the activity and the player's answer callback
 * to a new PrivacyImpl through the IDodPrivacy interface.
 */
package com.galrodex.privacy;

import android.app.Activity;

import com.galrodex.privacy.impl.PrivacyImpl;

public class DodPrivacyHelper {

    private static DodPrivacyHelper sInstance = null;

    public static DodPrivacyHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DodPrivacyHelper();
        }
        return sInstance;
    }

    public void Init(Activity activity, DodPrivacyCallback callback) {
        // A new PrivacyImpl is made on each Init call, and nothing here keeps a reference to it.
        IDodPrivacy privacy = new PrivacyImpl();
        privacy.Init(activity, callback);
    }
}
