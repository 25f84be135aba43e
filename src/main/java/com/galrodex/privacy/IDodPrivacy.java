/*
 * Takes the activity and the callback whose agree or cancel carries the player's answer.
 */
package com.galrodex.privacy;

import android.app.Activity;

public interface IDodPrivacy {
    void Init(Activity activity, DodPrivacyCallback callback);
}
