/*
 * No-op manager base: Create succeeds and Destroy does nothing.
 */
package com.galrodex.xgame;

import android.app.Activity;

public class DodLibBaseMgr {

    public boolean Create(Activity context) {
        return true;
    }

    public void Destroy() {

    }

}
